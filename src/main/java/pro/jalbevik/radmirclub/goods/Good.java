/*
 * Maps one row of the goods table through ORMLite. A row holds titles and two kinds of description
 * in Russian and English, a category id, price, chef flag, type, image path and last-update
 * string. Every column except sale has a getter and a setter.
 */
package pro.jalbevik.radmirclub.goods;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

/**
 * Cached good. type holds the server's categories_type; the combo menu screens also use it in memory as a selected (1) flag. sale is 0 (no sale) unless a row says otherwise; nothing sets it.
 */
@DatabaseTable(tableName = Constants.GOOD_TABLE)
public class Good {

    /**
     * Primary key set by the caller rather than generated.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String title_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String title_en;
    @DatabaseField(dataType = DataType.STRING)
    private String description_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String description_en;
    /**
     * A second description per language, kept in columns apart from description_ru and
     * description_en.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String moredescription_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String moredescription_en;
    /**
     * Holds a category's id as a plain integer; no foreign key is declared, so nothing here checks
     * that the category exists.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int categoriesid;
    /**
     * A whole number, since the int column keeps no fraction.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int price;
    @DatabaseField(dataType = DataType.INTEGER)
    private int sale;
    /**
     * Stored as an integer, not a boolean, and this class does not say which values mean
     * recommended.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int chefRecommends;
    @DatabaseField(dataType = DataType.INTEGER)
    private int type;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath;
    /**
     * Kept as text and never parsed by this class.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String lastUpdate;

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

    public String getDescription_ru() {
        return description_ru;
    }

    public void setDescription_ru(String description_ru) {
        this.description_ru = description_ru;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public String getMoredescription_ru() {
        return moredescription_ru;
    }

    public void setMoredescription_ru(String moredescription_ru) {
        this.moredescription_ru = moredescription_ru;
    }

    public String getMoredescription_en() {
        return moredescription_en;
    }

    public void setMoredescription_en(String moredescription_en) {
        this.moredescription_en = moredescription_en;
    }

    public int getCategoriesid() {
        return categoriesid;
    }

    public void setCategoriesid(int categoriesid) {
        this.categoriesid = categoriesid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSale() {
        return sale;
    }

    public int getChefRecommends() {
        return chefRecommends;
    }

    public void setChefRecommends(int chefRecommends) {
        this.chefRecommends = chefRecommends;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
