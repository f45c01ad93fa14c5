/*
 * Offers the user a home-screen shortcut to HomeActivity through a dialog. createShortCut waits
 * one second on the UI handler, then shows the dialog only if no shortcut is found and the user
 * has neither refused nor already created one; both flags are kept through PreferenceUtils.
 * Confirming sends a broadcast when SDKUtils.equalAPI_26_OREO() is false. Otherwise it checks an
 * app-ops mode and either asks ShortcutManager to pin the shortcut or opens the app's settings
 * screen. The dialog and a weak reference to the dismiss listener live in static fields shared by
 * every caller, and dismissDialog clears the first and invokes the second.
 */
package com.galdevik.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.galdevik.widget.TencentShortCutDialog;
import com.miui.video.core.R;
import com.miui.video.framework.ext.BaseActivity;
import com.miui.video.framework.ext.BaseFragmentActivity;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.videoplayer.external.plugin.pluginicon.PluginShorCutUtil;
import com.tencent.qqlivexiaomi.HomeActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 创建桌面快捷方式工具类
 * */
public class TencentShortCutUtil {
	
	/**
	 * Action 独立的插件添加快捷方式 key
	 */
	public static final String INDEPENDENT_PLUGIN_ADD_SHORTCUT = "com.miu.video.independent.plugin.ADD_SHORTCUT";
	/** 独立的插件 CP 类型 key **/
	public static final String KEY_SHORTCUT_CP = "shortcut_cp";
	/** 独立的插件 页面名称 **/
	public static final String KEY_SHORTCUT_TITLE = "shortcut_title";
	/** 独立的插件 跳转名称 **/
	public static final String KEY_SHORTCUT_LAUNCH_ACTION = "shortcut_launch_action";
	/** 腾讯启动插件 Action **/
	public static final String TENCENT_SHORTCUT_LAUNCH_ACTION = "com.tencent.qqlivexiaomi.HomeActivity";
	/**
	 * Value of the "ref" extra in both the broadcast path and the pinned shortcut intent.
	 */
	public static final String SHORTCUT_QQLIVEXIAOMI = "shortcut_qqlivexiaomi"; 
	/**
	 * Preference key set true on cancel and reset to false after the broadcast path; while true,
	 * createShortCut does not show the dialog.
	 */
	public static final String USER_REFUSED = "user_refused"; 
	/**
	 * Preference key set only by the broadcast path; the pin path never sets it.
	 */
	private static final String HAD_CREATED_SHORTCUT = "had_created_shortcut"; 
	/** 添加快捷方式对话框 */
	private static TencentShortCutDialog dialog;
	/**
	 * The weak reference keeps the static field from holding the listener alive; it is replaced
	 * only when a non-null listener is passed, so an earlier listener can remain and be called
	 * later.
	 */
	private static WeakReference<OnDismissListener> mDismissListener;
	
	public static void createShortCut(final Activity activity, final OnDismissListener listener) {
		 AsyncTaskUtils.runOnUIHandler(new Runnable() {
			 
			@Override
			public void run() {
				// The checks run 1000 ms after the call on the UI handler, so the activity may be
				// destroyed by then, which showAddShortcutDialog checks.
				if (!launcherHasTencentShortCut(activity) && (!hasUserRefused(activity)) && !hadCreatedShortCut(activity)){
					showAddShortcutDialog(activity, listener);
				}
			}
		}, 1000L);
	}
	
