/*
 * Lets the keyboard's done key, or action id 0, confirm an InputDialog the way its confirm button
 * does. Text that is non-empty, or any text when allowEmpty is set, is checked; valid text goes to
 * onInputConfirmed and the dialog closes, while invalid text reports onInvalidInput.
 */
package com.cymezo.idpicture.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputEditorActionListener implements TextView.OnEditorActionListener {
    final InputDialog inputDialog;

    /**
     * Instantiates a new Input editor action listener.
     *
     * @param inputDialog the InputDialog
     */
    InputEditorActionListener(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The return value tells the editor whether the action was consumed. It starts true, so
        // empty input and other action ids are consumed too, and it becomes false only after a
        // failed check.
        boolean isFinish = true;
        // Id 0 is EditorInfo.IME_ACTION_UNSPECIFIED, which is accepted here as well as done.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
            if (inputDialog.inputText.getText().length() > 0 || inputDialog.allowEmpty) {
                isFinish = inputDialog.checkInput(inputDialog.inputText.getText().toString());
                if (isFinish) {
                    if (inputDialog.listener != null) {
                        inputDialog.listener.onInputConfirmed(inputDialog.inputText.getText().toString().trim());
                        inputDialog.inputMethodManager.hideSoftInputFromWindow(inputDialog.inputText.getWindowToken(), 0);
                        inputDialog.dismiss();
                    }
                    inputDialog.inputMethodManager.hideSoftInputFromWindow(inputDialog.inputText.getWindowToken(), 0);
                    inputDialog.dismiss();
                } else {
                    if (inputDialog.listener != null) {
                        inputDialog.listener.onInvalidInput();
                    }
                }
            }
        }
        return isFinish;
    }
}
