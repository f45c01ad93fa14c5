/*
 * The body of a confirm dialog: an optional title, optional info text, a divider line, an optional
 * checkbox and a UIOkCancelBar for the buttons. Each setViews overload shows the title and info
 * only when given, shows the line only if at least one of them is shown, and hands the button
 * texts and listeners to the bar. The checkbox overloads wrap one IOkCancelCheckListener so that
 * each button click also reports whether the checkbox is ticked at that moment.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.video.framework.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.utils.TxtUtils;

public class UIOkCancelDialog extends UIBase {
	private TextView vTitle;
	private TextView vInfo;
	private CheckBox vCheck;
	private View vLine;
	private UIOkCancelBar vUIOkCancelBar;

	public UIOkCancelDialog(Context context) {
		super(context);
	}

	public UIOkCancelDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIOkCancelDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_common_okcancel_dialog);
		vTitle = (TextView) findViewById(R.id.v_title);
		vInfo = (TextView) findViewById(R.id.v_info);
		vCheck = (CheckBox) findViewById(R.id.v_check);
		vLine = findViewById(R.id.v_line);
		vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
	}

	public void setViews(int title, int info, int ok, int cancel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Unlike the checkbox overload, ids of 0 are not treated as absent here; they go straight
		// to getString.
		setViews(getContext().getString(title), getContext().getString(info), ok, cancel, okListener, cancelListener);
    }

	public void setViews(String title, String info, int ok, int cancel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Hidden first and re-shown by either text, so the line appears only when the title or the
		// info is visible.
		vLine.setVisibility(GONE);
		if (!TxtUtils.isEmpty(title)) {
			vTitle.setVisibility(VISIBLE);
			vTitle.setText(title);
			vLine.setVisibility(VISIBLE);
		} else {
			vTitle.setVisibility(GONE);
		}

		if (!TxtUtils.isEmpty(info)) {
			vInfo.setVisibility(VISIBLE);
			vInfo.setText(info);
			vLine.setVisibility(VISIBLE);
		} else {
			vInfo.setVisibility(GONE);
		}
		// These two overloads never touch vCheck, so a checkbox shown by an earlier checkbox call
		// stays visible.
		vUIOkCancelBar.setViews(ok, cancel, okListener, cancelListener);
	}

	/**
	 * Title and info ids of 0 or below mean absent; the checkbox is always shown.
	 */
	public void setViews(int title, int info, String check, boolean isChecked, int ok, int cancel, final IOkCancelCheckListener listener) {
		vLine.setVisibility(GONE);
		if (title > 0) {
			vTitle.setVisibility(VISIBLE);
			vTitle.setText(title);
			vLine.setVisibility(VISIBLE);
		} else {
			vTitle.setVisibility(GONE);
		}

		if (info > 0) {
			vInfo.setVisibility(VISIBLE);
			vInfo.setText(info);
			// The text is set from the resource first so that getText returns its styled spans,
			// which SpanText then recolours.
			vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.c_5)));// 设置链接色
			vInfo.setMovementMethod(LinkMovementMethod.getInstance());// 使链接可点击
			vLine.setVisibility(VISIBLE);
		} else {
			vInfo.setVisibility(GONE);
		}
		vCheck.setVisibility(VISIBLE);
		vCheck.setText(check);
		vCheck.setChecked(isChecked);
		// OK maps to onLeftClick and cancel to onRightClick. The checkbox state is read at click
		// time, not when set up, and a null listener makes both buttons do nothing.
		vUIOkCancelBar.setViews(ok, cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftClick(v, vCheck.isChecked());
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightClick(v, vCheck.isChecked());
				}
			}
		});
	}

	public void setViews(String title, String info, String check, boolean isChecked, int ok, int cancel, final IOkCancelCheckListener listener) {
		vLine.setVisibility(GONE);
		if (!TxtUtils.isEmpty(title)) {
			vTitle.setVisibility(VISIBLE);
			vTitle.setText(title);
			vLine.setVisibility(VISIBLE);
		} else {
			vTitle.setVisibility(GONE);
		}

		if (!TxtUtils.isEmpty(info)) {
			vInfo.setVisibility(VISIBLE);
			// info is parsed as HTML so that links in the markup become spans, which the next line
			// recolours.
			vInfo.setText(Html.fromHtml(info));
			vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.c_5)));// 设置链接色
			vInfo.setMovementMethod(LinkMovementMethod.getInstance());// 使链接可点击
			vLine.setVisibility(VISIBLE);
		} else {
			vInfo.setVisibility(GONE);
		}
		vCheck.setVisibility(VISIBLE);
		vCheck.setText(check);
		vCheck.setChecked(isChecked);
		vUIOkCancelBar.setViews(ok, cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftClick(v, vCheck.isChecked());
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightClick(v, vCheck.isChecked());
				}
			}
		});
	}

	/**
	 * Receives button clicks together with the checkbox state: left for the OK button, right for
	 * the cancel button.
	 */
	public interface IOkCancelCheckListener {
		public void onLeftClick(View v, boolean check);

		public void onRightClick(View v, boolean check);
	}

}
