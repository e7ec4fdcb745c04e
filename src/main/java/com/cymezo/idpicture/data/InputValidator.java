/*
 * Base for the string validators; validate returns true when the input is accepted.
 */
package com.cymezo.idpicture.data;

public abstract class InputValidator {

    public abstract boolean validate(String input);

}
