package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pro.jalbevik.radmirclub.ORM.DatabaseHelper;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import stub.server.StubServer;

/** Starts the stand-in server once and the app as Android starts it, and waits on its threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0);
            server.start();
            System.setProperty("radmirclub.endpoint", "http://127.0.0.1:" + server.port() + "/");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
    }

    /** Lets the app's queued background tasks finish first, so none writes into the next test's database. */
    @After
    public void releaseDatabase() {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        DatabaseHelper helper = HelperFactory.getHelper();
        while (helper != null && helper.isOpen()) {
            HelperFactory.releaseHelper();
        }
    }

    /** Runs start while the server's global setting key has this value, then puts the seed's value back. */
    protected void withSetting(String key, int value, Runnable start) {
        JsonObject settings = server.catalogue.getAsJsonArray("settings_global").get(0).getAsJsonObject();
        JsonElement seed = settings.get(key);
        settings.addProperty(key, value);
        try {
            start.run();
        } finally {
            settings.add(key, seed);
        }
    }

    /** Ends the app's process and starts it again, as Android would on the next launch. */
    protected void restart() {
        controller.pause().stop().destroy();
        releaseDatabase();
        Locale.setDefault(Locale.US);
        start();
        waitFor(() -> find(R.id.btnMenu) != null);
        settle(500);
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** A new user's first start: English from the language dialog, the sync, then the main screen. */
    protected MainActivity startToMain() {
        start();
        waitFor(() -> dialog() != null && dialog().isShowing());
        shadowOf((ListView) dialog().findViewById(R.id.language_list)).performItemClick(1);
        waitFor(() -> find(R.id.btnMenu) != null);
        settle(500);
        return activity();
    }

    protected MainActivity activity() {
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, while background threads work. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected void click(int id) {
        find(id).performClick();
        settle(300);
    }

    /** Draws the screen frame by frame, as a device does, so animations such as the drawer's run. */
    protected void frames() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity().getWindow().getDecorView().draw(canvas);
        }
    }

    /** Lets the stand-in activity the app started for a result finish, and hands its result back. */
    @SuppressWarnings("unchecked")
    protected void deliverResult() throws Exception {
        ShadowActivity sa = shadowOf(activity());
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(r.intent.getComponent().getClassName()), r.intent).setup().get();
        sa.receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        settle(500);
    }

    /** The text of the QR code that the dialog shows. */
    protected static String decodeQr(Dialog dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.private_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected View find(int id) {
        return activity().findViewById(id);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
