/*
 * Accepts input whose trimmed length is at most maxLength, 18 unless setMaxLength changes it, and
 * on rejection shows the tpis_input_error_idCardNum string as a long toast.
 */
package com.cymezo.idpicture.data;

import android.content.Context;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;

public class MaxLengthValidator extends InputValidator {

    @Override
    public boolean validate(String input) {
        // Trimming first means 20 characters that end in two spaces still pass the default limit
        // of 18.
        boolean noError = isWithinLength(input.trim());
        if (noError) {
            return true;
        } else {
            AppUtils.showLongToast(context, context.getString(R.string.tpis_input_error_idCardNum));
            return false;
        }
    }

    private Context context;
    private int maxLength = 18;

    public MaxLengthValidator(Context context) {
        this.context = context;
    }

    public MaxLengthValidator setMaxLength(int length) {
        this.maxLength = length;
        return this;
    }

    private boolean isWithinLength(String input) {
        return input.length() <= maxLength;
    }

}
