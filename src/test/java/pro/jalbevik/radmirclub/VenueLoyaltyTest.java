/*
 * Drives the app from its start through venue choice, calls, tables, map, about screen, loyalty
 * points, feedback, tickets, the first present and the blog, and checks what the screens show and
 * what the server records. Tests start the app with startToMain and step through it with click,
 * pick and menu. After each step they wait with settle or waitFor, then read SharedPreferences,
 * dialog texts, started intents and the server's feedback, tickets and taken lists. register()
 * creates a fresh server user and must run before signIn(), which logs that user in through the
 * dialogs using the userId and phone fields it set. Names added to server.failing make those
 * requests fail; each test removes them again in a finally block.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pro.jalbevik.radmirclub.backend.RetrofitApi;
import pro.jalbevik.radmirclub.dialog.AreYouSureGetPresentDialog;
import pro.jalbevik.radmirclub.dialog.CallDialog;
import pro.jalbevik.radmirclub.dialog.CityDialog;
import pro.jalbevik.radmirclub.dialog.ErrorResponseDialog;
import pro.jalbevik.radmirclub.dialog.ExitLoginDialog;
import pro.jalbevik.radmirclub.dialog.FeedbackDialog;
import pro.jalbevik.radmirclub.dialog.LoginDialog;
import pro.jalbevik.radmirclub.dialog.LowBalanceDialog;
import pro.jalbevik.radmirclub.dialog.QRGetPointsDialog;
import pro.jalbevik.radmirclub.dialog.QRTakeDialog;
import pro.jalbevik.radmirclub.dialog.TicketDialog;
import pro.jalbevik.radmirclub.fragments.MapsFragment;
import pro.jalbevik.radmirclub.fragments.MainFragment;
import pro.jalbevik.radmirclub.present.PresrntDescriptionFragment;
import pro.jalbevik.radmirclub.webview.WebViewFragment;

/** Issue 8: venues and loyalty, each job from the app's start against the stand-in server. */
public class VenueLoyaltyTest extends AppTestCase {
    /**
     * Id of the user made by register(); signIn waits for it to be the saved id, and the
     * assertions compare server records against it.
     */
    private int userId;
    /**
     * The ten unformatted digits typed into the login phone field.
     */
    private String phone;

    @Test
    public void noVenueChosenAsksCityThenTakesItsSingleVenue() {
        // The start runs with this setting at 0; with no venue saved, it opens the city dialog.
        withSetting("module_general_balance", 0, this::startToMain);
        assertTrue(dialog() instanceof CityDialog && dialog().isShowing());
        // The second city has a single venue, so no venue dialog follows and venue 2's phone and
        // hours are saved at once.
        pick(1);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(2, SharedPreferencesAPI.readInt("franchise_id"));
        assertEquals("+7 (812) 200-00-01", SharedPreferencesAPI.readString(Constants.PHONE_1));
        assertEquals("12:00-02:00", SharedPreferencesAPI.readString(Constants.WORKING_TIME));
    }

    @Test
    public void balanceButtonListsCityVenuesWithUsersPoints() throws Exception {
        JsonArray venues = server.catalogue.getAsJsonArray("franchises");
        JsonObject arbat = new JsonObject();
        // Copies each member of the first venue into a new object, so the id and address replaced
        // below change only the copy.
        for (Map.Entry<String, JsonElement> e : venues.get(0).getAsJsonObject().entrySet()) arbat.add(e.getKey(), e.getValue());
        arbat.addProperty("id", 3);
        arbat.addProperty("address_en", "Moscow, Arbat st. 5");
        venues.add(arbat);
        // The extra venue is present only while the app starts and loads its data, and is taken
        // out of the catalogue before the balance list is checked.
        try {
            register();
            server.addPoints(userId, 1, 120);
            startToMain();
        } finally {
            venues.remove(arbat);
        }
        signIn();
        activity().getSupportActionBar().getCustomView().findViewById(R.id.btnBalance).performClick();
        settle(300);
        // Choosing the first city lists its venues, which are the original venue and the added
        // one.
        pick(0);
        ListView list = dialog().findViewById(R.id.city_list);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Venue 1 shows the 120 points added above, and this row's balance text ends with a space;
        // the added venue has no points and shows 0.
        assertEquals("Moscow, Tverskaya st. 1 120 ", text(row, R.id.tvCountry) + " " + text(row, R.id.tvBalance));
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Moscow, Arbat st. 5 0", text(row, R.id.tvCountry) + " " + text(row, R.id.tvBalance));
    }

