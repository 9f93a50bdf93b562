/*
 * Stores one news item as an ORMLite row in Constants.NEWS_TABLE. The class is Serializable so the
 * item can be handed to NewsDescriptionFragment.setNews. It holds paired Russian and English
 * titles, descriptions, full images and preview images, and the news screens choose between them
 * by the current language. Dates are kept as strings: getWhen parses the when field into a day of
 * month plus a Russian weekday name, while the constant flag tells NewsDescriptionFragment to show
 * the stored working time instead of a date.
 */
package pro.jalbevik.radmirclub.news;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.NEWS_TABLE)
public final class News implements Serializable {

    /**
     * These are the values for the constant field. NewsDescriptionFragment tests only for
     * CONSTANT, so any other value, NO_CONSTANT included, shows getWhen.
     */
    public static final int CONSTANT = 1,
            NO_CONSTANT = 0;
    /**
     * The key is assigned by the caller, not generated by ORMLite.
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
    private String last_update;

    @DatabaseField(dataType = DataType.INTEGER)
    private int constant;

    @DatabaseField(dataType = DataType.STRING)
    private String description_en;

    /**
     * Holds file names inside the app's private "news" directory. NewsDescriptionFragment loads
     * the full image from there: the Russian one for LANG_RU, and otherwise the English one if it
     * is set.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String imagepath_ru;

    @DatabaseField(dataType = DataType.STRING)
    private String imagepath_en;

    /**
     * Holds preview file names in the same "news" directory, which NewsGridAdapter loads into list
     * rows. The English counterpart is declared further down.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String image_preview_ru;

    public String getImage_preview_ru() {
        return image_preview_ru;
    }

    public void setImage_preview_ru(String image_preview_ru) {
        this.image_preview_ru = image_preview_ru;
    }

    public String getImage_preview_en() {
        return image_preview_en;
    }

    public void setImage_preview_en(String image_preview_en) {
        this.image_preview_en = image_preview_en;
    }

    @DatabaseField(dataType = DataType.STRING)
    private String image_preview_en;

    @DatabaseField(dataType = DataType.STRING)
    private String fromdate;

    @DatabaseField(dataType = DataType.STRING)
    private String todate;

    /**
     * Expected in the yyyy-MM-dd HH:mm:ss form that getWhen parses. The raw text is never
     * returned, because the getter reformats it.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String when;

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public int getConstant() {
        return constant;
    }

    public void setConstant(int constant) {
        this.constant = constant;
    }


    public int getId() {
        return id;
    }

    public void setId(final int id) {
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

    public String getImagepath_ru() {
        return imagepath_ru;
    }

    public void setImagepath_ru(String imagepath_ru) {
        this.imagepath_ru = imagepath_ru;
    }

    public String getImagepath_en() {
        return imagepath_en;
    }

    public void setImagepath_en(String imagepath_en) {
        this.imagepath_en = imagepath_en;
    }

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public void setWhen(String when){
        this.when = when;
    }

    /**
     * Parses when with the default locale and time zone and keeps only the day of month and the
     * weekday. If parsing fails, the exception is printed and "" is returned, because mWhen keeps
     * its starting value.
     */
    public String getWhen() {
        String mWhen = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(when));
            String dayOfTheWeek = "";
            // DAY_OF_WEEK always yields one of these seven constants, so dayOfTheWeek is always
            // filled after a successful parse.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    dayOfTheWeek = "Понедельник";
                    break;
                case Calendar.TUESDAY:
                    dayOfTheWeek = "Вторник";
                    break;
                case Calendar.WEDNESDAY:
                    dayOfTheWeek = "Среда";
                    break;
                case Calendar.THURSDAY:
                    dayOfTheWeek = "Четверг";
                    break;
                case Calendar.FRIDAY:
                    dayOfTheWeek = "Пятница";
                    break;
                case Calendar.SATURDAY:
                    dayOfTheWeek = "Суббота";
                    break;
                case Calendar.SUNDAY:
                    dayOfTheWeek = "Воскресенье";
                    break;
            }

            // For example, a time falling on the 5th of a month that is a Monday gives "5 "
            // followed by the Monday name. The month, year and clock time are dropped.
            mWhen = cal.get(Calendar.DAY_OF_MONTH) + " " +dayOfTheWeek;

        } catch (ParseException pe){
            pe.printStackTrace();
        }

        return mWhen;
    }
}
