package com.cymezo.idpicture.pay;

import android.app.Activity;

/**
 * Reads the result string that Alipay's PayTask.pay returns, in the form
 * resultStatus={9000};memo={...};result={...}. The status is "9000" paid, "8000" being confirmed,
 * "6001" cancelled; anything else failed.
 */
class AlipayResult {

    private static final String STATUS_PREFIX = "resultStatus={";

    private final String rawResult;
    /**
     * Empty until parsed, and when the text has no status, which counts as a failure.
     */
    private String resultStatus = "";

    /**
     * The activity is the one that started the payment; the result is read from the text alone.
     */
    AlipayResult(String rawResult, Activity activity) {
        this.rawResult = rawResult;
    }

    /**
     * If several parts start with resultStatus={, the last one wins. The status is the text up to
     * that part's last closing brace. Call this before getResultStatus.
     */
    void parse() {
        for (String part : rawResult.split(";")) {
            if (part.startsWith(STATUS_PREFIX)) {
                resultStatus = part.substring(STATUS_PREFIX.length(), part.lastIndexOf('}'));
            }
        }
    }

    /**
     * Returns the bare status text, for example 9000 from resultStatus={9000}.
     */
    String getResultStatus() {
        return resultStatus;
    }
}