    @Test
    public void discountAsksLoginThenShowsQrAndSendsChosenFeedback() throws Exception {
        register();
        startToMain();
        // Before sign-in the discount button opens the login dialog; signIn then uses that same
        // dialog because it is showing.
        click(R.id.btnDiscount);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        signIn();
        click(R.id.btnDiscount);
        Dialog qr = dialog();
        assertTrue(qr instanceof QRGetPointsDialog);
        // The QR text is JSON that names the user and the saved venue 1.
        JSONObject code = new JSONObject(decodeQr(qr));
        assertEquals(userId + " 1", code.getString("user_id") + " " + code.getString("franchise_id"));
        // Points are added on the server between showing the code and pressing OK; the action bar
        // shows them afterwards.
        server.addPoints(userId, 1, 75);
        qr.findViewById(R.id.btnOk).performClick();
        settle(300);
        Dialog feedback = dialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        // The negative choice is sent as positive 0, as the assertion on the record expects.
        feedback.findViewById(R.id.btnBad).performClick();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Slow service");
        feedback.findViewById(R.id.btnSend).performClick();
        waitFor(() -> message().startsWith("Thank you"));
        JsonObject sent = server.feedback.get(server.feedback.size() - 1);
        // The reply numbers the feedback by how many the server now holds, so the expected text is
        // built from the list size.
        assertEquals("Thank you! Feedback #" + server.feedback.size() + " received", message());
        assertEquals(userId + " 1 0 Slow service", sent.get("user_id").getAsString() + " " + sent.get("franchise_id").getAsString()
                + " " + sent.get("positive").getAsString() + " " + sent.get("message").getAsString());
        assertEquals("75", ((TextView) activity().getSupportActionBar().getCustomView().findViewById(R.id.tvUsedCard)).getText().toString());
    }

    @Test
    public void ticketFromMenuGoesToChosenVenue() throws Exception {
        register();
        startToMain();
        signIn();
        menu(R.string.tiket);
        // Picks the second venue, so the ticket carries franchise_id 2.
        pick(1);
        Dialog ticket = dialog();
        assertTrue(ticket instanceof TicketDialog && ticket.isShowing());
        ((EditText) ticket.findViewById(R.id.etTitle)).setText("Broken chair");
        ((EditText) ticket.findViewById(R.id.etMessage)).setText("Table 4 wobbles");
        // In the ticket dialog the send button has the btnVkontakte id.
        ticket.findViewById(R.id.btnVkontakte).performClick();
        waitFor(() -> message().startsWith("Ticket"));
        JsonObject sent = server.tickets.get(server.tickets.size() - 1);
        assertEquals("Ticket #" + server.tickets.size() + " \"Broken chair\" received", message());
        assertEquals(userId + " 2 Table 4 wobbles", sent.get("user_id").getAsString() + " " + sent.get("franchise_id").getAsString()
                + " " + sent.get("message").getAsString());
    }

