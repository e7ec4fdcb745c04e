/*
 * Stand-in for the Alipay SDK's PayTask, which no registry serves (Central's alipaysdk-android has
 * no one-argument pay). There is no Alipay app or server here, so pay answers as if the user
 * cancelled (resultStatus 6001) unless a test has called setPaidForTest(true), which makes it
 * answer paid (9000). Only tests call that setter.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    /** The real task shows its cashier over this activity; the stand-in has no screen of its own. */
    public PayTask(Activity activity) {
    }

    /** For tests only: makes every later pay call answer paid (true) or cancelled (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers at once in Alipay's result format; the real call blocks until its cashier closes. */
    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
