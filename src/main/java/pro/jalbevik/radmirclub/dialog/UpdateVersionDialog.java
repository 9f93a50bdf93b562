/*
 * Blocks back and outside taps and offers one button that opens the store URL from preferences
 * with ACTION_VIEW. The button does not close the dialog, so it is still showing when the user
 * returns.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public final class UpdateVersionDialog extends Dialog {

    public UpdateVersionDialog(@NonNull final Context context) {
        super(context);
        // Read once at construction, so a later change to the preference is not seen by this
        // dialog.
        final String playMarketUrl = SharedPreferencesAPI.readString(Constants.PLAYMARKET);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_app_dialog);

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
            @Override
            public void onClick(View v) {
                // If no installed app handles the URI, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playMarketUrl)));
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
