/*
 * Robolectric tests cover app start-up against the fake server. A first launch fills the local
 * database and preferences. A second launch keeps the stored language and syncs changed news.
 * Failing `getAll` or `getCountry` calls are handled, and a newer server version brings up the
 * update prompt. Each test that changes shared server state (the failing set, the catalogue,
 * `currentVersion`) restores it in `finally`.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.dialog.ErrorResponseDialog;
import pro.jalbevik.radmirclub.dialog.UpdateVersionDialog;

public class FirstStartTest extends AppTestCase {

    @Test
    public void firstStartReachesMainScreenWithServerData() throws Exception {
        startToMain();
        View screen = activity().getWindow().getDecorView();
        assertEquals("Selfie at the bar", text(screen, R.id.selfieName));
        assertEquals("Welcome present", text(screen, R.id.tvFirstPresent));
        assertEquals(View.VISIBLE, find(R.id.idNews4).getVisibility());
        // The first sync stored all four news items and five goods locally.
        assertEquals(4, HelperFactory.getHelper().getNewsDAO().getAllNews().size());
        assertEquals(5, HelperFactory.getHelper().getGoodsDAO().getAllGoods().size());
        // The install flag and country id are written during the first start.
        assertEquals(1, SharedPreferencesAPI.getInstall());
        assertEquals(1, SharedPreferencesAPI.readInt("country_id"));
        assertTrue(find(R.id.left_drawer) != null && find(R.id.right_drawer) != null);
    }

    @Test
    public void secondStartAppliesStoredLanguageSkipsDialogsAndSyncsAgain() {
        // Starts without the usual path to the main screen, so the language dialog can be answered
        // by hand.
        start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Picking the first language entry stores "ru", as the assertion below confirms.
        shadowOf((ListView) dialog().findViewById(R.id.language_list)).performItemClick(0);
        waitFor(() -> find(R.id.btnMenu) != null);
        settle(500);
        assertEquals("ru", SharedPreferencesAPI.getLanguage());
        // Edits the fourth catalogue news item and gives it a newer `last_update`, so the
        // restart's sync must fetch the change.
        JsonObject news = server.catalogue.getAsJsonArray("news").get(3).getAsJsonObject();
        String title = news.get("title_ru").getAsString();
        String lastUpdate = news.get("last_update").getAsString();
        try {
            news.addProperty("title_ru", "Бизнес-ланч до 17");
            news.addProperty("last_update", "2019-09-01 10:00:00");
            restart();
            // Passes when no dialog is showing; otherwise the failure message shows the dialog
            // left open.
            assertNull(dialog() == null || !dialog().isShowing() ? null : dialog());
            assertEquals("Селфи в баре", text(activity().getWindow().getDecorView(), R.id.selfieName));
            // The edited item appears in the first news tile.
            assertEquals("Бизнес-ланч до 17", text(activity().getWindow().getDecorView(), R.id.tvTitleNew1));
        } finally {
            news.addProperty("title_ru", title);
            news.addProperty("last_update", lastUpdate);
        }
    }

    @Test
    public void failingServerLeavesAppWorkingFromWhatItHad() {
        startToMain();
        server.failing.add("getAll");
        try {
            // With `getAll` failing, the restart still shows the events and news stored by the
            // earlier start.
            restart();
            assertEquals("Selfie at the bar", text(activity().getWindow().getDecorView(), R.id.selfieName));
            assertEquals(View.VISIBLE, find(R.id.idNews4).getVisibility());
        } finally {
            server.failing.remove("getAll");
        }
    }

    @Test
    public void failingCountryRequestShowsErrorAndLeavesSplashScreen() {
        server.failing.add("getCountry");
        try {
            startToMain();
        } finally {
            server.failing.remove("getCountry");
        }
        // The country request failed, so an error dialog is showing and no country id was stored.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ErrorResponseDialog && d.isShowing()));
        assertEquals(0, SharedPreferencesAPI.readInt("country_id"));
        restart();
        // A restart without the failure fetches and stores the country.
        assertEquals(1, SharedPreferencesAPI.readInt("country_id"));
        assertEquals("Selfie at the bar", text(activity().getWindow().getDecorView(), R.id.selfieName));
    }

    @Test
    public void outOfDateAppShowsUpdateDialogThatOpensStore() {
        // A server version above the app's triggers the update dialog; the value is reset in
        // `finally` even if the start fails.
        server.currentVersion = 2;
        try {
            startToMain();
        } finally {
            server.currentVersion = 1;
        }
        assertTrue(dialog() instanceof UpdateVersionDialog && dialog().isShowing());
        // The dialog's confirm button opens the app's store page.
        dialog().findViewById(R.id.btnVkontakte).performClick();
        Intent intent = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=pro.jalbevik.radmirclub", intent.getDataString());
    }
}
