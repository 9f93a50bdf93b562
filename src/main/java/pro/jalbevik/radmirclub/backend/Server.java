/*
 * Mirrors the club backend into the app's local ORM database and wraps the individual HTTP calls.
 * getAllData fetches one combined payload, stores its arrays in the static fields and writes the
 * global flags to preferences. It then reconciles cities, franchises, good attributes and combo
 * menus; callers run getNews, getCategories, getGoods, getEvents, getAttributes and
 * getFirstPresents separately, and these only see data after getAllData has filled the arrays.
 * Most reconcilers match rows by id, delete and recreate a row whose key field changed, and
 * download images into private app directories. The other public methods each send one request,
 * parse the reply as JSON and build a fallback object with a success code when that fails; several
 * also upsert balances or event statuses.
 */
package pro.jalbevik.radmirclub.backend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.FileUtils;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.categories.Category;
import pro.jalbevik.radmirclub.combocategories.ComboCategory;
import pro.jalbevik.radmirclub.combogoods.ComboGood;
import pro.jalbevik.radmirclub.events.Event;
import pro.jalbevik.radmirclub.events.EventStatus;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.model.Attribute;
import pro.jalbevik.radmirclub.model.Balance;
import pro.jalbevik.radmirclub.model.City;
import pro.jalbevik.radmirclub.model.Franchise;
import pro.jalbevik.radmirclub.model.GoodAttribute;
import pro.jalbevik.radmirclub.news.News;
import pro.jalbevik.radmirclub.present.Present;
import pro.jalbevik.radmirclub.user.User;

import retrofit.mime.TypedFile;

/**
 * A stateless-looking facade whose sync methods all share the static arrays below, so two syncs
 * running at once on different threads can see each other's payload; only static members are
 * declared.
 */
public final class Server {

    /**
     * Each array starts empty, so a sync method called before getAllData loops zero times and only
     * runs its pruning step against an empty id list, while getFirstPresents fails on element 0
     * and returns the stored present.
     */
    private static JSONArray firstPresentsArray = new JSONArray();
    private static JSONArray newsArray = new JSONArray();
    private static JSONArray categoriesArray = new JSONArray();
    private static JSONArray goodsArray = new JSONArray();
    private static JSONArray eventsArray = new JSONArray();
    private static JSONArray franchisesArray = new JSONArray();
    private static JSONArray cityArray = new JSONArray();
    private static JSONArray attributeArray = new JSONArray();
    private static JSONArray goodsAttributeArray = new JSONArray();
    private static JSONArray comboMenuArray = new JSONArray();
    private static JSONArray comboGoodsMenuArray = new JSONArray();


    /**
     * Sentinel returned by downloadImage when a file cannot be placed or fetched; getCategories
     * and getGoods compare against it to skip creating a row without an image.
     */
    public static final String EXEPTION = "exeption";

    /**
     * Platform code sent by checkAppVersion and installations.
     */
    public static final String ANDROID_PLATFORM = "2";

    /**
     * Used twice: as the key of the balance array in login, social login and user replies, and as
     * the key of the amount inside each balance entry read by syncBalance.
     */
    public static final String BALANCE = "balance";
    /**
     * Keys inside the first object of the settings_global array; getAllData copies each value into
     * preferences under the matching Constants key.
     */
    public static final String VALIDATION_PHONE = "validation_phone";
    public static final String MODULE_FRANCHISE = "module_franchise";
    public static final String MODULE_CART = "module_cart";
    public static final String MODULE_RESERVE_TABLE = "module_reserve_table";
    public static final String MODULE_CURRENCY_PRICE = "module_currency_price";
    public static final String MODULE_DEV_JALBEVIK = "module_dev_jalbevik";
    public static final String MODULE_PAYMENT = "module_payment";
    public static final String MODULE_MENU_PACKAGE = "module_menu_package";
    public static final String MODULE_GENERAL_BALANCE = "module_general_balance";

    /**
     * JSON field names shared by the payload parsers below; each sync method reads only the keys
     * its table needs and any absent key throws JSONException.
     */
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String IMAGE_EN = "image_en";
    public static final String IMAGE_RU = "image_ru";
    public static final String IMAGE_PREVIEW_EN = "image_preview_en";
    public static final String IMAGE_PREVIEW_RU = "image_preview_ru";
    public static final String TITLE_RU = "title_ru";
    public static final String DESCRIPTION_RU = "description_ru";
    public static final String TITLE_EN = "title_en";
    public static final String DESCRIPTION_EN = "description_en";
    public static final String PHONE_1 = "phone1";
    /**
     * Payload key for an event link; inside this class the simple name URL as an expression means
     * this string, while as a type, as in downloadImage, it still means java.net.URL.
     */
    public static final String URL = "url";
    public static final String CITY_ID = "city_id";
    public static final String NAME_RU = "name_ru";
    public static final String NAME_EN = "name_en";
    public static final String NAME_UA = "name_ua";
    public static final String FRANCHISE_TYPE = "franchise_type";
    public static final String PHONE_2 = "phone2";
    public static final String WORKING_TIME = "working_time";
    public static final String ADDRESS_RU = "address_ru";
    public static final String ADDRESS_EN = "address_en";
    public static final String ADDRESS_LAT = "address_lat";
    public static final String ADDRESS_LON = "address_lon";
    /**
     * Read by getNews as the news date text and stored unchanged.
     */
    public static final String WHEN = "when";
    public static final String CONSTANT = "constant";
    public static final String SALE = "sale";


    // user
    public static final String USER = "user";


    //event status
    public static final String EVENTS_STATUS = "events_status";


    //categories
    public static final String CATEGORIES_TYPE = "categories_type";
    /**
     * Key holding the category id of a good in the goods array.
     */
    public static final String CATEGORIES_ID = "categories_id";

    // goods
    public static final String GOODS_ID = "goods_id";
    /**
     * Combo goods entries use this singular key, while goods attribute entries use GOODS_ID; the
     * two must not be swapped.
     */
    public static final String GOOD_ID = "good_id";
    public static final String ATTRIBUTE_ID = "attribute_id";
    /**
     * Links a combo good to its combo menu entry.
     */
    public static final String MENU_ID = "menu_id";
    public static final String PRICE = "price";
    /**
     * Unlike the other keys this one is camel case, so it must match the payload exactly.
     */
    public static final String CHEF_RECOMMENDS = "chefRecommends";
    public static final String MORE_DESCRIPTION_RU = "more_description_ru";
    public static final String MORE_DESCRIPTION_EN = "more_description_en";

    //global settings

    public static final String SETTINGS_GLOBAL = "settings_global";

    /**
     * The last-update date that getAll sends.
     */
    public static final String LUST_UPDATE = "1970-10-16 13:37:25";

    /**
     * Per-row stamp compared, ignoring case, with the stored stamp; a difference makes the sync
     * delete and recreate that row.
     */
    public static final String LAST_UPDATE = "last_update";

    /**
     * Event fields read by getEvents; DELETED set to 1 marks a row the server has removed.
     */
    public static final String REWARD = "reward";
    public static final String PHOTO_DESCRIPTION_RU = "photo_description_ru";
    public static final String PHOTO_DESCRIPTION_EN = "photo_description_en";
    public static final String DELETED = "deleted";

