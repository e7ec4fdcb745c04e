/*
 * Builds an InputDialog on a bare Activity, shows it, then applies the caption settings:
 * multi-line input, a Chinese filter, an 18-character limit and a matching MaxLengthValidator.
 * Every listener callback is recorded as a string in confirmed. Tests type into the dialog's
 * EditText or press confirm or back, then compare confirmed, whether the dialog still shows and
 * the soft keyboard's state.
 */
package com.cymezo.idpicture.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.MaxLengthValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J31: the input dialog as the preview sets it up for the ID-card caption (empty allowed, no
 * Chinese characters, length limited to the spec's text_max_length).
 */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    /**
     * Collects the confirmed text, or "cancelled" or "invalid" for the other callbacks, in call
     * order, so one list check shows both which callback fired and its argument.
     */
    private final List<String> confirmed = new ArrayList<>();
    private InputDialog dialog;
    private EditText input;
    private Button confirm;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new InputDialog(activity).setAllowEmpty(true);
        dialog.setListener(new InputDialog.InputDialogListener() {
            @Override
            public void onInputConfirmed(String text) {
                confirmed.add(text);
            }

            @Override
            public void onInputCancelled() {
                confirmed.add("cancelled");
            }

            @Override
            public void onInvalidInput() {
                confirmed.add("invalid");
            }
        });
        // show comes before the setters and findViewById because a Dialog builds its content on
        // its first show.
        dialog.show();
        dialog.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        dialog.setFilterChinese(true);
        dialog.setMaxLength(18);
        dialog.setInputChecker(new MaxLengthValidator(activity).setMaxLength(18));
        input = dialog.findViewById(R.id.et_dialog_tips);
        confirm = dialog.findViewById(R.id.dialog_button_confirm);
    }

    @Test
    public void captionIsCutToTheMaximumLength() {
        // Twenty characters go in, but only the first 18 are confirmed, so the limit cuts the
        // input rather than refusing it, and onInvalidInput is never called.
        input.setText("11010519491231002X99");
        confirm.performClick();
        assertEquals("[11010519491231002X]", confirmed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedChineseCharacterIsDeleted() {
        input.setText("110105");
        // append passes through the same input filters as typing, so the Chinese character is
        // dropped and only the digits stay.
        input.append("张");
        assertEquals("110105", input.getText().toString());
    }

    @Test
    public void emptyCaptionCanBeConfirmed() {
        // With setAllowEmpty(true) the button stays clickable on empty input and confirms the
        // empty string.
        assertTrue(confirm.isClickable());
        confirm.performClick();
        assertEquals(Collections.singletonList(""), confirmed);
    }

    @Test
    public void backKeyReportsCancelAndHidesKeyboard() {
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the dialog raised the soft keyboard; back must hide it and report the cancel
        // exactly once.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(Collections.singletonList("cancelled"), confirmed);
    }
}