    @Test
    public void failedTicketAndFeedbackShowConnectionError() throws Exception {
        register();
        startToMain();
        signIn();
        server.failing.add("ticket");
        server.failing.add("feedback");
        try {
            menu(R.string.tiket);
            pick(0);
            dialog().findViewById(R.id.btnVkontakte).performClick();
            waitFor(() -> dialog() instanceof ErrorResponseDialog);
            assertEquals(activity().getString(R.string.connection_error), message());
            // The error dialog is answered through its btnVkontakte button before the feedback
            // flow starts.
            dialog().findViewById(R.id.btnVkontakte).performClick();
            click(R.id.btnDiscount);
            // The QR dialog's OK opens the feedback dialog without sending anything, so only the
            // send below meets the failing request.
            dialog().findViewById(R.id.btnOk).performClick();
            settle(300);
            dialog().findViewById(R.id.btnSend).performClick();
            waitFor(() -> dialog() instanceof ErrorResponseDialog && dialog().isShowing());
            assertEquals(activity().getString(R.string.connection_error), message());
        } finally {
            // Removed in finally so later tests get normal answers even after a failed assertion.
            server.failing.remove("ticket");
            server.failing.remove("feedback");
        }
    }

    @Test
    public void tableDialogSwitchesFloorsAndDialsChosenVenue() {
        startToMain();
        click(R.id.btnStol);
        Dialog table = dialog();
        TextView floor1 = table.findViewById(R.id.btnFlore1);
        TextView floor2 = table.findViewById(R.id.btnFlore2);
        int selected = activity().getResources().getColor(R.color.actionbar_color);
        floor2.performClick();
        // The pressed floor takes the action bar colour and the other turns grey; both orders are
        // checked.
        assertEquals(selected + " " + Color.parseColor("#757575"), floor2.getCurrentTextColor() + " " + floor1.getCurrentTextColor());
        floor1.performClick();
        assertEquals(selected + " " + Color.parseColor("#757575"), floor1.getCurrentTextColor() + " " + floor2.getCurrentTextColor());
        // Both phone buttons show the numbers of the venue saved at start, exactly as stored,
        // formatting included.
        assertEquals("+7 (495) 100-00-01", text(table.getWindow().getDecorView(), R.id.btn073));
        assertEquals("+7 (495) 100-00-02", text(table.getWindow().getDecorView(), R.id.btn099));
        table.findViewById(R.id.btn099).performClick();
        // The dial intent keeps the number's spaces and brackets, prefixed with tel:.
        assertStarted(Intent.ACTION_DIAL, "tel:+7 (495) 100-00-02");
    }

    @Test
    public void callAsksCityThenDialsVenuePhone() {
        startToMain();
        click(R.id.btnCall);
        assertTrue(dialog() instanceof CityDialog);
        // The first city has two venues, and the call dialog shows both of their phones.
        pick(0);
        Dialog call = dialog();
        assertTrue(call instanceof CallDialog && call.isShowing());
        assertEquals("+7 (495) 100-00-02", text(call.getWindow().getDecorView(), R.id.btn099));
        call.findViewById(R.id.btn073).performClick();
        assertStarted(Intent.ACTION_DIAL, "tel:+7 (495) 100-00-01");
    }

    @Test
    public void singleCityAndVenueAreTakenAtOnceAndOnePhoneShowsOneButton() {
        JsonObject moscow = server.catalogue.getAsJsonArray("city").get(0).getAsJsonObject();
        // With Moscow's country_id changed only while the app starts, the start saves venue 2
        // without asking; the original value is put back in finally.
        moscow.addProperty("country_id", 99);
        try {
            startToMain();
        } finally {
            moscow.addProperty("country_id", 1);
        }
        assertEquals(2, SharedPreferencesAPI.readInt("franchise_id"));
        click(R.id.btnCall);
        Dialog call = dialog();
        assertTrue(call instanceof CallDialog && call.isShowing());
        assertEquals("+7 (812) 200-00-01", text(call.getWindow().getDecorView(), R.id.btn073));
        // The venue has one phone, so the second button is hidden.
        assertEquals(View.GONE, call.findViewById(R.id.btn099).getVisibility());
    }

