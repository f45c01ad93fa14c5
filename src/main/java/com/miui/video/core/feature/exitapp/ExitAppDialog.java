/*
 * Builds and shows the exit prompt: a UIExitAppDialog filled from the card list and wrapped in a
 * dialog that fills the window. The event names here are shared with UIExitAppDialog, and each
 * event it records goes through reportExitApp.
 */
package com.miui.video.core.feature.exitapp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.statistics.XiaomiStatistics;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.utils.DialogUtils;

import java.util.List;

public class ExitAppDialog extends CoreDialogUtils {
	public static final String KEY_EXITAPP = "KEY_EXITAPP";

	//events
	private static final String EVENT_EXIT_APP_DIALOG = "exit_app_dialog";
	public static final String EVENT_EXIT_APP = "exit_app";
	public static final String EVENT_CLOSE_DIALOG = "close_dialog";
	public static final String EVENT_UNCHECK_SHORTCUT = "uncheck_shortcut";
	public static final String EVENT_CREATE_SHORTCUT = "create_shortcut";
	public static final String EVENT_EXIT_APP_DIALOG_SHOW = "exit_app_dialog_show";

	/**
	 * Deep link the desktop shortcut opens; UIExitAppDialog passes it to
	 * ShortcutUtils.createIntent as the shortcut's target.
	 */
	public static final String LINK_EXIT_APP_SHORTCUT = "mv://Feed?url=feed/op-tv-recom&title=小米视频&ref=exit_shortcut&back_scheme=mv://Main?";

	public static void showExitAppDialog(final Context context, List<TinyCardEntity> list) {
		UIExitAppDialog ui = new UIExitAppDialog(context);
		ui.setViews(list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismiss(context);
			}
		});
		// The show event is counted once per call, before the dialog is built and shown.
		reportExitApp(context, EVENT_EXIT_APP_DIALOG_SHOW);
		Dialog dialog = initDialog(context, ui, false);
		dialog.getWindow().setGravity(Gravity.FILL);
		showDialog(context, dialog, KEY_EXITAPP);
	}

	/**
	 * Every event goes under the same category and key; only the "event" field tells show, close,
	 * exit, uncheck and create-shortcut apart.
	 */
	public static void reportExitApp(Context context, String event) {
		XiaomiStatistics.reportStatistics(context, "v2_user", EVENT_EXIT_APP_DIALOG, new XiaomiStatistics.StatisticsEntity().append("event", event));
	}
}