    /**
     * Refreshes the signed-in user's profile, balances and event statuses off the main thread,
     * then redraws the points shown in the action bar.
     */
    @SuppressLint("StaticFieldLeak")
    public static void updateUserData(final MainActivity activityCompat) {
        // The anonymous AsyncTask holds the activity until it finishes, which is why the lint
        // warning is suppressed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Both arguments are built by string concatenation; getUser returns at once when
                // the stored id turns into "-1", so this task then only refreshes the action bar.
                getUser("" + SharedPreferencesAPI.getId(), "" + ((Application) activityCompat.getApplicationContext()).getCurrentLanguage());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after doInBackground and runs even when getUser failed,
                // since getUser prints its errors and does not report them.
                activityCompat.application.updatePointsInActionBar();
            }
        }.execute();
    }

    /**
     * Returns true only when every required array and setting was read and cities and franchises
     * synced without error. getAll returns a fallback object on network failure rather than null,
     * and that object has no FIRST_PRESENT key, so the first getJSONArray throws and this method
     * returns false; null is seen only when even the fallback could not be built.
     */
    public static boolean getAllData(int countryId) {
        JSONObject mainData = null;
        try {
            mainData = Server.getAll(countryId);
            if (mainData == null) {
                return false;
            }

            //parsing arrays
            firstPresentsArray = mainData.getJSONArray(Constants.FIRST_PRESENT);

            newsArray = mainData.getJSONArray(Constants.NEWS);

            categoriesArray = mainData.getJSONArray(Constants.CATEGORIES);

            goodsArray = mainData.getJSONArray(Constants.GOODS);

            comboMenuArray = mainData.getJSONArray(Constants.COMBO_MENU);

            comboGoodsMenuArray = mainData.getJSONArray(Constants.COMBO_GOODS_MENU);

            franchisesArray = mainData.getJSONArray(Constants.FRANCHISES);

            cityArray = mainData.getJSONArray(Constants.CITY);

            attributeArray = mainData.getJSONArray(Constants.ATTRIBUTE);

            goodsAttributeArray = mainData.getJSONArray(Constants.GOODS_ATTRIBUTE);


            // Events are optional in the payload; when absent, eventsArray keeps whatever an
            // earlier call stored and getEvents works on that.
            if (mainData.has(Constants.EVENTS)) {
                eventsArray = mainData.getJSONArray(Constants.EVENTS);
            }

            // The settings must be an array whose first element carries every flag below; an
            // absent flag or text throws and the method returns false after some preferences were
            // already saved.
            JSONObject globalSettingObject = mainData.getJSONArray(SETTINGS_GLOBAL).getJSONObject(0);
            SharedPreferencesAPI.saveInt(Constants.VALIDATION_PHONE, globalSettingObject.getInt(VALIDATION_PHONE));
            SharedPreferencesAPI.saveInt(Constants.MODULE_FRAHCHISE, globalSettingObject.getInt(MODULE_FRANCHISE));
            SharedPreferencesAPI.saveInt(Constants.MODULE_CART, globalSettingObject.getInt(MODULE_CART));
            SharedPreferencesAPI.saveInt(Constants.MODULE_RESERVE_TABLE, globalSettingObject.getInt(MODULE_RESERVE_TABLE));
            SharedPreferencesAPI.saveInt(Constants.MODULE_CURRENCY_PRICE, globalSettingObject.getInt(MODULE_CURRENCY_PRICE));
            SharedPreferencesAPI.saveInt(Constants.MODULE_DEV_JALBEVIK, globalSettingObject.getInt(MODULE_DEV_JALBEVIK));
            SharedPreferencesAPI.saveInt(Constants.MODULE_PAYMENT, globalSettingObject.getInt(MODULE_PAYMENT));
            SharedPreferencesAPI.saveInt(Constants.MODULE_MENU_PACKAGE, globalSettingObject.getInt(MODULE_MENU_PACKAGE));
            SharedPreferencesAPI.saveInt(Constants.MODULE_GENERAL_BALANCE, globalSettingObject.getInt(MODULE_GENERAL_BALANCE));
            SharedPreferencesAPI.saveString(Constants.ABOUT_US_RU, globalSettingObject.getString("about_us_ru"));
            SharedPreferencesAPI.saveString(Constants.ABOUT_US_EN, globalSettingObject.getString("about_us_en"));
            SharedPreferencesAPI.saveString(Constants.ABOUT_US_UA, globalSettingObject.getString("about_us_ua"));
            SharedPreferencesAPI.saveString(Constants.COMPANY_NAME, globalSettingObject.getString("company_name"));
            SharedPreferencesAPI.saveString(Constants.PLAYMARKET, globalSettingObject.getString("play_market"));

            // Cities and franchises throw their errors up to this method and make it return false,
            // while the three calls after them catch their own errors, so a bad attribute or combo
            // entry still leaves the result true.
            getCityes();

            getFranchisesArray();

            getGoodAttributes();

            getComboMenu();

            getComboGoodsMenu();


        } catch (JSONException | SQLException e) {
            return false;
        }

        return true;
    }

    /**
     * Reconciles the good attribute table with goodsAttributeArray. For each incoming row the
     * local row with the same id is deleted when deleted is 1, kept when the stamps match, or
     * deleted and recreated when they differ; local ids absent from the payload are then removed.
     * Example: local ids 1, 2, 3 and payload 1 with the same stamp, 2 with deleted 1, 4 new: 1
     * stays, 2 is deleted, 4 is created and 3 is pruned.
     */
    private static void getGoodAttributes() {
        List<Integer> idsOfDownloadedGoodAttributes = new ArrayList<>();
        try {
            JSONArray attributes = goodsAttributeArray;
            // Snapshot taken before any change; both passes use it, so rows created in this call
            // are never considered for pruning.
            List<GoodAttribute> goodAttributes = HelperFactory.getHelper().getGoodAttributeDAO().getAllGoodAttribute();

            // Each payload row scans the whole snapshot, so the cost grows with payload size times
            // table size.
            for (int i = 0; i < attributes.length(); i++) {
                JSONObject currentObject = attributes.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedGoodAttributes.add(id);
                int goodsId = currentObject.getInt(GOODS_ID);
                int attributeId = currentObject.getInt(ATTRIBUTE_ID);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int deleted = currentObject.getInt(DELETED);

                // Stays true for ids not found locally and for rows deleted because their stamp
                // changed; both lead to a create below.
                boolean isNeedCreate = true;
                for (GoodAttribute goodAttributeLocal : goodAttributes) {

                    if (id == (goodAttributeLocal.getId())) {
                        if (deleted == 1) {
                            isNeedCreate = false;

                            HelperFactory.getHelper().getGoodAttributeDAO().deleteById(id);
                            break;
                        }
                        if (lastUpdate.equalsIgnoreCase(goodAttributeLocal.getLast_update())) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getGoodAttributeDAO().deleteById(id);
                            break;
                        }
                    }
                }

                // The deleted check also stops a row the server marks as deleted from being
                // created when no local row had its id.
                if (deleted != 1 && isNeedCreate) {
                    GoodAttribute goodAttribute = new GoodAttribute();

                    goodAttribute.setId(id);
                    goodAttribute.setAttributeId(attributeId);
                    goodAttribute.setGoodID(goodsId);
                    goodAttribute.setLast_update(lastUpdate);

                    HelperFactory.getHelper().getGoodAttributeDAO().create(goodAttribute);
                }
            }

            // The labelled continue moves to the next local row as soon as its id is found in the
            // payload; only rows that reach the delete are absent from it.
            outer:
            for (GoodAttribute goodAttribute : goodAttributes) {
                for (Integer idOfGoodAttributes : idsOfDownloadedGoodAttributes) {
                    if (idOfGoodAttributes.equals(goodAttribute.getId())) {
                        continue outer;
                    }
                }
                // A row already deleted in the first pass because of deleted 1 still has its id in
                // the downloaded list, so it is not deleted a second time.
                HelperFactory.getHelper().getGoodAttributeDAO().deleteById(goodAttribute.getId());
            }

        } catch (JSONException e) {
            // Errors are printed only; rows handled before the failing entry stay changed, and on
            // a JSON error the pruning pass is skipped because it sits in the same try.
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same reconcile rules as getGoodAttributes, applied to the attribute table from
     * attributeArray, including pruning of local ids absent from the payload.
     */
    public static void getAttributes(Context context) {
        List<Integer> idsOfDownloadedAttributes = new ArrayList<>();
        try {
            JSONArray attributes = attributeArray;
            // The pruning pass below iterates this snapshot, so ids created during the first pass
            // are never pruned.
            List<Attribute> attributesArrayList = HelperFactory.getHelper().getAttributeDAO().getAllAttributes();

            for (int i = 0; i < attributes.length(); i++) {
                JSONObject currentObject = attributes.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedAttributes.add(id);
                String image = currentObject.getString(IMAGE);
                String name_ru = currentObject.getString(NAME_RU);
                String name_en = currentObject.getString(NAME_EN);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int deleted = currentObject.getInt(DELETED);

                boolean isNeedCreate = true;
                for (Attribute attribute : attributesArrayList) {

                    if (id == (attribute.getId())) {
                        if (deleted == 1) {
                            isNeedCreate = false;

                            HelperFactory.getHelper().getAttributeDAO().deleteById(id);
                            break;
                        }
                        if (lastUpdate.equalsIgnoreCase(attribute.getLastUpdate())) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getAttributeDAO().deleteById(id);
                            break;
                        }
                    }
                }

                // Creates new ids and recreates rows whose stamp changed; a server row with
                // deleted 1 is never created.
                if (deleted != 1 && isNeedCreate) {
                    Attribute attribute = new Attribute();

                    attribute.setId(id);
                    attribute.setName_en(name_en);
                    attribute.setName_ru(name_ru);
                    attribute.setLast_update(lastUpdate);
                    // The image is not downloaded; the stored path is the full remote address
                    // built from the payload name, unlike news and goods, which store a local file
                    // name.
                    attribute.setImagepath("http://cdn.example/" + image);
                    HelperFactory.getHelper().getAttributeDAO().create(attribute);
                }
            }

            // Removes each snapshot row whose id did not appear in the payload, as in
            // getGoodAttributes.
            outer:
            for (Attribute attribute : attributesArrayList) {
                for (Integer idOfAttribute : idsOfDownloadedAttributes) {
                    if (idOfAttribute.equals(attribute.getId())) {
                        continue outer;
                    }
                }
                HelperFactory.getHelper().getAttributeDAO().deleteById(attribute.getId());
            }

        } catch (JSONException e) {
            // Errors are only printed, so a bad entry leaves earlier rows updated and skips both
            // the rest of the payload and pruning.
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Franchises have no deleted flag and no pruning, so rows missing from the payload stay. A row
     * is replaced only when either address differs, ignoring case. Changes to phones, hours or
     * coordinates alone keep the old row. An error ends the sync at the first bad entry and goes
     * to the caller.
     */
    private static void getFranchisesArray() throws JSONException, SQLException {
        // Works on the array stored by getAllData, so it must run after the payload was parsed.
        JSONArray franchises = franchisesArray;
        List<Franchise> listOfFranchises = HelperFactory.getHelper().getFrahchiseDAO().getAllFrahchises();

        for (int i = 0; i < franchises.length(); i++) {
            JSONObject currentObject = franchises.getJSONObject(i);

            int id = currentObject.getInt(ID);
            String city_id = currentObject.getString(CITY_ID);
            String franchise_type = currentObject.getString(FRANCHISE_TYPE);
            String phone1 = currentObject.getString(PHONE_1);
            String phone2 = currentObject.getString(PHONE_2);
            String working_time = currentObject.getString(WORKING_TIME);
            String address_ru = currentObject.getString(ADDRESS_RU);
            String address_en = currentObject.getString(ADDRESS_EN);
            String address_lat = currentObject.getString(ADDRESS_LAT);
            String address_lon = currentObject.getString(ADDRESS_LON);

            boolean isNeedCreate = true;
            for (Franchise franchise : listOfFranchises) {

                // At most one local row matches an id, so each branch breaks out after acting on
                // it.
                if (id == (franchise.getId())) {
                    if (!franchise.getAddress_ru().equalsIgnoreCase(address_ru)
                            || !franchise.getAddress_en().equalsIgnoreCase(address_en)) {
                        HelperFactory.getHelper().getFrahchiseDAO().deleteById(id);
                        break;
                    } else {
                        isNeedCreate = false;
                        break;
                    }
                }
            }
            // Reached for ids not yet stored and for ids whose row was just deleted because an
            // address changed, so every field is written from the payload again.
            if (isNeedCreate) {
                Franchise franchise = new Franchise();
                franchise.setId(id);
                franchise.setCity_id(city_id);
                franchise.setFranchise_type(franchise_type);
                franchise.setPhone1(phone1);
                franchise.setPhone2(phone2);
                franchise.setWorking_time(working_time);
                franchise.setAddress_ru(address_ru);
                franchise.setAddress_en(address_en);
                franchise.setAddress_lat(address_lat);
                franchise.setAddress_lon(address_lon);
                HelperFactory.getHelper().getFrahchiseDAO().create(franchise);
            }
        }
    }

    /**
     * Reconciles combo goods with comboGoodsMenuArray using id, deleted flag and last_update like
     * getGoodAttributes, but without the pruning pass, so local rows absent from the payload stay.
     * Errors are printed and stop at the first bad entry.
     */
    private static void getComboGoodsMenu() {
        try {
            JSONArray comboCategories = comboGoodsMenuArray;
            // Snapshot read once; rows deleted during the loop are still in this list, so a later
            // duplicate id in the payload would match the deleted row again.
            List<ComboGood> listOfComboGoods = HelperFactory.getHelper().getComboGoodsDAO().getAllGoods();

            for (int i = 0; i < comboCategories.length(); i++) {
                JSONObject currentObject = comboCategories.getJSONObject(i);

                int id = currentObject.getInt(ID);
                int menu_id = currentObject.getInt(MENU_ID);
                int good_id = currentObject.getInt(GOOD_ID);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int deleted = currentObject.getInt(DELETED);

                // A row with deleted 1 and a known id is removed and not recreated; one with
                // deleted 1 and an unknown id is simply skipped.
                boolean isNeedCreate = true;
                for (ComboGood comboGood : listOfComboGoods) {

                    if (id == (comboGood.getId())) {
                        if (deleted == 1) {
                            isNeedCreate = false;
                            HelperFactory.getHelper().getComboGoodsDAO().deleteById(id);
                            break;
                        }
                        if (lastUpdate.equalsIgnoreCase(comboGood.getLastUpdate())) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getComboGoodsDAO().deleteById(id);
                            break;
                        }
                    }
                }

                if (deleted != 1 && isNeedCreate) {
                    ComboGood comboGood = new ComboGood();

                    comboGood.setId(id);
                    comboGood.setMenuId(menu_id);
                    comboGood.setGoodId(good_id);
                    // Every synced combo good is stored with type 0.
                    comboGood.setType(0);
                    comboGood.setLastUpdate(lastUpdate);
                    // Because of the guard above, the stored deleted value is never 1.
                    comboGood.setDeleted(deleted);
                    HelperFactory.getHelper().getComboGoodsDAO().create(comboGood);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Syncs combo menu categories without stamps or deleted flags: a stored row is replaced only
     * when both its English and Russian names differ, ignoring case, so a change to one name, the
     * Ukrainian name or the image alone keeps the old row. Example: stored "Lunch" / "Обед",
     * payload "Lunch" / "Ужин": the English name matches, so nothing changes. No pruning is done
     * and any error is dropped without output.
     */
    private static void getComboMenu() {
        try {
            JSONArray comboCategories = comboMenuArray;
            List<ComboCategory> listOfCombo = HelperFactory.getHelper().getComboMenuDAO().getAllCategory();

            for (int i = 0; i < comboCategories.length(); i++) {
                JSONObject currentObject = comboCategories.getJSONObject(i);

                int id = currentObject.getInt(ID);
                String nameRu = currentObject.getString(NAME_RU);
                String nameEn = currentObject.getString(NAME_EN);
                String nameUa = currentObject.getString(NAME_UA);
                String imagePath = currentObject.getString(IMAGE);

                boolean isNeedCreate = true;
                for (ComboCategory comboCategory : listOfCombo) {

                    // Both names must differ for the replace branch, unlike franchises, where
                    // either differing address is enough.
                    if (id == (comboCategory.getId())) {
                        if (!comboCategory.getName_en().equalsIgnoreCase(nameEn)
                                && !comboCategory.getName_ru().equalsIgnoreCase(nameRu)) {
                            HelperFactory.getHelper().getComboMenuDAO().deleteById(id);
                            break;
                        } else {
                            isNeedCreate = false;
                            break;
                        }
                    }
                }
                if (isNeedCreate) {
                    ComboCategory comboCategory = new ComboCategory();
                    comboCategory.setId(id);
                    comboCategory.setName_ru(nameRu);
                    comboCategory.setName_en(nameEn);
                    comboCategory.setName_ua(nameUa);
                    // The image value is stored as the payload gives it, with no download and no
                    // address prefix.
                    comboCategory.setImagepath(imagePath);

                    HelperFactory.getHelper().getComboMenuDAO().create(comboCategory);
                }
            }

        } catch (JSONException e) {
        } catch (SQLException e) {
        }
    }

    /**
     * Syncs cities with the same rule as getComboMenu, replacing a row only when both names
     * differ; there is no pruning. Errors go to getAllData, which then returns false.
     */
    private static void getCityes() throws JSONException, SQLException {
        JSONArray citiesArray = cityArray;
        List<City> listOfCityes = HelperFactory.getHelper().getCityDAO().getAllCityes();
        for (int i = 0; i < citiesArray.length(); i++) {
            JSONObject currentObject = citiesArray.getJSONObject(i);

            int id = currentObject.getInt(ID);
            String nameRu = currentObject.getString(NAME_RU);
            String nameEn = currentObject.getString(NAME_EN);
            boolean isNeedCreate = true;
            for (City city : listOfCityes) {
                if (id == (city.getId())) {
                    if (!city.getName_en().equalsIgnoreCase(nameEn)
                            && !city.getName_ru().equalsIgnoreCase(nameRu)) {
                        HelperFactory.getHelper().getCityDAO().deleteById(id);
                        break;
                    } else {
                        isNeedCreate = false;
                        break;
                    }
                }
            }
            // Reached for ids not stored yet and for rows just deleted by the name check, so both
            // cases end with one row per id.
            if (isNeedCreate) {
                City city = new City();
                city.setId(id);
                city.setName_ru(nameRu);
                city.setName_en(nameEn);
                HelperFactory.getHelper().getCityDAO().create(city);
            }
        }
    }

    /**
     * Saves the first entry of the first presents payload into preferences and returns the present
     * read back from them. On any JSON error nothing is saved and the previously stored present is
     * returned.
     */
    public static Present getFirstPresents(Context context) {
        try {
            JSONArray fpArray = firstPresentsArray;
            // Only element 0 is used; an empty array throws here and the method falls through to
            // the stored value.
            JSONObject currentObject = fpArray.getJSONObject(0);

            // Runs only when a first present image was saved before; the file removed is the one
            // named by the current payload, which makes downloadImage fetch it again instead of
            // reusing a cached copy under the same name.
            if (SharedPreferencesAPI.readString(Constants.FIRST_PRESENT_IMAGE) != null) {
                File directory = new ContextWrapper(context).getDir("presents",
                        Context.MODE_PRIVATE);
                // fileInDirectory returns null for a name that resolves outside the presents
                // directory, and then nothing is deleted.
                File file = fileInDirectory(directory,
                        currentObject.getString(IMAGE));

                if (file != null) {
                    file.delete();
                }
                // удаляем файл если он уже есть
            }
            // Each download argument is the stored file name, "" or EXEPTION, as returned by
            // downloadImage; the preview files are not deleted first, so existing previews with
            // the same names are reused.
            SharedPreferencesAPI.saveFirstPresent(
                    currentObject.getInt(ID),
                    downloadImage("presents",
                            "http://cdn.example/" + currentObject.getString(IMAGE),
                            context),
                    downloadImage("presents",
                            "http://cdn.example/" + currentObject.getString(IMAGE_PREVIEW_RU),
                            context),
                    downloadImage("presents",
                            "http://cdn.example/" + currentObject.getString(IMAGE_PREVIEW_EN),
                            context),
                    currentObject.getString(TITLE_RU),
                    currentObject.getString(TITLE_EN),
                    currentObject.getString(DESCRIPTION_RU),
                    currentObject.getString(DESCRIPTION_EN), 0);
        } catch (JSONException e) {

        }
        // Runs after both the saved and the failed path, so the caller always receives whatever
        // preferences hold.
        return SharedPreferencesAPI.getFirstPresent();
    }

    /**
     * Syncs events from eventsArray, downloading the Russian and English preview images for each
     * created row, then removes local events absent from the payload along with their Russian
     * preview file. A matching id with the same stamp keeps the row; a different stamp deletes it
     * and recreates it unless deleted is 1.
     */
    public static void getEvents(Context context) {
        List<Integer> idsOfDownloadedEvents = new ArrayList<>();
        // Starts empty so the pruning loop has a list even if the database read below throws.
        List<Event> listOfEvents = new ArrayList<>();
        try {
            JSONArray eventsArray2 = eventsArray;
            // Snapshot used by both the matching loop and the pruning loop; rows created in this
            // call are not in it.
            listOfEvents = HelperFactory.getHelper().getEventsDAO().getAllEvents();
            for (int i = 0; i < eventsArray2.length(); i++) {
                JSONObject currentObject = eventsArray2.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedEvents.add(id);
                String title_ru = currentObject.getString(TITLE_RU);
                String title_en = currentObject.getString(TITLE_EN);
                String description_ru = currentObject.getString(DESCRIPTION_RU);
                String description_en = currentObject.getString(DESCRIPTION_EN);
                String image_ru = currentObject.getString(IMAGE_PREVIEW_RU);
                String image_en = currentObject.getString(IMAGE_PREVIEW_EN);
                String reward = currentObject.getString(REWARD);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                String url = currentObject.getString(URL);
                String photoDescriptionRu = currentObject.getString(PHOTO_DESCRIPTION_RU);
                String photoDescriptionEn = currentObject.getString(PHOTO_DESCRIPTION_EN);
                int deleted = currentObject.getInt(DELETED);

                boolean isNeedCreate = true;
                for (Event event : listOfEvents) {
                    if (id == (event.getId())) {
                        // There is no separate deleted branch here: an event whose stamp still
                        // matches is kept as it is, and the flag is only checked before creating.
                        if (event.getLast_update().equalsIgnoreCase(lastUpdate)) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getEventsDAO().deleteById(id);
                            break;
                        }
                    }
                }
                if (isNeedCreate) {
                    Event event = new Event();
                    event.setId(id);
                    event.setTitle_ru(title_ru);
                    event.setTitle_en(title_en);
                    event.setDescription_ru(description_ru);
                    event.setDescription_en(description_en);
                    event.setLast_update(lastUpdate);
                    event.setReward(reward);
                    event.setUrl(url);
                    event.setPhoto_description_ru(photoDescriptionRu);
                    event.setPhoto_description_en(photoDescriptionEn);

                    // Images are downloaded into the private events directory and the stored paths
                    // are the returned file names, "" for an empty name or EXEPTION on failure.
                    String imagePath_ru = downloadImage("events",
                            "http://cdn.example/" + image_ru, context);
                    String imagePath_en = downloadImage("events",
                            "http://cdn.example/" + image_en, context);

                    event.setImage_preview_ru(imagePath_ru);
                    event.setImage_preview_en(imagePath_en);
                    // The row is stored only when not deleted; a deleted event whose stamp changed
                    // is thus gone after this call.
                    if (deleted != 1) {
                        HelperFactory.getHelper().getEventsDAO().create(event);
                    }
                }
            }
        } catch (JSONException e) {
        } catch (SQLException e) {
        }
        // Runs outside the main try, so it executes even when parsing stopped early; in that case
        // idsOfDownloadedEvents holds only the ids read before the error.
        for (Event event : listOfEvents) {
            boolean isHaveToDelete = true;

            for (Integer idInteger : idsOfDownloadedEvents) {

                if (idInteger.equals(event.getId())) {
                    isHaveToDelete = false;
                    break;
                }
            }
            if (isHaveToDelete) {
                try {
                    File directory = new ContextWrapper(context).getDir("events",
                            Context.MODE_PRIVATE);

                    // The row is read again by id to get its stored preview file name before
                    // deleting it.
                    Event eventForDelete = HelperFactory.getHelper().getEventsDAO().getEventById(event.getId());

                    // Only the Russian preview file is removed; the English preview stays in the
                    // events directory.
                    File file = fileInDirectory(directory,
                            eventForDelete.getImage_preview_ru());

                    if (file != null) {
                        file.delete();
                    }

                    // The database row is deleted after its file, and an SQLException skips only
                    // this event.
                    HelperFactory.getHelper().getEventsDAO().deleteById(event.getId());

                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Syncs news from newsArray like getEvents, downloading four images per created item, full and
     * preview in Russian and English. Local news absent from the payload are deleted with their
     * Russian full image file. The returned list is the snapshot read before the sync, not the
     * table after it.
     */
    public static ArrayList<News> getNews(Context context) {
        List<Integer> idsOfDownloadedNews = new ArrayList<>();
        ArrayList<News> listOfNews = new ArrayList<>();
        try {
            JSONArray newsArray2 = newsArray;
            // The cast requires getAllNews to return an ArrayList instance; a ClassCastException
            // would not be caught by either catch clause.
            listOfNews = (ArrayList<News>) HelperFactory.getHelper().getNewsDAO().getAllNews();

            for (int i = 0; i < newsArray2.length(); i++) {
                JSONObject currentObject = newsArray2.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedNews.add(id);
                String title_ru = currentObject.getString(TITLE_RU);
                String description_ru = currentObject.getString(DESCRIPTION_RU);
                String title_en = currentObject.getString(TITLE_EN);
                String description_en = currentObject.getString(DESCRIPTION_EN);
                String image_ru = currentObject.getString(IMAGE_RU);
                String image_en = currentObject.getString(IMAGE_EN);
                String image_preview_ru = currentObject.getString(IMAGE_PREVIEW_RU);
                String image_preview_en = currentObject.getString(IMAGE_PREVIEW_EN);
                String when = currentObject.getString(WHEN);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int constant = currentObject.getInt(CONSTANT);
                int deleted = currentObject.getInt(DELETED);
                boolean isNeedCreate = true;
                // As with events, a matching stamp keeps the stored item even when the payload
                // marks it deleted.
                for (News news : listOfNews) {
                    if (id == (news.getId())) {
                        if (news.getLast_update().equalsIgnoreCase(lastUpdate)) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getNewsDAO().deleteById(id);
                            break;
                        }
                    }
                }
                // All four images are fetched before the deleted check, then the row is created
                // only when deleted is not 1.
                if (isNeedCreate) {
                    News news = new News();
                    news.setId(id);
                    news.setTitle_ru(title_ru);
                    news.setDescription_ru(description_ru);
                    news.setTitle_en(title_en);
                    news.setDescription_en(description_en);
                    news.setLast_update(lastUpdate);
                    String imagePath_ru = downloadImage("news",
                            "http://cdn.example/" + image_ru, context);
                    String imagePath_en = downloadImage("news",
                            "http://cdn.example/" + image_en, context);

                    news.setImagepath_ru(imagePath_ru);
                    news.setImagepath_en(imagePath_en);

                    // Preview images are stored under their own file names in the same news
                    // directory, so a preview and a full image with the same name share one file.
                    news.setImage_preview_ru(downloadImage("news",
                            "http://cdn.example/" + image_preview_ru, context));
                    news.setImage_preview_en(downloadImage("news",
                            "http://cdn.example/" + image_preview_en, context));

                    news.setWhen(when);
                    news.setConstant(constant);

                    if (deleted != 1) {
                        HelperFactory.getHelper().getNewsDAO().create(news);
                    }
                }
            }
        } catch (JSONException e) {
        } catch (SQLException e) {
        }

        // Compares each snapshot item with the ids read from the payload; the Integer equals works
        // because getId is autoboxed to Integer.
        for (News newsForDelete : listOfNews) {
            boolean isHaveToDelete = true;

            for (Integer idInteger : idsOfDownloadedNews) {

                if (idInteger.equals(newsForDelete.getId())) {
                    isHaveToDelete = false;
                    break;
                }
            }
            if (isHaveToDelete) {
                try {
                    File directory = new ContextWrapper(context).getDir("news",
                            Context.MODE_PRIVATE);

                    News news = HelperFactory.getHelper().getNewsDAO().getNewsById(newsForDelete.getId());

                    // Only the Russian full image is deleted; the English and preview files stay
                    // on disk.
                    File file = fileInDirectory(directory,
                            news.getImagepath_ru());

                    if (file != null) {
                        file.delete();
                    }

                    HelperFactory.getHelper().getNewsDAO().deleteById(newsForDelete.getId());

                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        }
        // Callers wanting the current table must read it again, since this list was fetched before
        // rows were created or deleted.
        return listOfNews;
    }

    /**
     * Syncs categories from categoriesArray using id and last_update, with one downloaded image
     * per row, then prunes local categories absent from the payload and their image files. A
     * category is not created when its image download returns EXEPTION, so a changed category
     * whose download fails is absent until a later sync succeeds.
     */
    public static ArrayList<Category> getCategories(Context context) {
        List<Integer> idsOfDownloadedCategories = new ArrayList<>();
        ArrayList<Category> listOfCategory = new ArrayList<>();
        try {
            JSONArray categories = categoriesArray;
            // As in getNews, the cast needs the DAO to return an ArrayList, and the returned value
            // is this pre-sync snapshot.
            listOfCategory = (ArrayList<Category>) HelperFactory.getHelper().getCategoryDAO().getAllCategory();


            for (int i = 0; i < categories.length(); i++) {
                JSONObject currentObject = categories.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedCategories.add(id);
                String title_ru = currentObject.getString(TITLE_RU);
                String title_en = currentObject.getString(TITLE_EN);
                String image = currentObject.getString(IMAGE);
                int type = currentObject.getInt(CATEGORIES_TYPE);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int deleted = currentObject.getInt(DELETED);

                boolean isNeedCreate = true;
                for (Category category : listOfCategory) {
                    if (id == (category.getId())) {
                        // There is no deleted branch: a matching stamp keeps the row, and the
                        // deleted flag is only checked before creating.
                        if (lastUpdate.equalsIgnoreCase(category.getLast_update())) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getCategoryDAO().deleteById(id);
                            break;
                        }
                    }
                }
                if (isNeedCreate) {
                    Category category = new Category();
                    category.setId(id);
                    category.setTitle_ru(title_ru);
                    category.setTitle_en(title_en);
                    category.setType(type);
                    category.setLast_update(lastUpdate);
                    // Returns the file name, "" when the image name is empty, or EXEPTION; an
                    // existing file with the same name is reused without downloading.
                    String path = downloadImage("categories",
                            "http://cdn.example/" + image, context);

                    // A row is stored for any result except EXEPTION, including "" when the
                    // payload image name was empty.
                    if (path == null || !path.equals(EXEPTION)) {
                        category.setImagepath(path);

                        if (deleted != 1) {

                            HelperFactory.getHelper().getCategoryDAO().create(category);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (Category categoryForDelete : listOfCategory) {
            boolean isHaveToDelete = true;

            // Each Integer is unboxed to int for the comparison with the category id.
            for (int idInteger : idsOfDownloadedCategories) {

                if (idInteger == categoryForDelete.getId()) {
                    isHaveToDelete = false;
                    break;
                }
            }
            // The row is read again to find its image file name, which is deleted before the row
            // itself.
            if (isHaveToDelete) {
                try {
                    File directory = new ContextWrapper(context).getDir("categories",
                            Context.MODE_PRIVATE);

                    Category category = HelperFactory.getHelper().getCategoryDAO().getCategoryById(categoryForDelete.getId());

                    File file = fileInDirectory(directory,
                            category.getImagepath());

                    if (file != null) {
                        file.delete();
                    }

                    HelperFactory.getHelper().getCategoryDAO().deleteById(categoryForDelete.getId());

                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        }
        // Returns the snapshot taken before the sync.
        return listOfCategory;
    }

    /**
     * Syncs goods from goodsArray with the full rule set: deleted 1 removes a stored good, a
     * matching stamp keeps it, a changed stamp deletes and recreates it with a fresh image
     * download. Local goods absent from the payload are removed with their image files, and the
     * returned list is the pre-sync snapshot.
     */
    public static List<Good> getGoods(Context context) {
        List<Integer> idsOfDownloadedGoods = new ArrayList<>();
        List<Good> listOfGoods = new ArrayList<>();
        try {
            JSONArray goods = goodsArray;
            // Unlike news and categories, no ArrayList cast is needed because the result is kept
            // as a List.
            listOfGoods = HelperFactory.getHelper().getGoodsDAO().getAllGoods();


            for (int i = 0; i < goods.length(); i++) {
                JSONObject currentObject = goods.getJSONObject(i);

                int id = currentObject.getInt(ID);
                idsOfDownloadedGoods.add(id);
                String title_ru = currentObject.getString(TITLE_RU);
                String description_ru = currentObject.getString(DESCRIPTION_RU);
                String title_en = currentObject.getString(TITLE_EN);
                String description_en = currentObject.getString(DESCRIPTION_EN);
                String image = currentObject.getString(IMAGE);
                String moredescription_ru = currentObject.getString(MORE_DESCRIPTION_RU);
                String moredescription_en = currentObject.getString(MORE_DESCRIPTION_EN);
                int categoriesid = currentObject.getInt(CATEGORIES_ID);
                int price = currentObject.getInt(PRICE);
                int chefRecommends = currentObject.getInt(CHEF_RECOMMENDS);
                int type = currentObject.getInt(CATEGORIES_TYPE);
                String lastUpdate = currentObject.getString(LAST_UPDATE);
                int deleted = currentObject.getInt(DELETED);

                boolean isNeedCreate = true;
                for (Good good : listOfGoods) {
                    if (id == (good.getId())) {
                        // Checked before the stamp, so a server deletion removes the good even
                        // when its stamp did not change.
                        if (deleted == 1) {
                            isNeedCreate = false;

                            HelperFactory.getHelper().getGoodsDAO().deleteById(id);
                            break;
                        }
                        if (lastUpdate.equalsIgnoreCase(good.getLastUpdate())) {
                            isNeedCreate = false;
                            break;
                        } else {
                            HelperFactory.getHelper().getGoodsDAO().deleteById(id);
                            break;
                        }
                    }
                }
                // A good whose image download fails keeps no row, since its old row may already
                // have been deleted by the stamp check.
                if (isNeedCreate && deleted != 1) {
                    Good good = new Good();
                    good.setId(id);
                    good.setTitle_ru(title_ru);
                    good.setDescription_ru(description_ru);
                    good.setTitle_en(title_en);
                    good.setDescription_en(description_en);
                    good.setMoredescription_ru(moredescription_ru);
                    good.setMoredescription_en(moredescription_en);
                    good.setCategoriesid(categoriesid);
                    good.setPrice(price);
                    good.setType(type);
                    good.setChefRecommends(chefRecommends);
                    good.setLastUpdate(lastUpdate);

                    String path = downloadImage("goods",
                            "http://cdn.example/" + image, context);

                    if (path == null || !path.equals(EXEPTION)) {
                        good.setImagepath(path);

                        // This inner catch lets one failing insert be printed and skipped while
                        // the loop goes on with the next good.
                        try {
                            HelperFactory.getHelper().getGoodsDAO().create(good);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Goods that hit a JSON error are not yet in idsOfDownloadedGoods, so they and all later
        // payload ids count as absent in this pass.
        for (Good goodForDelete : listOfGoods) {
            boolean isHaveToDelete = true;

            for (int idInteger : idsOfDownloadedGoods) {

                if (idInteger == goodForDelete.getId()) {
                    isHaveToDelete = false;
                    break;
                }
            }
            if (isHaveToDelete) {
                try {
                    File directory = new ContextWrapper(context).getDir("goods",
                            Context.MODE_PRIVATE);

                    Good good = HelperFactory.getHelper().getGoodsDAO().getGoodById(goodForDelete.getId());

                    File file = fileInDirectory(directory,
                            good.getImagepath());

                    if (file != null) {
                        file.delete();
                    }

                    HelperFactory.getHelper().getGoodsDAO().deleteById(goodForDelete.getId());

                } catch (SQLException e) {

                    e.printStackTrace();
                }
            }
        }
        // Rows created or deleted above are not reflected in this list.
        return listOfGoods;
    }


    // returns the stored file name, "" for an empty url or EXEPTION when the download fails
    private static String downloadImage(String folder, String imagePath,
                                        Context context) {
        // Streams start null so the finally block closes only the ones that were opened.
        FileOutputStream output = null;
        InputStream input = null;
        // An empty address returns before any directory is created; callers that prefix a host
        // never reach this case.
        if (imagePath.equalsIgnoreCase("")) {
            return "";
        }
        // getDir creates the directory when needed, named with an app_ prefix inside the app's
        // private storage.
        ContextWrapper cw = new ContextWrapper(context);
        // private app directory app_<folder>
        File directory = cw.getDir(folder, Context.MODE_PRIVATE);
        String imageName = getFilenameFromUrl(imagePath);
        // An address ending in a slash yields an empty name, which falls back to a fixed default,
        // so all such addresses share one file in this folder.
        if (imageName == null || imageName.isEmpty()) {
            imageName = "avatar.jpg";
        }
        File file = fileInDirectory(directory,
                imageName);
        // A name that resolves outside the folder, such as "../x.png", makes fileInDirectory
        // return null and the method returns EXEPTION without any network call.
        if (file == null) {
            return EXEPTION;
        }
        // Files are cached by name only: an existing file is returned as it is, so new content
        // under an old name is fetched only after the file is deleted, as getFirstPresents does.
        if (file.exists()) {
            return imageName;
        }

        // Runs on the calling thread and blocks until the whole image is read; the sync methods
        // are expected to be called off the main thread.
        try {
            URL url = new URL(imagePath);

            // Uses the default connection settings with no timeout set here.
            input = url.openConnection().getInputStream();
            output = new FileOutputStream(file);

            byte data[] = new byte[8024];

            int count;
            // read returns -1 at end of stream; each pass writes exactly the count of bytes read
            // into the buffer.
            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }
        } catch (Throwable e) {
            // Any failure, including errors that are not exceptions, reports EXEPTION instead of
            // the name so callers do not store a broken file.
            imageName = EXEPTION;
            // Deleting the partial file means a later call downloads again instead of reusing a
            // truncated image through the exists check.
            file.delete();
            e.printStackTrace();
        } finally {
            // The output is flushed and closed before the input, and each close has its own catch
            // so one failure does not skip the other.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached with the file name after a full download or with EXEPTION after a failure.
        return imageName;
    }

    /**
     * Returns the file for name inside directory, or null when the name is null, resolves outside
     * the directory, or canonical paths cannot be read.
     */
    private static File fileInDirectory(File directory, String name) {
        if (name == null) {
            return null;
        }
        File file = new File(directory, name);
        try {
            // The trailing separator keeps a sibling such as app_goods2 from passing the prefix
            // check for app_goods.
            String base = directory.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." segments and links, so "a/../b.png" passes while
            // "../b.png" does not.
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    private static String getFilenameFromUrl(String imagePath) {
        // When the address has no slash, lastIndexOf gives -1 and the whole string is kept.
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // Without a query marker the cut point becomes the string length, so nothing is removed.
        int i = imageName.indexOf('?');
        if (i == -1) {
            i = imageName.length();
        }
        imageName = imageName.substring(0, i);
        return imageName;
    }

    /**
     * Resolves a content or file Uri to a file system path through FileUtils.
     */
    private static String getPath(Uri uri, Context context) {
        return FileUtils.getPath(context, uri);
    }


    /**
     * Sends the edited profile, with an optional new photo, and returns the server reply as JSON;
     * on any exception it returns an object with a message and success 0, and null only if
     * building that object fails.
     */
    public static JSONObject updateUser(User user, Uri selectedImage, Context context) {

        TypedFile image = null;

        // No image part is sent when the user chose no new picture.
        if (selectedImage != null) {
            image = new TypedFile(Constants.IMAGE_TYPE, new File(getPath(selectedImage, context)));
        }

        String response = "error";
        try {
            response = RetrofitApi.updateUser(
                    image,
                    user.getId(),
                    user.getName(),
                    user.getPhone(),
                    user.getEmail(),
                    user.getBirthday(),
                    user.getSex());
            // The reply is returned as parsed; success codes in it are left for the caller to
            // read.
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a caller can rely on the success key in both the
        // parsed and the fallback result.
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as updateUser for a new account: it sends phone, name, email, password, birthday
     * and sex instead of an id, with the same fallback on failure.
     */
    public static JSONObject registerUser(User user, Uri selectedImage, Context context) {

        TypedFile image = null;

        if (selectedImage != null) {
            image = new TypedFile(Constants.IMAGE_TYPE, new File(getPath(selectedImage, context)));
        }

        String response = "error";
        try {
            response = RetrofitApi.regUser(
                    image,
                    user.getPhone(),
                    user.getName(),
                    user.getEmail(),
                    user.getPassword(),
                    user.getBirthday(),
                    user.getSex());
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs in through a social account: downloads the account photo into a private folder, sends
     * it with the profile fields, upserts the returned balances and returns the reply. Any
     * failure, including a reply without a balance array, gives the fallback object with success
     * 0.
     */
    public static JSONObject socialLogin(User user) {
        String response = "";
        try {
            ContextWrapper cw = new ContextWrapper(Application.getInstance());
            File directory = cw.getDir("caliany", Context.MODE_PRIVATE);
            // downloadImage receives the photo address unchanged; its result, a file name, "" or
            // EXEPTION, becomes the file sent to the server.
            File file = new File(directory,
                    downloadImage("caliany",
                            user.getPhoto(), Application.getInstance()));

            response = RetrofitApi.socialLogin(
                    user.getRegtipeid(),
                    user.getName(),
                    user.getBirthday(),
                    user.getSocialid(),
                    user.getPhone(),
                    user.getEmail(),
                    user.getSex(),
                    file);
            JSONObject jsonObject = new JSONObject(response);

            // The balance array is required here; a successful reply without it is treated like a
            // connection failure.
            JSONArray partnerBalance = jsonObject.getJSONArray(BALANCE);
            syncBalance(partnerBalance);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Balances written before a later failure stay in the database even though the caller sees
        // the fallback.
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the combined data payload for one country and returns it parsed, or the fallback
     * object, which holds only message and success.
     */
    private static JSONObject getAll(int countryId) {
        String response = "error";
        try {
            // Always sends the fixed date LUST_UPDATE; no stored sync time is passed.
            response = RetrofitApi.getAll(LUST_UPDATE, countryId);
            // getAllData reads every array from this object, so a non-JSON reply ends in the
            // fallback and getAllData returns false.
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the server about app version "1" on this platform and returns the reply parsed as JSON.
     */
    public static JSONObject checkAppVersion() {
        String response = "error";
        try {
            response = RetrofitApi.checkAppVersion("1", ANDROID_PLATFORM);
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses success 3 rather than 0 as the failure code, so callers of this method read a
            // different value for a failed check.
            return new JSONObject().put("message", "ошибка подключения").put("success", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Claims a present for a user at a franchise with the given points; all values are sent as
     * strings and the reply is returned parsed, or the fallback with success 0.
     */
    public static JSONObject takePresent(String userId, String goodId, String presentId, String points, String franchiseId) {
        String response = "error";
        try {
            response = RetrofitApi.takepresent(
                    userId,
                    goodId,
                    presentId,
                    points,
                    franchiseId);
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Submits a user's event entry, then stores the returned event status locally before handing
     * the reply back.
     */
    public static JSONObject postEvent(String userId, String eventId, String link,
                                       String socialType, String franchiseId) {
        String response = "error";
        try {
            response = RetrofitApi.postEvent(
                    userId,
                    eventId,
                    link,
                    socialType,
                    franchiseId);

            JSONObject jsonObject = new JSONObject(response);

            // The reply must carry a single events_status object; without it the method returns
            // the fallback even though the request was made.
            JSONObject eventStatus = jsonObject.getJSONObject(EVENTS_STATUS);
            syncEventStatus(eventStatus);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Downloads a user's profile in the given language and stores it through SharedPreferencesAPI,
     * along with any balances and event statuses in the reply. Returns nothing; failures are only
     * printed.
     */
    public static void getUser(String id, String language) {
        // The id "-1" skips the request entirely, so no network call is made for it.
        if (id.equalsIgnoreCase("-1")) {
            return;
        }
        String response = "error";
        try {
            response = RetrofitApi.getUser(
                    id,
                    language);
            JSONObject jsonObject = new JSONObject(response);

            // Balances and statuses are optional here, unlike login and socialLogin, where the
            // balance array is required.
            if (jsonObject.has(BALANCE)) {
                JSONArray partnerBalance = jsonObject.getJSONArray(BALANCE);
                syncBalance(partnerBalance);
            }

            // Here events_status is an array of statuses, while in postEvent the same key holds a
            // single object.
            if (jsonObject.has(EVENTS_STATUS)) {
                JSONArray events_status = jsonObject.getJSONArray(EVENTS_STATUS);
                syncEventStatuses(events_status);
            }

            // The user object is required; without it balances and statuses may already be saved
            // but the profile is not.
            JSONObject jsonObjectUser = jsonObject.getJSONObject(USER);
            User user = SharedPreferencesAPI.parseUserFromJson(jsonObjectUser);
            // Runs only after every step above succeeded, so a stored profile means its balances
            // and statuses were written too.
            SharedPreferencesAPI.saveAuth(user);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback object is built but not stored or returned, so callers of getUser learn
        // nothing about a failure.
        try {
            new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Upserts by balance id: update when a row exists, otherwise create. An error goes to the
     * caller, so entries before the first malformed one stay written and the rest are skipped.
     */
    private static void syncBalance(JSONArray partnerBalance) throws JSONException, SQLException {
        // An empty array makes no change; stored balances not listed in the reply are kept.
        for (int i = 0; i < partnerBalance.length(); i++) {
            JSONObject jsonObject = partnerBalance.getJSONObject(i);

            int idBalance = jsonObject.getInt(ID);
            String franchiseId = jsonObject.getString("franchise_id");
            int balance = jsonObject.getInt(BALANCE);
            int userId = jsonObject.getInt("user_id");
            Balance balance1 = new Balance();
            balance1.setId(idBalance);
            balance1.setBalance(balance);
            balance1.setFranchise_id(franchiseId);
            balance1.setUser_id(userId);
            // Looks up the stored row only to choose between update and create; the new values
            // come entirely from the payload.
            Balance newBalance = HelperFactory.getHelper().getBalanceDAO().getBalanceById(idBalance);
            if (newBalance != null) {
                HelperFactory.getHelper().getBalanceDAO().update(balance1);
            } else {
                HelperFactory.getHelper().getBalanceDAO().create(balance1);
            }
        }
    }

    /**
     * Upserts each status in order; the first malformed entry throws to the caller and leaves
     * earlier entries written.
     */
    public static void syncEventStatuses(JSONArray eventStatuses) throws JSONException, SQLException {
        for (int i = 0; i < eventStatuses.length(); i++) {
            JSONObject jsonObject = eventStatuses.getJSONObject(i);
            syncEventStatus(jsonObject);
        }
    }


    /**
     * Upserts one event status by id: update when a row exists, otherwise create.
     */
    private static void syncEventStatus(JSONObject jsonObject) throws JSONException, SQLException {

        EventStatus eventStatus = new EventStatus();
        eventStatus.setComment(jsonObject.getString("comment"));
        eventStatus.setEvent_id(jsonObject.getString("event_id"));
        // The id arrives as text and is parsed; a non-numeric value throws NumberFormatException,
        // which is unchecked and passes through both declared exceptions.
        eventStatus.setId(Integer.parseInt(jsonObject.getString(ID)));
        eventStatus.setStatus(jsonObject.getString("status"));
        eventStatus.setUrl_to_check(jsonObject.getString("url_to_check"));
        eventStatus.setUser_id(jsonObject.getString("user_id"));

        // The fetched row is used only for the existence check; the update writes the object built
        // from the payload.
        EventStatus newEventStatus = HelperFactory.getHelper().getEventStatusDAO().getEventStatusById(eventStatus.getId());
        if (newEventStatus != null) {
            HelperFactory.getHelper().getEventStatusDAO().update(eventStatus);
        } else {
            HelperFactory.getHelper().getEventStatusDAO().create(eventStatus);
        }
    }


    /**
     * Asks the server to drop a user's token; the reply is parsed only to check it is JSON and
     * nothing is returned.
     */
    public static void removeToken(String userId, String token) {
        String response;
        try {

            // Only JSONException is caught here, so any other exception from this call reaches the
            // caller.
            response = RetrofitApi.removeToken(userId, token);
            new JSONObject(response);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object built here is discarded, so a failed parse looks the same to the caller as
        // success.
        try {
            new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Requests a validation SMS for a phone number. Status 11 in the reply gives a message object
     * with success 0; any other status gives the full reply with success 1 added.
     */
    public static JSONObject sendSMSForValidation(String phone) {
        String response = "error";
        try {
            response = RetrofitApi.sendSMSForValidation(phone);
            JSONObject responceJson = new JSONObject(response);
            // A reply without a numeric status throws and is reported as a connection error with
            // success 0, even though the server answered.
            if (responceJson.getInt("status") == 11) {
                return new JSONObject().put("message", "Phone number exist").put("success", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                // Unlike the other wrappers this fallback message is in English.
                return new JSONObject().put("message", "Connection error").put("success", 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
        try {
            // The reply is parsed a second time here so success can be added to an object the
            // caller receives.
            return new JSONObject(response).put("success", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as sendSMSForValidation for a password reset, but status 12 produces the success 0
     * message.
     */
    public static JSONObject sendSMSForChangePassword(String phone) {
        String response = "error";
        try {
            response = RetrofitApi.sendSMSForChangePassword(phone);
            JSONObject responceJson = new JSONObject(response);
            // Any status other than 12 is treated as sent and gets success 1 added below.
            if (responceJson.getInt("status") == 12) {
                return new JSONObject().put("message", "Phone number not exist").put("success", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                return new JSONObject().put("message", "ошибка подключения").put("success", 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
        try {
            // Parsing the same text again cannot fail here, because it already parsed in the try
            // above.
            return new JSONObject(response).put("success", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the country list and returns it parsed; every exception, parsing or network, leads
     * to the fallback with success 0.
     */
    public static JSONObject getCountry() {

        try {
            String response = RetrofitApi.getCountry();
            return new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers an app installation for this platform and the given manufacturer and returns the
     * reply parsed, or the fallback with success 0.
     */
    public static JSONObject installations(String manufacturer) {
        String response = "error";
        try {
            response = RetrofitApi.installations(ANDROID_PLATFORM, manufacturer);
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs in with a login and password, upserts the returned balances and returns the reply; any
     * exception, including a reply without a balance array, gives the fallback with success 0.
     */
    public static JSONObject login(String login, String password) {

        try {
            String response = RetrofitApi.login(login, password);
            JSONObject responseObject = new JSONObject(response);
            // A reply that refuses the login must still carry a balance array to be returned as
            // is; otherwise the caller receives the fallback instead of the server's message.
            JSONArray partners = responseObject.getJSONArray(BALANCE);

            // Balances are written before the reply is returned, so screens reading the database
            // after a successful login already see them.
            syncBalance(partners);

            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new JSONObject().put("message", "ошибка подключения").put("success", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
