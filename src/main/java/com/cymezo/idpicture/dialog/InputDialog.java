/*
 * Text-entry dialog with cancel and confirm buttons that checks input through an InputValidator
 * before reporting it. Views are created in onCreate, so setTexts, setText, setInputType and
 * setMaxLength work only after the dialog has been created. InputTextWatcher and
 * InputEditorActionListener share its package-private fields: they keep the confirm button in step
 * with the text, strip Chinese characters when asked, and let the keyboard's done action confirm.
 * Results reach an InputDialogListener as confirmed text, cancellation or invalid input.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.InputValidator;

public class InputDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "InputDialog";
    /**
     * Package-private so the watcher and the editor-action listener can reach it.
     */
    InputMethodManager inputMethodManager;
    EditText inputText;


    private Button cancelButton;
    private Button confirmButton;
    /**
     * When true, show forces the soft keyboard open.
     */
    private boolean softInputOnShow = true;

    private Context context;
    //输入框队监听
    InputDialogListener listener = null;
    //输入检察
    private InputValidator inputChecker = null;

    /**
     * Read by InputTextWatcher on every edit.
     */
    boolean filterChinese = false;
    /**
     * When true, the confirm button stays enabled with no text, and the done action also goes
     * ahead on empty input.
     */
    boolean allowEmpty = false;

    public InputDialog(Context context) {
        super(context, R.style.GetActivationCodeDialog);
        this.context = context;

    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    public interface InputDialogListener {
        void onInputConfirmed(String text);

        void onInputCancelled();

        void onInvalidInput();
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * Called from onCreate. The confirm button state is set once here for any text already
     * present, and the watcher keeps it current after that.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.dialog_firm_order_user);
        inputText = (EditText) findViewById(R.id.et_dialog_tips);
        inputText.requestFocus();
        cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
        confirmButton = (Button) findViewById(R.id.dialog_button_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        updateConfirmButton(inputText);
        inputText.setSelection(inputText.getText().length());
        inputText.addTextChangedListener(new InputTextWatcher(this));
        inputText.setOnEditorActionListener(new InputEditorActionListener(this));
    }

    /**
     * Removes the last character when it is a CJK ideograph in U+4E00 to U+9FA5. For "ab" followed
     * by such an ideograph, only the ideograph is deleted. A one-character text is tested as a
     * whole, and an empty text matches nothing. Each call tests only the final character.
     */
    void filterChineseChar(Editable s) {
        if (s.length() > 1) {
            //截取输入框的最后一个字符
            String lastInputStr = s.subSequence(s.length() - 1, s.length()).toString();
            //正则表达式，判断输入的字符是不是汉字
            if (lastInputStr.matches("^[\u4e00-\u9fa5]")) {
                s.delete(s.length() - 1, s.length());
            }
        } else {
            if (s.toString().matches("^[\u4e00-\u9fa5]")) {
                s.delete(s.length() - 1, s.length());
            }
        }
    }


    public void setFilterChinese(boolean filterChinese) {
        this.filterChinese = filterChinese;
    }

    public void setSoftInputOnShow(boolean softInputOnShow) {
        this.softInputOnShow = softInputOnShow;
    }

    public InputDialog setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    /**
     * 设置输入框的类型
     */
    public void setInputType(int type) {
        inputText.setInputType(type);
    }

    /**
     * Replaces any existing filters on the field with a single length limit.
     */
    public void setMaxLength(int maxLength) {
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputChecker(InputValidator checker) {
        inputChecker = checker;
    }

    /**
     * Trims the text before checking it. With no validator set, it logs an error and returns
     * false, so confirmation cannot succeed.
     */
    boolean checkInput(String inputStr) {
        inputStr = inputStr.trim();
        boolean result = false;
        if (inputChecker != null) {
            result = inputChecker.validate(inputStr);
        } else {
            Log.e(TAG, "inputOverCheck: not setCheckClass(InputCheck check)");
        }
        return result;
    }

    /**
     * Disabled means grey text and not clickable. With allowEmpty false, a blank field gives
     * Disabled and one character gives Primary.
     */
    void updateConfirmButton(EditText inputText) {
        if (allowEmpty) {
            confirmButton.setTextColor(context.getResources().getColor(R.color.Primary));
            confirmButton.setClickable(true);
        } else {
            if (inputText.getText().length() == 0) {
                confirmButton.setTextColor(context.getResources().getColor(R.color.Disabled));
                confirmButton.setClickable(false);
            } else {
                confirmButton.setTextColor(context.getResources().getColor(R.color.Primary));
                confirmButton.setClickable(true);
            }
        }
    }

    public void setTexts(String hint, String cancel, String confirm) {
        inputText.setHint(hint);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
    }

    @Override
    public void show() {
        // The keyboard is requested after super.show, so the window already exists.
        super.show();
        if (softInputOnShow) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The back key and a tap outside close the dialog here, so they report and hide the keyboard
     * as the cancel button does.
     */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.onInputCancelled();
        }
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        super.cancel();
    }


    /**
     * Moves the cursor to the end of the new text.
     */
    public void setText(String text) {
        inputText.setText(text);
        inputText.setSelection(text.length());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                if (listener != null) {
                    listener.onInputCancelled();
                }
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                dismiss();
                break;

            // The trimmed text goes to the listener. The keyboard is hidden after both valid and
            // invalid input, but the dialog closes only after valid input with a listener set.
            case R.id.dialog_button_confirm:
                if (checkInput(inputText.getText().toString())) {
                    if (listener != null) {
                        listener.onInputConfirmed(inputText.getText().toString().trim());
                        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                        dismiss();
                    }
                } else {
                    if (listener != null) {
                        listener.onInvalidInput();
                    }
                    inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                }
                break;
        }
    }
}
