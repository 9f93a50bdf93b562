/*
 * Maps one row of the franchise table through ORMLite. A row holds two phones, working hours,
 * addresses in Russian and English and map coordinates. Every column except the integer id is
 * text.
 */
package pro.jalbevik.radmirclub.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

/**
 * A venue. city_id is a text column, so queries on it match its string form; address_lat and address_lon are decimal text.
 */
@DatabaseTable(tableName = Constants.FRANCHISE_TABLE)
public class Franchise {

    /**
     * Primary key set by the caller rather than generated.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    /**
     * city_id and franchise_type have setters only, so they are stored but cannot be read back
     * through this class.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String city_id;
    @DatabaseField(dataType = DataType.STRING)
    private String franchise_type;
    /**
     * Two separate phone columns, and nothing here requires either to be set.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String phone1;
    @DatabaseField(dataType = DataType.STRING)
    private String phone2;
    /**
     * Free text, not parsed into hours here.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String working_time;
    @DatabaseField(dataType = DataType.STRING)
    private String address_ru;
    @DatabaseField(dataType = DataType.STRING)
    private String address_en;
    /**
     * Callers parse these before use, e.g. Double.parseDouble("55.75"). A null value throws
     * NullPointerException there, and a blank one NumberFormatException.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String address_lat;
    @DatabaseField(dataType = DataType.STRING)
    private String address_lon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setFranchise_type(String franchise_type) {
        this.franchise_type = franchise_type;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getWorking_time() {
        return working_time;
    }

    public void setWorking_time(String working_time) {
        this.working_time = working_time;
    }

    public String getAddress_ru() {
        return address_ru;
    }

    public void setAddress_ru(String address_ru) {
        this.address_ru = address_ru;
    }

    public String getAddress_en() {
        return address_en;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public String getAddress_lat() {
        return address_lat;
    }

    public void setAddress_lat(String address_lat) {
        this.address_lat = address_lat;
    }

    public String getAddress_lon() {
        return address_lon;
    }

    public void setAddress_lon(String address_lon) {
        this.address_lon = address_lon;
    }
}
