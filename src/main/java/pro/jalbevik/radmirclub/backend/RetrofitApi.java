/*
 * Static gateway to the server's multipart POST scripts, with PANEL_ID as the first part of every
 * request. Each public method wraps its arguments in TypedString parts, calls one API method and
 * turns the reply body into a String through stringFromResponse. Most calls share one lazily built
 * adapter from getService; ticket, socialLogin and regUser build their own. Every call except
 * registrationToken is synchronous and blocks the calling thread. removeToken, both SMS senders,
 * feedback and ticket swallow errors and return an empty string; the rest let a RetrofitError
 * reach the caller.
 */
package pro.jalbevik.radmirclub.backend;

import com.jakewharton.retrofit.Ok3Client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Holds only static members; the cached service field is its only mutable state.
 */
public final class RetrofitApi {
    /**
     * Sent as the panel_id part of every request, so all calls made through this class identify
     * the same panel.
     */
    public static final String PANEL_ID = "10";

    /**
     * Resolved once at class initialisation: the JVM system property radmirclub.endpoint, when
     * set, replaces the default base URL, and every adapter built in this class points at this
     * value.
     */
    public final static String ENDPOINT = System.getProperty("radmirclub.endpoint", "https://loyalty-api.example/");

    /** API для вызова скриптов. */
    private static API service;

    /** Получение страны по умолчанию. */
    public static String getCountry() {
        // Nothing is caught here, so a RetrofitError from the call propagates to the caller,
        // unlike removeToken below.
        return stringFromResponse(getService().getCountry(new TypedString(PANEL_ID)));
    }

    /** Отвязать push-сервис от аккаунта. */
    public static String removeToken(String idUser, String token) {
        // Starts as null so that a failed call still reaches stringFromResponse, where
        // dereferencing the null response is caught and an empty string comes back.
        Response response = null;
        try {
            response = getService().removeToken(new TypedString(PANEL_ID),
                    new TypedString(idUser), new TypedString(token));
        } catch (RetrofitError error) {
            // bypass
        }
        return stringFromResponse(response);
    }

    /** Отправка кода подтверждения телефона на устройство. */
    public static String sendSMSForValidation(String phone) {
        Response response = null;
        try {

            // Same handling as removeToken: a RetrofitError is dropped and the caller receives an
            // empty string instead of an exception.
            response = getService().sendSMSForValidation(new TypedString(PANEL_ID), new TypedString(phone));
        } catch (RetrofitError error) {
            // bypass
        }
        return stringFromResponse(response);
    }

    /** Отправка кода подтверждения для смены пароля на устройство. */
    public static String sendSMSForChangePassword(String phone) {
        Response response = null;
        try {
            // Sends to the sendSMSForChangePassword function, which differs from the validation
            // request only in that function name.
            response = getService().sendSMSForChangePassword(new TypedString(PANEL_ID),
                    new TypedString(phone));
        } catch (RetrofitError error) {
            // bypass
        }
        return stringFromResponse(response);
    }

    /** Получение API. */
    private static API getService() {

        // Built on first use and cached in the static field, so later calls reuse one adapter and
        // one OkHttp client with its connection pool.
        if (service == null) {
            // BASIC logs only the request and response lines, not headers or bodies; ticket builds
            // its own client at BODY level instead.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

            // Ok3Client adapts the OkHttp 3 client to Retrofit 1's Client interface, and create
            // generates an implementation of API from its annotations.
            service = new RestAdapter.Builder()
                    .setClient(new Ok3Client(client))
                    .setEndpoint(RetrofitApi.ENDPOINT)
                    .build().create(API.class);

        }

        return service;
    }

