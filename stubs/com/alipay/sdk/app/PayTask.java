package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Alipay's PayTask (com.alipay.sdk): billing, which can't be had here. A plain
 * stand-in written from this app's calls: no payment is made, and every order is answered as
 * unpaid, in the result string Alipay gives when the payer backs out (resultStatus 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the order as not paid, and logs the order it was handed. */
    public String pay(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "unpaid: " + orderInfo);
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
