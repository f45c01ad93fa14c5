/*
 * Shows a feed row's label above a divider line. When the theme changes, both colors come from the
 * ColorUtils entry for this card's color key. Unlike the title bars, it does not call setStyle in
 * initFindViews.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardTitleLine extends UIRecyclerBase {

		protected View vLine;
		protected TextView vTitle;

		public UICardTitleLine(Context context, ViewGroup parent, int style) {
				super(context, parent, R.layout.ui_card_title_line, style);
		}



		@Override
		public void initFindViews() {
				vTitle = (TextView) findViewById(R.id.v_title);
				vLine = findViewById(R.id.v_line);
		}


		@Override
		public void onUIRefresh(String action, int what, Object obj) {
				if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
						FeedRowEntity row = (FeedRowEntity) obj;
						if (EntityUtils.isNotNull(row)) {
								vTitle.setText(row.getBaseLabel());
						} else {
								vTitle.setText("");
						}
				}
		}

		@Override
		public void onThemeChanged() {
				// Each color is applied only when present: a null description color or a lineColor
				// of 0 keeps the view's current color, so a fully transparent line color (0) can
				// never be set this way.
				ColorUtils.ColorEntity color = ColorUtils.getInstance().getColorEntity(getColorKey());
				if (color != null) {
						if (color.descColor != null && vTitle != null) {
								vTitle.setTextColor(color.descColor);
						}
						if (color.lineColor != 0 && vLine != null) {
								vLine.setBackgroundColor(color.lineColor);
						}
				}

		}

}
