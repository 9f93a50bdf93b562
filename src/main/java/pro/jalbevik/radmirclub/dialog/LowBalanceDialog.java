/*
 * Shows a fixed notice from the low_balance_dialog layout. Its single button, id btnVkontakte,
 * just cancels the dialog. Back and outside taps keep their default behaviour, so they can close
 * it as well.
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

public final class LowBalanceDialog extends Dialog {

    public LowBalanceDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.low_balance_dialog);

        findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });

        // Replaces the default frame background, so only the layout's own shape is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
