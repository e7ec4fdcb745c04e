/*
 * Accepts input whose trimmed text passes AppUtils.isValidPhoneNumber; null input throws.
 */
package com.cymezo.idpicture.data;

import com.cymezo.idpicture.util.AppUtils;

public class IdCardValidator extends InputValidator {

    @Override
    public boolean validate(String input) {
        return AppUtils.isValidPhoneNumber(input.trim());
    }

}