	/** 显示添加快捷方式
	 * @param activity 源Activity
	 * @param listener 对话框取消回调
	 * */
	public static void showAddShortcutDialog(final Activity activity, OnDismissListener listener) { 
		if (activity == null) {
			return;
		}
		
		// A destroyed activity of either base type gets no dialog; other Activity types are not
		// checked here.
		if (activity instanceof BaseActivity && ((BaseActivity) activity).isDestroy()) {
			return;
		} else if (activity instanceof BaseFragmentActivity && ((BaseFragmentActivity) activity).isDestroy()) {
			return;
		}
		
		if (listener != null) {
			mDismissListener = new WeakReference<OnDismissListener>(listener);
		}
		
		// Overwrites the static field, so any earlier dialog instance is no longer reachable
		// through dismissDialog.
		dialog = new TencentShortCutDialog(activity);
		dialog.setOnCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the refusal so createShortCut stops offering the dialog until a later
				// broadcast confirm resets the flag.
				PreferenceUtils.setSettingBoolean(activity.getApplication(), USER_REFUSED, true);
				dismissDialog();
			}
		});
		dialog.setOnConfirmListener(new View.OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.N_MR1)
			@Override
			public void onClick(View v) {
				 
				// Rechecked at click time, because a shortcut may have appeared while the dialog
				// was open; in that case the dialog only closes.
				if (launcherHasTencentShortCut(activity)) {
					dismissDialog();
				} else if (!SDKUtils.equalAPI_26_OREO()){
					Intent localIntent = new Intent(INDEPENDENT_PLUGIN_ADD_SHORTCUT);
					localIntent.putExtra(KEY_SHORTCUT_CP, "qq");
					localIntent.putExtra(KEY_SHORTCUT_TITLE, activity.getResources().getString(R.string.tencent_shortcut_name));
					localIntent.putExtra(KEY_SHORTCUT_LAUNCH_ACTION, TENCENT_SHORTCUT_LAUNCH_ACTION);
					localIntent.putExtra("ref", SHORTCUT_QQLIVEXIAOMI);
					activity.sendBroadcast(localIntent);
					dismissDialog();
					
					// The flags are written right after sending, without checking whether any
					// receiver created the shortcut.
					PreferenceUtils.setSettingBoolean(activity.getApplication(), USER_REFUSED, false);
					PreferenceUtils.setSettingBoolean(activity.getApplication(), HAD_CREATED_SHORTCUT, true);
					
				} else {
					//Android 创建快捷方式API26
					AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
					// MODE_DEFAULT is not MODE_ALLOWED, so if the reflective call fails the
					// settings screen is opened.
					int result = AppOpsManager.MODE_DEFAULT;
					try {  
						Class cls = Class.forName("android.app.AppOpsManager");  
						Method method = cls.getDeclaredMethod("checkOp", new Class[] { int.class, int.class, String.class });  
						method.setAccessible(true);  
						
						// The op code is a fixed literal passed to the hidden checkOp method; only
						// the mode it returns decides the branch below.
						result = (int)method.invoke(appOpsManager, 10017, Binder.getCallingUid(), activity.getPackageName());  
					} catch (Exception e) {
						result = AppOpsManager.MODE_DEFAULT;
					}  
					
					// Neither this branch nor the pin branch calls dismissDialog, so the dialog
					// stays open after the user returns.
					if (result != android.app.AppOpsManager.MODE_ALLOWED) { 
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS); 
						Uri uri = Uri.fromParts("package", activity.getPackageName(), null); 
						intent.setData(uri); 
						activity.startActivity(intent);	
						ToastUtils.getInstance().showToast(com.tencent.qqlivexiaomi.R.string.toast_allow_shortcut_permission);
						
					} else {
						Context context = activity.getApplicationContext();
						ShortcutManager shortcutManager = (ShortcutManager)context.getSystemService(Context.SHORTCUT_SERVICE);
						if (shortcutManager != null) {
							android.content.Intent intent = new android.content.Intent(activity, HomeActivity.class);
							intent.setAction(TENCENT_SHORTCUT_LAUNCH_ACTION);
							intent.putExtra("ref", SHORTCUT_QQLIVEXIAOMI);
							shortcutManager.isRateLimitingActive();
							
							ComponentName componentName = new ComponentName("com.tencent.qqlivexiaomi" , TENCENT_SHORTCUT_LAUNCH_ACTION);
							 
							// Pinning runs only on API 26 or later with launcher support; the
							// shortcut id is the localized shortcut name, the same value
							// launcherHasTencentShortCut compares.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shortcutManager.isRequestPinShortcutSupported()) {
								ShortcutInfo pinShortcutInfo = 
										new ShortcutInfo.Builder(activity.getApplicationContext(), context.getString(R.string.tencent_shortcut_name))
										.setShortLabel(context.getString(R.string.tencent_shortcut_name))
										.setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
										.setIntent(intent)
										.setActivity(componentName)
										.build();
								// The system sends this broadcast to CreateSuccessReceiver once
								// the launcher pins the shortcut; request code 0 with
								// FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
								Intent pinnedShortcutCallbackIntent = new Intent(context, CreateSuccessReceiver.class);
								PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
										pinnedShortcutCallbackIntent, /* flags */ PendingIntent.FLAG_UPDATE_CURRENT);
								shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
							}
						}
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Invokes the stored listener on every call, even when no dialog was showing.
	 */
	public static void dismissDialog() {
		if (dialog != null){
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		
		OnDismissListener listener = getOnDismissListener();
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	private static OnDismissListener getOnDismissListener() {
		return mDismissListener == null ? null : mDismissListener.get();
	}
	
	@SuppressWarnings("deprecation")
	public static boolean launcherHasTencentShortCut(Activity context) {
		 
		boolean	result = false;
		// Before API 26 the check goes through PluginShorCutUtil by launch action; otherwise this
		// app's pinned shortcuts are scanned for an id equal to the shortcut name string.
		if (!SDKUtils.equalAPI_26_OREO()) {
			 result = PluginShorCutUtil.hasShortcut(context, TENCENT_SHORTCUT_LAUNCH_ACTION);
		} else {
			ShortcutManager shortcutManager = (ShortcutManager)context.getSystemService(Context.SHORTCUT_SERVICE);
			if (shortcutManager != null) {
				List<ShortcutInfo> shortcutInfos = shortcutManager.getPinnedShortcuts();
				for (ShortcutInfo shortcutInfo : shortcutInfos) {
					String id = shortcutInfo.getId();
					if (TextUtils.equals(context.getString(R.string.tencent_shortcut_name), id)) {
						result = true;
						break;
					}
				}
			}
		} 

		return result;
	}
 
	/**
	 * return true: 用户拒绝创建快捷方式
	 * 
	 * @param context
	 * @return true: refused, false: not refused
	 */
	private static boolean hasUserRefused(Activity context) {
		// An unset key reads as false, so the dialog can be offered on first use.
		return PreferenceUtils.getSettingBoolean(context.getApplication(), USER_REFUSED, false);
	}

	private static boolean hadCreatedShortCut(Activity context) {
		return PreferenceUtils.getSettingBoolean(context.getApplication(), HAD_CREATED_SHORTCUT, false);
	}
	
	/** 对话框取消回调 */
	public interface OnDismissListener {
		/** 取消 */
		void onDismiss();
	}
	
}
