package com.miui.video.framework.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IDestoryListener;
import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.ThemeUtils;

/**
 * Base fragment, the Fragment twin of BaseAppCompatActivity: it inflates setLayoutResId() (a
 * themed layout first), runs initFindViews, initViewsValue and initViewsEvent, and queues UI
 * messages to onUIRefresh. From create to destroy it is registered with DataUtils, so app-wide UI
 * messages reach its onUIRefresh. Its title and tab colours are shown by FragmentPagerAdapter.
 */
public abstract class BaseFragment extends Fragment implements IInitListener, IActivityListener, IDestoryListener {
    protected Context mContext;
    private View vContentView;
    private CharSequence mTitle;
    private ColorEntity mColorEntity;
    private boolean isDestroy;
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseFragment.this.onUIRefresh(null, msg.what, msg.obj);
            return true;
        }
    });

    /** The layout of the fragment's view. */
    protected abstract int setLayoutResId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        DataUtils.getInstance().addUI(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vContentView = ThemeUtils.getInstance().getLayout(setLayoutResId());
        if (null == vContentView) {
            vContentView = inflater.inflate(setLayoutResId(), container, false);
        }
        initFindViews();
        initViewsValue();
        initViewsEvent();
        return vContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        DataUtils.getInstance().removeUI(this);
        // Queued messages are dropped so onUIRefresh does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Looks the id up in the fragment's own view, through the theme's id mapping. */
    public <T extends View> T findViewById(int id) {
        return null == vContentView ? null : (T) vContentView.findViewById(ThemeUtils.getInstance().getId(id));
    }

    @Override
    public void initViewsValue() {
    }

    @Override
    public void initViewsEvent() {
    }

    @Override
    public void runAction(String action, int what, Object obj) {
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public boolean isDestroy() {
        return isDestroy;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public ColorEntity getColorEntity() {
        return mColorEntity;
    }

    public void setColorEntity(ColorEntity colorEntity) {
        mColorEntity = colorEntity;
    }

    protected void runUIMessage(int what) {
        runUIMessage(what, 0);
    }

    /** Queued messages with the same what are dropped, so repeated calls collapse into one. */
    protected void runUIMessage(int what, long time) {
        if (!isDestroy) {
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessageDelayed(what, time);
        }
    }

    protected void runUIMessage(int what, Object obj) {
        runUIMessage(what, obj, 0);
    }

    protected void runUIMessage(int what, Object obj, long time) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        runUIMessage(msg, time);
    }

    protected void runUIMessage(Message msg, long time) {
        if (null != msg && !isDestroy) {
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, time);
        }
    }

    protected void removeUIMessages(int what) {
        mHandler.removeMessages(what);
    }
}
