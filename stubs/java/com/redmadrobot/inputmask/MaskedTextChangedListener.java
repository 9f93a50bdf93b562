package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for RedMadRobot input-mask 2.x/3.x MaskedTextChangedListener: formats what is typed
 * into a mask where each character inside [...] is a digit slot and every other character is
 * written as is, e.g. "+7 ([000]) [000]-[00]-[00]", and reports the digits in the slots.
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private static final char SLOT = '\0';
    private final String mask;
    private int slots;
    private final boolean autocomplete;
    private final EditText field;
    private final ValueListener valueListener;
    private boolean deletion;
    private boolean formatting;

    /** listener: a further TextWatcher; the callers pass null. */
    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field,
                                     TextWatcher listener, ValueListener valueListener) {
        // The listener argument is never called, unlike the library, which passes each text change
        // on to it.
        StringBuilder mask = new StringBuilder();
        boolean inSlot = false;
        // Every character inside brackets becomes a required digit slot, so 9, A and _ also take
        // one digit, whereas the library makes 9 optional and lets A and _ take letters, and
        // braces are written as is instead of kept in the extracted value.
        for (char c : format.toCharArray()) {
            if (c == '[' || c == ']') {
                inSlot = c == '[';
            } else {
                mask.append(inSlot ? SLOT : c);
                if (inSlot) slots++;
            }
        }
        this.mask = mask.toString();
        this.autocomplete = autocomplete;
        this.field = field;
        this.valueListener = valueListener;
    }

    public String placeholder() {
        return mask.replace(SLOT, '0');
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deletion = before > 0 && count == 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String text = s.toString();
        int cursor = field.getSelectionEnd() < 0 ? text.length() : field.getSelectionEnd();
        StringBuilder out = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int caret = 0;
        int i = 0;
        for (int m = 0; m < mask.length(); m++) {
            char c = mask.charAt(m);
            if (c == SLOT) {
                while (i < text.length() && !Character.isDigit(text.charAt(i))) i++;
                if (i == text.length()) break;
                out.append(text.charAt(i));
                value.append(text.charAt(i));
            } else if (i < text.length() && text.charAt(i) == c) {
                out.append(c);
            } else if (i < text.length() || autocomplete && !deletion) {
                out.append(c);
                continue;
            } else {
                break;
            }
            if (i++ < cursor) caret = out.length();
        }
        if (cursor >= text.length()) caret = out.length();
        formatting = true;
        s.replace(0, s.length(), out);
        formatting = false;
        field.setSelection(Math.min(caret, s.length()));
        valueListener.onTextChanged(value.length() == slots, value.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (autocomplete && hasFocus && field.getText().length() == 0) {
            deletion = false;
            afterTextChanged(field.getText());
        }
    }
}
