/*
 * Collects a title and a message. It sends them, with the stored user id and the given franchise
 * id, through RetrofitApi.ticket on a background thread. It then shows a success dialog with the
 * server's message, or a connection error.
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

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.RetrofitApi;

public final class TicketDialog extends Dialog {

    public TicketDialog(@NonNull final Context context, final int franchiseID) {
        super(context);

        final MainActivity activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tiket_dialog);

        final EditText etTitle = findViewById(R.id.etTitle);
        final EditText etMessage = findViewById(R.id.etMessage);

        findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                final String title, message;
                // "" + getText() turns each field into a plain String, and an empty field gives
                // "". The text is read on the UI thread before the task starts.
                title = "" + etTitle.getText();
                message = "" + etMessage.getText();

                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Runs on the UI thread before the request. The dialog is gone for good,
                        // so a failure does not bring it back with the typed text.
                        dismiss();
                        activity.showProgress();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        // All ids are sent as strings. The franchise id is converted with + "".
                        return RetrofitApi.ticket("" + SharedPreferencesAPI.getId(), title, message, franchiseID + "");
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        activity.hideProgress();
                        try {
                            // A reply that is not JSON or lacks "message" throws JSONException and
                            // is shown as a connection error. Any parseable reply that has a
                            // message goes to the success dialog, and no status field is checked.
                            JSONObject jsonObject = new JSONObject(s);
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
