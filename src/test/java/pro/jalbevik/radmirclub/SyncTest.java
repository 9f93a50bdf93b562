/*
 * Checks that syncing the catalogue answer fills the local database, and that a second sync
 * applies edits made to that answer in between. sync() runs the whole download in one fixed order
 * and returns the database it filled. The tests edit server.catalogue in place through item() and
 * edit(), then compare row counts and fields against size() and the edited JSON. The second sync
 * writes into the same database as the first, because the helper is created only once.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pro.jalbevik.radmirclub.ORM.DatabaseHelper;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.backend.Server;

/** The database and Server's sync of a getAll answer, run as LoadingFragment runs them. */
public class SyncTest extends AppTestCase {

    /**
     * Runs a full sync and returns the database it filled.
     */
    private DatabaseHelper sync() {
        Context context = RuntimeEnvironment.getApplication();
        // The helper is created only when none exists, so a second call writes into the same
        // database as the first and can be checked against it.
        if (HelperFactory.getHelper() == null) HelperFactory.setHelper(context);
        // The answer must arrive before the per-kind calls run; asserting it here makes a failed
        // fetch stop the test at once instead of showing up later as wrong counts.
        assertTrue(Server.getAllData(1));
        Server.getFirstPresents(context);
        Server.getCategories(context);
        Server.getAttributes(context);
        Server.getGoods(context);
        Server.getNews(context);
        Server.getEvents(context);
        return HelperFactory.getHelper();
    }

    /**
     * Returns the live object inside the catalogue array, not a copy, so addProperty on it changes
     * what the next sync receives.
     */
    private JsonObject item(String kind, int index) {
        return server.catalogue.getAsJsonArray(kind).get(index).getAsJsonObject();
    }

    @Test
    public void freshDatabaseStoresEveryKindOfGetAllAnswer() throws Exception {
        DatabaseHelper db = sync();
        // Each table must hold exactly as many rows as its kind has entries in the answer.
        assertEquals(size("categories"), db.getCategoryDAO().countOf());
        assertEquals(size("goods"), db.getGoodsDAO().countOf());
        assertEquals(size("franchises"), db.getFrahchiseDAO().countOf());
        assertEquals(size("city"), db.getCityDAO().countOf());
        assertEquals(size("attribute"), db.getAttributeDAO().countOf());
        assertEquals(size("goods_attribute"), db.getGoodAttributeDAO().countOf());
        assertEquals(size("menu"), db.getComboMenuDAO().countOf());
        assertEquals(size("menu_good"), db.getComboGoodsDAO().countOf());
        assertEquals(size("news"), db.getNewsDAO().countOf());
        assertEquals(size("events"), db.getEventsDAO().countOf());
        assertEquals("Selfie at the bar", db.getEventsDAO().queryForId(1).getTitle_en());
        // These tables hold nothing the answer carries, since no user is signed in; counts are
        // never negative, so a zero sum means every one of them is empty.
        assertEquals(0, db.getItemCartDAO().countOf() + db.getComboItemCartDAO().countOf()
                + db.getNotificationsDAO().countOf() + db.getBalanceDAO().countOf()
                + db.getEventStatusDAO().countOf() + db.getMenuItemCartDAO().countOf()
                + db.getPresentDAO().countOf() + db.getCalianyDAO().countOf());
    }

    @Test
    public void resyncKeepsUnchangedRowsReplacesChangedAndDropsDeleted() throws Exception {
        DatabaseHelper db = sync();
        // A deep copy made by serialising and parsing again, so the in-place edits below can be
        // undone afterwards.
        JsonObject saved = new Gson().fromJson(server.catalogue.toString(), JsonObject.class);
        try {
            // Categories and goods get a new last_update with the change; franchises, cities and
            // menus below change only their fields, and the assertions still expect the new
            // values.
            edit(item("categories", 0), "title_en", "Hot dishes");
            edit(item("goods", 0), "title_en", "Steak XL");
            item("goods", 1).addProperty("deleted", 1);
            item("franchises", 0).addProperty("address_en", "1 New Street");
            item("city", 0).addProperty("name_en", "New City");
            item("city", 0).addProperty("name_ru", "Новый город");
            item("attribute", 0).addProperty("deleted", 1);
            // The id is read before the entry is removed, so its absence from the database can be
            // checked after the sync.
            int goodAttributeId = item("goods_attribute", 1).get("id").getAsInt();
            server.catalogue.getAsJsonArray("goods_attribute").remove(1);
            item("menu", 0).addProperty("name_en", "Lunch XL");
            item("menu", 0).addProperty("name_ru", "Ланч XL");
            server.catalogue.getAsJsonArray("news").remove(0);
            server.catalogue.getAsJsonArray("events").remove(1);
            // Keeps this event's last_update unchanged while changing its title; the check on the
            // first stored event expects the old title to stay.
            item("events", 0).addProperty("title_en", "Unchanged date, new title");
            int goodId = item("goods", 1).get("id").getAsInt();
            // Counts are taken after the edits, so goods still includes the entry flagged deleted,
            // hence goods - 1 below; goods_attribute, news and events already exclude their
            // removed entries.
            long goods = size("goods"), attributes = size("attribute"), goodAttributes = size("goods_attribute");
            long news = size("news"), events = size("events");
            sync();

            assertEquals("Hot dishes", db.getCategoryDAO().queryForId(item("categories", 0).get("id").getAsInt()).getTitle_en());
            assertEquals("Steak XL", db.getGoodsDAO().queryForId(item("goods", 0).get("id").getAsInt()).getTitle_en());
            assertNull(db.getGoodsDAO().queryForId(goodId));
            assertEquals(goods - 1, db.getGoodsDAO().countOf());
            assertEquals("1 New Street", db.getFrahchiseDAO().queryForId(item("franchises", 0).get("id").getAsInt()).getAddress_en());
            assertEquals("New City", db.getCityDAO().queryForId(item("city", 0).get("id").getAsInt()).getName_en());
            assertEquals(attributes - 1, db.getAttributeDAO().countOf());
            assertEquals(goodAttributes, db.getGoodAttributeDAO().countOf());
            assertNull(db.getGoodAttributeDAO().queryForId(goodAttributeId));
            assertEquals("Lunch XL", db.getComboMenuDAO().queryForId(item("menu", 0).get("id").getAsInt()).getName_en());
            assertEquals(news, db.getNewsDAO().countOf());
            assertEquals(events, db.getEventsDAO().countOf());
            assertEquals("Selfie at the bar", db.getEventsDAO().queryForAll().get(0).getTitle_en());
        } finally {
            // Puts each kind back from the copy, which replaces the edited array even when an
            // assertion failed.
            for (Map.Entry<String, JsonElement> kind : saved.entrySet()) {
                server.catalogue.add(kind.getKey(), kind.getValue());
            }
        }
    }

    /**
     * Counts entries in the answer, including any flagged deleted.
     */
    private long size(String kind) {
        return server.catalogue.getAsJsonArray(kind).size();
    }

    /**
     * Sets the field and a new last_update together.
     */
    private static void edit(JsonObject item, String key, String value) {
        item.addProperty(key, value);
        item.addProperty("last_update", "2020-01-01 00:00:00");
    }
}
