/*
 * Shows a title and a message in the shared response layout, with the error icon shown in place of
 * the logo. The dialog closes only through btnVkontakte, because touches outside and the back key
 * are ignored.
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

import pro.jalbevik.radmirclub.R;

public final class ErrorResponseDialog extends Dialog {

    public ErrorResponseDialog(@NonNull Context context, final String title, final String message) {
        super(context);

        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.response_dialog);

        // The response layout is shared with other dialogs; swapping the logo for the error image
        // is what sets this one apart.
        findViewById(R.id.ivLogo).setVisibility(View.GONE);
        findViewById(R.id.ivError).setVisibility(View.VISIBLE);


        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        ((TextView) findViewById(R.id.tvTitleNew1)).setText(title);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it cannot cancel the dialog; other keys
                // are not handled.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        // btnVkontakte is the only control that closes the dialog.
        findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
