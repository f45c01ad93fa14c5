/*
 * Content view of the dialog shown after a growth task is completed. It inflates its layout while
 * finding views, dismisses the dialog through CoreDialogUtils when tapped anywhere, and shows the
 * reward either as cash or as coins.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.ui.UIBase;

/**
 * 完成成长活动任务之后的弹框
 */
public class UICompleteGrowthTaskDialog extends UIBase {
	private TextView mTvCash;
	private TextView mTvCashName;

	public UICompleteGrowthTaskDialog(Context context) {
		super(context);
	}

	public UICompleteGrowthTaskDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UICompleteGrowthTaskDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_layercomplete_growth_task_dialog);

		mTvCash = (TextView) findViewById(R.id.tv_cash);
		mTvCashName = (TextView) findViewById(R.id.tv_cash_name);
	}

	@Override
	public void initViewsEvent() {
		setOnClickListener((v)-> CoreDialogUtils.dismiss(getContext()));
	}

	public void setData(String txt, long points) {
		// Fewer than one point shows the text as cash, for example "+0.5"; otherwise the point
		// count shows as coins, so 20 points show "+20".
		if (points < 1) {
			mTvCash.setText("+" + txt);
			mTvCashName.setText(R.string.v_cash_name);
		} else {
			mTvCash.setText("+" + points);
			mTvCashName.setText(R.string.v_coin_name);
		}
	}
}
