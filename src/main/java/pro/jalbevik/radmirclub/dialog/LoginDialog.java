/*
 * Offers sign-in choices over MainActivity: VK or Facebook login through their SDKs, a
 * registration fragment, or the activity's own enter dialog. The back key and taps outside cannot
 * close it. It closes only through one of the buttons, and the shared button handler ends every
 * click with cancel().
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.facebook.login.LoginManager;
import com.vk.sdk.VKSdk;

import java.util.Arrays;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.fragments.RegistrationFragment;

public final class LoginDialog extends Dialog {

    public LoginDialog(@NonNull Context context) {
        super(context);

        // The cast throws ClassCastException if the context is not a MainActivity.
        final MainActivity activity = (MainActivity) context;
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of back, so back never
                // closes the dialog. Other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // One handler serves four buttons and branches on view id. The ids are distinct, so at
        // most one branch runs per click.
        View.OnClickListener buttonListener = new View.OnClickListener() {
            public void onClick(View v) {

                if (v.getId() == R.id.btnVkontakte) {
                    // Asks VK for the "wall" and "photos" scopes. The Facebook session is also
                    // logged out on this path.
                    VKSdk.login(activity, "wall", "photos");
                    LoginManager.getInstance().logOut();
                    activity.showProgress();
                }

                if (v.getId() == R.id.btnFacebook) {
                    activity.showProgress();
                    // Logging out first clears the current Facebook token, so the request for
                    // public_profile and user_birthday starts a fresh login.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_birthday"));
                }

                if (v.getId() == R.id.btnRegister) {
                    // Puts the fragment in content_frame and adds it to the back stack under its
                    // class name, so back returns to the previous screen.
                    activity.beginTransaction().replace(R.id.content_frame, new RegistrationFragment()).addToBackStack(RegistrationFragment.class.getName()).commit();
                }

                if (v.getId() == R.id.btnEnter) {
                    activity.showEnterDialog();
                }
                // Runs after whichever branch matched, so the dialog closes after every choice.
                cancel();
            }
        };
        // Both calls must come before the findViewById lookups below, which find nothing until
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);

        findViewById(R.id.btnVkontakte).setOnClickListener(buttonListener);

        findViewById(R.id.btnFacebook).setOnClickListener(buttonListener);

        findViewById(R.id.btnEnter).setOnClickListener(buttonListener);

        findViewById(R.id.btnRegister).setOnClickListener(buttonListener);

        // The close button has its own listener that only cancels, with no login action.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
