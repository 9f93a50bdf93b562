/*
 * Prefills phone and password fields. On the login button it hides itself, calls Server.login on a
 * background thread, and handles the reply in onPostExecute. On success it saves the returned user
 * and refreshes the menu and the action-bar points; on failure it shows the error and reshows
 * itself. The context must be a MainActivity. Back and outside taps cannot close the dialog, so it
 * leaves the screen through the hide() on the login button.
 */
package pro.jalbevik.radmirclub.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;

public final class OldPasswordDialog extends Dialog {

    /**
     * phone and oldPassword are captured by the task below. The login sends these constructor
     * values, not the contents of the two fields.
     */
    public OldPasswordDialog(@NonNull final Context context, String phone, final String oldPassword) {
        super(context);

        final MainActivity activity = (MainActivity) context;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_password_dialog);

        ((TextView) findViewById(R.id.etPhone)).setText(phone);
        ((TextView) findViewById(R.id.etPassword)).setText(oldPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(View v) {
                // hide() keeps the dialog alive, so the failure branch can bring it back with
                // show().
                hide();
                activity.showProgress();

                new AsyncTask<Void, Void, JSONObject>() {

                    @Override
                    protected JSONObject doInBackground(Void... voids) {
                        // Runs off the UI thread. The result reaches onPostExecute on the UI
                        // thread.
                        return Server.login(phone, oldPassword);
                    }


                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        activity.hideProgress();
                        try {
                            // Only "success" equal to 1 counts as a login. Any other value goes to
                            // the error branch. A missing key throws JSONException, which is only
                            // logged, leaving the dialog hidden.
                            if (jsonObject.getInt("success") == 1) {
                                Server.syncEventStatuses(jsonObject.getJSONArray("events_status"));
                                // The user is saved before the menu and action-bar refreshes
                                // below, so they read the new account.
                                SharedPreferencesAPI.saveAuth(SharedPreferencesAPI.parseUserFromJson(jsonObject.getJSONObject("user")));
                                activity.showSuccessResponseDialog(context.getString(R.string.success), jsonObject.getString("message"));
                                activity.getMenuFragment().updateUserData();
                                activity.application.updatePointsInActionBar();
                            } else {
                                activity.showErrorResponseDialog(context.getString(R.string.error), jsonObject.getString("message"));
                                // Reopens the hidden dialog so the user can try again after the
                                // error message.
                                show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        super.onPostExecute(jsonObject);
                    }


                }.execute();
            }
        });

        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back so it cannot close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
