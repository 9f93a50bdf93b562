/*
 * Collects a good or bad rating and free text for a franchise, posts them through RetrofitApi on a
 * background thread, then reports the server's reply through MainActivity. The rating starts as
 * good. btnGood and btnBad change it and use Glide to swap the two icons so that the chosen one
 * shows its highlighted drawable. Send dismisses the dialog first and then runs the request. The
 * activity's success dialog shows the reply message, or its error dialog shows a connection error
 * when the reply cannot be parsed.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.RetrofitApi;

public final class FeedbackDialog extends Dialog {

    public FeedbackDialog(@NonNull final Context context, final int franchiseID) {
        super(context);

        // The cast requires a MainActivity; the activity serves as the Glide context and shows the
        // result dialogs.
        final MainActivity activity = (MainActivity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog);

        // A one-element array lets the anonymous listeners change the flag, because captured
        // locals must be final; it stays good if neither button is tapped.
        final boolean[] goodFeedback = {true};


        final ImageView ivGood = findViewById(R.id.ivGood);
        final ImageView ivBad = findViewById(R.id.ivBad);
        final EditText etFeedback = findViewById(R.id.etFeedback);

        findViewById(R.id.btnGood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons are reloaded on each tap, so exactly one of them shows its _pick
                // drawable.
                Glide.with(activity)
                        .load(R.drawable.good_pick)
                        .into(ivGood);
                Glide.with(activity)
                        .load(R.drawable.bad)
                        .into(ivBad);

                goodFeedback[0] = true;
            }
        });

        findViewById(R.id.btnBad
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the good branch: the bad icon becomes the highlighted one and the
                // good icon goes back to its plain drawable.
                Glide.with(activity)
                        .load(R.drawable.good)
                        .into(ivGood);
                Glide.with(activity)
                        .load(R.drawable.bad_pick)
                        .into(ivBad);

                goodFeedback[0] = false;
            }
        });

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String on the main thread,
                // before the dismiss below and before the task starts.
                final String feedback = "" + etFeedback.getText();

                dismiss();

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // The flag is read when the task runs, after the dialog is gone, and sent
                        // as "1" for good or "0" for bad. The stored user ID and the franchise ID
                        // are also sent as strings.
                        boolean isGoodFeedback = goodFeedback[0];
                        return RetrofitApi.feedback(("" + SharedPreferencesAPI.getId()), feedback, isGoodFeedback ? "1" : "0", ("" + franchiseID));
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);

                        try {
                            // The reply is parsed as JSON. A JSONException, including one for a
                            // missing message key, shows the generic connection error instead.
                            final JSONObject jsonObject = new JSONObject(response);
                            activity.showSuccessResponseDialog(context.getString(R.string.success), jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showErrorResponseDialog(context.getString(R.string.error), context.getString(R.string.connection_error));
                        }
                    }
                }.execute();
            }
        });


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }
}
