/*
 * Contrasts two validators: NotBlankValidator refuses input made only of any whitespace, while
 * NotEmptyValidator strips just spaces, so a lone tab still passes it.
 */
package com.cymezo.idpicture.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void notBlankRejectsAnyWhitespaceOnly() {
        InputValidator validator = new NotBlankValidator();
        assertTrue(validator.validate(" 5 "));
        assertFalse(validator.validate(" \t\n"));
    }

    @Test
    public void notEmptyRemovesOnlySpaces() {
        InputValidator validator = new NotEmptyValidator();
        assertTrue(validator.validate("张三"));
        assertFalse(validator.validate("   "));
        assertTrue(validator.validate("\t"));
    }
}
