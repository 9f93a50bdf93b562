package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pro.jalbevik.radmirclub.MainActivity;
import stub.server.StubServer;

/**
 * The host's part of the start command, not a test: starts the stand-in server, then the app as
 * Android starts it (the real Application and MainActivity) with its main looper running. It taps
 * the texts given in -Dtaps (comma separated), one after another, as a user would ("#id=text"
 * types into a field), then prints what the screen shows and saves it to screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private ActivityController<MainActivity> controller;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        System.setProperty("radmirclub.endpoint", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        String phone = "";
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            if (tap.matches("\\s*#\\w+=.*")) {
                // "#id=text" types the text into that field; "<sms>" is the code last sent to the phone typed.
                String[] field = tap.trim().split("=", 2);
                TextView view = (TextView) findText(field[0]);
                System.out.println("> type \"" + tap.trim() + "\"" + (view == null ? ": not on screen" : ""));
                if (view == null) break;
                view.setText(field[1].replace("<sms>", "" + server.smsCode(phone)));
                if (field[0].equals("#etPhone")) phone = view.getText().toString();
                settle();
                continue;
            }
            View view = findText(tap.trim());
            System.out.println("> tap \"" + tap.trim() + "\"" + (view == null ? ": not on screen" : ""));
            if (view == null) break;
            tap(view);
            settle();
            // As Android would: run the activity the app started for a result and hand the result back.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(controller.get()).getNextStartedActivityForResult()) != null; settle()) {
                if (r.intent.getComponent() == null) {
                    // Another app's screen: the gallery answers with the file given in -Dpick.
                    if (Intent.ACTION_PICK.equals(r.intent.getAction()) && System.getProperty("pick") != null) {
                        shadowOf(controller.get()).receiveResult(r.intent, Activity.RESULT_OK,
                                new Intent().setData(Uri.fromFile(new File(System.getProperty("pick")).getAbsoluteFile())));
                    }
                    continue;
                }
                Activity a = Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class), r.intent).setup().get();
                shadowOf(controller.get()).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }
        List<View> roots = roots();
        for (View root : roots) {
            print(root, "");
        }
        View decor = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: screen.png");
        server.stop();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Time passes and the screen draws its frames (a drawer slides open while it is drawn).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View decor = controller.get().getWindow().getDecorView();
            if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            Thread.sleep(20);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(controller.get().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** A text on screen, or "#name": the view with that id (an icon without text, e.g. #slideMenuBtn). */
    private View findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = text.startsWith("#") ? roots.get(i).findViewById(controller.get().getResources()
                    .getIdentifier(text.substring(1), "id", controller.get().getPackageName())) : findText(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, its nearest clickable parent, or the list row it stands in. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
