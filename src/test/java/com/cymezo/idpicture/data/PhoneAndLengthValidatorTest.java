/*
 * IdCardValidator accepts an 11-digit mobile, alone or after +86 or 00852-, and landlines whose
 * area code is joined by a dash, with surrounding spaces allowed. It refuses a landline without an
 * area code, 10 or 12 digits, another country code, and text in front of the number.
 * MaxLengthValidator trims before counting and shows a toast only when it refuses.
 */
package com.cymezo.idpicture.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymezo.idpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J31: the delivery phone check (IdCardValidator) and the ID-card caption length check.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndLengthValidatorTest {

    @Test
    public void phoneAcceptsMobilesAndLandlinesWithAreaCode() {
        InputValidator phone = new IdCardValidator();
        assertTrue(phone.validate(" 13800138000 "));
        assertTrue(phone.validate("+8613800138000"));
        assertTrue(phone.validate("00852-13800138000"));
        assertTrue(phone.validate("010-62512345"));
        assertTrue(phone.validate("0755-2678-1234"));
    }

    @Test
    public void phoneRejectsLandlineWithoutAreaCodeAndWrongLengths() {
        InputValidator phone = new IdCardValidator();
        assertFalse(phone.validate("62512345"));
        assertFalse(phone.validate("1380013800"));
        assertFalse(phone.validate("138001380001"));
        assertFalse(phone.validate("+4413800138000"));
        assertFalse(phone.validate("电话13800138000"));
    }

    @Test
    public void captionLongerThanTheSpecAllowsIsRefusedWithToast() {
        MaxLengthValidator length = new MaxLengthValidator(RuntimeEnvironment.getApplication()).setMaxLength(18);
        // With its spaces this input has 20 characters, yet it passes the 18-character limit, so
        // the length is counted after trimming.
        assertTrue(length.validate(" 11010519491231002X "));
        // A passing check shows no toast, so the latest toast text is still null.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Nineteen characters, one over the limit, are refused, and the toast gives the ID-card
        // input error.
        assertFalse(length.validate("11010519491231002XY"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tpis_input_error_idCardNum),
                ShadowToast.getTextOfLatestToast());
    }
}
