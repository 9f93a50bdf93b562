/*
 * Maps one row of the combo category table through ORMLite, with names in Russian, English and
 * Ukrainian and an image path. isbar answers the same question as in Category but gives a fixed
 * result.
 */
package pro.jalbevik.radmirclub.combocategories;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.COMBO_CATEGORY_TABLE)
public class ComboCategory {

    /**
     * Primary key set by the caller rather than generated.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String name_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String name_en;
    /**
     * Only written, through setName_ua. The class has no getter for it, so the value reaches the
     * table but cannot be read back here.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String name_ua;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_ru() {
        return name_ru;
    }

    public void setName_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_ua(String name_ua) {
        this.name_ua = name_ua;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    /**
     * Combo menus carry no category type, so none of them counts as a bar one.
     */
    public boolean isbar() {
        return false;
    }
}
