/*
 * True when anything other than whitespace or control characters remains after trim.
 */
package com.cymezo.idpicture.data;

public class NotBlankValidator extends InputValidator {

    @Override
    public boolean validate(String input) {
        return !input.trim().isEmpty();
    }

}
