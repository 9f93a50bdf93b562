/*
 * Robolectric tests drive the main activity through event selfies, news screens and push
 * notifications against the fake server held by the base class. Its lists (`eventStatuses`,
 * `failing`, `catalogue`) are shared between tests, so any test that seeds or changes them puts
 * them back in a `finally` block. Status records for user "1" are matched by `seedUsers` and
 * removed that way. Private helpers chain the UI steps: `signIn` fills the login dialog,
 * `toPostScreen` goes from an event row to the post screen, `push` hands a data map straight to
 * the messaging service, and `menu`/`menuRow` find slide-menu rows by title.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.otaliastudios.cameraview.CameraView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.dialog.LoginDialog;
import pro.jalbevik.radmirclub.news.News;
import pro.jalbevik.radmirclub.notifications.MyFireBaseMessagingService;

/**
 * Native graphics mode gives the saved selfie real pixel data, which the pixel checks in the first
 * test decode and read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsNewsNotificationsTest extends AppTestCase {

    @Test
    public void selfieForEventIsSharedOnFacebookAndThenOnReview() throws Exception {
        // Clears any status for the seed user left by another test, so the first event row starts
        // with no status; the `GONE` check below depends on this.
        server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        try {
            startToMain();
            click(R.id.btnAllEvents);
            ListView list = (ListView) find(R.id.lvEvents);
            View row = list.getChildAt(0);
            assertEquals("+50", text(row, R.id.selfieRevard));
            assertEquals("Selfie at the bar", text(row, R.id.selfieName));
            assertEquals("Review", text(list.getChildAt(1), R.id.selfieName));
            // With no status record for this event, the row hides its status area.
            assertEquals(View.GONE, row.findViewById(R.id.eventStatus).getVisibility());
            waitFor(() -> ((ImageView) row.findViewById(R.id.ivSelfiew)).getDrawable() != null);

            // While signed out, the selfie button opens the login dialog instead of the camera;
            // after `signIn` the same button reaches the selfie screen.
            row.findViewById(R.id.btnMakeSelfie).performClick();
            settle(300);
            assertTrue(dialog() instanceof LoginDialog);
            signIn();
            row.findViewById(R.id.btnMakeSelfie).performClick();
            settle(300);
            assertEquals("Post a selfie and get points", text(find(R.id.content_frame), R.id.tvDescription));
            assertTrue(find(R.id.ivImage) instanceof CameraView);

            // On the camera screen this id leads on to the crop preview, as the wait for the
            // rotate button shows.
            click(R.id.btnVkontakte);
            waitFor(() -> find(R.id.btn_left_rotate) != null);
            ImageView preview = (ImageView) find(R.id.ivImage);
            waitFor(() -> preview.getDrawable() != null);
            // One left and two right taps leave a net single quarter turn.
            click(R.id.btn_left_rotate);
            click(R.id.btn_right_rotate);
            click(R.id.btn_right_rotate);
            Transformation turn = new Transformation();
            // Sampling the animation one second past now reads its final transformation rather
            // than a frame in between.
            preview.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, turn);
            float[] m = new float[9];
            turn.getMatrix().getValues(m);
            // Entry 3 of the matrix is the skew-Y term, which equals the sine of the rotation
            // angle, so -1 means the net turn ends at -90 degrees.
            assertEquals(-1, m[3], 0.01);
            click(R.id.btnDone);
            waitFor(() -> find(R.id.btn_facebook_post) != null);
            ImageView photo = (ImageView) find(R.id.ivImage);
            waitFor(() -> photo.getDrawable() != null);
            // After Done the cropped photo is square.
            assertEquals(photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());

            ShadowContentResolver gallery = shadowOf(activity().getContentResolver());
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            // The shadow resolver gives the next insert the counter plus one, so a counter of 0
            // makes the gallery insert end in "/1". That is the uri whose output stream is
            // registered, so the saved JPEG bytes land in `saved`.
            gallery.setNextDatabaseIdForInserts(0);
            gallery.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
            click(R.id.btn_save);
            Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
            // The saved image has the width of the sticker view, so it is rendered from that view
            // and not from the raw camera frame.
            assertEquals(find(R.id.sticker_view).getWidth(), picture.getWidth());
            assertEquals(0x50, Color.red(picture.getPixel(5, picture.getHeight() / 2)), 8);
            int green = 0;
            // Walks every pixel in row-major order: for a width of 100, i = 250 gives x = 50, y =
            // 2. It counts strongly green, low-red pixels that belong to the sticker, not the
            // photo.
            for (int i = 0; i < picture.getWidth() * picture.getHeight(); i++) {
                int c = picture.getPixel(i % picture.getWidth(), i / picture.getWidth());
                if (Color.green(c) > 200 && Color.red(c) < 100) green++;
            }
            assertTrue("the address sticker is drawn over the photo", green > 100);

            // Marks the app package as installed; without it the Facebook button only shows the
            // install prompt, as the third test checks.
            shadowOf(activity().getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.facebook.katana"; }});
            click(R.id.btn_facebook_post);
            deliverResult();
            deliverResult();
            backOnList();
            // Posting created a status record for the seed user, and its `url_to_check` holds the
            // link of the post made.
            JsonObject status = server.eventStatuses.stream().filter(EventsNewsNotificationsTest::seedUsers).findFirst().get();
            assertEquals("https://www.facebook.com/100000000000017", status.get("url_to_check").getAsString());
            // Once a post is under review, tapping the selfie button again only shows the "in
            // check" dialog.
            row.findViewById(R.id.btnMakeSelfie).performClick();
            assertEquals("On review", text(row, R.id.tvStatus));
            assertEquals(getString(R.string.Your_post_is_in_check), dialogText(R.id.tvMessage));
        } finally {
            // Runs even when an assertion fails, so the status created by this test cannot leak
            // into the others.
            server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        }
    }

    @Test
    public void doneAndRejectedEventsRefuseAnotherSelfie() {
        // Seeds two statuses for the seed user. As the assertions below show, status "2" is shown
        // as Done and status "3" as Rejected, and the rejection comment becomes the dialog
        // message.
        server.eventStatuses.add(status("901", "1", "2", ""));
        server.eventStatuses.add(status("902", "2", "3", "Your face is not seen"));
        try {
            startToMain();
            menu(getString(R.string.sign_in));
            signIn();
            // The main screen's selfie card shows the status of the first event.
            assertEquals("Done", text(find(R.id.content_frame), R.id.tvStatus));
            click(R.id.btnMakeSelfie);
            // The main-screen card and the list row give different messages for the same Done
            // status: `only_once_done` here and `mission_complete` in the list.
            assertEquals(getString(R.string.only_once_done), dialogText(R.id.tvMessage));
            click(R.id.btnAllEvents);
            ListView list = (ListView) find(R.id.lvEvents);
            assertEquals("Done", text(list.getChildAt(0), R.id.tvStatus));
            list.getChildAt(0).findViewById(R.id.btnMakeSelfie).performClick();
            assertEquals(getString(R.string.mission_complete), dialogText(R.id.tvMessage));
            assertEquals("Rejected", text(list.getChildAt(1), R.id.tvStatus));
            list.getChildAt(1).findViewById(R.id.btnMakeSelfie).performClick();
            // A rejected event answers with a Canceled dialog carrying the server comment instead
            // of reopening the camera.
            assertEquals("Canceled", dialogText(R.id.tvTitleNew1));
            assertEquals("Your face is not seen", dialogText(R.id.tvMessage));
        } finally {
            server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        }
    }

    @Test
    public void facebookShareNeedsTheAppAndCancelRecordsNothingVkShareRecordsAfterServerFailure() throws Exception {
        server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        try {
            startToMain();
            menu(getString(R.string.sign_in));
            signIn();
            click(R.id.btnAllEvents);
            View row = ((ListView) find(R.id.lvEvents)).getChildAt(0);
            toPostScreen(row);
            // The Facebook app is not installed yet, so this tap only yields the install prompt.
            click(R.id.btn_facebook_post);
            deliverResult();
            assertEquals(getString(R.string.install_facebook_app), dialogText(R.id.tvMessage));
            shadowOf(activity().getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.facebook.katana"; }});
            click(R.id.btn_facebook_post);
            deliverResult();
            // Answers the share activity with `RESULT_CANCELED`, which returns to the post screen
            // with the VK button still shown.
            ShadowActivity.IntentForResult share = shadowOf(activity()).getNextStartedActivityForResult();
            shadowOf(activity()).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
            settle(500);
            assertTrue(find(R.id.btn_vk_post).isShown());

            // Makes the server's `postEvent` call fail for the VK share that follows.
            server.failing.add("postEvent");
            click(R.id.btn_vk_post);
            // Answers a pending activity result only if the VK share started one, so the test
            // holds whether or not it launches an activity.
            if (shadowOf(activity()).peekNextStartedActivityForResult() != null) deliverResult();
            backOnList();
            assertEquals(View.GONE, row.findViewById(R.id.eventStatus).getVisibility());
            // Neither the cancelled Facebook share nor the failed VK post left a status record on
            // the server.
            assertTrue(server.eventStatuses.stream().noneMatch(EventsNewsNotificationsTest::seedUsers));
            server.failing.remove("postEvent");
            toPostScreen(row);
            click(R.id.btn_vk_post);
            backOnList();
            assertEquals("On review", text(row, R.id.tvStatus));
            JsonObject status = server.eventStatuses.stream().filter(EventsNewsNotificationsTest::seedUsers).findFirst().get();
            // With the failure cleared, the retried VK post records a wall-post link of the VK
            // user as the url to check.
            assertTrue(status.get("url_to_check").getAsString().startsWith("https://vk.com/id1001?w=wall1001_"));
        } finally {
            // Also clears the failure flag here in case an assertion failed before the in-test
            // removal.
            server.failing.remove("postEvent");
            server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        }
    }

    @Test
    public void newsOpenFromTilesAndListWithPictureFullScreen() {
        startToMain();
        // The four main-screen tiles are filled from the server news.
        assertEquals("Business lunch", text(find(R.id.idNews1), R.id.tvTitleNew1));
        assertEquals("Summer terrace", text(find(R.id.idNews4), R.id.tvTitleNew4));
        find(R.id.idNews3).performClick();
        settle(500);
        View page = find(R.id.content_frame);
        // Tapping the third tile opens that news item's page in the content frame.
        assertEquals("New menu", text(page, R.id.tvTitleNew1));
        assertEquals("10:00-23:00", text(page, R.id.tvWhen));
        activity().onBackPressed();
        settle(300);

        click(R.id.btnAllNews);
        ListView list = (ListView) find(R.id.gvNews);
        // All four news items appear in the list.
        assertEquals(4, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Summer terrace", text(row, R.id.tvTitleNew1));
        assertEquals("1 Суббота", text(row, R.id.tvWhen));
        waitFor(() -> ((ImageView) row.findViewById(R.id.ivImage)).getDrawable() != null);
        list.performItemClick(row, 0, 0);
        settle(500);
        // `page` is the content frame container, so it now shows the detail of the news item
        // tapped in the list.
        assertEquals("Summer terrace", text(page, R.id.tvTitleNew1));
        assertEquals("The terrace is open every day.", text(page, R.id.tvDescription));
        assertEquals("1 Суббота", text(page, R.id.tvWhen));
        ImageView picture = (ImageView) find(R.id.ivImage);
        waitFor(() -> picture.getDrawable() != null);
        // Tapping the picture stacks a full-screen photo view as the last child of the content
        // frame.
        picture.performClick();
        settle(300);
        ViewGroup frame = (ViewGroup) find(R.id.content_frame);
        ImageView big = frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.ivBigPhoto);
        waitFor(() -> big.getDrawable() != null);
        click(R.id.btnClose);
        // Close removes the full-screen photo and leaves the news page underneath.
        assertEquals(null, find(R.id.btnClose));
        assertEquals("Summer terrace", text(page, R.id.tvTitleNew1));
    }

    @Test
    public void pushIsNotifiedStoredListedNewestFirstAndOpensTheList() {
        startToMain();
        // Type "1" is stored but raises no system notification; only the type "3" push below
        // appears in the notification manager.
        push("type", "1", "message", "Your table is ready");
        push("type", "3", "message", "New promo", "payload", "{\"url\":\"https://club.example/promo\"}");
        List<Notification> shown = shadowOf((NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New promo", shadowOf(shown.get(0)).getContentText());

        menu(getString(R.string.sign_in));
        signIn();
        // The menu row's unread badge counts both stored pushes, including the one that was not
        // shown.
        assertEquals("2", text(menuRow(getString(R.string.notification_title)), R.id.tvUnread));
        menu(getString(R.string.notification_title));
        ListView list = (ListView) find(R.id.lvNotifications);
        // The list shows the newest push first.
        assertEquals("New promo", text(list.getChildAt(0), R.id.tvPrice));
        assertEquals("Your table is ready", text(list.getChildAt(1), R.id.tvPrice));
        // A push without a url payload hides its Watch button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnWatch).getVisibility());
        // Opening the list marks the pushes read and hides the unread badge.
        assertEquals(View.GONE, menuRow(getString(R.string.notification_title)).findViewById(R.id.tvUnread).getVisibility());
        list.getChildAt(0).findViewById(R.id.btnWatch).performClick();
        Intent link = shadowOf(activity()).getNextStartedActivity();
        assertEquals("https://club.example/promo", link.getDataString());

        // Relaunching the activity with the notification's saved content intent opens straight
        // onto the notification list.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        settle(500);
        assertEquals(2, ((ListView) find(R.id.lvNotifications)).getCount());
    }

    @Test
    public void noPushesShowPlaceholderPushesOffAreDroppedAndPayloadRules() {
        startToMain();
        menu(getString(R.string.sign_in));
        signIn();
        menu(getString(R.string.notification_title));
        // With no stored pushes the list shows its placeholder.
        assertEquals(View.VISIBLE, find(R.id.tvPlaceHolder).getVisibility());
        activity().onBackPressed();
        settle(300);

        // Turning notifications off drops the push entirely. It is neither shown here nor stored,
        // since the list later holds only the three pushes sent after re-enabling.
        SharedPreferencesAPI.saveInt("notification_enable", 0);
        push("type", "1", "message", "Not shown");
        NotificationManager manager = (NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        SharedPreferencesAPI.saveInt("notification_enable", 1);
        push("type", "4", "message", "Answer", "payload", "{\"questionMessage\":\"Parking?\",\"answerMessage\":\"Free\"}");
        push("type", "2", "message", "Bad link", "payload", "{\"url\":\"not a link\"}");
        push("type", "4", "message", "No answer", "payload", "{\"questionMessage\":\"Parking?\"}");
        menu(getString(R.string.notification_title));
        ListView list = (ListView) find(R.id.lvNotifications);
        // Newest first: row 0 is the answer with no `answerMessage`, row 1 the bad link, row 2 the
        // full question and answer.
        assertEquals(3, list.getCount());
        // A type "4" push without an answer hides its answer block.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.answrTypee).getVisibility());
        // A url that is not a link hides the Watch button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnWatch).getVisibility());
        assertEquals("Parking?", text(list.getChildAt(2), R.id.tvQuestionMessage));
        assertEquals("Free", text(list.getChildAt(2), R.id.tvAnswerMessage));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.answrTypee).getVisibility());
    }

    @Test
    public void postScreenSavesThePhotoWhenNoVenueWasChosen() throws Exception {
        // Starts with the general-balance module switched off, which leaves no venue chosen.
        withSetting("module_general_balance", 0, this::startToMain);
        // Closes a dialog the start leaves open, so the menu taps reach the activity.
        dialog().cancel();
        menu(getString(R.string.sign_in));
        signIn();
        dialog().cancel();
        click(R.id.btnAllEvents);
        toPostScreen(((ListView) find(R.id.lvEvents)).getChildAt(0));
        ShadowContentResolver gallery = shadowOf(activity().getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.setNextDatabaseIdForInserts(0);
        gallery.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        click(R.id.btn_save);
        // No venue id is stored, yet saving the photo still writes to the gallery and shows the
        // confirmation toast.
        assertEquals(0, SharedPreferencesAPI.readInt("franchise_id"));
        assertTrue(saved.size() > 0);
        assertEquals("Фото сохранено в галерее", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeScreenWithoutReadableEventsHidesTheSelfieOffer() {
        // Empties the events catalogue but seeds a status for event "1", so the only status points
        // at an event the app does not have.
        JsonArray events = server.catalogue.remove("events").getAsJsonArray();
        server.catalogue.add("events", new JsonArray());
        server.eventStatuses.add(status("903", "1", "1", ""));
        try {
            startToMain();
            menu(getString(R.string.sign_in));
            signIn();
            assertEquals(View.GONE, find(R.id.btnMakeSelfie).getVisibility());
            server.catalogue.add("events", events);
            // Renames the local events table so that reading events fails after the restart.
            HelperFactory.getHelper().getWritableDatabase().execSQL("ALTER TABLE events RENAME TO events_gone");
            restart();
            // The selfie offer stays hidden when events cannot be read, while the rest of the home
            // screen, such as the news button, still shows.
            assertEquals(View.GONE, find(R.id.btnMakeSelfie).getVisibility());
            assertEquals(View.VISIBLE, find(R.id.btnAllNews).getVisibility());
        } finally {
            // `JsonObject.add` replaces an existing member, so restoring here is harmless even
            // after the restore inside the try block.
            server.catalogue.add("events", events);
            server.eventStatuses.removeIf(EventsNewsNotificationsTest::seedUsers);
        }
    }

    @Test
    public void newsRowWithoutRussianTitleDoesNotKeepTheRecycledRowsContent() throws Exception {
        startToMain();
        // Copies an existing news item under id 99 with no Russian title and stores it as a new
        // row.
        News untitled = HelperFactory.getHelper().getNewsDAO().getAllNews().get(0);
        untitled.setId(99);
        untitled.setTitle_ru(null);
        HelperFactory.getHelper().getNewsDAO().create(untitled);
        click(R.id.btnAllNews);
        ListView list = (ListView) find(R.id.gvNews);
        int position = list.getCount() - 1;
        while (((News) list.getItemAtPosition(position)).getTitle_ru() != null) position--;
        // Binds a fresh row to the first item, a titled one, so the row holds text before it is
        // reused.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Summer terrace", text(row, R.id.tvTitleNew1));
        View reused = list.getAdapter().getView(position, row, list);
        // Rebinding that row to the untitled item must clear both the title and the date; joining
        // them checks both in one assertion.
        assertEquals("", text(reused, R.id.tvTitleNew1) + text(reused, R.id.tvWhen));
    }

    /**
     * Matches records for user "1", the id that `status` writes and that `signIn` waits for.
     */
    private static boolean seedUsers(JsonObject status) {
        return status.get("user_id").getAsString().equals("1");
    }

    private String dialogText(int id) {
        // Reads from the decor view of the currently open dialog, because dialog views are not
        // inside the activity's layout.
        return text(dialog().getWindow().getDecorView(), id);
    }

    private void backOnList() {
        // Waits until the events list is both attached and shown again, which is when a post flow
        // has returned to it.
        waitFor(() -> find(R.id.lvEvents) != null && find(R.id.lvEvents).isShown());
        settle(300);
    }

    /**
     * Builds a status record shaped like the server's. The user is always "1", so `seedUsers`
     * cleans it up, and `url_to_check` starts empty.
     */
    private static JsonObject status(String id, String event, String status, String comment) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("event_id", event);
        s.addProperty("user_id", "1");
        s.addProperty("status", status);
        s.addProperty("comment", comment);
        s.addProperty("url_to_check", "");
        return s;
    }

    /** From an event row through the camera and the crop preview to the post screen. */
    private void toPostScreen(View row) {
        row.findViewById(R.id.btnMakeSelfie).performClick();
        settle(300);
        click(R.id.btnVkontakte);
        // Done is only pressed after the preview has a picture, because the post screen needs the
        // cropped image.
        waitFor(() -> find(R.id.btnDone) != null && ((ImageView) find(R.id.ivImage)).getDrawable() != null);
        click(R.id.btnDone);
        waitFor(() -> find(R.id.btn_facebook_post) != null);
    }

    /**
     * Arguments alternate key and value: ("type", "1", "message", "x") gives {type=1, message=x}.
     * An odd count throws `ArrayIndexOutOfBoundsException` on the last key.
     */
    private void push(String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // Creates a fresh service for each push and calls its message handler directly, bypassing
        // Firebase delivery.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(map));
    }

    /**
     * Looks only at rows currently attached to the menu list, and throws with the title when none
     * matches.
     */
    private View menuRow(String title) {
        ListView menu = activity().getMenuFragment().getListView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (text(menu.getChildAt(i), R.id.row_title).equals(title)) return menu.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    /** Taps the slide menu's item with this title. */
    private void menu(String title) {
        ListView menu = activity().getMenuFragment().getListView();
        // Uses the row's adapter position both as the child index and as the click id, which
        // matches while the menu is unscrolled.
        int i = menu.getPositionForView(menuRow(title));
        menu.performItemClick(menu.getChildAt(i), i, i);
        settle(500);
    }

    private String getString(int id) {
        return activity().getString(id);
    }

    /** Signs the seed user in through the login dialog's "enter by phone". */
    private void signIn() {
        // The Enter button switches the login dialog to its phone-and-password form.
        dialog().findViewById(R.id.btnEnter).performClick();
        settle(300);
        ((EditText) dialog().findViewById(R.id.etPhone)).setText("9001234567");
        ((EditText) dialog().findViewById(R.id.etPassword)).setText("secret");
        dialog().findViewById(R.id.btnVkontakte).performClick();
        // Sign-in has finished once the stored user id is 1, the seed user.
        waitFor(() -> SharedPreferencesAPI.getId() == 1);
        settle(300);
    }
}
