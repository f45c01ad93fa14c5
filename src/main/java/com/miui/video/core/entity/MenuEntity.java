/*
 * Describes one menu item by icon and title resource ids, choice and checked flags, checkbox
 * visibility and a click listener; createMenu builds an item and getMenus gathers items into a
 * list.
 */
package com.miui.video.core.entity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MenuEntity {
	private int iconRes;
	private int titleRes;
	private boolean isChoice;
    private boolean isChecked;
    /**
     * Defaults to true, and createMenu leaves it alone, so an item hides the checkbox only after
     * setShowCheckBox(false).
     */
    private boolean isShowCheckBox = true;
	private View.OnClickListener listener;
    public static MenuEntity createMenu(int iconRes,int titleRes ,boolean isChoice ,boolean isChecked ,View.OnClickListener listener){
        MenuEntity m = new MenuEntity();
        m.iconRes = iconRes;
        m.titleRes = titleRes;
        m.isChoice = isChoice;
        m.isChecked = isChecked;
        m.listener = listener;
        return  m;
    }

    /**
     * Copies the arguments into a new ArrayList in call order. An explicit null array yields an
     * empty list, while null elements are added as they are.
     */
    public static List<MenuEntity> getMenus(MenuEntity... items){
        List<MenuEntity> list = new ArrayList<>();
        if(items!=null){
            for(MenuEntity mi :items){
                list.add(mi);
            }
        }
        return  list;
    }
	
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public int getTitleRes() {
		return titleRes;
	}
	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}
	public boolean isChoice() {
		return isChoice;
	}
	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public View.OnClickListener getListener() {
		return listener;
	}
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
