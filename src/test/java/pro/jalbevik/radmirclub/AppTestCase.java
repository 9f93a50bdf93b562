package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
