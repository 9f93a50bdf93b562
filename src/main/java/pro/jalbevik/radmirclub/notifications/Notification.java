/*
 * Maps one stored message through ORMLite: title, message, type, date, user id, URL, a question
 * and answer pair, and a read flag. Every column except the id and the read flag is text.
 */
package pro.jalbevik.radmirclub.notifications;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

/**
 * A received push message kept in the notifications table; the id is generated on create.
 */
@DatabaseTable(tableName = Constants.NOTIFICATION_TABLE)
public class Notification {

    /**
     * The database assigns this on create, so a new object holds 0 until then. The class has no
     * getter or setter for it.
     */
    @DatabaseField(generatedId = true, dataType = DataType.INTEGER)
    private int id;
    /**
     * title and userID have setters but no getters, so they are written to the table yet cannot be
     * read back through this class.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String title;
    @DatabaseField(dataType = DataType.STRING)
    private String message;
    @DatabaseField(dataType = DataType.STRING)
    private String type;
    /**
     * Kept as text in whatever format the caller sets, so any ordering on it in SQL compares
     * strings, not dates.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String date;
    @DatabaseField(dataType = DataType.STRING)
    private String userID;
    @DatabaseField(dataType = DataType.STRING)
    private String url;
    @DatabaseField(dataType = DataType.STRING)
    private String questionMessage;
    @DatabaseField(dataType = DataType.STRING)
    private String answerMessage;
    /**
     * Boolean column, false on a new object until setReaded(true) is called.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean readed;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuestionMessage() {
        return questionMessage;
    }

    public void setQuestionMessage(String questionMessage) {
        this.questionMessage = questionMessage;
    }

    public String getAnswerMessage() {
        return answerMessage;
    }

    public void setAnswerMessage(String answerMessage) {
        this.answerMessage = answerMessage;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
