/*
 * Removes only space characters before checking, so input of only tabs still passes.
 */
package com.cymezo.idpicture.data;

public class NotEmptyValidator extends InputValidator {

    @Override
    public boolean validate(String input) {
        String trimmedInput = input.replace(" ", "");
        return !trimmedInput.isEmpty();
    }

}
