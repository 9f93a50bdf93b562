/*
 * Maps one row of the goods-attribute link table through ORMLite. Each row pairs one good id with
 * one attribute id, so a good with three attributes needs three rows.
 */
package pro.jalbevik.radmirclub.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

/**
 * Links a good to one of its attributes.
 */
@DatabaseTable(tableName = Constants.GOODS_ATTRIBUTE_TABLE)
public class GoodAttribute {

    /**
     * Primary key of the link row itself, set by the caller.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    /**
     * goodID and attributeId are plain integers with no foreign keys declared, so duplicate pairs
     * or ids of missing rows are not refused here.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int goodID;
    @DatabaseField(dataType = DataType.INTEGER)
    private int attributeId;
    @DatabaseField(dataType = DataType.STRING)
    private String last_update;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodID() {
        return goodID;
    }

    public void setGoodID(int goodID) {
        this.goodID = goodID;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
