/*
 * Asks the user to type a four-digit code and compares it with the expected code while the user
 * types. The input mask limits entry to four digits. When all four are entered and they match the
 * code ignoring case, the dialog hides itself and calls onNumConfirm.onSuccess(). The back key and
 * touches outside do not close it, and btnDone only hides it without confirming.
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
import android.widget.TextView;

import com.redmadrobot.inputmask.MaskedTextChangedListener;

import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.fragments.RegistrationFragment;

public final class ConfirmCodeDialog extends Dialog {

    public ConfirmCodeDialog(@NonNull Context context, String phone, final String code, final RegistrationFragment.OnNumConfirm onNumConfirm) {
        super(context);

        // Together with the back-key listener below, this keeps the dialog open until the code
        // matches or btnDone is pressed.
        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm_num);

        final TextView tvPhone = findViewById(R.id.phone);
        final EditText etCode = findViewById(R.id.etCode);

        tvPhone.setText(phone);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes KEYCODE_BACK, which stops the default cancel; every
                // other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });


        // The mask "[0000]" accepts exactly four digits.
        final MaskedTextChangedListener listener = new MaskedTextChangedListener(
                "[0000]",
                false,
                etCode,
                null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                        // maskFilled is true only with all four digits present, so partial input
                        // is never compared. A wrong full code does nothing, and the user can edit
                        // it.
                        if (maskFilled) {
                            if (extractedValue.equalsIgnoreCase(code)){
                                hide();
                                onNumConfirm.onSuccess();
                            }
                        }
                    }
                }
        );

        // The same listener acts as text watcher and focus listener, and its placeholder becomes
        // the hint.
        etCode.addTextChangedListener(listener);
        etCode.setOnFocusChangeListener(listener);
        etCode.setHint(listener.placeholder());

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding here never calls onSuccess, so the number stays unconfirmed.
                hide();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
