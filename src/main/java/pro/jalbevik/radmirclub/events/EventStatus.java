/*
 * Maps one row of the event status table through ORMLite. It ties an event to a status, a comment,
 * a URL to check and a user id, all stored as text.
 */
package pro.jalbevik.radmirclub.events;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

/**
 * The user's status for one event. event_id is a text column, so queries on it match its string form.
 */
@DatabaseTable(tableName = Constants.EVENT_STATUS_TABLE)
public class EventStatus {

    /**
     * Integer primary key set by the caller; ORMLite does not generate it.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String event_id;
    /**
     * Free text, and this class accepts any value without checking it.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String status;
    @DatabaseField(dataType = DataType.STRING)
    private String comment;
    /**
     * url_to_check and user_id have setters but no getters, so they reach the table yet cannot be
     * read back through this class.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String url_to_check;
    @DatabaseField(dataType = DataType.STRING)
    private String user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUrl_to_check(String url_to_check) {
        this.url_to_check = url_to_check;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
