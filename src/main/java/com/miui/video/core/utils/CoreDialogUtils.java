/*
 * Builds and shows the app's dialogs. Each method creates a custom view, hands it the caller's
 * text, data and listeners, wraps it in a Dialog through one of the inherited init helpers, and
 * passes that Dialog to showDialog along with a KEY_ constant. The helper picks the variant:
 * initBottomDialog for the edit dialog, initMiddleDialog for the growth task dialog,
 * initDialogNoAnim for the unsubscribe dialog, and initDialog otherwise. Some methods return the
 * view or the Dialog so the caller can update or close it later; closing from inside a dialog goes
 * through the inherited dismiss(context).
 */
package com.miui.video.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.StringRes;

import com.miui.video.common.model.MediaData;
import com.miui.video.common.ui.dialogv11.UIDialogButton;
import com.miui.video.common.ui.dialogv11.UIDialogButtonItem;
import com.miui.video.common.ui.dialogv11.UIDialogCheck;
import com.miui.video.common.ui.dialogv11.UIDialogContent;
import com.miui.video.common.ui.dialogv11.UIDialogTitle;
import com.miui.video.common.ui.dialogv11.UIDialogV11;
import com.miui.video.core.CReport;
import com.miui.video.core.R;
import com.miui.video.core.entity.MenuEntity;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.feature.detail.ui.UICompleteGrowthTaskDialog;
import com.miui.video.core.feature.detail.ui.UIGridChoice;
import com.miui.video.core.feature.feedback.NegativeFeedbackEntity;
import com.miui.video.core.feature.negativefeedback.IFeedbackPostResultCallback;
import com.miui.video.core.feature.subscribe.ui.UIUnsubscribeDialog;
import com.miui.video.core.ui.UIEditDialog;
import com.miui.video.core.ui.UIEngineModeCardInfo;
import com.miui.video.core.ui.UIFeedbackNegativeDialog;
import com.miui.video.core.ui.UIIconMenuDialog;
import com.miui.video.core.ui.UIListMenuDialog;
import com.miui.video.core.ui.UIMessageCenterOperateCommentItemDialog;
import com.miui.video.core.ui.UIMessageCenterOperatePraiseItemDialog;
import com.miui.video.core.ui.UIMoreDialog;
import com.miui.video.core.ui.UINegativeFeedbackDialog;
import com.miui.video.core.ui.UIOkCancelDialog;
import com.miui.video.core.ui.UIRemindUseMobileNetForOfflineDialog;
import com.miui.video.framework.utils.DialogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

/**
 * Holds only static helpers, and each show method pairs its dialog with one of the keys below when
 * it calls showDialog.
 */
public class CoreDialogUtils extends DialogUtils {
	// 展示Dialog Key
	public static final String KEY_SHOWOFFINEVIDEO = "showOfflineVideo";
	public static final String KEY_SHOWOKCANCEL = "showOkCancel";
	public static final String KEY_SHOWOKCANCELIMAGE = "showOkCancelImage";
	public static final String KEY_SHOWCLAUSEDIALOG = "showClauseDialog";
	public static final String KEY_SHOWOKCANCELCHECK = "showOkCancelCheck";
	public static final String KEY_SHOWONLINESERVICE = "showOnlineService";
	public static final String KEY_SHOWICONMENUS = "showIconMenus";
	public static final String KEY_SHOWLISTMENUS = "showListMenus";
	public static final String KEY_SHOWEPISODEGRID = "showEpisodeGrid";
	public static final String KEY_SHOWEPISODELIST = "showEpisodeList";
	public static final String KEY_SHOWOFFINEOPTIONVIDEO = "showOfflineOptionVideo";
	public static final String KEY_SHOWEDITOKCANCEL = "showEditOkCancel";
	public static final String KEY_SHOWNEGATIVEFEEDBACK = "showNegativeFeedback";
	public static final String KEY_SHOWREMINDUSEMOBILENETFOROFFLINE = "showRemindUseMobileNetForOffline";
	public static final String KEY_H5_MORE = "h5More";
	public static final String KEY_SHOW_OPERATE_MESSAGE_CENTER_COMMENT_ITEM = "showOperateMessageCenterCommentItem";
	public static final String KEY_SHOW_COMPLETET_GROWTH_TASK = "showCompleteGrowthTask";
	/**
	 * Differs from KEY_SHOWNEGATIVEFEEDBACK only in letter case: showNegativeFeedbackDialog uses
	 * this one and showNegativeFeedback uses the other.
	 */
	public static final String KEY_SHOW_NEGATIVE_FEED_BACK = "shownegativefeedback";
	public static final String KEY_SHOW_ENGINE_MODE_CARD = "showEngineModeCard";
	public static final String KEY_SHOW_UNSUBSCRIB_DIALOG = "showUnsubscribDialog";


