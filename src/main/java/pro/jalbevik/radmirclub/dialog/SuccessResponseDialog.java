/*
 * Shows a title and a message, and blocks back and outside taps, so its single button is the only
 * way to close it. When pop is true, that button also pops the top entry of the activity's
 * fragment back stack.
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
import android.widget.TextView;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;

public final class SuccessResponseDialog extends Dialog {

    /**
     * pop is unboxed in the click handler, so it must not be null.
     */
    public SuccessResponseDialog(@NonNull Context context, String title, String message, final Boolean pop) {
        super(context);

        // The cast throws ClassCastException for any context other than MainActivity.
        final MainActivity activity = (MainActivity) context;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.response_dialog);

        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        ((TextView) findViewById(R.id.tvTitleNew1)).setText(title);

        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back, so it cannot close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
                // Pops one entry after this dialog is cancelled.
                if (pop) {
                    activity.getAppFragmentManager().popBackStack();
                }
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
