/*
 * Reacts to connectivity-change broadcasts by having NetworkUtils re-check the network state as a
 * task on the IO executor, logging every action received and the resulting network type.
 */
package com.miui.video.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.NetworkUtils;

public class FrameworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Any other action is only logged.
		final String action = intent.getAction();
		LogUtils.d(this, "onReceive", "action= "+action);
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					NetworkUtils.checkNetworkState(context);
					LogUtils.d(this, "onReceive", "getNetworkType= "+NetworkUtils.getNetworkType());
				}
			};
			// Passed to AsyncTaskUtils.exeIOTask so the check runs as a separate task rather than
			// inside onReceive.
			AsyncTaskUtils.exeIOTask(runnable);
		}
	}
	
}
