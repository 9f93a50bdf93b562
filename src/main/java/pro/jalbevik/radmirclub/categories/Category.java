/*
 * Maps one row of the category table through ORMLite, with Russian and English titles, a type, an
 * image path, a goods string and a last-update string. Each annotated field is one column, read
 * and written through plain getters and setters, and isbar decides from the integer type alone.
 */
package pro.jalbevik.radmirclub.categories;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.CATEGORY_TABLE)
public class Category {

    /**
     * Primary key set by the caller rather than generated by the database.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String title_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String title_en;
    @DatabaseField(dataType = DataType.INTEGER)
    private int type;
    /**
     * Kept as text, and this class never parses or compares it.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String last_update;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath;
    /**
     * Stored as one string column, and nothing here splits or parses it.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    /**
     * Type 4 is the category type the bar tab of CategoryGridFragment lists.
     */
    public boolean isbar() {
        // Any other value counts as not bar, including the default 0 of a new object.
        return type == 4;
    }
}
