/*
 * Shows a QR code encoding a JSON object with the stored user id and the given franchise id, both
 * as strings. For example, user 15 and franchise 3 give {"user_id":"15","franchise_id":"3"}. OK
 * closes the dialog, opens the activity's feedback dialog for that franchise, and asks the server
 * to refresh user data.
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

import com.google.zxing.WriterException;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.Util;
import pro.jalbevik.radmirclub.backend.Server;

public final class QRGetPointsDialog extends Dialog {

    public QRGetPointsDialog(@NonNull final Context context, final int franchiseID) {
        super(context);
        final MainActivity activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.private_qr);

        try {
            JSONObject jsonObject = new JSONObject();
            // Concatenating with "" turns both ids into JSON strings rather than numbers.
            jsonObject.put("user_id", "" + SharedPreferencesAPI.getId());
            jsonObject.put("franchise_id", "" + franchiseID);

            // If encoding fails, the exception is only logged and the image view keeps whatever
            // the layout gives it.
            Bitmap bitmap = Util.encodeAsBitmap(jsonObject.toString());
            ((ImageView) findViewById(R.id.private_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the feedback dialog opens, so the two are not shown
                // together.
                cancel();
                activity.showFeedbackDialog(franchiseID);
                Server.updateUserData(activity);
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
