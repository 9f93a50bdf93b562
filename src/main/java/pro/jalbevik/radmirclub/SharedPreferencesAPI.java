/*
 * Static facade over the app's private default SharedPreferences file, storing the signed-in
 * user's profile, the language choice and a cached first present. Every write opens an editor and
 * commits at once, and most getters reread the file on each call, copying the value into a static
 * field first. saveAuth and clearAuth write the same profile keys, and an ID of -1 marks the
 * signed-out state. parseUserFromJson turns a server user object into a User that saveAuth can
 * then persist.
 */
package pro.jalbevik.radmirclub;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.present.Present;
import pro.jalbevik.radmirclub.user.User;

public final class SharedPreferencesAPI {

    /**
     * Static copies of the last profile values read or written; getters overwrite them from
     * preferences each time, so the file holds the real state, except that saveAuth reuses id when
     * the user has none.
     */
    private static int id;
    private static int install;
    private static String image         = "";
    private static String name          = "";
    private static String bday          = "";
    private static String authenticationMethod = "";
    /**
     * Starts as null, unlike the string fields above, until a getter, setSex, saveAuth or
     * clearAuth assigns it.
     */
    private static String sex;


    /**
     * Every read and write goes through this one file, opened in private mode via the application
     * singleton, so all keys share a single namespace.
     */
    public static SharedPreferences getDefaultPreferences() {
        return Application.getInstance().getSharedPreferences(Constants.SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        SharedPreferences preferences = getDefaultPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning, so it blocks the caller; its success flag is
        // ignored.
        editor.commit();
    }

    public static void saveInt(String key, int value) {
        SharedPreferences preferences = getDefaultPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static String readString(String key) {
        SharedPreferences pref = getDefaultPreferences();
        // Missing keys read as an empty string here and as 0 in readInt, so an unset value looks
        // the same as a stored empty string or zero.
        return pref.getString(key, "");
    }

    public static int readInt(String key) {
        SharedPreferences pref = getDefaultPreferences();
        return pref.getInt(key, 0);
    }

    public static String getLanguage(){
        SharedPreferences pref = getDefaultPreferences();
        // Returns null, not an empty string, when no language has been saved, so an unset language
        // can be told apart from a saved empty one.
        return pref.getString(Constants.LANGUAGE, null);
    }

    public static void setLanguage(String language){
        SharedPreferences preferences = getDefaultPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.LANGUAGE, language);
        editor.commit();

    }

    public static int getId() {
        // Defaults to -1, the same value clearAuth writes, so -1 means no signed-in user.
        id = getDefaultPreferences().getInt(Constants.ID, -1);
        return id;
    }
    public static int getInstall() {
        install = getDefaultPreferences().getInt(Constants.INSTALL, 0);

        return install;
    }
    public static String getImage() {
        image = getDefaultPreferences().getString(Constants.IMAGE, "");
        return image;
    }
    public static String getName() {
        name = getDefaultPreferences().getString(Constants.NAME, "");
        return name;
    }
    public static String getEmail() {
        return getDefaultPreferences().getString(Constants.EMAIL, "");
    }
    public static String getPhone() {
        return getDefaultPreferences().getString(Constants.PHONE, "");
    }public static String getPassword() {
        return getDefaultPreferences().getString(Constants.PASSWORD, "");
    }public static String getRegtipeid() {
        return getDefaultPreferences().getString(Constants.REGTIPEID, "");
    }public static int getFirstPresentTaken() {
        // Stored as a string: a missing key reads as "0" and an empty string also maps to 0, while
        // any other non-numeric text makes Integer.parseInt throw NumberFormatException.
        if(getDefaultPreferences().getString(Constants.FIRSTPRESENT_TAKEN, "0").isEmpty()){
            return 0;
        }else {

            return Integer.parseInt(getDefaultPreferences().getString(Constants.FIRSTPRESENT_TAKEN, "0"));
        }
    }

    public static String getBDay() {
        bday = getDefaultPreferences().getString(Constants.BDAY, "");
        return bday;
    }

    public static String getAuthenticationMethod(){
        authenticationMethod = getDefaultPreferences().getString(Constants.AUTHENTICATION_METHOD, "");
        return authenticationMethod;
    }
    public static User parseUserFromJson(JSONObject userJson){
        User user = new User();
        try {
            user.setId(userJson.getString("id"));
            // The photo URL is built from a fixed base path, the image field and a .jpg suffix.
            String url ="http://club-media.example/image/10/users/"+ userJson.getString("image")+".jpg";
            user.setPhoto(url);
            user.setName(userJson.getString("name"));
            user.setBirthday(userJson.getString("birthday"));
            user.setRegtipeid(userJson.getString("regtipe_id"));
            user.setSex(userJson.getString("sex"));
            user.setPoints(userJson.getString("points"));
            user.setFirstpresentTaken(userJson.getString("first_presents_taken"));
            user.setPhone(userJson.getString("phone"));
            user.setEmail(userJson.getString("email"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public static void clearAuth() {
        // Resets both the cached fields and the stored keys; the first-present flag goes back to
        // "0" rather than empty, so getFirstPresentTaken reads 0.
        saveInt(Constants.ID, -1);
        id = -1;
        image = "";
        name = "";
        bday = "";
        authenticationMethod = "";
        sex = "";
        saveString(Constants.SEX, "");
        saveString(Constants.IMAGE, "");
        saveString(Constants.NAME, "");
        saveString(Constants.BDAY, "");
        saveString(Constants.AUTHENTICATION_METHOD, "");
        saveString(Constants.EMAIL, "");
        saveString(Constants.PHONE, "");
        saveString(Constants.PASSWORD, "");
        saveString(Constants.POINTS, "");
        saveString(Constants.FIRSTPRESENT_TAKEN, "0");
        saveString(Constants.REGTIPEID, "");
    }

    public static void saveAuth(User userBean) {
        // An empty id leaves the static id unchanged, so the cached value is written back: after
        // clearAuth or a signed-out getId() that is -1, and 0 if nothing ever assigned it. A
        // non-numeric id throws NumberFormatException.
        if(userBean.getId().equalsIgnoreCase("")){
        }else {
            id = Integer.parseInt(userBean.getId());
        }

        image = userBean.getPhoto();
        name = userBean.getName();
        bday = userBean.getBirthday();
        // The regtipe id is stored under both AUTHENTICATION_METHOD and REGTIPEID.
        authenticationMethod = userBean.getRegtipeid();
        sex =userBean.getSex();
        saveInt(Constants.ID, id);
        saveString(Constants.IMAGE, image);
        saveString(Constants.NAME, name);
        saveString(Constants.BDAY, bday);
        saveString(Constants.AUTHENTICATION_METHOD, authenticationMethod);
        saveString(Constants.SEX, sex);
        saveString(Constants.EMAIL, userBean.getEmail());
        saveString(Constants.PHONE, userBean.getPhone());
        saveString(Constants.PASSWORD, userBean.getPassword());
        saveString(Constants.POINTS, userBean.getPoints());
        saveString(Constants.FIRSTPRESENT_TAKEN, userBean.getFirstpresentTaken());
        saveString(Constants.REGTIPEID, userBean.getRegtipeid());
    }

    public static void saveFirstPresent(int id,String image, String image_preview_ru,
                                        String image_preview_en, String title_ru,
                                        String title_en, String description_ru,
                                        String description_en,int price){
        // Each argument goes to its own key; getFirstPresent reads the same keys back, with absent
        // values read as 0 or empty strings.
        SharedPreferencesAPI.saveInt(Constants.FIRST_PRESENT_ID, id);
        SharedPreferencesAPI.saveInt(Constants.FIRST_PRESENT_PRICE, price);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_IMAGE, image);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_PREWIEW_IMAGE_RU, image_preview_ru);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_PREWIEW_IMAGE_EN, image_preview_en);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_TITLE_RU, title_ru);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_TITLE_EN, title_en);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_DESCRIPTION_RU, description_ru);
        SharedPreferencesAPI.saveString(Constants.FIRST_PRESENT_DESCRIPTION_EN, description_en);
    }

    public static Present getFirstPresent() {

        Present present = new Present();

        present.setId(SharedPreferencesAPI.readInt(Constants.FIRST_PRESENT_ID));
        present.setImagepath(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_IMAGE));
        present.setImagepath_prewiew_ru(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_PREWIEW_IMAGE_RU));
        present.setImagepath_prewiew_en(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_PREWIEW_IMAGE_EN));
        present.setTitle_ru(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_TITLE_RU));
        present.setTitle_en(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_TITLE_EN));
        present.setDescription_ru(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_DESCRIPTION_RU));
        present.setDescription_en(SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_DESCRIPTION_EN));
        present.setPrice(SharedPreferencesAPI.readInt(Constants.FIRST_PRESENT_PRICE));

        return present;
    }
    public static String getSex() {
        sex = getDefaultPreferences().getString(Constants.SEX, "");
        return sex;
    }

    public static void setSex(String sex) {
        // Updates both the cached field and the stored value, so getSex and later saves agree.
        SharedPreferencesAPI.sex = sex;
        saveString(Constants.SEX, sex);
    }
}
