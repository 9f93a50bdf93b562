/*
 * Maps one row of the presents table to a Java object through ORMLite annotations, so a DAO can
 * read and write it without hand-written SQL. Each text field is stored twice, in an _ru and an
 * _en column, and the caller picks the column for the language it shows. Price is a plain integer
 * column. The class carries no logic: every accessor only reads or writes its field. It implements
 * Serializable, so an instance can go through Java serialization whole.
 */
package pro.jalbevik.radmirclub.present;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.PRESENTS_TABLE)
public class Present implements Serializable {

    /**
     * The primary key is not generated, so the id set here decides which row a write matches, not
     * the database.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath_prewiew_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath_prewiew_en;
    @DatabaseField(dataType = DataType.STRING)
    private String title_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String title_en;
    @DatabaseField(dataType = DataType.STRING)
    private String description_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String description_en;
    /**
     * Unlike the string columns, this one cannot hold null: an instance built without setPrice
     * holds 0.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getImagepath_prewiew_ru() {
        return imagepath_prewiew_ru;
    }

    public void setImagepath_prewiew_ru(String imagepath_prewiew_ru) {
        this.imagepath_prewiew_ru = imagepath_prewiew_ru;
    }

    public String getImagepath_prewiew_en() {
        return imagepath_prewiew_en;
    }

    public void setImagepath_prewiew_en(String imagepath_prewiew_en) {
        this.imagepath_prewiew_en = imagepath_prewiew_en;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
