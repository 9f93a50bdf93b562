/*
 * Holds one event as a row that ORMLite maps to the table named by Constants.EVENTS_TABLE, one
 * column per annotated field. The texts come in _ru/_en pairs, and the list adapter and the
 * description screen pick one side of each pair by the application's current language. The class
 * is Serializable so it can be handed to EventDescriptionsFragment.setEvent, which takes a
 * Serializable and casts it back to Event.
 */
package pro.jalbevik.radmirclub.events;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import pro.jalbevik.radmirclub.Constants;

/**
 * Этот класс используется для хранения инфо по событиям в БД и для выведения их в лист
 */
@DatabaseTable(tableName = Constants.EVENTS_TABLE)
public class Event implements Serializable {

    /**
     * Primary key of the row (id = true). EventListAdapter looks up the event's status by this
     * number and compares it, as decimal text, with the status's event_id, so id 7 must match the
     * string "7".
     */
    @DatabaseField(dataType = DataType.INTEGER, id = true)
    private int id;
    /**
     * File name of the English preview image, not a path. EventListAdapter resolves it against the
     * app-private "events" directory, so "a.png" becomes <events dir>/a.png.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String image_preview_en;
    @DatabaseField(dataType = DataType.STRING)
    private String image_preview_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String url;
    @DatabaseField(dataType = DataType.STRING)
    private String title_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String title_en;

    @DatabaseField(dataType = DataType.STRING)
    private String description_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String description_en;

    @DatabaseField(dataType = DataType.STRING)
    private String photo_description_ru;

    @DatabaseField(dataType = DataType.STRING)
    private String photo_description_en;

    /**
     * Kept as text. The list row shows it with a "+" prefix, so "50" appears as "+50", while the
     * description screen shows it unchanged.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String reward;

    @DatabaseField(dataType = DataType.STRING)
    private String last_update;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getPhoto_description_ru() {
        return photo_description_ru;
    }

    public void setPhoto_description_ru(String photo_description_ru) {
        this.photo_description_ru = photo_description_ru;
    }

    public String getPhoto_description_en() {
        return photo_description_en;
    }

    public void setPhoto_description_en(String photo_description_en) {
        this.photo_description_en = photo_description_en;
    }

    public int getId() {
        return id;
    }

    /**
     * Because this is the ORMLite id, two Event objects with the same value refer to the same
     * stored row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

}
