/*
 * Maps item type strings to layout ids, and builds UI items for those ids. An injected listener
 * gets the first chance to create each item, and the parent factory is used when there is no
 * listener or it returns null. Each constructor sets at most one listener. A given instance
 * therefore delegates either plain items or recycler items, and the other kind always comes from
 * the parent.
 */
package com.miui.video.localvideo.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.corelocalvideo.factory.UICoreFactory;
import com.miui.video.framework.impl.IUICreateListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIFactory extends UICoreFactory {
	private static final String TYPE_NEW_TYPE = "new_type";
	public static final String TYPE_AREA_TOP = "area_top";
	public static final String TYPE_VIDEO_GROUP = "video_group";
	public static final String TYPE_VIDEO_ROW = "video_row";
	public static final String TYPE_FOLDER_GROUP = "folder_group";
	
	/**
	 * getUILayoutType returns these ids, and the creation methods pass them on as the layout
	 * argument.
	 */
	private static final int LAYOUT_NEW_TYPE = 100;
	public static final int LAYOUT_AREA_TOP = 101;
	public static final int LAYOUT_VIDEO_GROUP = 102;
	public static final int LAYOUT_VIDEO_ROW = 103;
	public static final int LAYOUT_FOLDER_GROUP = 104;
	
	private IUICreateListener mUIListener;
	private IUIRecyclerCreateListener mUIRecyclerListener;
	
	/**
	 * With no listener, both creation methods go straight to the parent factory.
	 */
	public UIFactory() {
		
	}
	
	public UIFactory(IUICreateListener listener) {
		mUIListener = listener;
	}
	
	public UIFactory(IUIRecyclerCreateListener listener) {
		mUIRecyclerListener = listener;
	}

	@Override
	public UIBase getUIView(Context context, int layout, int index, ViewGroup parent) {
		UIBase rtn = null;
		if (mUIListener != null) {
			// getStyle() comes from the parent factory and is passed on so the listener can build
			// the item in the current style.
			rtn = mUIListener.onCreateUI(context, layout, index, parent, getStyle());
		}
		if (rtn == null)
			rtn = super.getUIView(context, layout, index, parent);
		return rtn;
	}
	
	@Override
	public UIRecyclerBase getUIRecyclerView(Context context, int layout, ViewGroup parent) {
		UIRecyclerBase rtn = null;
		if (mUIRecyclerListener != null) {
			rtn = mUIRecyclerListener.onCreateUI(context, layout, parent, getStyle());
		}
		if (rtn == null)
			rtn = super.getUIRecyclerView(context, layout, parent);
		return rtn;
	}
	
	@Override
	public int getUILayoutType(String type) {
		// Calling equals on the constant means a null type does not throw; it falls through to the
		// parent. Example: "video_row" gives 103.
		if (TYPE_NEW_TYPE.equals(type)) {
			return LAYOUT_NEW_TYPE;
		} else if (TYPE_AREA_TOP.equals(type)) {
			return LAYOUT_AREA_TOP;
		}  else if (TYPE_VIDEO_GROUP.equals(type)) {
			return LAYOUT_VIDEO_GROUP;
		} else if (TYPE_VIDEO_ROW.equals(type)) {
			return LAYOUT_VIDEO_ROW;
		} else if (TYPE_FOLDER_GROUP.equals(type)) {
			return LAYOUT_FOLDER_GROUP;
		} else {
			return super.getUILayoutType(type);
		}
	}
	
}
