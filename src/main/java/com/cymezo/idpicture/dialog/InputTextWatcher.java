/*
 * Keeps an InputDialog's confirm button enabled or disabled as the text changes. It also strips
 * trailing Chinese characters after each edit when the dialog asks for it.
 */
package com.cymezo.idpicture.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final InputDialog inputDialog;

    /**
     * Instantiates a new Input text watcher.
     *
     * @param inputDialog the input dialog
     */
    InputTextWatcher(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before the change, so it sees the old text; afterTextChanged repeats the update
        // with the new text.
        inputDialog.updateConfirmButton(inputDialog.inputText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Deleting inside afterTextChanged fires this watcher again, so a trailing run of
        // ideographs is removed one character at a time until the last character is not one.
        if (inputDialog.filterChinese) {
            inputDialog.filterChineseChar(editable);
        }
        inputDialog.updateConfirmButton(inputDialog.inputText);
    }

}