    @Test
    public void mapAsksLocationThenCityAndShowsVenueWithRoute() {
        startToMain();
        click(R.id.btnMap);
        // The map button first asks for location with request code 2, and no city dialog appears
        // until the permission is granted.
        assertEquals(2, shadowOf(activity()).getLastRequestedPermission().requestCode);
        assertFalse(dialog() instanceof CityDialog);
        shadowOf(activity().getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Pausing and resuming after the grant lets the activity continue the map flow, which then
        // asks for the city.
        controller.pause().resume();
        settle(300);
        pick(0);
        ViewGroup markers = (ViewGroup) find(R.id.map);
        // One marker view stands for the single venue of the chosen city.
        assertEquals(1, markers.getChildCount());
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) content().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle(100);
        // The first camera move must go to zoom 17.
        assertEquals(17, map[0].cameraMoves.get(0).position.zoom, 0);
        markers.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, find(R.id.markerDetails).getVisibility());
        View screen = activity().getWindow().getDecorView();
        assertEquals("Moscow, Tverskaya st. 1|+7 (495) 100-00-01 +7 (495) 100-00-02|10:00-23:00",
                text(screen, R.id.tvAdress) + "|" + text(screen, R.id.tvPhone) + "|" + text(screen, R.id.tvWorkingTime));
        click(R.id.buildRoute);
        // The route link carries the venue's latitude and longitude and its address URL-encoded in
        // brackets.
        assertStarted(Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=55.7575,37.6130 (Moscow%2C%20Tverskaya%20st.%201)");
    }

    @Test
    public void aboutUsShowsSettingsTextAndOnlyLinkedSocialButtons() {
        startToMain();
        // Cleared after start but before the screen opens, so the screen reads an empty link and
        // hides its button.
        SharedPreferencesAPI.saveString("vk_url", "");
        menu(R.string.about_us);
        assertEquals("A restaurant club: points for every visit.", text(activity().getWindow().getDecorView(), R.id.tvAboutUs));
        assertEquals(View.GONE, find(R.id.vkontakte).getVisibility());
        click(R.id.site);
        assertStarted(Intent.ACTION_VIEW, "https://club.example");
        click(R.id.onMap);
        assertTrue(content() instanceof MapsFragment);
    }

