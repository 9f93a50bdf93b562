/*
 * Maps one row of the combo goods table through ORMLite. The row links a combo menu to a good by
 * their integer ids, with a type, a last-update string and a deleted flag.
 */
package pro.jalbevik.radmirclub.combogoods;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.COMBO_GOOD_TABLE)
public class ComboGood {

    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    /**
     * menuId and goodId are plain integers with no declared foreign key, so nothing here checks
     * that either row exists.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int menuId;
    @DatabaseField(dataType = DataType.INTEGER)
    private int goodId;
    /**
     * type and deleted have setters only, so they are written to the table but this class offers
     * no way to read them back.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int type;
    @DatabaseField(dataType = DataType.STRING)
    private String lastUpdate;
    @DatabaseField(dataType = DataType.INTEGER)
    private int deleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
