/*
 * Shows one live-TV program from a feed row: the first entry's title, its start-to-end time range,
 * and a button whose text and visibility depend on whether the program is upcoming, on air or
 * finished relative to the current time. The row itself is stored as the layout's tag. A click on
 * the layout opens the first entry's link through eClick unless the base class provides a non-null
 * mUIClickListener. Theme changes recolor the title, range, button and line from ColorUtils.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardTitleTimeButton extends UIRecyclerBase {

		protected TextView vTitle;
		protected TextView vSubTitle;
		protected TextView vBtn;
		protected RelativeLayout vLayout;
		private View vLine;

		public UICardTitleTimeButton(Context context, ViewGroup parent, int style) {
				super(context, parent, R.layout.ui_card_title_time_button, style);
		}

		@Override
		public void initFindViews() {
				vLayout = (RelativeLayout) findViewById(R.id.v_layout);
				vTitle = (TextView) findViewById(R.id.v_title);
				vSubTitle = (TextView) findViewById(R.id.v_subtitle);
				vBtn = (TextView) findViewById(R.id.v_btn);
				vLine = findViewById(R.id.v_line);
		}

		@Override
		public void onUIRefresh(String action, int what, Object obj) {
				if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
						FeedRowEntity row = (FeedRowEntity) obj;
						// Only the first entry is used; a null row or an empty list falls to the
						// reset branch below.
						if (EntityUtils.isNotNull(row) && EntityUtils.isNotEmpty(row.getList(), 0)) {
								TinyCardEntity entity = row.get(0);
								vBtn.setVisibility(View.VISIBLE);
								vTitle.setText(TxtUtils.isEmpty(entity.getTitle(), ""));
								// start and end times are in seconds
								vSubTitle.setText(TxtUtils.isEmpty(FormatUtils.formatDate(FormatUtils.DATE_21, entity.getStartTime() * 1000L) + " - " + FormatUtils.formatDate(FormatUtils.DATE_21, entity.getEndTime() * 1000L), ""));
								// Clears any playing icon left from an earlier binding, since a
								// recycled view would otherwise keep it; only checked rows set it
								// again.
								vTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
								// Entity times are in seconds, so the clock is converted to
								// seconds before comparing. For example, with start 1000 and end
								// 2000, now 1500 reaches the on-air branch, now 900 the upcoming
								// one and now 2100 the replay one.
								long curTime = System.currentTimeMillis() / 1000;
								if (entity.getStartTime() > curTime) {
										// Upcoming program: the layout is disabled, so Android
										// does not fire its click listener, and the button is
										// hidden.
										vLayout.setEnabled(false);
										vLayout.setSelected(false);
										vTitle.setEnabled(false);
										vBtn.setVisibility(View.GONE);
								} else if (entity.getEndTime() < curTime) {
										vLayout.setEnabled(true);
										vTitle.setEnabled(true);
										vBtn.setVisibility(View.VISIBLE);
										// A checked row is shown selected, with the playing icon
										// and the replaying label.
										if (row.isChecked()) {
												vLayout.setSelected(true);
												vBtn.setText(R.string.v_livetv_replaying);
												vTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_livetv_playing, 0, 0, 0);
										} else {
												vLayout.setSelected(false);
												vBtn.setText(R.string.v_livetv_replay);
										}
								} else {
										vLayout.setEnabled(true);
										vTitle.setEnabled(true);
										vBtn.setVisibility(View.VISIBLE);
										if (row.isChecked()) {
												vLayout.setSelected(true);
												vBtn.setText(R.string.v_livetv_playing);
												vTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_livetv_playing, 0, 0, 0);
										} else {
												vLayout.setSelected(false);
												vBtn.setText(R.string.v_livetv_play);
										}
								}
								// eClick reads this tag to find the entry to open.
								vLayout.setTag(row);
								vLayout.setOnClickListener(mUIClickListener != null ? mUIClickListener : eClick);
						} else {
								// Resets every view, so a recycled card keeps nothing from its
								// previous row.
								vBtn.setVisibility(View.GONE);
								vTitle.setText("");
								vSubTitle.setText("");
								vBtn.setText("");
								vLayout.setOnClickListener(null);
								vLayout.setEnabled(false);
								vLayout.setSelected(false);
								vTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
				}
		}

		@Override
		public void onThemeChanged() {
				ColorUtils.ColorEntity color = ColorUtils.getInstance().getColorEntity(getColorKey());
				if (color != null) {
						if (color.titleColor != null && vTitle != null) {
								vTitle.setTextColor(color.titleColor);
						}
						if (color.descColor != null && vSubTitle != null) {
								vSubTitle.setTextColor(color.descColor);
						}
						if (color.btnColor != null && vBtn != null) {
								vBtn.setTextColor(color.btnColor);
						}
						// A lineColor of 0 is treated as unset, so the line keeps its current
						// color.
						if (color.lineColor != 0 && vLine != null) {
								vLine.setBackgroundColor(color.lineColor);
						}
				}
		}


		/**
		 * Fallback click handler, used only when no mUIClickListener is set.
		 */
		private View.OnClickListener eClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Object obj=v.getTag();
						// The tag holds the whole row; its first entry carries the link.
						if(obj instanceof FeedRowEntity){
								obj = ((FeedRowEntity) obj).get(0);
						}
						// Opens the entity's target together with its target addition.
						if(obj instanceof TinyCardEntity){
								TinyCardEntity tmp = (TinyCardEntity) obj;
								CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
						}
				}
		};

}
