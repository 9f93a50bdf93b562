/*
 * Asks the user to confirm spending points on a good, then sends the request from a background
 * thread and hands the result back to MainActivity. The constructor inflates the shared
 * confirmation layout. It wires btnFacebook to cancel and btnVkontakte to start the request, and
 * puts the point count into the description text. On confirmation both buttons are hidden and the
 * progress bar is shown. When the server call returns, the dialog is dismissed and MainActivity
 * shows either a QR dialog for the returned taked_id or the low-balance dialog.
 */
package pro.jalbevik.radmirclub.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;

public final class AreYouSureDialog extends Dialog {

    public AreYouSureDialog(@NonNull final Context context, final String points, final String goodID, final String userID, final String franchise_id) {
        super(context);

        // The context must be a MainActivity, because the cast throws ClassCastException for any
        // other Context; the activity receives the server result.
        final MainActivity activity = (MainActivity) context;


        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.are_you_sure_dialog);

        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The progress bar starts hidden and only appears after the user confirms.
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        final Button btnOk = findViewById(R.id.btnVkontakte);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {

                // Hiding both buttons before the task starts keeps the user from sending a second
                // request while the first is still running.
                findViewById(R.id.btnFacebook).setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

                new AsyncTask<Void, Void, JSONObject>() {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        // Runs off the main thread and passes goodID and points with a null
                        // present ID; AreYouSureGetPresentDialog calls the same method with only
                        // the present ID filled.
                        return Server.takePresent(userID, goodID, null, points, franchise_id);
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);

                        // The dialog is dismissed before the result is read, so the follow-up
                        // dialog from MainActivity replaces this one.
                        dismiss();

                        try {
                            // A success value of 1 means the response carries taked_id, which
                            // becomes the QR content; any other value leads to the low-balance
                            // dialog. A missing key throws JSONException, which is only logged,
                            // and no follow-up dialog appears.
                            if (jsonObject.getInt("success") == 1) {
                                activity.showQRDialog(jsonObject.getString("taked_id"));
                            } else {
                                activity.showLowBalanceDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            }
        });

        final TextView view = findViewById(R.id.tvDescription);
        String str = view.getText().toString();
        // String.replace swaps every capital N in the layout text, so "Spend N points" with points
        // "150" becomes "Spend 150 points"; any other N in the text would change too.
        str = str.replace("N", "" + points);
        view.setText(str);

        // The transparent background is applied only when SharedPreferencesAPI.getId() is not -1;
        // otherwise the default dialog background stays.
        if (SharedPreferencesAPI.getId() != -1) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
