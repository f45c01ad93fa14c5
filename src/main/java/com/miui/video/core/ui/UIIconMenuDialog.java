/*
 * Shows a horizontal row of icon menu items built from a list of MenuEntity, together with a
 * cancel bar.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.video.core.R;
import com.miui.video.core.entity.MenuEntity;
import com.miui.video.framework.ui.UIBase;

import java.util.List;

public class UIIconMenuDialog extends UIBase {

	private LinearLayout vLayout;
	private UIOkCancelBar vUIOkCancelBar;

	public UIIconMenuDialog(Context context) {
		super(context);
	}

	public UIIconMenuDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIIconMenuDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_menu_dialog);
		vLayout = (LinearLayout) findViewById(R.id.v_layout);
		vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
		// The row is forced horizontal here, whatever orientation the layout declares.
		vLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Rebuilds the row from scratch, one UIIconMenuItem per entry in list order. A null list
	 * changes nothing, not even the cancel bar; an empty list clears the row and still sets up the
	 * cancel bar.
	 */
	public void setViews(List<MenuEntity> list, OnClickListener cancellistener) {
		if (list != null) {
			vLayout.removeAllViews();
			int c = list.size();
			for (int i = 0; i < c; i++) {
				UIIconMenuItem ui = new UIIconMenuItem(getContext());
				ui.setViews(list.get(i).getIconRes(), list.get(i).getTitleRes(),
						list.get(i).getListener());
				// Equal weight 1 splits the spare width evenly among items.
				vLayout.addView(ui,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			}
			// The wrapper checks cancellistener at click time, so with a null listener a cancel
			// tap does nothing.
			vUIOkCancelBar.setViews(R.string.v_cancel, 0, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cancellistener != null)
						cancellistener.onClick(view);
				}
			}, null);
		}
	}

}
