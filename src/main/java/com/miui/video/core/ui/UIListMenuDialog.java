/*
 * Builds the content of a single-choice menu dialog: an optional title, one UIListMenuItem row per
 * MenuEntity, and a cancel bar. mList and vUIList are rebuilt together, so row order matches
 * entity order. A row tap reaches eChoice, which clears the choice on every entity, marks the
 * tapped one, refreshes all rows and then runs that entity's own listener.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.entity.MenuEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.LinkedList;
import java.util.List;

public class UIListMenuDialog extends UIBase{
	private TextView vTitle;
	private View vTopLine;
	private LinearLayout vLayout;
	private View vBottomLine;
	private UIOkCancelBar vUIOkCancelBar;
	
	private List<MenuEntity> mList;
	private List<UIListMenuItem> vUIList;
	
	public UIListMenuDialog(Context context) {
		super(context);
	}
	
	public UIListMenuDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UIListMenuDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_menu_dialog);
		vTitle = (TextView) findViewById(R.id.v_title);
		vLayout = (LinearLayout) findViewById(R.id.v_layout);
		vBottomLine = findViewById(R.id.v_bottom_line);
		vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
		
		vLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The row list is created once and cleared on each init. setChoiceSingleViews also
		// clears it when given a non-empty list.
		if(vUIList == null){
			vUIList = new LinkedList<UIListMenuItem>();
		}
		
		vUIList.clear();
	}
	
	
	/**
	 * An empty title hides the title view. A null or empty list leaves the previous rows and mList
	 * in place. The cancel bar is always rebound with the v_cancel label, a second value of 0 and
	 * a null second listener. A null cancellistener makes cancel do nothing here.
	 */
	public void setChoiceSingleViews(String title, List<MenuEntity> list, OnClickListener cancellistener) {
		if (!TxtUtils.isEmpty(title)) {
			vTitle.setVisibility(View.VISIBLE);
			vTitle.setText(title);
		}else {
			vTitle.setVisibility(View.GONE);
		}
		if (EntityUtils.isNotEmpty(list)) {
			this.mList = list;
			vLayout.removeAllViews();
			vUIList.clear();
			for (MenuEntity tmp : mList) {
				UIListMenuItem ui = new UIListMenuItem(getContext());
				ui.setChoiceViews(tmp, eChoice);
				vUIList.add(ui);
				vLayout.addView(ui, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		vUIOkCancelBar.setViews(R.string.v_cancel, 0, new OnClickListener() {
			public void onClick(View v) {
				if (cancellistener != null) {
					cancellistener.onClick(v);
				}
			}
		}, null);
	}
	
	public void setChoiceMultipleViews(String title, List<MenuEntity> list, OnClickListener cancelListener, OnClickListener okListener) {
	}
	
	
	/**
	 * The row passes its vClick view, whose tag is its MenuEntity. For example, with three
	 * entities and a tap on the second, all three are set false, the second is set true, and every
	 * row refreshes. Only rows that are now unchosen uncheck their box; the tapped row's box was
	 * already checked by its own handler.
	 */
	private OnClickListener eChoice = new OnClickListener() {
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof MenuEntity) {
				MenuEntity entity = (MenuEntity) obj;
				for (MenuEntity tmp : mList) {
					tmp.setChoice(false);
				}
				entity.setChoice(true);
				for (UIListMenuItem ui : vUIList) {
					ui.onUIRefresh(UIListMenuItem.ACTION_CHOICE, 0, null);
				}
				
				if (entity.getListener() != null) {
					entity.getListener().onClick(v);
				}
			}
		}
	};
	
}
