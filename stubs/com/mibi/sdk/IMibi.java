// Stand-in for the vendor billing SDK (com.mibi.sdk): pays an order.
package com.mibi.sdk;

import android.app.Activity;
import android.os.Bundle;

public interface IMibi {
    void payForOrder(Activity activity, String order, String userInfo, Bundle extra);
}
