/*
 * Holds shared constants for purchase flows: server purchase-type strings, activity result codes,
 * and request codes used to start activities and match their results.
 */
package com.miui.video.core.feature.bss.utils;

import android.app.Activity;

public class BssConstans {
    /**
     * server pay
     */
    public static final String PURCHASE_TYPE_VIP = "1";
    public static final String PURCHASE_TYPE_SINGLE = "2";

    /**
     * intent
     */
    public static final int RESULT_ERROR_CODE_OK = Activity.RESULT_OK;
    public static final int RESULT_ERROR_CODE_CANCELED = Activity.RESULT_CANCELED;

    /**
     * request code
     */
    public static final int REQUEST_MIBI_PAY = 424;
    public static final int REQUEST_MIBI = 425;
    public static final int PURCHASE_REQUEST_CODE = 100;
    public static final int REQUEST_DEDUCT_REQUEST_CODE = 100;
}
