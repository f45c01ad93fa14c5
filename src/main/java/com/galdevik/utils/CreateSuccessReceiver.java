/*
 * Dismisses the shortcut utility's dialog on any broadcast it receives, ignoring the intent's
 * contents.
 */
package com.galdevik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateSuccessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TencentShortCutUtil.dismissDialog();
    }
}
