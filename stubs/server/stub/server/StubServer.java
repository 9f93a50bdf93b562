package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the API at RetrofitApi.ENDPOINT (every
 * /script/mobile/*.php?f=... call, multipart/form-data POST) and the image hosts
 * http://cdn.example/ and http://club-media.example/ (reached through the JVM's http proxy
 * settings, so those requests arrive with an absolute URI). Data comes from seed.json
 * (system property stub.server.seed, default stubs/server/seed.json); state lives in memory.
 */
public class StubServer {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern USER_PHOTO = Pattern.compile("/image/\\d+/users/(.+)\\.jpg");

    private final HttpServer server;
    private final JsonObject seed;
    public final JsonObject catalogue;
    private final Set<String> cdnImages = new HashSet<>();
    /** User photo name (the user's "image") to the bytes served for it. */
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> balances = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    /** The version the app must have; checkAppVersion answers "out of date" (success 0) below it. */
    public volatile int currentVersion;
    /** API functions that answer HTTP 500, as a failing server would. */
    public final Set<String> failing = new HashSet<>();
    public final List<JsonObject> eventStatuses = new ArrayList<>();
    public final List<JsonObject> taken = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> tickets = new ArrayList<>();
    public final List<JsonObject> installations = new ArrayList<>();
    /** Push token to user id. */
    public final Map<String, String> tokens = new HashMap<>();

    public StubServer(int port) throws IOException {
        String path = System.getProperty("stub.server.seed", "stubs/server/seed.json");
        seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
        catalogue = seed.getAsJsonObject("catalogue");
        currentVersion = Integer.getInteger("stub.server.version", seed.get("app_version").getAsInt());
        for (Map.Entry<String, JsonElement> kind : catalogue.entrySet()) {
            for (JsonElement item : kind.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                    if (field.getKey().startsWith("image")) {
                        cdnImages.add(field.getValue().getAsString());
                    }
                }
            }
        }
        for (JsonElement name : seed.getAsJsonArray("social_photos")) {
            cdnImages.add(name.getAsString());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
            String image = str(u.getAsJsonObject(), "image");
            if (!image.isEmpty()) {
                photos.put(image, png(image));
            }
        }
        for (JsonElement b : seed.getAsJsonArray("balance")) {
            balances.add(b.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.start();
        System.out.println("StubServer listening on port " + stub.port());
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone (any formatting), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(digits(phone));
    }

    /** The user's points at a venue, or -1 when there is no balance row. */
    public synchronized int balance(int userId, int franchiseId) {
        JsonObject b = balanceRow("" + userId, "" + franchiseId);
        return b == null ? -1 : b.get("balance").getAsInt();
    }

    /** The venue's cashier scanning the user's QR code: adds points to the user's balance there. */
    public synchronized void addPoints(int userId, int franchiseId, int points) {
        JsonObject b = balanceRow("" + userId, "" + franchiseId);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("id", seq++);
            b.addProperty("franchise_id", "" + franchiseId);
            b.addProperty("balance", 0);
            b.addProperty("user_id", userId);
            balances.add(b);
        }
        b.addProperty("balance", b.get("balance").getAsInt() + points);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        byte[] out;
        String type = null;
        if (path.startsWith("/script/mobile/")) {
            Map<String, String> text = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(readAll(ex.getRequestBody()), contentType, text, files);
            }
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String f = query.replaceAll(".*\\bf=([^&]*).*", "$1");
            if (failing.contains(f)) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            synchronized (this) {
                out = api(f, text, files).toString().getBytes(StandardCharsets.UTF_8);
            }
            type = "application/json; charset=utf-8";
        } else {
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            Matcher m = USER_PHOTO.matcher(path);
            synchronized (this) {
                if (host.equals("club-media.example")) {
                    out = m.matches() ? photos.get(m.group(1)) : null;
                } else {
                    out = host.equals("cdn.example") && cdnImages.contains(name) ? png(name) : null;
                }
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private JsonObject api(String f, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject r = new JsonObject();
        JsonObject user = user(p.get("user_id"));
        switch (f) {
            case "checkAppVersion":
                r.addProperty("success", Integer.parseInt(p.get("version")) >= currentVersion ? 1 : 0);
                break;
            case "getCountry":
                r.add("country", seed.get("country"));
                break;
            case "getAll": {
                JsonArray cities = new JsonArray();
                JsonArray franchises = new JsonArray();
                Set<String> cityIds = new HashSet<>();
                for (JsonElement c : catalogue.getAsJsonArray("city")) {
                    if (str(c.getAsJsonObject(), "country_id").equals(p.get("country_id"))) {
                        cities.add(c);
                        cityIds.add(str(c.getAsJsonObject(), "id"));
                    }
                }
                for (JsonElement v : catalogue.getAsJsonArray("franchises")) {
                    if (cityIds.contains(str(v.getAsJsonObject(), "city_id"))) {
                        franchises.add(v);
                    }
                }
                for (Map.Entry<String, JsonElement> kind : catalogue.entrySet()) {
                    r.add(kind.getKey(), kind.getValue());
                }
                r.add("city", cities);
                r.add("franchises", franchises);
                break;
            }
            case "sendSMSForValidation":
                if (userByPhone(p.get("phone")) != null) {
                    r.addProperty("status", 11);
                    r.addProperty("message", "Phone number exist");
                } else {
                    r.addProperty("status", 1);
                    r.addProperty("code", newCode(p.get("phone")));
                }
                break;
            case "sendSMSForChangePassword": {
                JsonObject u = userByPhone(p.get("phone"));
                if (u == null) {
                    r.addProperty("status", 12);
                    r.addProperty("message", "Phone number not exist");
                } else {
                    r.addProperty("status", 1);
                    r.addProperty("code", newCode(p.get("phone")));
                    JsonObject pass = new JsonObject();
                    pass.addProperty("password", str(u, "password"));
                    r.add("user", pass);
                }
                break;
            }
            case "registration":
                if (userByPhone(p.get("phone")) != null) {
                    r.addProperty("success", 0);
                    r.addProperty("message", "Phone number already registered");
                    break;
                }
                user = newUser("3", "", p, files.get("image"));
                r.addProperty("success", 1);
                r.addProperty("message", "Registration complete, " + str(user, "name"));
                r.add("user", userJson(user));
                // The registration answer gives the photo's full address, or "" without a photo.
                String photo = str(user, "image");
                r.getAsJsonObject("user").addProperty("image",
                        photo.isEmpty() ? "" : "http://club-media.example/image/10/users/" + photo + ".jpg");
                break;
            case "login": {
                JsonObject u = userByPhone(p.get("phone"));
                if (u == null || !str(u, "password").equals(p.get("password"))) {
                    r.addProperty("success", 0);
                    r.addProperty("message", "Wrong phone or password");
                    r.add("balance", new JsonArray());
                } else {
                    r.addProperty("success", 1);
                    r.addProperty("message", "Welcome, " + str(u, "name"));
                    account(r, u);
                }
                break;
            }
            case "social": {
                JsonObject u = null;
                for (JsonObject candidate : users) {
                    if (str(candidate, "regtipe_id").equals(p.get("regtipe_id"))
                            && str(candidate, "socialid").equals(p.get("social_id"))) {
                        u = candidate;
                    }
                }
                if (u == null) {
                    u = newUser(p.get("regtipe_id"), p.get("social_id"), p, files.get("image"));
                }
                r.addProperty("success", 1);
                r.addProperty("message", "Welcome, " + str(u, "name"));
                account(r, u);
                break;
            }
            case "update":
                user = user(p.get("id"));
                if (user == null) {
                    r.addProperty("success", 0);
                    r.addProperty("message", "User not found");
                    break;
                }
                for (String key : new String[]{"name", "phone", "email", "birthday", "sex"}) {
                    if (p.containsKey(key)) {
                        user.addProperty(key, p.get(key));
                    }
                }
                setPhoto(user, files.get("image"));
                r.addProperty("success", 1);
                r.addProperty("message", "Profile updated");
                r.add("user", userJson(user));
                break;
            case "getUser":
                if (user == null) {
                    r.addProperty("success", 0);
                    r.addProperty("message", "User not found");
                } else {
                    account(r, user);
                }
                break;
            case "takeGood": {
                JsonObject good = byId(catalogue.getAsJsonArray("goods"), p.get("good_id"));
                JsonObject row = balanceRow(p.get("user_id"), p.get("franchise_id"));
                int price = good == null ? 0 : good.get("price").getAsInt();
                if (good == null || row == null || row.get("balance").getAsInt() < price) {
                    r.addProperty("success", 0);
                    r.addProperty("message", good == null ? "Unknown good" : "Not enough points at this venue");
                    break;
                }
                row.addProperty("balance", row.get("balance").getAsInt() - price);
                take(r, "good", p);
                break;
            }
            case "takePresent": {
                JsonObject present = catalogue.getAsJsonArray("firstpresent").get(0).getAsJsonObject();
                if (user == null || !str(present, "id").equals(p.get("present_id")) || str(user, "first_presents_taken").equals("1")) {
                    r.addProperty("success", 0);
                    r.addProperty("message", user == null ? "User not found" : "The first present is already taken or unknown");
                    break;
                }
                user.addProperty("first_presents_taken", "1");
                take(r, "present", p);
                break;
            }
            case "postEvent": {
                if (user == null || byId(catalogue.getAsJsonArray("events"), p.get("event_id")) == null) {
                    r.addProperty("success", 0);
                    r.addProperty("message", "Unknown user or event");
                    break;
                }
                JsonObject status = null;
                for (JsonObject s : eventStatuses) {
                    if (str(s, "user_id").equals(p.get("user_id")) && str(s, "event_id").equals(p.get("event_id"))) {
                        status = s;
                    }
                }
                if (status == null) {
                    status = new JsonObject();
                    status.addProperty("id", "" + seq++);
                    status.addProperty("event_id", p.get("event_id"));
                    status.addProperty("user_id", p.get("user_id"));
                    eventStatuses.add(status);
                }
                status.addProperty("status", "1");
                status.addProperty("comment", "");
                status.addProperty("url_to_check", p.get("url_to_check"));
                r.addProperty("success", 1);
                r.addProperty("message", "Your post is on review");
                r.add("events_status", status);
                break;
            }
            case "feedback":
                feedback.add(record(p));
                r.addProperty("success", 1);
                r.addProperty("message", "Thank you! Feedback #" + feedback.size() + " received");
                break;
            case "ticket":
                tickets.add(record(p));
                r.addProperty("success", 1);
                r.addProperty("message", "Ticket #" + tickets.size() + " \"" + p.get("title") + "\" received");
                break;
            case "installations":
                installations.add(record(p));
                r.addProperty("status", 1);
                r.addProperty("id", installations.size());
                break;
            case "registrationToken":
                tokens.put(p.get("token"), p.get("user_id"));
                r.addProperty("success", 1);
                break;
            case "removeToken":
                r.addProperty("success", tokens.remove(p.get("token")) != null ? 1 : 0);
                break;
            default:
                r.addProperty("success", 0);
                r.addProperty("message", "Unknown function " + f);
        }
        return r;
    }

    private JsonObject newUser(String regtipe, String socialId, Map<String, String> p, byte[] photo) {
        JsonObject u = new JsonObject();
        u.addProperty("id", "" + seq++);
        for (String key : new String[]{"name", "phone", "email", "password", "birthday", "sex", "country_id"}) {
            u.addProperty(key, p.containsKey(key) ? p.get(key) : "");
        }
        u.addProperty("regtipe_id", regtipe);
        u.addProperty("socialid", socialId);
        u.addProperty("image", "");
        u.addProperty("first_presents_taken", "0");
        setPhoto(u, photo);
        users.add(u);
        return u;
    }

    private void setPhoto(JsonObject u, byte[] photo) {
        if (photo != null && photo.length > 0) {
            u.addProperty("image", "user" + str(u, "id"));
            photos.put(str(u, "image"), photo);
        }
    }

    private void take(JsonObject r, String kind, Map<String, String> p) {
        JsonObject t = record(p);
        t.addProperty("id", kind + "-" + seq++);
        taken.add(t);
        r.addProperty("success", 1);
        r.addProperty("taked_id", str(t, "id"));
    }

    private void account(JsonObject r, JsonObject u) {
        r.add("user", userJson(u));
        r.add("balance", rowsOf(balances, str(u, "id")));
        r.add("events_status", rowsOf(eventStatuses, str(u, "id")));
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"id", "image", "name", "birthday", "regtipe_id", "sex", "first_presents_taken", "phone", "email", "socialid"}) {
            j.addProperty(key, str(u, key));
        }
        int points = 0;
        for (JsonElement b : rowsOf(balances, str(u, "id"))) {
            points += b.getAsJsonObject().get("balance").getAsInt();
        }
        j.addProperty("points", "" + points);
        return j;
    }

    private static JsonArray rowsOf(List<JsonObject> rows, String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            if (str(row, "user_id").equals(userId)) {
                a.add(row);
            }
        }
        return a;
    }

    private JsonObject balanceRow(String userId, String franchiseId) {
        for (JsonObject b : balances) {
            if (str(b, "user_id").equals(userId) && str(b, "franchise_id").equals(franchiseId)) {
                return b;
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        for (JsonObject u : users) {
            if (str(u, "id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (!digits(phone).isEmpty() && digits(str(u, "phone")).equals(digits(phone))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private String newCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(digits(phone), code);
        return code;
    }

    private static JsonObject record(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    /** A 32x32 square of one colour picked from the name, so different images look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int i = 0; i < 32 * 32; i++) {
            image.setRGB(i % 32, i / 32, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the rest to text. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> text, Map<String, byte[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(boundary); i >= 0 && !s.startsWith("--", i + boundary.length()); ) {
            int start = i + boundary.length() + 2;
            int next = s.indexOf("\r\n" + boundary, start);
            int headersEnd = s.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0) {
                break;
            }
            String headers = s.substring(start, headersEnd);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            Matcher m = NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) {
                    files.put(m.group(1), content);
                } else {
                    text.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            i = next + 2;
        }
    }
}
