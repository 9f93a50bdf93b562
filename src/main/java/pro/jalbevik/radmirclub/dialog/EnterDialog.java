/*
 * Logs the user in with a masked phone number and a password, sends the request on a background
 * thread and updates MainActivity from the response. The phone mask is read from shared
 * preferences under Constants.PHONE_MASK. The submit button hides the dialog and shows the
 * activity's progress indicator before the request starts. On success the user is stored, event
 * statuses are synced, the server message is shown, and the menu, action-bar points and main
 * fragment are refreshed. On failure the error is shown and this same dialog is shown again. The
 * back key is blocked, backBtn returns to the login dialog and btnFogotPass switches to the
 * forgot-password dialog.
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
import android.widget.EditText;

import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;

public final class EnterDialog extends Dialog {

    public EnterDialog(@NonNull final Context context) {
        super(context);

        // The context must be a MainActivity, or this cast throws; the activity provides the
        // progress indicator, the dialogs and the fragments used below.
        final MainActivity activity = (MainActivity) context;

        // Outside touches are ignored, and the back key is blocked below, so the dialog can only
        // be left through its buttons.
        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login_by_phone_dialog);

        final EditText etPhone = findViewById(R.id.etPhone);
        final EditText etPassword = findViewById(R.id.etPassword);

        // The mask is read once when the dialog is built, so a mask stored later only affects
        // dialogs created after that.
        final String mask = SharedPreferencesAPI.readString(Constants.PHONE_MASK);

        // The value listener is empty because the phone is read straight from etPhone on submit
        // instead of from the extracted value.
        final MaskedTextChangedListener listener = new MaskedTextChangedListener(
                mask,
                true,
                etPhone,
                null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                    }
                }
        );

        etPhone.addTextChangedListener(listener);
        etPhone.setOnFocusChangeListener(listener);
        etPhone.setHint(listener.placeholder());

        findViewById(R.id.btnFogotPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps this instance alive while the forgot-password dialog takes over.
                hide();
                activity.showForgotPassDialog();
            }
        });

        findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // The dialog is hidden, not dismissed, so the same instance can be shown again
                // with its fields intact if the login fails.
                hide();

                // Both values are read on the main thread before the task starts; etPhone holds
                // the text as the mask displays it.
                final String phone = etPhone.getText().toString();
                final String password = etPassword.getText().toString();


                activity.showProgress();
                new AsyncTask<Void, Void, JSONObject>() {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        return Server.login(phone, password);
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        // The progress indicator is removed first, whatever the outcome.
                        activity.hideProgress();

                        try {
                            // On success 1, event statuses are synced and the parsed user is saved
                            // before the refresh calls, so those calls run after the new login
                            // data is stored.
                            if (jsonObject.getInt("success") == 1) {
                                Server.syncEventStatuses(jsonObject.getJSONArray("events_status"));
                                SharedPreferencesAPI.saveAuth(SharedPreferencesAPI.parseUserFromJson(jsonObject.getJSONObject("user")));

                                activity.showSuccessResponseDialog(context.getString(R.string.success), jsonObject.getString("message"));

                                activity.getMenuFragment().updateUserData();
                                activity.application.updatePointsInActionBar();
                                activity.getMainFragment().updateFirstPresentVisible();
                                activity.getMainFragment().updateEventStatus();
                            } else {
                                activity.showErrorResponseDialog(context.getString(R.string.error), jsonObject.getString("message"));
                                // The hidden dialog is shown again so the user can retry, and it
                                // appears alongside the error dialog.
                                show();
                            }
                        } catch (JSONException e) {
                            // A JSON or database failure is only logged; the dialog stays hidden
                            // and no message is shown.
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        super.onPostExecute(jsonObject);
                    }
                }.execute();
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling and then opening the login dialog sends the user back to the previous
                // step.
                cancel();
                activity.showLoginDialog();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