	//显示离线
	public static UIGridChoice showOfflineVideo(final Context context, String title, String content, MediaData.Media media, boolean isContainOptLimit, int paddingTop, View.OnClickListener negativeListener, View.OnClickListener positiveListener, DialogInterface.OnDismissListener dismissListener) {
		final UIGridChoice ui = new UIGridChoice(context);
		// A negative top padding is clamped to 0, so -8 gives a padding of 0 and 24 stays 24.
		ui.setPadding(0, paddingTop < 0 ? 0 : paddingTop, 0, 0);
		// Switches to a single column only when media is non-null and either its category equals
		// "variety" ignoring case or its videoType is 1; otherwise the grid keeps its default span
		// count.
		if (EntityUtils.isNotNull(media) && ("variety".equalsIgnoreCase(media.category) || 1 == media.videoType)) {
			ui.setSpanCount(1);
		}
		// The last listener closes the dialog through the inherited dismiss(context), separately
		// from the caller's negative and positive listeners.
		ui.setChoiceMultipleViews(title, content, media, isContainOptLimit, negativeListener, positiveListener, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss(context);
			}
		});
		// dismissListener is attached here; the returned view lets the caller update the grid
		// after the dialog is shown.
		Dialog dialog = initDialog(context, ui, true, dismissListener);
		showDialog(context, dialog, KEY_SHOWOFFINEVIDEO);
		return ui;
	}

	
	//展示取消确定
	public static void showOkCancel(final Context context, String title,
			String content, @StringRes int resString1,@StringRes int resString2, 
			View.OnClickListener left, View.OnClickListener right,
			boolean isCancel) {
		UIDialogV11 ui = new UIDialogV11(context);
		// The title and content rows are added only when their strings are non-empty, so the
		// dialog can consist of the buttons alone.
		if(!TxtUtils.isEmpty(title)){
			ui.addLayoutUI(new UIDialogTitle(context).setTitle(0, title));
		}
		if(!TxtUtils.isEmpty(content)){
			ui.addLayoutUI(new UIDialogContent(context).setMultipleContent(0, content));
		}
		// Both buttons take their labels from string resources and pass null as text; only the
		// right button is recolored with dialog_miui_ok_color.
		ui.addLayoutUI(new UIDialogButton(context)
				.setSingleLineButton(new UIDialogButtonItem(context).setButton(resString1, null).setClickListener(left), 
						new UIDialogButtonItem(context).setButton(resString2, null).setButtonColor(0, (R.color.dialog_miui_ok_color)).setClickListener(right)));
		Dialog dialog = initDialog(context, ui, isCancel);
		showDialog(context,  dialog, KEY_SHOWOKCANCEL);
	}

	//展示条款
	public static void showClauseDialog(final Context context, 
			@StringRes  int txtTitle, @StringRes  int txtContent, String txtCheck, boolean isCheck,
			@StringRes  int txtLeft, @StringRes  int txtRight, 
			View.OnClickListener left, UIDialogButtonItem.IOnClickWithCheck right,
			boolean isCancel) {
		UIDialogV11 ui = new UIDialogV11(context);
		// Unlike showOkCancel, all four rows are always added, in the order title, content, check
		// box, buttons, and the right button reports through an IOnClickWithCheck listener.
		ui.addLayoutUI(new UIDialogTitle(context).setTitle(txtTitle, null))
				.addLayoutUI(new UIDialogContent(context).setMultipleContent(txtContent, null))
				.addLayoutUI(new UIDialogCheck(context).setCheck(0,0, txtCheck, isCheck))
				.addLayoutUI(new UIDialogButton(context)
						.setSingleLineButton(new UIDialogButtonItem(context).setButton(txtLeft, null).setClickListener(left), 
								new UIDialogButtonItem(context).setButton(txtRight, null).setButtonColor(0, (R.color.dialog_miui_ok_color)).setClickListener(right)));
		Dialog dialog = initDialog(context, ui, isCancel);
		showDialog(context,  dialog, KEY_SHOWCLAUSEDIALOG);
	}

	public enum DialogOnlineService{
		CLOSE_ONLINESERVICE,
		OPEN_ONLINESERVICE
	}
	public static Dialog showOnlineService(final Context context, DialogOnlineService mIsCloseOnlineService,View.OnClickListener left, int rightBtn, View.OnClickListener rightClick) {
		UIOkCancelDialog ui = new UIOkCancelDialog(context);
		int tittle;
		int info;
		// Only CLOSE_ONLINESERVICE selects the close strings; OPEN_ONLINESERVICE and a null value
		// both take the open strings.
		if (mIsCloseOnlineService == DialogOnlineService.CLOSE_ONLINESERVICE){
			tittle = R.string.v_onlineservice_close_title;
			info = R.string.v_onlineservice_close_info;
		}
		else{
			tittle = R.string.v_onlineservice_open_title;
			info = R.string.v_onlineservice_open_info;
		}
		// When the caller gives no left listener, the cancel button falls back to closing the
		// dialog with dismiss(context).
		if(left == null) {
			ui.setViews(tittle, info, R.string.v_cancel, rightBtn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(context);
				}
			}, rightClick);
		} else{
			ui.setViews(tittle, info, R.string.v_cancel, rightBtn, left, rightClick);
		}
		// Passes a fixed false rather than a caller-supplied flag, unlike most other methods here.
		Dialog dialog = initDialog(context, ui, false);
		// Placement is changed after initDialog and before showDialog: bottom gravity, and full
		// width set through the window's live attributes object.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		showDialog(context, dialog, KEY_SHOWONLINESERVICE);
		// Returned so the caller keeps a handle on the shown dialog.
		return dialog;
	}

	public static void showIconMenus(final Context context, List<MenuEntity> menus, View.OnClickListener click, boolean isCancel ) {
		UIIconMenuDialog ui = new UIIconMenuDialog(context);
		// The menu list and the click listener go to the view as given, and the caller's isCancel
		// is passed through to initDialog.
		ui.setViews(menus, click);
		Dialog dialog = initDialog(context, ui, isCancel);
		showDialog(context, dialog, KEY_SHOWICONMENUS );
	}

	public static void showListMenus(final Context context, String title, List<MenuEntity> mMenuList, View.OnClickListener click, boolean isCancel) {
		UIListMenuDialog ui = new UIListMenuDialog(context);
		ui.setChoiceSingleViews(title, mMenuList, click);
		Dialog dialog = initDialog(context, ui, isCancel);
		showDialog(context, dialog, KEY_SHOWLISTMENUS );
	}

	public static UIEditDialog showEditOkCancel(final Context context, String title, String oldStr,
			View.OnClickListener left, View.OnClickListener right,
			boolean isCancel) {
		UIEditDialog mUIEditDialog = new UIEditDialog(context);
		mUIEditDialog.setViews(0, title, 0, oldStr, left, right);
		// Built as a bottom dialog and passed to setEditDialog before it is shown; the returned
		// view is how callers reach the edit UI while the dialog is up.
		Dialog dialog = initBottomDialog(context, mUIEditDialog, isCancel);
		setEditDialog(dialog);
		showDialog(context, dialog, KEY_SHOWEDITOKCANCEL);
		return mUIEditDialog;
	}

	public static void showNegativeFeedback(Context context, NegativeFeedbackEntity entity,
											UINegativeFeedbackDialog.OnEventListener eventListener) {
		UINegativeFeedbackDialog ui = new UINegativeFeedbackDialog(context);
		// This entity is the com.miui.video.core.feature.feedback type; showNegativeFeedbackDialog
		// takes a different class with the same simple name.
		ui.setNegativeFeedBackEntity(entity);
		ui.setEventListener(eventListener);
		Dialog dialog = initDialog(context, ui, true);
		showDialog(context, dialog, KEY_SHOWNEGATIVEFEEDBACK);
	}

	public static void showRemindUseMobileNetForOffline(final Context context, UIRemindUseMobileNetForOfflineDialog.OnEventListener listener) {
		UIRemindUseMobileNetForOfflineDialog ui = new UIRemindUseMobileNetForOfflineDialog(context);
		// The listener receives the view's events; the dialog is created with a fixed true flag.
		ui.setEventListener(listener);
		Dialog dialog = initDialog(context, ui, true);
		showDialog(context,  dialog, KEY_SHOWREMINDUSEMOBILENETFOROFFLINE);
	}

	public static void showH5MoreOperation(Context context,
										   int operations,WebView webView, String url, String mShareId,View.OnClickListener onClickListener){
		UIMoreDialog ui = new UIMoreDialog(context);
		// operations, webView, url and mShareId go to the view unchanged, and its clicks are
		// routed to onClickListener.
		ui.setOperation(operations,webView,url,mShareId);
		ui.setEventClickListener(onClickListener);
		Dialog dialog = initDialog(context, ui, true);
		showDialog(context, dialog, KEY_H5_MORE);
	}

	public static void showOperateMessageCenterCommentItemDialog(Context context,
																 String videoName,
																 Comment item,
																 UIMessageCenterOperateCommentItemDialog.OnEventListener eventListener)
	{
		UIMessageCenterOperateCommentItemDialog messageCenterOperateCommentItemDialog =
		new UIMessageCenterOperateCommentItemDialog(context);
		// The video name, listener and target comment are all set on the view before it is
		// wrapped, so the dialog opens fully populated.
		messageCenterOperateCommentItemDialog.setVideoName(videoName);
		messageCenterOperateCommentItemDialog.setEventListener(eventListener);
		messageCenterOperateCommentItemDialog.setTargetComment(item);
		Dialog dialog = initDialog(context, messageCenterOperateCommentItemDialog, true);
		showDialog(context, dialog, KEY_SHOW_OPERATE_MESSAGE_CENTER_COMMENT_ITEM);
	}

	public static void showOperateMessageCenterPraiseItemDialog(Context context,
																String videoName,
																UIMessageCenterOperatePraiseItemDialog.OnEventListener eventListener)
	{
		UIMessageCenterOperatePraiseItemDialog messageCenterOperatePraiseItemDialog =
				new UIMessageCenterOperatePraiseItemDialog(context);
		messageCenterOperatePraiseItemDialog.setVideoName(videoName);
		messageCenterOperatePraiseItemDialog.setEventListener(eventListener);
		Dialog dialog = initDialog(context, messageCenterOperatePraiseItemDialog, true);
		// Uses the same key as the comment item dialog,
		// KEY_SHOW_OPERATE_MESSAGE_CENTER_COMMENT_ITEM.
		showDialog(context, dialog, KEY_SHOW_OPERATE_MESSAGE_CENTER_COMMENT_ITEM);
	}

	public static void showCompleteGrowthTaskDialog(Context context, String cash, long coins){
		UICompleteGrowthTaskDialog dialog = new UICompleteGrowthTaskDialog(context);
		dialog.setData(cash, coins);
		// Wrapped by initMiddleDialog rather than initDialog, with cash and coins already set on
		// the view.
		Dialog xDialog = initMiddleDialog(context, dialog, true);
		showDialog(context, xDialog, KEY_SHOW_COMPLETET_GROWTH_TASK);
	}

	public static void showNegativeFeedbackDialog(Context context,
								 int fromPage,
								 com.miui.video.core.feature.negativefeedback.NegativeFeedbackEntity entity,
								 IFeedbackPostResultCallback feedbackResultCallback) {
		// This view receives fromPage, the entity and the callback through its constructor,
		// whereas the other views here take only the context and are set up through setters.
		UIFeedbackNegativeDialog ui = new UIFeedbackNegativeDialog(context, fromPage, entity, feedbackResultCallback);
		// Uses the longer initDialog overload with no dismiss listener: the first lambda tells the
		// callback the feedback was canceled, and the second reports an exposure for fromPage.
		Dialog dialog = initDialog(context, ui, true, null, onCancelListener -> {
			// The null check lets callers pass no callback without the cancel path failing.
			if (feedbackResultCallback != null) {
				feedbackResultCallback.onPostFeedbackCanceled();
			}
		}, onShowListener -> {
			CReport.reportNegativeFeedbackExposure(fromPage);
		});
		showDialog(context, dialog, KEY_SHOW_NEGATIVE_FEED_BACK);
	}

	public static void showEngineModeCardDialog(Context context, UIEngineModeCardInfo.Info info) {
		UIEngineModeCardInfo ui = new UIEngineModeCardInfo(context);
		ui.refreshInfo(info);
		// Same long overload, but with null in all three listener slots, so no extra hooks are
		// attached.
		Dialog dialog = initDialog(context, ui, true, null, null, null);
		showDialog(context, dialog, KEY_SHOW_ENGINE_MODE_CARD);
	}

	public static void showUnsubscribeDialog(Context context,
											int maginTopPx,
											UIUnsubscribeDialog.OnEventListener eventListener,
											DialogInterface.OnDismissListener onDismissListener) {
		UIUnsubscribeDialog ui = new UIUnsubscribeDialog(context);
		// maginTopPx is a pixel value passed straight to the view.
		ui.setViewUnsubscribeMarginTop(maginTopPx);
		ui.setEventListener(eventListener);
		// Built with initDialogNoAnim, the caller's onDismissListener, and null for the two
		// remaining listener slots.
		Dialog dialog = initDialogNoAnim(context, ui,
				true, onDismissListener,
				null,null);
		showDialog(context, dialog, KEY_SHOW_UNSUBSCRIB_DIALOG);
	}

}
