/*
 * A three-button action bar with cancel, more and ok buttons and optional spacer views between
 * visible buttons. initFindViews inflates the layout and caches the views. setViewStyle sets
 * backgrounds, text colours and whether spacers are used, and setViews then sets labels, listeners
 * and visibility. setViews reads the isShowSpacing flag that setViewStyle writes, so setViewStyle
 * must run first for any spacer to appear. Most setters return this so that calls can be chained.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIActionBar extends UIBase {

	private LinearLayout vLayout;
	private TextView vCancel;
	private View vLeftSpacing;
	private TextView vMore;
	private View vRightSpacing;
	private TextView vOk;
	
	/**
	 * Set by setViewStyle when a spacing colour is given; setViews shows a spacer only while this
	 * is true.
	 */
	private boolean isShowSpacing;

	public UIActionBar(Context context) {
		super(context);
	}

	public UIActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_actionbar);
		vLayout = (LinearLayout) findViewById(R.id.v_layout);
		vCancel = (TextView) findViewById(R.id.v_cancel);
		vLeftSpacing = findViewById(R.id.v_left_spacing);
		vMore = (TextView) findViewById(R.id.v_more);
		vRightSpacing = findViewById(R.id.v_right_spacing);
		vOk = (TextView) findViewById(R.id.v_ok);
	}

	/**
	 * Each argument is a resource id, and a non-positive id takes the fallback branch: the views
	 * are passed to AppUtils.onDestoryViewWithImage, or the text turns c_black.
	 */
	public UIActionBar setViewStyle(int bgId, int btnBgId, int txtColorId, int spacingColorId) {
		if (bgId > 0) {
			vLayout.setBackgroundResource(bgId);
		} else {
			AppUtils.onDestoryViewWithImage(vLayout);
		}
		if (btnBgId > 0) {
			vCancel.setBackgroundResource(btnBgId);
			vMore.setBackgroundResource(btnBgId);
			vOk.setBackgroundResource(btnBgId);
		} else {
			AppUtils.onDestoryViewWithImage(vCancel);
			AppUtils.onDestoryViewWithImage(vMore);
			AppUtils.onDestoryViewWithImage(vOk);
		}
		if (txtColorId > 0) {
			// A colour state list lets the text colour follow view states such as the enabled flag
			// set by setViewEnabled.
			vCancel.setTextColor(getResources().getColorStateList(txtColorId));
			vMore.setTextColor(getResources().getColorStateList(txtColorId));
			vOk.setTextColor(getResources().getColorStateList(txtColorId));
		} else {
			vCancel.setTextColor(getResources().getColor(R.color.c_black));
			vMore.setTextColor(getResources().getColor(R.color.c_black));
			vOk.setTextColor(getResources().getColor(R.color.c_black));
		}
		if (spacingColorId > 0) {
			isShowSpacing = true;
			vLeftSpacing.setBackgroundColor(getResources().getColor(spacingColorId));
			vRightSpacing.setBackgroundColor(getResources().getColor(spacingColorId));
		} else {
			isShowSpacing = false;
			AppUtils.onDestoryViewWithImage(vLeftSpacing);
			AppUtils.onDestoryViewWithImage(vRightSpacing);
		}
		return this;
	}

    /**
     * Only positive ids are applied; otherwise the ok button keeps its current style, whereas
     * setViewStyle resets it.
     */
    public UIActionBar setViewOkStyle(int btnBgId, int txtColorId) {
        if (btnBgId > 0) {
            vOk.setBackgroundResource(btnBgId);
        }
        if (txtColorId > 0) {
            vOk.setTextColor(getResources().getColorStateList(txtColorId));
        }
        return this;
    }
	
	public UIActionBar setViewEnabled(boolean cancelEnabled, boolean moreEnabled, boolean okEnabled) {
		vCancel.setEnabled(cancelEnabled);
		vMore.setEnabled(moreEnabled);
		vOk.setEnabled(okEnabled);
		return this;
	}

	/**
	 * A non-positive id leaves its label null, which makes the String overload hide that button.
	 */
	public UIActionBar setViews(int cancelId, int moreId, int okId, View.OnClickListener cListener,
			View.OnClickListener mListener, View.OnClickListener oListener) {
		String cancel = null;
		String more = null;
		String ok = null;
		if (cancelId > 0) {
			cancel = getResources().getString(cancelId);
		}
		if (moreId > 0) {
			more = getResources().getString(moreId);
		}
		if (okId > 0) {
			ok = getResources().getString(okId);
		}
		setViews(cancel, more, ok, cListener, mListener, oListener);
		return this;
	}

	public UIActionBar setViews(String cancel, String more, String ok, View.OnClickListener cListener,
			View.OnClickListener mListener, View.OnClickListener oListener) {
		// An empty label hides the button without touching its listener, so any listener from an
		// earlier call stays attached.
		if (TxtUtils.isEmpty(cancel)) {
			vCancel.setVisibility(View.GONE);
		} else {
			vCancel.setVisibility(View.VISIBLE);
			vCancel.setText(cancel);
			vCancel.setOnClickListener(cListener);
		}
		if (TxtUtils.isEmpty(more)) {
			vMore.setVisibility(View.GONE);
		} else {
			vMore.setVisibility(View.VISIBLE);
			vMore.setText(more);
			vMore.setOnClickListener(mListener);
		}
		if (TxtUtils.isEmpty(ok)) {
			vOk.setVisibility(View.GONE);
		} else {
			vOk.setVisibility(View.VISIBLE);
			vOk.setText(ok);
			vOk.setOnClickListener(oListener);
		}
		
		// The left spacer separates cancel and more. The right spacer sits before ok, or between
		// more and ok when cancel is hidden. A spacer is hidden unless its neighbour pair is
		// visible.
		vLeftSpacing.setVisibility(View.GONE);
		// Both spacers are reset first so that spacers shown by an earlier call do not linger
		// after the buttons change.
		vRightSpacing.setVisibility(View.GONE);
		if (vCancel.getVisibility() == View.VISIBLE) {
			if (vMore.getVisibility() == View.VISIBLE) {
				vLeftSpacing.setVisibility(isShowSpacing ? View.VISIBLE : View.GONE);
			}
			if (vOk.getVisibility() == View.VISIBLE) {
				vRightSpacing.setVisibility(isShowSpacing ? View.VISIBLE : View.GONE);
			}
		} else if (vMore.getVisibility() == View.VISIBLE && vOk.getVisibility() == View.VISIBLE) {
			vRightSpacing.setVisibility(isShowSpacing ? View.VISIBLE : View.GONE);
		}
		
		return this;
	}

	/**
	 * Plain colours here replace any state list set by setViewStyle, and non-positive ids fall
	 * back to c_black. This method returns nothing, so it ends a chain.
	 */
	public void setViewsColor(int cancelColor, int moreColor, int okColor) {
		if (cancelColor > 0) {
			vCancel.setTextColor(getResources().getColor(cancelColor));
		} else {
			vCancel.setTextColor(getResources().getColor(R.color.c_black));
		}
		if (moreColor > 0) {
			vMore.setTextColor(getResources().getColor(moreColor));
		} else {
			vMore.setTextColor(getResources().getColor(R.color.c_black));
		}
		if (okColor > 0) {
			vOk.setTextColor(getResources().getColor(okColor));
		} else {
			vOk.setTextColor(getResources().getColor(R.color.c_black));
		}
	}

}
