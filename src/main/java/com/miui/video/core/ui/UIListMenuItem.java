/*
 * One menu row with an optional icon, a title rendered from an HTML string resource, and a
 * checkbox that mirrors the entity's choice flag. A tap on the row marks the entity chosen, checks
 * the box and passes vClick, tagged with the entity, to the given listener. onUIRefresh lets the
 * dialog resync the box after another row was picked.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.entity.MenuEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;

public class UIListMenuItem extends UIBase{
	
	public static final String ACTION_CHOICE = "ACTION_CHOICE";
	public static final String ACTION_CHECKED = "ACTION_CHECKED";
	private LinearLayout vClick;
	private CheckBox vCheck;
	private ImageView vIcon;
	private TextView vTitle;
	
	private MenuEntity mEntity;
	
	public UIListMenuItem(Context context) {
		super(context);
	}
	
	public UIListMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UIListMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_listmenu_item);
		this.vClick = (LinearLayout) findViewById(R.id.v_click);
		this.vCheck = (CheckBox) findViewById(R.id.v_check);
		this.vIcon = (ImageView) findViewById(R.id.v_icon);
		this.vTitle = (TextView) findViewById(R.id.v_title);
	}
	
	@Override
	public void onUIRefresh(String action, int what, Object obj) {
		// Only a false flag is pushed to the box, so refresh can uncheck but never check. Checking
		// happens in the row's click handler. ACTION_CHECKED does the same using the isChecked
		// flag.
		if (ACTION_CHOICE.equals(action)) {
			if (EntityUtils.isNotNull(mEntity) && !mEntity.isChoice()) {
				vCheck.setChecked(mEntity.isChoice());
			}
		}else if (ACTION_CHECKED.equals(action)) {
			if (EntityUtils.isNotNull(mEntity) && !mEntity.isChecked()) {
				vCheck.setChecked(mEntity.isChecked());
			}
		}
	}
	
	public void setChoiceViews(MenuEntity entity, final OnClickListener l) {
		if (setViews(entity)) {
			vClick.setTag(mEntity);
			if (mEntity.isShowCheckBox()) {
				vCheck.setVisibility(View.VISIBLE);
			}else {
				vCheck.setVisibility(View.GONE);
			}
			// The box itself ignores taps so that every tap goes through the vClick row handler.
			vCheck.setClickable(false);
			vCheck.setChecked(mEntity.isChoice());
			vClick.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A row that is already chosen ignores further taps, so the listener fires
					// only on a change to this row.
					if (!mEntity.isChoice()) {
						mEntity.setChoice(true);
						vCheck.setChecked(mEntity.isChoice());
						if (l != null) {
							l.onClick(vClick);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns false and keeps the earlier entity and views when entity is null. Icon and title
	 * resource ids of 0 or below hide their views.
	 */
	private boolean setViews(MenuEntity entity) {
		boolean is = false;
		if (entity != null) {
			mEntity = entity;
			
			if (mEntity.getIconRes() > 0) {
				vIcon.setVisibility(View.VISIBLE);
				vIcon.setImageResource(mEntity.getIconRes());
			}else {
				vIcon.setVisibility(View.GONE);
				AppUtils.onDestoryViewWithImage(vIcon);
			}
			
			if (mEntity.getTitleRes() > 0) {
				vTitle.setVisibility(View.VISIBLE);
				vTitle.setText(Html.fromHtml(vTitle.getContext().getString(mEntity.getTitleRes())));
			}else {
				vTitle.setVisibility(View.GONE);
				vTitle.setText("");
			}
			is = true;
		}
		return is;
	}
	
}
