/*
 * Reuses the private_qr layout to show a QR code of a string supplied by the caller. The
 * description text is replaced with show_qr. OK closes the dialog and asks the server to refresh
 * user data.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.Util;
import pro.jalbevik.radmirclub.backend.Server;

public final class QRTakeDialog extends Dialog {

    /**
     * qrCOntent is encoded exactly as given. Nothing is added to it.
     */
    public QRTakeDialog(@NonNull Context context, final String qrCOntent) {
        super(context);

        final MainActivity activity = (MainActivity) context;
        // The inflated root is kept so the lookups below search it directly.
        View v = getLayoutInflater().inflate(R.layout.private_qr, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img = v.findViewById(R.id.private_qr);
        v.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
                Server.updateUserData(activity);
            }
        });
        ((TextView) v.findViewById(R.id.description)).setText(R.string.show_qr);
        try {
            // On WriterException the error is only logged, and the image view keeps the layout's
            // content.
            Bitmap bitmap = Util.encodeAsBitmap(qrCOntent);
            img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