    /** Привязка push-сервиса к аккаунту. */
    public static void registrationToken(String id, String platform, String token) {
        // The one asynchronous call: it returns at once, and both callback handlers are empty, so
        // neither success nor failure reaches the caller.
        getService().registrationToken(new TypedString(PANEL_ID), new TypedString(id),
                new TypedString(platform), new TypedString(token), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /** Получение данных пользователя. */
    public static String getUser(String user_id, String current_language) {
        return stringFromResponse(getService().getUser(new TypedString(PANEL_ID),
                new TypedString(user_id),
                new TypedString(current_language)));
    }

    /** Получение всей информации. */
    public static String getAll(String lastSyncDate, int countryId) {
        // countryId is turned into its decimal text before sending, for example 3 becomes "3"; the
        // sync date string goes as last_update unchanged.
        return stringFromResponse(getService().getAll(new TypedString(PANEL_ID),
                new TypedString(lastSyncDate),
                new TypedString(countryId + "")));
    }

    /** Регистрация устройства в АПИ. */
    public static String installations(String platform_id, String manufacturer) {
        // The manufacturer argument travels in the part named phone, as API.installations declares
        // it.
        return stringFromResponse(getService().installations(new TypedString(PANEL_ID),
                new TypedString(platform_id),
                new TypedString(manufacturer)));
    }

    /** Отправка события пользователя. */
    public static String postEvent(String user_id, String event_id, String link, String social_type, String franchise_id) {
        // The link argument is sent as url_to_check; each of the other arguments goes in the part
        // that matches its name.
        return stringFromResponse(getService().postEvent(new TypedString(PANEL_ID),
                new TypedString(user_id),
                new TypedString(event_id),
                new TypedString(link),
                new TypedString(social_type),
                new TypedString(franchise_id)));
    }

    /** Получить подарок или товар за баллы. */
    public static String takepresent(String idUser, String idProduct, String presentId, String points, String franchise_id) {
        API api = getService();
        // A non-null presentId selects takePresent, which sends the user, present and franchise
        // ids and leaves out idProduct and points; otherwise takeGood sends the product id and
        // points. For example, presentId "5" posts to f=takePresent, while presentId null with
        // idProduct "12" and points "300" posts to f=takeGood.
        Response result = presentId != null ?
                api.takePresent(new TypedString(PANEL_ID),
                        new TypedString(idUser),
                        new TypedString(presentId),
                        new TypedString(franchise_id)) :
                api.takeGood(new TypedString(PANEL_ID),
                        new TypedString(idUser),
                        new TypedString(idProduct),
                        new TypedString(points),
                        new TypedString(franchise_id));

        return stringFromResponse(result);
    }

    /** Редактирование данных пользователя. */
    public static String updateUser(TypedFile file, String id, String full_name, String phon, String email, String birthday, String sex) {
        API api = getService();
        // A null file selects the overload without an image part, so no file part is sent;
        // otherwise the file goes as image ahead of the text fields.
        Response result = file == null ? api.updateUser(new TypedString(PANEL_ID),
                new TypedString(id),
                new TypedString(full_name),
                new TypedString(phon),
                new TypedString(email),
                new TypedString(birthday),
                new TypedString(sex))
                : api.updateUser(new TypedString(PANEL_ID), file,
                new TypedString(id),
                new TypedString(full_name),
                new TypedString(phon),
                new TypedString(email),
                new TypedString(birthday),
                new TypedString(sex));

        return stringFromResponse(result);
    }

    /** Валидация пользователя. */
    public static String login(String phone, String pass) {
        API api = getService();
        // The country id is read from shared preferences at call time and sent as decimal text,
        // for example 2 becomes "2", so a country stored later applies to the next login.
        String country_id = "" + SharedPreferencesAPI.readInt(Constants.COUNTRY_ID);
        Response result = api.login(new TypedString(PANEL_ID),
                new TypedString(phone),
                new TypedString(pass),
                new TypedString(country_id));

        return stringFromResponse(result);
    }

    /** Проверка версии приложения. */
    public static String checkAppVersion(String versionName, String platform) {
        // The server's reply body comes back as raw text for the caller to interpret, and a
        // RetrofitError propagates.
        Response result = getService().checkAppVersion(new TypedString(PANEL_ID),
                new TypedString(versionName),
                new TypedString(platform));

        return stringFromResponse(result);
    }

    /** Отзыв пользователя. */
    public static String feedback(String userId, String message, String isPositive, String franchise_id) {
        API api = getService();
        Response result;
        // Any exception, not only RetrofitError, makes the method return an empty string, so the
        // caller cannot tell a failed request from an empty reply.
        try {
            result = api.feedback(new TypedString(PANEL_ID), new TypedString(userId),
                    new TypedString(message),
                    new TypedString(isPositive),
                    new TypedString(franchise_id));
        }catch (Exception e)
        {
            return "";
        }

        return stringFromResponse(result);
    }

    /** Обращение в техподдержку. */
    public static String ticket(String userId, String title, String message, String franchise_id) {
        // Builds a new client and adapter on every call rather than using getService, and BODY
        // logging records complete request and response bodies, including the ticket text.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        API api = new RestAdapter.Builder()
                .setClient(new Ok3Client(client))
                .setEndpoint(RetrofitApi.ENDPOINT)
                .build().create(API.class);
        Response result;
        // As in feedback, any exception ends in an empty string.
        try {
            result = api.ticket(new TypedString(PANEL_ID), new TypedString(userId),
                    new TypedString(title),
                    new TypedString(message),
                    new TypedString(franchise_id));
        }catch (Exception e)
        {
            return "";
        }

        return stringFromResponse(result);
    }

    /** Регистрация пользователя через соцсети. */
    public static String socialLogin(String regtipe_id, String full_name, String birthday, String social_id, String phone, String mail, String sex, File file) {
        // Uses Retrofit's default client rather than the OkHttp one, and is rebuilt on every call,
        // as in regUser.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ENDPOINT).build();
        String country_id = "" + SharedPreferencesAPI.readInt(Constants.COUNTRY_ID);
        // The arguments follow the order of API.socialLogin, not this method's signature, so
        // social_id comes before the name and birthday comes near the end. The file is always
        // wrapped as the image part with the multipart/form-data MIME type.
        return stringFromResponse(restAdapter.create(API.class).socialLogin(new TypedString(PANEL_ID),
                new TypedString(regtipe_id),
                new TypedString(social_id),
                new TypedString(full_name),
                new TypedString(phone),
                new TypedString(sex),
                new TypedString(mail),
                new TypedString(birthday),
                new TypedFile("multipart/form-data", file),
                new TypedString(country_id)));
    }

    /** Регистрация пользователя. */
    public static String regUser(TypedFile file, String phone, String full_name, String mail, String password, String birthday, String sex) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ENDPOINT).build();
        String country_id = "" + SharedPreferencesAPI.readInt(Constants.COUNTRY_ID);
        // Unlike updateUser, the file is passed straight through as given, and the country id is
        // read from preferences the same way as in login.
        return stringFromResponse(restAdapter.create(API.class).registerUser(new TypedString(PANEL_ID),
                file,
                new TypedString(phone),
                new TypedString(full_name),
                new TypedString(mail),
                new TypedString(password),
                new TypedString(birthday),
                new TypedString(sex),
                new TypedString(country_id)));
    }

