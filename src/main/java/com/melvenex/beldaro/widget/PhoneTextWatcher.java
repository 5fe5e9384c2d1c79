/*
 * Tracks one field for one button. Only afterTextChanged does work, so each edit re-evaluates the
 * button from the field's full text.
 */
package com.melvenex.beldaro.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Enables the next button while the field holds any text; the text itself is left as typed.
 */
public final class PhoneTextWatcher implements TextWatcher {
    private final EditText editText;
    private final TextView nextButton;

    public PhoneTextWatcher(EditText editText, TextView nextButton) {
        this.editText = editText;
        this.nextButton = nextButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the watched field rather than s; for the field this watcher is attached to, both
        // hold the same text. Deleting the last character disables the button.
        nextButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
    }
}
