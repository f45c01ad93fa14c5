// Stand-in for the system billing service of MIUI (miui.payment.PaymentManager), which the boss
// payment code reaches through reflection: a plain billing stand-in that always answers UNPAID. No
// money is taken; every order is reported back to the listener as failed.
package miui.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PaymentManager {
    /** Code given with an order that was not paid. */
    public static final int ERROR_CODE_UNPAID = 4;

    private static PaymentManager sInstance;

    public static synchronized PaymentManager get(Context context) {
        if (sInstance == null) {
            sInstance = new PaymentManager();
        }
        return sInstance;
    }

    public void payForOrder(Activity activity, String paymentId, String order, Bundle extra, PaymentListener listener) {
        if (listener != null) {
            listener.onFailed(paymentId, ERROR_CODE_UNPAID, "unpaid", extra);
        }
    }

    public interface PaymentListener {
        void onSuccess(String paymentId, Bundle result);

        void onFailed(String paymentId, int code, String message, Bundle result);
    }
}