    /** Преобразует ответ сервера в строку. */
    private static String stringFromResponse(Response response) {
        BufferedReader reader;
        // Lines are appended without separators, so a two-line body "a" then "b" comes back as
        // "ab".
        StringBuilder sb = new StringBuilder();
        try {
            // InputStreamReader without a charset decodes with the platform default, which on
            // Android is UTF-8.
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // Any failure, including a null response left by a caught error, is only printed;
            // whatever was read so far is returned, which is the empty string when nothing was
            // read.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** Аннотации API'шек. */
    public interface API {
        @Multipart
        @POST("/script/mobile/mobile.php?f=checkAppVersion")
        Response checkAppVersion(@Part("panel_id") TypedString app_panel_id,
                                 @Part("version") TypedString app_version,
                                 @Part("platform") TypedString app_platform);

        @Multipart
        @POST("/script/mobile/mobile.php?f=getCountry")
        Response getCountry(@Part("panel_id") TypedString app_panel_id);

        @Multipart
        @POST("/script/mobile/user.php?f=sendSMSForValidation")
        Response sendSMSForValidation(@Part("panel_id") TypedString app_panel_id,
                                      @Part("phone") TypedString user_phone);

        @Multipart
        @POST("/script/mobile/user.php?f=sendSMSForChangePassword")
        Response sendSMSForChangePassword(@Part("panel_id") TypedString app_panel_id,
                                          @Part("phone") TypedString user_phone);

        /**
         * last_update carries the caller's sync date string unchanged; its format is not checked
         * on this side.
         */
        @Multipart
        @POST("/script/mobile/mobile.php?f=getAll")
        Response getAll(@Part("panel_id") TypedString app_panel_id,
                        @Part("last_update") TypedString last_update,
                        @Part("country_id") TypedString country_id);

        @Multipart
        @POST("/script/mobile/mobile.php?f=getUser")
        Response getUser(@Part("panel_id") TypedString app_panel_id,
                         @Part("user_id") TypedString user_id,
                         @Part("lang") TypedString lang);

        @Multipart
        @POST("/script/mobile/mobile.php?f=removeToken")
        Response removeToken(@Part("panel_id") TypedString app_panel_id,
                             @Part("user_id") TypedString user_id,
                             @Part("token") TypedString token);

        @Multipart
        @POST("/script/mobile/mobile.php?f=installations")
        Response installations(@Part("panel_id") TypedString app_panel_id,
                               @Part("platform") TypedString platform_id,
                               @Part("phone") TypedString phone);

        /**
         * Being declared void with a trailing Callback makes Retrofit 1 run this request
         * asynchronously instead of returning a Response.
         */
        @Multipart
        @POST("/script/mobile/mobile.php?f=registrationToken")
        void registrationToken(@Part("panel_id") TypedString app_panel_id,
                               @Part("user_id") TypedString user_id,
                               @Part("platform") TypedString platform,
                               @Part("token") TypedString push_id,
                               Callback<Response> callback);

        /**
         * This overload and the next share the update function; the next adds an image file part
         * and is picked by updateUser when a file is given.
         */
        @Multipart
        @POST("/script/mobile/user.php?f=update")
        Response updateUser(@Part("panel_id") TypedString app_panel_id,
                            @Part("id") TypedString user_id,
                            @Part("name") TypedString user_name,
                            @Part("phone") TypedString user_phone,
                            @Part("email") TypedString user_email,
                            @Part("birthday") TypedString user_birth_date,
                            @Part("sex") TypedString user_sex);

        @Multipart
        @POST("/script/mobile/user.php?f=update")
        Response updateUser(@Part("panel_id") TypedString app_panel_id,
                            @Part("image") TypedFile image,
                            @Part("id") TypedString user_id,
                            @Part("name") TypedString user_name,
                            @Part("phone") TypedString user_phone,
                            @Part("email") TypedString user_email,
                            @Part("birthday") TypedString user_birth_date,
                            @Part("sex") TypedString user_sex);

        /**
         * Like login and socialLogin, it ends with country_id, which the wrappers read from shared
         * preferences.
         */
        @Multipart
        @POST("/script/mobile/user.php?f=registration")
        Response registerUser(@Part("panel_id") TypedString app_panel_id,
                              @Part("image") TypedFile image,
                              @Part("phone") TypedString user_phone,
                              @Part("name") TypedString user_name,
                              @Part("email") TypedString user_email,
                              @Part("password") TypedString user_pass,
                              @Part("birthday") TypedString user_birth_date,
                              @Part("sex") TypedString user_sex,
                              @Part("country_id") TypedString country_id);

        @Multipart
        @POST("/script/mobile/user.php?f=login")
        Response login(@Part("panel_id") TypedString app_panel_id,
                       @Part("phone") TypedString user_phone,
                       @Part("password") TypedString user_pass,
                       @Part("country_id") TypedString country_id);

        /**
         * socialLogin fills every part here, including image, which it always sends.
         */
        @Multipart
        @POST("/script/mobile/user.php?f=social")
        Response socialLogin(@Part("panel_id") TypedString app_panel_id,
                             @Part("regtipe_id") TypedString regtype,
                             @Part("social_id") TypedString user_id,
                             @Part("name") TypedString user_name,
                             @Part("phone") TypedString user_phone,
                             @Part("sex") TypedString user_sex,
                             @Part("email") TypedString user_email,
                             @Part("birthday") TypedString user_birth_date,
                             @Part("image") TypedFile image,
                             @Part("country_id") TypedString country_id);

        @Multipart
        @POST("/script/mobile/mobile.php?f=postEvent")
        Response postEvent(@Part("panel_id") TypedString app_panel_id,
                           @Part("user_id") TypedString user_id,
                           @Part("event_id") TypedString event_id,
                           @Part("url_to_check") TypedString url_to_check,
                           @Part("social_type") TypedString social_type,
                           @Part("franchise_id") TypedString franchise_id);

        /**
         * takeGood and takePresent are alternatives chosen by takepresent; only takeGood carries
         * points.
         */
        @Multipart
        @POST("/script/mobile/mobile.php?f=takeGood")
        Response takeGood(@Part("panel_id") TypedString app_panel_id,
                          @Part("user_id") TypedString user_id,
                          @Part("good_id") TypedString good_id,
                          @Part("points") TypedString points,
                          @Part("franchise_id") TypedString franchise_id);

        @Multipart
        @POST("/script/mobile/mobile.php?f=takePresent")
        Response takePresent(@Part("panel_id") TypedString app_panel_id,
                             @Part("user_id") TypedString user_id,
                             @Part("present_id") TypedString present_id,
                             @Part("franchise_id") TypedString franchise_id);

        @Multipart
        @POST("/script/mobile/mobile.php?f=feedback")
        Response feedback(@Part("panel_id") TypedString app_panel_id,
                          @Part("user_id") TypedString user_id,
                          @Part("message") TypedString feedback_msg,
                          @Part("positive") TypedString is_positive,
                          @Part("franchise_id") TypedString franchise_id);

        /**
         * ticket and feedback share the user, message and franchise parts; ticket adds a title,
         * and feedback adds a positive flag.
         */
        @Multipart
        @POST("/script/mobile/mobile.php?f=ticket")
        Response ticket(@Part("panel_id") TypedString app_panel_id,
                        @Part("user_id") TypedString user_id,
                        @Part("title") TypedString feedback_title,
                        @Part("message") TypedString feedback_msg,
                        @Part("franchise_id") TypedString franchise_id);
    }
}
