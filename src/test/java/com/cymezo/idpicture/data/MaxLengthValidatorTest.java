package com.cymezo.idpicture.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The ID-card caption check: only the trimmed length counts, against the spec's maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxLengthValidatorTest {

    @Test
    public void captionLongerThanTheSpecMaximumIsRejectedWithMessage() {
        MaxLengthValidator validator = new MaxLengthValidator(RuntimeEnvironment.getApplication()).setMaxLength(18);
        assertTrue(validator.validate("  11010119900307123X "));
        assertTrue(validator.validate(""));
        assertNull(ShadowToast.getTextOfLatestToast());

        assertFalse(validator.validate("11010119900307123X5"));
        assertEquals("身份证号码长度不正确", ShadowToast.getTextOfLatestToast());
    }
}
