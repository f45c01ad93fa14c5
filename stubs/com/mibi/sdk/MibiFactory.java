// Stand-in for the vendor billing SDK (com.mibi.sdk): a plain billing stand-in that always answers
// UNPAID. payForOrder takes no money; it hands the paying activity the SDK's result for request
// code 424 with RESULT_CANCELED, as when the user does not pay.
package com.mibi.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MibiFactory {
    public static final int REQUEST_CODE_PAY = 424;

    private static final IMibi UNPAID = new IMibi() {
        @Override
        public void payForOrder(Activity activity, String order, String userInfo, Bundle extra) {
            Intent result = new Intent();
            result.putExtra("code", Activity.RESULT_CANCELED);
            result.putExtra("message", "unpaid");
            if (extra != null) {
                result.putExtras(extra);
            }
            try {
                PendingIntent pending = activity.createPendingResult(REQUEST_CODE_PAY, result, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                pending.send(activity, Activity.RESULT_CANCELED, result);
            } catch (Exception e) {
                Log.w("MibiFactory", "pay result not delivered", e);
            }
        }
    };

    public static IMibi getMibi(Activity activity) {
        return UNPAID;
    }
}
