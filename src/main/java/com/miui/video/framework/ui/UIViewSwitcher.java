package com.miui.video.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.video.framework.R;
import com.miui.video.framework.utils.ViewSwitcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows either the main view or one replacement view through ViewSwitcher.
 */
public class UIViewSwitcher {
    public static enum ViewType{
        MAIN_VIEW,
        LOADING_VIEW,
        ERROR_VIEW,
        EMPTY_VIEW,
    }
    private ViewSwitcher mViewSwitcher;
    private LayoutInflater mInflater;
    /**
     * One click listener per view type, applied each time that type is shown.
     */
    private Map<ViewType,View.OnClickListener> mListenerMap = new HashMap<>();

    public UIViewSwitcher(Context context, View mainView){
        mViewSwitcher = new ViewSwitcher(mainView);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param viewType Using ViewType.MAIN_VIEW to show normal, using ViewType.XXX to show other views.
     */
    public void switchView(ViewType viewType){
        switchView(viewType,null);
    }

    /**
     * @param viewType Using ViewType.MAIN_VIEW to show normal, using ViewType.XXX to show other views.
     * @param customView The custom view you want to show.
     */
    public void switchView(ViewType viewType,View customView){
        if(viewType == ViewType.MAIN_VIEW){
            mViewSwitcher.showMainView();
        }else {
            // Only LOADING_VIEW and ERROR_VIEW have defaults. EMPTY_VIEW without a custom view
            // passes null to showCustomView.
            if(customView == null){
                if(viewType == ViewType.LOADING_VIEW){
                    // A new view is inflated on each call. With a null root, the layout's root
                    // layout_* attributes are dropped.
                    customView = mInflater.inflate(R.layout.ui_default_loading,null);
                }else if(viewType == ViewType.ERROR_VIEW){
                    customView = mInflater.inflate(R.layout.ui_default_error,null);
                }
            }
            // Also applied to caller-supplied views. A listener registered after a switch affects
            // only later switches.
            View.OnClickListener onClickListener = mListenerMap.get(viewType);
            if(customView != null && onClickListener != null){
                customView.setOnClickListener(onClickListener);
            }
            mViewSwitcher.showCustomView(customView);
        }
    }

    /**
     *
     * @param viewType ViewType.XXX
     * @param onClickListener The OnClickListener attached to the view shown for this view type.
     */
    public void setOnClickListener(ViewType viewType,View.OnClickListener onClickListener){
        // A null listener leaves any listener already set on a shown view in place, because
        // nothing is set when the map returns null.
        mListenerMap.put(viewType,onClickListener);
    }


}
