package pro.jalbevik.radmirclub;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.present.Present;
import pro.jalbevik.radmirclub.user.User;

public final class SharedPreferencesAPI {

    private static int id;
    private static int install;
    private static String image         = "";
    private static String name          = "";
    private static String bday          = "";
    private static String authenticationMethod = "";
    private static String sex;


    public static SharedPreferences getDefaultPreferences() {
        return Application.getInstance().getSharedPreferences(Constants.SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        SharedPreferences preferences = getDefaultPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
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
        return pref.getString(key, "");
    }

    public static int readInt(String key) {
        SharedPreferences pref = getDefaultPreferences();
        return pref.getInt(key, 0);
    }

    public static String getLanguage(){
        SharedPreferences pref = getDefaultPreferences();
        return pref.getString("language_app", null);
    }

    public static void setLanguage(String language){
        SharedPreferences preferences = getDefaultPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language_app", language);
        editor.commit();

    }

    public static int getId() {
        id = getDefaultPreferences().getInt("id", -1);
        return id;
    }
    public static int getInstall() {
        install = getDefaultPreferences().getInt("install", 0);

        return install;
    }
    public static String getImage() {
        image = getDefaultPreferences().getString("image", "");
        return image;
    }
    public static String getName() {
        name = getDefaultPreferences().getString("name", "");
        return name;
    }
    public static String getEmail() {
        bday = getDefaultPreferences().getString("email", "");
        return bday;
    }
    public static String getPhone() {
        bday = getDefaultPreferences().getString("phone", "");
        return bday;
    }public static String getPassword() {
        bday = getDefaultPreferences().getString("password", "");
        return bday;
    }public static String getRegtipeid() {
        bday = getDefaultPreferences().getString("regtipeid", "");
        return bday;
    }public static int getFirstPresentTaken() {
        if(getDefaultPreferences().getString("firstpresentTaken", "0").isEmpty()){
            return 0;
        }else {

            return Integer.parseInt(getDefaultPreferences().getString("firstpresentTaken", "0"));
        }
    }

    public static String getBDay() {
        bday = getDefaultPreferences().getString("bday", "");
        return bday;
    }

    public static String getAuthenticationMethod(){
        authenticationMethod = getDefaultPreferences().getString("authenticationMethod", "");
        return authenticationMethod;
    }
    public static User parseUserFromJson(JSONObject mFacebookUser){
        User mUser = new User();
        try {
            mUser.setId(mFacebookUser.getString("id"));
            String url ="http://club-media.example/image/10/users/"+ mFacebookUser.getString("image")+".jpg";
            mUser.setPhoto(url);
            mUser.setName(mFacebookUser.getString("name"));
            mUser.setBirthday(mFacebookUser.getString("birthday"));
            mUser.setRegtipeid(mFacebookUser.getString("regtipe_id"));
            mUser.setSex(mFacebookUser.getString("sex"));
            mUser.setPoints(mFacebookUser.getString("points"));
            mUser.setFirstpresentTaken(mFacebookUser.getString("first_presents_taken"));
            mUser.setPhone(mFacebookUser.getString("phone"));
            mUser.setEmail(mFacebookUser.getString("email"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mUser;
    }

    public static void clearAuth() {
        saveInt("id", -1);
        id = -1;
        image = "";
        name = "";
        bday = "";
        authenticationMethod = "";
        sex = "";
        saveString("sex", "");
        saveString("image", "");
        saveString("name", "");
        saveString("bday", "");
        saveString("authenticationMethod", "");
        saveString("email", "");
        saveString("phone", "");
        saveString("password", "");
        saveString("points", "");
        saveString("firstpresentTaken", "0");
        saveString("regtipeid", "");
    }

    public static void saveAuth(User userBean) {
        if(userBean.getId().equalsIgnoreCase("")){
        }else {
            id = Integer.parseInt(userBean.getId());
        }

        image = userBean.getPhoto();
        name = userBean.getName();
        bday = userBean.getBirthday();
        authenticationMethod = userBean.getRegtipeid();
        sex =userBean.getSex();
        saveInt("id", id);
        saveString("image", image);
        saveString("name", name);
        saveString("bday", bday);
        saveString("authenticationMethod", authenticationMethod);
        saveString("sex", sex);
        saveString("email", userBean.getEmail());
        saveString("phone", userBean.getPhone());
        saveString("password", userBean.getPassword());
        saveString("points", userBean.getPoints());
        saveString("firstpresentTaken", userBean.getFirstpresentTaken());
        saveString("regtipeid", userBean.getRegtipeid());
    }

    public static void saveFirstPresent(int id,String image, String image_preview_ru,
                                        String image_preview_en, String title_ru,
                                        String title_en, String description_ru,
                                        String description_en,int price){
        SharedPreferencesAPI.saveInt("FP_id", id);
        SharedPreferencesAPI.saveInt("price", price);
        SharedPreferencesAPI.saveString("FP_image", image);
        SharedPreferencesAPI.saveString("image_preview_ru", image_preview_ru);
        SharedPreferencesAPI.saveString("image_preview_en", image_preview_en);
        SharedPreferencesAPI.saveString("title_ru", title_ru);
        SharedPreferencesAPI.saveString("title_en", title_en);
        SharedPreferencesAPI.saveString("description_ru", description_ru);
        SharedPreferencesAPI.saveString("description_en", description_en);
    }

    public static Present getFirstPresent() {

        Present temPresent = new Present();

        temPresent.setId(SharedPreferencesAPI.readInt("FP_id"));
        temPresent.setImagepath(SharedPreferencesAPI.readString("FP_image"));
        temPresent.setImagepath_prewiew_ru(SharedPreferencesAPI.readString("image_preview_ru"));
        temPresent.setImagepath_prewiew_en(SharedPreferencesAPI.readString("image_preview_en"));
        temPresent.setTitle_ru(SharedPreferencesAPI.readString("title_ru"));
        temPresent.setTitle_en(SharedPreferencesAPI.readString("title_en"));
        temPresent.setDescription_ru(SharedPreferencesAPI.readString("description_ru"));
        temPresent.setDescription_en(SharedPreferencesAPI.readString("description_en"));
        temPresent.setPrice(SharedPreferencesAPI.readInt("price"));

        return temPresent;
    }
    public static String getSex() {
        sex = getDefaultPreferences().getString("sex", "");
        return sex;
    }

    public static void setSex(String sex) {
        SharedPreferencesAPI.sex = sex;
        saveString("sex", sex);
    }
}
