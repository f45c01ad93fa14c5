/*
 * Layout factory for card views that first offers each request to an optional creation listener
 * and falls back to the core factory when none is set or it returns null. It also maps four string
 * type names to int layout ids. Each constructor sets at most one of the two listeners, so an
 * instance built for UIBase views always falls back for recycler views and the reverse.
 */
package com.galdevik.mine;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.impl.IUICreateListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIFactory extends UICoreFactory {
    private static final int LAYOUT_NEW_TYPE = 100;
    public static final int LAYOUT_FILTER_ROW = 106;
    public static final int LAYOUT_CARD_VIDEO = 104;
    public static final int LAYOUT_INFOVIEW = 107;

    private static final String TYPE_NEW_TYPE = "new_type";

    public static final String TYPE_FILTER_ROW = "filter_row";
    public static final String TYPE_CARD_VIDEO= "card_video";
    public static final String TYPE_INFOVIEW= "infoview";

    private IUICreateListener mUIListener;
    private IUIRecyclerCreateListener mUIRecyclerListener;

    public UIFactory() {
    }

    public UIFactory(IUICreateListener uiListener) {
        this.mUIListener = uiListener;
    }

    public UIFactory(IUIRecyclerCreateListener uirecyclerListener) {
        this.mUIRecyclerListener = uirecyclerListener;
    }

    /**
     * getStyle is inherited from the core factory and is passed to the listener unchanged.
     */
    @Override
    public UIBase getUIView(Context context, int type, int index, ViewGroup parent) {
        UIBase view = null;
        if (mUIListener != null) {
            view = mUIListener.onCreateUI(context, type, index, parent, getStyle());
        }
        if (view == null) {
            view = super.getUIView(context, type, index, parent);
        }
        return view;
    }

    @Override
    public UIRecyclerBase getUIRecyclerView(Context context, int type, ViewGroup parent) {
        UIRecyclerBase view = null;
        if (mUIRecyclerListener != null) {
            view = mUIRecyclerListener.onCreateUI(context, type, parent, getStyle());
        }
        if (view == null) {
            view = super.getUIRecyclerView(context, type, parent);
        }
        return view;
    }

    /**
     * String types map to layout ids, e.g. "card_video" gives 104 and "filter_row" gives 106; any
     * other string, including null, goes to the core factory.
     */
    @Override
    public int getUILayoutType(String type) {
        if (TYPE_NEW_TYPE.equals(type)) {
            return LAYOUT_NEW_TYPE;
        } else if (TYPE_CARD_VIDEO.equals(type)) {
            return LAYOUT_CARD_VIDEO;
        } else if (TYPE_FILTER_ROW.equals(type)) {
            return LAYOUT_FILTER_ROW;
        }  else  if (TYPE_INFOVIEW.equals(type)){
            return LAYOUT_INFOVIEW;
        }
       else {
            return super.getUILayoutType(type);
        }
    }
}
