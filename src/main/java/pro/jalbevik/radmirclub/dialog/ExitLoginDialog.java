/*
 * Asks whether to leave the app. btnVkontakte ends the whole process and btnFacebook only cancels
 * the dialog. A single listener serves both buttons and tells them apart by view ID.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import pro.jalbevik.radmirclub.R;

public final class ExitLoginDialog extends Dialog {

    public ExitLoginDialog(@NonNull final Context context) {
        super(context);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnVkontakte) {
                    // System.exit stops the process at once with status 1, without finishing
                    // activities first.
                    System.exit(1);
                } else {
                    // Any view other than btnVkontakte that uses this listener just closes the
                    // dialog.
                    cancel();
                }
            }
        };


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);

        findViewById(R.id.btnVkontakte).setOnClickListener(listener);
        findViewById(R.id.btnFacebook).setOnClickListener(listener);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }
}
