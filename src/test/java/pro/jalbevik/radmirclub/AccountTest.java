/*
 * Drives the account flows of the running app through its real screens: phone login, registration
 * with SMS confirmation, password recovery, VK and Facebook sign-in, profile editing and logout.
 * Every test first calls startToMain, then acts through menu, tap and type. It reads results back
 * from the topmost dialog's message, the slide menu, the action bar counter, SharedPreferencesAPI
 * and the local database. The server object is static and outlives a single test, so each
 * registering test uses its own phone number. Temporary server switches are undone in finally
 * blocks. The seeded account has phone 9001234567, password secret and user id 1.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.user.User;

/**
 * Native graphics give bitmaps real pixels, which the photo checks compare through centre().
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestCase {
    /**
     * The path is relative to the working directory; pick() hands it to the app as an absolute
     * file URI.
     */
    private static final File PHOTO = new File("src/main/res/drawable/selfie.png");

    @Test
    public void loginByPhoneShowsUserMenuAndPoints() throws Exception {
        startToMain();
        login("9001234567", "secret");
        assertEquals("Welcome, Ivan Petrov", message());
        View header = activity().getMenuFragment().view;
        assertEquals("Ivan Petrov", text(header, R.id.tvUserName));
        headerShowsStoredPhoto();
        assertMenu(true);
        // Each of the two server balances counts as 0 when negative, so 150 and -20 show as "150"
        // in the action bar.
        int points = Math.max(0, server.balance(1, 1)) + Math.max(0, server.balance(1, 2));
        assertEquals("" + points, text(activity().getSupportActionBar().getCustomView(), R.id.tvUsedCard));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndPhoneDialogAgain() {
        startToMain();
        login("9001234567", "wrong");
        assertEquals("Wrong phone or password", message());
        assertTrue(view(R.id.btnFogotPass).isShown());
        // The stored id is -1 while nobody is signed in.
        assertEquals(-1, SharedPreferencesAPI.getId());
        assertMenu(false);
    }

    @Test
    public void registrationConfirmsNumberSendsFormWithPhotoAndSignsIn() throws Exception {
        startToMain();
        menu(R.string.register_title);
        fill("Anna", "9066000001", "pass1", "pass1");
        type(R.id.etSecondName, "Smirnova");
        type(R.id.etEmail, "anna@mail.example");
        birthday(1995, 4, 20);
        // Male is tapped first, then female, so the stored sex must be the last choice, "2".
        tap(R.id.edit_male);
        tap(R.id.edit_female);
        tap(R.id.ivPhoto);
        pick(PHOTO);
        // Sends the SMS code; smsCode reads it back under the number in its +7 (906) 600-00-01
        // form.
        tap(R.id.confirm_num);
        waitFor(() -> view(R.id.etCode) != null);
        assertEquals("+7 (906) 600-00-01", text(view(R.id.etCode).getRootView(), R.id.phone));
        type(R.id.etCode, server.smsCode("+7 (906) 600-00-01"));
        assertEquals("Confirmed", text(activity().getWindow().getDecorView(), R.id.confirm_num));
        // Once confirmed, the number can no longer be edited.
        assertFalse(view(R.id.etPhone).isEnabled());
        // view() resolves this id in the topmost showing dialog that has it, so the same id acts
        // on whichever dialog is up at each step.
        tap(R.id.btnVkontakte);
        tap(R.id.btnRegister);
        waitFor(() -> message() != null);
        assertEquals("Registration complete, Anna Smirnova", message());
        tap(R.id.btnVkontakte);
        headerShowsStoredPhoto();
        assertEquals("Anna Smirnova", text(activity().getMenuFragment().view, R.id.tvUserName));
        // DatePicker months start at 0, so month 4 becomes May and 1995, 4, 20 is stored as
        // 1995-05-20 00:00:00. Sex 2 comes from the last toggle tapped.
        assertEquals("[2, 1995-05-20 00:00:00, anna@mail.example, +7 (906) 600-00-01]", stored());
        // The stored image path names the server's copy of the photo by the new user id.
        assertTrue(SharedPreferencesAPI.getImage().endsWith("/users/user" + SharedPreferencesAPI.getId() + ".jpg"));
    }

    @Test
    public void registrationWarnsAndSendsNothingOnBadFieldsWrongCodeOrKnownPhone() {
        startToMain();
        menu(R.string.register_title);
        tap(R.id.btnRegister);
        for (int warning : new int[]{R.id.warningName, R.id.warningPhone, R.id.warningPassword, R.id.warningPasswordCheck}) {
            assertTrue(view(warning).isShown());
        }
        fill("Oleg", "9066000002", "pass1", "pass2");
        birthday(1990, 0, 1);
        tap(R.id.btnRegister);
        assertFalse(view(R.id.warningName).isShown());
        // Mismatched passwords keep both password warnings, and the phone warning stays while the
        // number is unconfirmed.
        assertTrue(view(R.id.warningPhone).isShown() && view(R.id.warningPassword).isShown() && view(R.id.warningPasswordCheck).isShown());
        // None of the shown dialogs may be a progress dialog, because an invalid form must not
        // start a request.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog);
        }
        tap(R.id.confirm_num);
        waitFor(() -> view(R.id.etCode) != null);
        // Builds a code that differs from the real one in four digits: "0041" becomes "0042", and
        // "9999" wraps to "0000".
        type(R.id.etCode, String.format("%04d", (Integer.parseInt(server.smsCode("+7 (906) 600-00-02")) + 1) % 10000));
        // A wrong code leaves the code dialog open and the confirm button usable.
        assertTrue(view(R.id.etCode).isShown() && view(R.id.confirm_num).isEnabled());
        tap(R.id.btnDone);
        type(R.id.etPhone, "9001234567");
        tap(R.id.confirm_num);
        waitFor(() -> message() != null);
        assertEquals("Phone number exist", message());
        tap(R.id.btnVkontakte);
        type(R.id.etPasswrodCheck, "pass1");
        tap(R.id.btnRegister);
        // Waits a fixed time, because success here is the absence of a message.
        settle(500);
        assertTrue(view(R.id.warningPhone).isShown());
        assertNull(message());
        assertEquals(-1, SharedPreferencesAPI.getId());
    }

    @Test
    public void registrationWithoutTouchingTogglesSendsTheSexShown() {
        startToMain();
        menu(R.string.register_title);
        fill("Vera", "9066000005", "pass1", "pass1");
        birthday(1990, 0, 1);
        // Female is checked before any tap, and the test checks that this default is what gets
        // sent.
        assertTrue(((CompoundButton) view(R.id.edit_female)).isChecked());
        tap(R.id.confirm_num);
        waitFor(() -> view(R.id.etCode) != null);
        type(R.id.etCode, server.smsCode("+7 (906) 600-00-05"));
        tap(R.id.btnVkontakte);
        tap(R.id.btnRegister);
        waitFor(() -> message() != null);
        tap(R.id.btnVkontakte);
        // Polls until the stored sex is "2", the female default shown at the start.
        waitFor(() -> "2".equals(SharedPreferencesAPI.getSex()));
    }

    @Test
    public void forgotPasswordShowsStoredPasswordAfterSmsCodeAndLogsIn() {
        startToMain();
        forgot("9001234567");
        // After a correct code, the login dialog comes back filled with the formatted number and
        // the stored password.
        type(R.id.etCode, server.smsCode("+7 (900) 123-45-67"));
        // Root of the login dialog, found through its btnLogin button.
        View old = view(R.id.btnLogin).getRootView();
        assertEquals("+7 (900) 123-45-67", text(old, R.id.etPhone));
        assertEquals("secret", text(old, R.id.etPassword));
        tap(R.id.btnLogin);
        waitFor(() -> message() != null);
        assertEquals("Welcome, Ivan Petrov", message());
        assertEquals(1, SharedPreferencesAPI.getId());
        assertEquals("Ivan Petrov", text(activity().getMenuFragment().view, R.id.tvUserName));
        int points = Math.max(0, server.balance(1, 1)) + Math.max(0, server.balance(1, 2));
        assertEquals("" + points, text(activity().getSupportActionBar().getCustomView(), R.id.tvUsedCard));
    }

    @Test
    public void forgotPasswordRejectsUnknownPhoneAndWrongCode() {
        startToMain();
        forgot("9001234567");
        type(R.id.etCode, String.format("%04d", (Integer.parseInt(server.smsCode("+7 (900) 123-45-67")) + 1) % 10000));
        assertNull(view(R.id.btnLogin));
        tap(R.id.btnDone);
        // An unknown number gets a message instead of a code field; forgot() waits for either.
        forgot("9066000009");
        assertEquals("Phone number not exist", message());
        assertEquals(-1, SharedPreferencesAPI.getId());
    }

    @Test
    public void vkLoginSignsInOnServerAndRegistersPushToken() throws Exception {
        startToMain();
        // signInWith lets the started screen finish and hands its result back. Regtipe "1" marks a
        // VK sign-in and "2" a Facebook one.
        signInWith(R.id.btnVkontakte);
        assertEquals("Welcome, Alex Tester", message());
        socialUserShown("1");
    }

    @Test
    public void facebookLoginSignsInOnServerAndRegistersPushToken() throws Exception {
        startToMain();
        signInWith(R.id.btnFacebook);
        assertEquals("Welcome, Alex Tester", message());
        socialUserShown("2");
    }

    @Test
    public void facebookProfileWithoutGenderStillSignsIn() throws Exception {
        startToMain();
        // A static field read by the Facebook activity that answers. Null gives a profile without
        // gender, and finally puts "male" back for the tests that follow.
        FacebookActivity.GENDER = null;
        try {
            signInWith(R.id.btnFacebook);
        } finally {
            FacebookActivity.GENDER = "male";
        }
        assertEquals("Welcome, Alex Tester", message());
    }

    @Test
    public void cancelledSocialSignInLeavesGuest() throws Exception {
        startToMain();
        for (int button : new int[]{R.id.btnFacebook, R.id.btnVkontakte}) {
            menu(R.string.sign_in);
            tap(button);
            ShadowActivity.IntentForResult r = shadowOf(activity()).getNextStartedActivityForResult();
            // Answers the started sign-in screen with RESULT_CANCELED and no data, once for each
            // of the two buttons.
            shadowOf(activity()).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
            settle(500);
            assertEquals(-1, SharedPreferencesAPI.getId());
            assertEquals("", text(activity().getMenuFragment().view, R.id.tvUserName));
        }
    }

    @Test
    public void profileShowsUserAndSavesChangesWithPhoto() throws Exception {
        startToMain();
        // Registers through the backend class, not the form, so the profile starts from known
        // values.
        register("+7 (906) 600-00-03");
        login("9066000003", "pw");
        tap(R.id.btnVkontakte);
        menu(R.string.settings);
        // Birthday 1991-02-03 displays as 03 February 1991, and sex "1" checks the male toggle.
        assertEquals("Petr|Ivanov|petr@mail.example|+7 (906) 600-00-03|03 February 1991|true",
                fields());
        type(R.id.etFirstName, "Pavel");
        type(R.id.etEmail, "pavel@mail.example");
        type(R.id.etPhone, "9066000013");
        // Month 2 is March, so the stored birthday becomes 1992-03-04, and 9066000013 is stored as
        // +7 (906) 600-00-13.
        birthday(1992, 2, 4);
        tap(R.id.edit_female);
        tap(R.id.ivPhoto);
        pick(PHOTO);
        tap(R.id.btnRegister);
        waitFor(() -> message() != null);
        assertEquals("Profile updated", message());
        assertEquals("Pavel Ivanov", text(activity().getMenuFragment().view, R.id.tvUserName));
        assertEquals("[2, 1992-03-04 00:00:00, pavel@mail.example, +7 (906) 600-00-13]", stored());
        assertTrue(SharedPreferencesAPI.getImage().endsWith("/users/user" + SharedPreferencesAPI.getId() + ".jpg"));
        headerShowsStoredPhoto();
    }

    @Test
    public void profileOpensFromAvatarOnlyWhenSignedInAndKeepsUserWhenSaveFails() {
        startToMain();
        View avatar = activity().getMenuFragment().view.findViewById(R.id.ivLogo);
        // As a guest, tapping the avatar opens no profile form.
        avatar.performClick();
        settle(300);
        assertNull(find(R.id.etFirstName));
        register("+7 (906) 600-00-04");
        login("9066000004", "pw");
        tap(R.id.btnVkontakte);
        avatar.performClick();
        settle(300);
        type(R.id.etFirstName, "Pavel");
        // Makes the server fail the update request; removing it in finally gives later tests a
        // working server.
        server.failing.add("update");
        try {
            tap(R.id.btnRegister);
            waitFor(() -> message() != null);
        } finally {
            server.failing.remove("update");
        }
        // On failure an error dialog shows, and both the stored name and the menu header keep the
        // old name.
        assertEquals(getString(R.string.error), text(view(R.id.tvMessage).getRootView(), R.id.tvTitleNew1));
        assertEquals("Petr Ivanov", SharedPreferencesAPI.getName());
        assertEquals("Petr Ivanov", text(activity().getMenuFragment().view, R.id.tvUserName));
    }

    @Test
    public void logoutRemovesTokenClearsUserBalancesAndStatuses() throws Exception {
        startToMain();
        JsonObject status = new JsonObject();
        // One event status for user 1, put on the server only while the login syncs, so it lands
        // in the local table.
        for (String[] kv : new String[][]{{"id", "601"}, {"event_id", "1"}, {"user_id", "1"}, {"status", "1"}, {"comment", ""}, {"url_to_check", ""}}) {
            status.addProperty(kv[0], kv[1]);
        }
        server.eventStatuses.add(status);
        try {
            login("9001234567", "secret");
        } finally {
            server.eventStatuses.remove(status);
        }
        tap(R.id.btnVkontakte);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Ties the token to user 1 on the server, so its removal at logout can be checked.
        server.tokens.put(token, "1");
        assertEquals(1, HelperFactory.getHelper().getEventStatusDAO().getAllEventStatus().size());
        assertFalse(HelperFactory.getHelper().getBalanceDAO().getAllBalancees().isEmpty());
        menu(R.string.logout);
        // waitFor sees the id reset, then settle gives the remaining logout work time to finish.
        waitFor(() -> SharedPreferencesAPI.getId() == -1);
        settle(300);
        assertFalse(server.tokens.containsKey(token));
        assertEquals("", SharedPreferencesAPI.getName());
        assertEquals(0, HelperFactory.getHelper().getBalanceDAO().getAllBalancees().size());
        assertEquals(0, HelperFactory.getHelper().getEventStatusDAO().getAllEventStatus().size());
        assertMenu(false);
        assertEquals(getString(R.string.guest), text(activity().getMenuFragment().view, R.id.tvUserName));
        assertEquals("0", text(activity().getSupportActionBar().getCustomView(), R.id.tvUsedCard));
    }

    @Test
    public void menuShowsChosenVenueWhenBalancesAreSeparate() {
        startToMain();
        // Restarts the app while module_general_balance is 0, so the chosen venue's address shows
        // in the menu; the seed value returns afterwards.
        withSetting("module_general_balance", 0, this::restart);
        assertEquals("Moscow, Tverskaya st. 1", text(activity().getMenuFragment().view, R.id.tvCurrentLocation));
    }

    /**
     * Shared checks after a social sign-in: the name, sign-in type and birthday are stored, the
     * photo is downloaded, points start at 0 and the push token is registered.
     */
    private void socialUserShown(String regtipe) throws Exception {
        assertEquals("Alex Tester", text(activity().getMenuFragment().view, R.id.tvUserName));
        assertEquals(regtipe, SharedPreferencesAPI.getRegtipeid());
        assertEquals("1990-04-15 00:00:00", SharedPreferencesAPI.getBDay());
        assertTrue(SharedPreferencesAPI.getImage().endsWith("/users/user" + SharedPreferencesAPI.getId() + ".jpg"));
        assertEquals("0", text(activity().getSupportActionBar().getCustomView(), R.id.tvUsedCard));
        String token = FirebaseInstanceId.getInstance().getToken();
        // Polls the server's token map until it names this user's id.
        waitFor(() -> ("" + SharedPreferencesAPI.getId()).equals(server.tokens.get(token)));
        headerShowsStoredPhoto();
    }

    /** Sign-in through the login dialog's VK or Facebook button; the stand-in's screen answers. */
    private void signInWith(int button) throws Exception {
        menu(R.string.sign_in);
        tap(button);
        // Runs the activity the button started and passes its result back to the app.
        deliverResult();
        waitFor(() -> message() != null);
    }

    private void login(String phone, String password) {
        menu(R.string.sign_in);
        tap(R.id.btnEnter);
        type(R.id.etPhone, phone);
        type(R.id.etPassword, password);
        tap(R.id.btnVkontakte);
        // Both success and failure answer with a message dialog, which this waits for.
        waitFor(() -> message() != null);
    }

    private void forgot(String phone) {
        menu(R.string.sign_in);
        tap(R.id.btnEnter);
        tap(R.id.btnFogotPass);
        type(R.id.etPhone, phone);
        tap(R.id.btnDone);
        // A known number opens the code field and an unknown one shows a message; either ends the
        // wait.
        waitFor(() -> view(R.id.etCode) != null || message() != null);
    }

    /** A user of the test's own, registered on the server through the app's backend class. */
    private void register(String phone) {
        User user = new User();
        user.setName("Petr Ivanov");
        user.setPhone(phone);
        user.setEmail("petr@mail.example");
        user.setPassword("pw");
        user.setBirthday("1991-02-03 00:00:00");
        user.setSex("1");
        // A success value of 1 in the JSON reply means the server accepted the user.
        assertEquals(1, Server.registerUser(user, null, activity()).optInt("success"));
    }

    private void fill(String name, String phone, String password, String check) {
        type(R.id.etFirstName, name);
        type(R.id.etPhone, phone);
        type(R.id.etPassowd, password);
        type(R.id.etPasswrodCheck, check);
    }

    private void birthday(int year, int month, int day) {
        tap(R.id.etBirthday);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Months are zero-based, so birthday(1990, 0, 1) sets 1 January 1990.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** Answers the gallery pick the app started with this file. */
    private void pick(File file) {
        ShadowActivity.IntentForResult r = shadowOf(activity()).getNextStartedActivityForResult();
        // Fails fast if the next started activity is not a gallery pick.
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(activity()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        settle(300);
    }

    private String stored() {
        return "[" + SharedPreferencesAPI.getSex() + ", " + SharedPreferencesAPI.getBDay() + ", "
                + SharedPreferencesAPI.getEmail() + ", " + SharedPreferencesAPI.getPhone() + "]";
    }

    private String fields() {
        View root = activity().getWindow().getDecorView();
        return text(root, R.id.etFirstName) + "|" + text(root, R.id.etSecondName) + "|" + text(root, R.id.etEmail) + "|"
                + text(root, R.id.etPhone) + "|" + text(root, R.id.etBirthday) + "|"
                + ((CompoundButton) root.findViewById(R.id.edit_male)).isChecked();
    }

    /** Waits until the menu header shows the picture the server serves for the stored user's photo. */
    private void headerShowsStoredPhoto() throws Exception {
        // Decodes the image the server serves at the stored URL.
        Bitmap served = BitmapFactory.decodeStream(new URL(SharedPreferencesAPI.getImage()).openStream());
        ImageView logo = activity().getMenuFragment().view.findViewById(R.id.ivLogo);
        // Only the centre pixels are compared, so a header bitmap of another size can still match.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) logo.getDrawable()).getBitmap()) == centre(served));
    }

    private static int centre(Bitmap b) {
        // For a 100 by 80 bitmap, this reads pixel (50, 40).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private void assertMenu(boolean signedIn) {
        List<String> items = menuItems();
        // Checks both directions: signed in needs settings and logout, a guest needs sign in and
        // register, and neither pair may show in the other state.
        assertEquals(signedIn, items.contains(getString(R.string.settings)) && items.contains(getString(R.string.logout)));
        assertEquals(!signedIn, items.contains(getString(R.string.sign_in)) && items.contains(getString(R.string.register_title)));
    }

    private List<String> menuItems() {
        ListView list = activity().getMenuFragment().getListView();
        List<String> items = new ArrayList<>();
        // Each row is built from the adapter with no recycled view, so rows off the screen are
        // read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(text(list.getAdapter().getView(i, null, list), R.id.row_title));
        }
        return items;
    }

    /** Opens the slide menu with the action bar's button and taps the item with this title. */
    private void menu(int title) {
        activity().getSupportActionBar().getCustomView().findViewById(R.id.slideMenuBtn).performClick();
        settle(300);
        // Items are found by their title in the current language, so their positions in the menu
        // do not matter.
        shadowOf(activity().getMenuFragment().getListView()).performItemClick(menuItems().indexOf(getString(title)));
        settle(300);
    }

    /** The view with this id in the topmost showing dialog that has one, else on the screen. */
    private View view(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first; a dismissed dialog stays in ShadowDialog's list, hence the
        // isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return find(id);
    }

    /** The message of the response dialog on top, or null. */
    private String message() {
        View v = view(R.id.tvMessage);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        // The 300 ms settle lets the work the click starts run on the main looper.
        settle(300);
    }

    /**
     * Sets the text directly and does not settle, so nothing queued by the change runs until the
     * next wait.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String getString(int id) {
        return activity().getString(id);
    }
}