    @Test
    public void firstPresentAsksLoginThenIsGivenOnceWithQr() throws Exception {
        register();
        startToMain();
        // Opens the present description; infoBtn then opens the right drawer with the same text.
        click(R.id.btnFirstPresent);
        assertTrue(content() instanceof PresrntDescriptionFragment);
        View screen = activity().getWindow().getDecorView();
        assertEquals("A free dessert with your first order", text(screen, R.id.tvDescription));
        click(R.id.infoBtn);
        frames();
        assertTrue(activity().mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("A free dessert with your first order", text(screen, R.id.tvInfoDescription));
        // Before sign-in, taking the present opens the login dialog.
        click(R.id.btn_get);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        signIn();
        click(R.id.btn_get);
        assertTrue(dialog() instanceof AreYouSureGetPresentDialog);
        dialog().findViewById(R.id.btnVkontakte).performClick();
        waitFor(() -> dialog() instanceof QRTakeDialog);
        List<JsonObject> taken = server.taken;
        // The QR encodes the id of the last record the server stored as taken.
        assertEquals(taken.get(taken.size() - 1).get("id").getAsString(), decodeQr(dialog()));
        dialog().findViewById(R.id.btnOk).performClick();
        // Waits until the present is marked taken in SharedPreferences before trying again.
        waitFor(() -> SharedPreferencesAPI.getFirstPresentTaken() == 1);
        click(R.id.btn_get);
        dialog().findViewById(R.id.btnVkontakte).performClick();
        // A second attempt brings the low-balance dialog, so the present is given only once.
        waitFor(() -> dialog() instanceof LowBalanceDialog);
        activity().onBackPressed();
        settle(300);
        assertTrue(content() instanceof MainFragment);
        // Back on the main screen, the first-present button is hidden now that it is taken.
        assertEquals(View.GONE, find(R.id.btnFirstPresent).getVisibility());
    }

    @Test
    public void blogBackGoesThroughPageHistoryThenExitDialogAtRoot() {
        startToMain();
        menu(R.string.blogs);
        assertTrue(content() instanceof WebViewFragment);
        WebView web = (WebView) find(R.id.webView);
        // The start page and the followed post are pushed into the shadow history, so the WebView
        // has a page to go back to.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://blog-site.example/blog/post-1");
        shadowOf(web).pushEntryToHistory(web.getUrl());
        assertEquals("http://blog-site.example/blog/post-1", web.getUrl());
        // The first back goes to the previous page inside the same fragment.
        activity().onBackPressed();
        settle(300);
        assertEquals("http://blog-site.example/blog/", web.getUrl());
        assertTrue(content() instanceof WebViewFragment);
        // With no page history left, back leaves the blog for the main screen.
        activity().onBackPressed();
        settle(300);
        assertTrue(content() instanceof MainFragment);
        activity().onBackPressed();
        assertTrue(dialog() instanceof ExitLoginDialog && dialog().isShowing());
        // From the exit dialog, btnFacebook closes it and leaves the activity running.
        dialog().findViewById(R.id.btnFacebook).performClick();
        assertFalse(dialog().isShowing() || activity().isFinishing());
    }

    /** A new user on the server, with a phone of its own. */
    private void register() throws Exception {
        // Ten digits: 95 followed by eight digits taken from the clock, so repeated runs get
        // different phones. For example, 12345678 gives 9512345678, which is sent as +7 (951)
        // 234-56-78.
        String digits = String.format("95%08d", System.nanoTime() / 1000 % 100000000);
        phone = digits;
        JSONObject user = new JSONObject(RetrofitApi.regUser(null, "+7 (" + digits.substring(0, 3) + ") " + digits.substring(3, 6)
                + "-" + digits.substring(6, 8) + "-" + digits.substring(8), "Test User", "", "pw", "", "")).getJSONObject("user");
        // The id comes from the user object inside the registration answer.
        userId = user.getInt("id");
    }

    /** Signs in by phone through the login dialog (opened from the menu unless it is showing). */
    private void signIn() {
        // The menu entry is used only when the login dialog is not already on screen.
        if (!(dialog() instanceof LoginDialog && dialog().isShowing())) menu(R.string.sign_in);
        // The first dialog's button opens a second dialog, which holds the phone and password
        // fields.
        dialog().findViewById(R.id.btnEnter).performClick();
        Dialog enter = dialog();
        ((EditText) enter.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) enter.findViewById(R.id.etPassword)).setText("pw");
        enter.findViewById(R.id.btnVkontakte).performClick();
        // Sign-in is complete once the saved id is this user's and the welcome message is showing.
        waitFor(() -> SharedPreferencesAPI.getId() == userId && message().startsWith("Welcome"));
    }

    private void menu(int title) {
        ListView list = activity().getMenuFragment().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by their rendered title, so the item is found by its text and not
            // by position.
            if (text(list.getAdapter().getView(i, null, list), R.id.row_title).equals(activity().getString(title))) {
                shadowOf(list).performItemClick(i);
                settle(300);
                return;
            }
        }
        // Fails the test with the title that was looked for.
        throw new AssertionError("no menu item " + activity().getString(title));
    }

    /** Picks a row of the city or venue dialog. */
    private void pick(int position) {
        // Clicks a row of the list in whichever dialog is shown; a dialog without that list cannot
        // be used here.
        shadowOf((ListView) dialog().findViewById(R.id.city_list)).performItemClick(position);
        settle(300);
    }

    private Fragment content() {
        return activity().getAppFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String message() {
        // Gives an empty string when no dialog is shown, the dialog has no message view, or it is
        // hidden. waitFor conditions can then call startsWith without a null check.
        TextView message = dialog() == null ? null : dialog().findViewById(R.id.tvMessage);
        return message == null || !dialog().isShowing() ? "" : message.getText().toString();
    }

    private void assertStarted(String action, String data) {
        // Takes the next intent the activity started; each call to this method checks the next one
        // in turn.
        Intent intent = shadowOf(activity()).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both.
        assertEquals(action + " " + data, intent.getAction() + " " + intent.getDataString());
    }
}
