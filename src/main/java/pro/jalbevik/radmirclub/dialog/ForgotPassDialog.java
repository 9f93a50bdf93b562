/*
 * Collects a phone number in a mask read from preferences for the password-recovery flow. btnDone
 * hides the dialog and passes the displayed phone text to
 * MainActivity.showConfirmPasswordNumDialog. Outside touches and the back key are ignored, so
 * btnDone is the only way forward. The value listener is empty because the text is read directly
 * when the user confirms.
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
import android.widget.EditText;

import com.redmadrobot.inputmask.MaskedTextChangedListener;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public final class ForgotPassDialog extends Dialog {

    public ForgotPassDialog(@NonNull final Context context) {
        super(context);

        // The cast throws unless the context is a MainActivity, which opens the next dialog.
        final MainActivity activity = (MainActivity) context;

        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fogot_pass_dialog);

        final EditText etPhone = findViewById(R.id.etPhone);

        // The mask is read at construction, so it comes from whatever Constants.PHONE_MASK holds
        // in preferences when the dialog is built.
        final String mask = SharedPreferencesAPI.readString(Constants.PHONE_MASK);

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


        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // The mask is not checked for completeness, so whatever text etPhone shows,
                // partial or empty, is passed on.
                activity.showConfirmPasswordNumDialog(etPhone.getText().toString());
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key here, together with setCanceledOnTouchOutside(false),
                // leaves btnDone as the only exit.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;



                return false;
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
