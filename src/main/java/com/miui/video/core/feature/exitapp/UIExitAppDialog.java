/*
 * Dialog content for the exit prompt: three image slots for recommendation cards, a close button,
 * an exit button and a checkbox for adding a desktop shortcut. setViews must run after
 * initFindViews, since it wires listeners onto the views found there, and the close listener it
 * receives is shared by the close button and image clicks. Exiting may create the shortcut,
 * guarded by a stored flag so it happens at most once, then bumps a stored exit counter, reports
 * and quits the app.
 */
package com.miui.video.core.feature.exitapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CPreference;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.StartupEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ShortcutUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.util.List;

public class UIExitAppDialog extends UIBase {
	private ImageView vClose;
	private TextView vTitle;
	private ImageView vImg1;
	private ImageView vImg2;
	private ImageView vImg3;
	private TextView vExit;
	private CheckBox vCheck;
	private OnClickListener mCloseListener;

	public UIExitAppDialog(Context context) {
		super(context);
	}

	public UIExitAppDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIExitAppDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_exitapp_dialog);
		vClose = (ImageView) findViewById(R.id.v_close);
		vTitle = (TextView) findViewById(R.id.v_title);
		vImg1 = (ImageView) findViewById(R.id.v_img1);
		vImg2 = (ImageView) findViewById(R.id.v_img2);
		vImg3 = (ImageView) findViewById(R.id.v_img3);
		vExit = (TextView) findViewById(R.id.v_exit);
		vCheck = (CheckBox) findViewById(R.id.v_check);
	}

	/**
	 * With a null or empty list nothing is filled and no listeners are attached here.
	 */
	public void setViews(List<TinyCardEntity> list, OnClickListener lis) {
		if (EntityUtils.isNotEmpty(list)) {
			mCloseListener = lis;
			// Slots map to list positions 0 to 2; with a two-item list the third slot is hidden
			// and gets no card.
			setImgView(vImg1, list, 0);
			setImgView(vImg2, list, 1);
			setImgView(vImg3, list, 2);
			// Shortcut creation is opt-out: the box starts checked and only unchecking is
			// reported.
			vCheck.setChecked(true);
			vCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!isChecked) {
						ExitAppDialog.reportExitApp(getContext(), ExitAppDialog.EVENT_UNCHECK_SHORTCUT);
					}
				}
			});
			vClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitAppDialog.reportExitApp(getContext(), ExitAppDialog.EVENT_CLOSE_DIALOG);
					if (mCloseListener != null) {
						mCloseListener.onClick(v);
					}
				}
			});
			vExit.setOnClickListener(eClick);
		}
	}

	/**
	 * Hidden slots use INVISIBLE rather than GONE, so the remaining images keep their places;
	 * clearing the tag makes eImgClick ignore a card left from an earlier setViews call.
	 */
	private void setImgView(ImageView iv, List<TinyCardEntity> list, int index) {
		if (EntityUtils.isNotEmpty(list, index)) {
			TinyCardEntity tmp = list.get(index);
			iv.setVisibility(VISIBLE);
			ImgUtils.load(iv, list.get(index).getImageUrl(), list.get(index).isGif());
			iv.setTag(R.string.tag_object, tmp);
			iv.setOnClickListener(eImgClick);
		} else {
			iv.setVisibility(INVISIBLE);
			iv.setTag(R.string.tag_object, null);
			AppUtils.onDestoryViewWithImage(iv);
		}
	}

	private OnClickListener eClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checkbox is read at click time, so its latest state decides whether a shortcut
			// is attempted.
			if (vCheck.isChecked()) {
				createShortcut();
			}
			// Increments the stored count of exits made through this dialog, e.g. 2 becomes 3,
			// before the app quits.
			CPreference.getInstance().setExitAppDialog(CPreference.getInstance().getExitAppDialog() + 1);
			ExitAppDialog.reportExitApp(getContext(), ExitAppDialog.EVENT_EXIT_APP);
			CUtils.getInstance().exitApp();
		}
	};

	private OnClickListener eImgClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only slots filled by setImgView carry a TinyCardEntity tag; anything else does
			// nothing, neither opening a link nor closing.
			Object object = v.getTag(R.string.tag_object);
			if (object instanceof TinyCardEntity) {
				TinyCardEntity tmp = (TinyCardEntity) object;
				CUtils.getInstance().openLink(getContext(), tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
				if (mCloseListener != null) {
					mCloseListener.onClick(v);
				}
			}
		}
	};

	private boolean createShortcut() {
		boolean ret = false;
		// The flag is set before the shortcut is requested, so a later exit never tries again even
		// if this attempt produced nothing.
		if (!CPreference.getInstance().getExitCreateShortcut()) {
			ret = true;
			CPreference.getInstance().setExitCreateShortcut(true);
			Intent it = ShortcutUtils.createIntent(getContext().getPackageName(), "com.miui.video.app.IntentActivity", ExitAppDialog.LINK_EXIT_APP_SHORTCUT);
			StartupEntity startupEntity = CEntitys.getStartupEntity();
			// The configured desktop title and icon are used only when the startup entity, its
			// desktop data, the title and the icon path are all present and the icon file decodes;
			// every other case falls back to the built-in title and drawable.
			if (startupEntity != null && startupEntity.getDesktop() != null && !TxtUtils.isEmpty(startupEntity.getDesktop().getTitle()) && !TxtUtils.isEmpty(startupEntity.getIconPath())) {
				File tmp = new File(startupEntity.getIconPath());
				Bitmap bitmap = createShortcutIcon(tmp);
				if (bitmap != null) {
					ShortcutUtils.createShortcut(getContext(), startupEntity.getDesktop().getTitle(), bitmap, it);
				} else {
					ShortcutUtils.createShortcut(getContext(), getResources().getString(R.string.v_exitapp_shortcut), BitmapFactory.decodeResource(getResources(), R.drawable.ic_exitapp_shortcut), it);
				}
			} else {
				ShortcutUtils.createShortcut(getContext(), getResources().getString(R.string.v_exitapp_shortcut), BitmapFactory.decodeResource(getResources(), R.drawable.ic_exitapp_shortcut), it);
			}
			ExitAppDialog.reportExitApp(getContext(), ExitAppDialog.EVENT_CREATE_SHORTCUT);
		}
		return ret;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	private Bitmap createShortcutIcon(File file) {
		Bitmap bitmap = null;
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				int bitmapLength = bitmap.getAllocationByteCount();
				// Bitmaps of 1 MiB or more are decoded again with a sample size of whole megabytes
				// plus one: a 4,194,304-byte allocation gives 4 + 1 = 5, which Android's decoder
				// rounds down to 4 per side.
				if (bitmapLength >= 1024 * 1024) {
					int dstSize = bitmapLength / 1024 / 1024 + 1;
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inJustDecodeBounds = false;
					op.inSampleSize = dstSize;
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), op);
				}
			}
		}
		return bitmap;
	}
}
