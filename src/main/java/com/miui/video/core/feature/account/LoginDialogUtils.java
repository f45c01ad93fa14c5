/*
 * Entry points for the login dialog: one opens LoginDialogActivity and registers its result
 * callback, another refreshes the open dialog, and one dismisses a dialog tagged
 * "showEditOkCancel".
 */
package com.miui.video.core.feature.account;

import android.content.Context;
import android.content.Intent;

import com.miui.video.core.R;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

public class LoginDialogUtils {

    public static void showLoginDialog(Context context, AccountFactory.IAccountResultCallback accountResultCallback) {
        // Offline, a toast is shown and nothing is launched or registered, so the callback is
        // never called.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.getInstance().showToast(context.getString(R.string.v_network_failed));
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, LoginDialogActivity.class);
        context.startActivity(intent);
        // Replaces any callback registered earlier; only the latest caller hears the result.
        LoginDialogActivity.setAccountResultCallback(accountResultCallback);
    }

    public static void dismiss(Context context) {
        CoreDialogUtils.dismiss(context, "showEditOkCancel");
    }


    /**
     * 重新检查登录本地保存状态
     * */
    public static void resetViewStatus() {
        LoginDialogActivity.resetViewStatus();
    }

}
