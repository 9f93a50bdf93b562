/*
 * Holds one user's profile as plain strings, even values that look numeric such as id and points,
 * so no parsing or checks happen here. AccountTest fills an instance and passes it to the backend
 * to register a user, with the birthday written as yyyy-MM-dd HH:mm:ss and the sex as a digit
 * string.
 */
package pro.jalbevik.radmirclub.user;

/**
 * The signed-in user's data. Every field starts as "", never null.
 */
public class User {

    /**
     * The "" defaults hold only until a setter runs, because setters store whatever they are
     * given, null included.
     */
    private String id = "";
    private String name = "";
    private String phone = "";
    private String email = "";
    private String password = "";
    /**
     * AccountTest passes "1991-02-03 00:00:00" here, with the date and a zero time in one string.
     */
    private String birthday = "";
    /**
     * In the tests, "1" shows the male toggle checked and a female registration stores "2".
     */
    private String sex = "";
    private String regtipeid = "";
    private String socialid = "";
    private String photo = "";
    private String points = "";
    private String firstpresentTaken = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRegtipeid() {
        return regtipeid;
    }

    public void setRegtipeid(String regtipeid) {
        this.regtipeid = regtipeid;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getFirstpresentTaken() {
        return firstpresentTaken;
    }

    public void setFirstpresentTaken(String firstpresentTaken) {
        this.firstpresentTaken = firstpresentTaken;
    }
}
