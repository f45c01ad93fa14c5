/*
 * Base activity that tracks its pause and destroy state, lets a theme layer supply the content
 * view and remap view ids, manages one fragment per container, and posts UI refresh messages that
 * a handler delivers to onUIRefresh. Every setContentView call runs initBase, initFindViews,
 * initViewsValue and initViewsEvent in that order, and a theme change repeats that whole chain.
 * onCreate must run before runFragment, since it creates the fragment manager and the map.
 * onDestroy drops the manager, the map and the handler, after which UI messages do nothing and
 * fragment calls only log an exception.
 */
package com.miui.video.framework.ext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IDestoryListener;
import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.ThemeUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity implements IInitListener, IActivityListener, IDestoryListener {
    protected static final int FRAGMENT_REMOVEALL = 0;
    protected static final int FRAGMENT_SHOW = 1;
    protected static final int FRAGMENT_HIDE = 2;
    protected static final int FRAGMENT_REMOVE = 3;
    protected static final int FRAGMENT_DETACH = 4;
    private int mContentResID;
    /**
     * Holds the theme-supplied view or the view passed to setContentView(View); while it is
     * non-null, findViewById searches only inside it.
     */
    private View vContentView;
    private Bundle mSavedBundle;
    private boolean isPause;
    private boolean isDestroy;
    private Map<Integer, Fragment> mFragmentMap;
    /**
     * Every message sent through the runUIMessage overloads arrives here and is passed on as
     * onUIRefresh(null, what, obj); returning true marks it handled.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseFragmentActivity.this.onUIRefresh(null, msg.what, msg.obj);
            return true;
        }
    });
    private FragmentManager mFragmentManager;
    protected Context mContext;

    protected abstract void initBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isDestroy = false;
        mSavedBundle = savedInstanceState;
        mFragmentManager = this.getSupportFragmentManager();
        mFragmentMap = new HashMap<Integer, Fragment>();
        // Paired with removeUI in onDestroy.
        DataUtils.getInstance().addUI(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        mFragmentManager = null;
        mFragmentMap = null;
        DataUtils.getInstance().removeUI(this);
        if (mHandler != null) {
            // Pending and delayed messages are dropped before the handler is released, so none
            // reach onUIRefresh after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentResID = layoutResID;
        // ThemeUtils may supply a themed view for this layout id; a null result falls back to
        // inflating the resource itself.
        vContentView = ThemeUtils.getInstance().getLayout(mContentResID);
        if (vContentView == null) {
            super.setContentView(mContentResID);
        } else {
            super.setContentView(vContentView);
        }
        // The init chain runs only after the content is set, so initFindViews can find the views,
        // and later steps work on views already looked up.
        initBase();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    public void setContentView(View view) {
        vContentView = view;
        if (vContentView == null) {
            // With no view given, the last layout id passed to setContentView(int) is used
            // instead.
            super.setContentView(mContentResID);
        } else {
            super.setContentView(vContentView);
        }
        initBase();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    public View findViewById(int id) {
        // Inside a themed or explicitly set view, the requested id is first mapped through
        // ThemeUtils, since a themed layout may use different ids.
        return null == vContentView ? super.findViewById(id) : vContentView.findViewById(ThemeUtils.getInstance().getId(id));
    }

    @Override
    public void onThemeChanged() {
        // Reloading the layout rebuilds the content and reruns the init chain, so view references
        // found earlier must be looked up again.
        setContentView(mContentResID);
    }

    @Override
    public boolean isDestroy() {
        return isDestroy;
    }

    public boolean isPause() {
        return isPause;
    }

    public Bundle getSavedBundle() {
        return mSavedBundle;
    }

    /**
     * mFragmentMap tracks one fragment per container id. Hide keeps the entry, while remove and
     * detach drop it. REMOVEALL removes every tracked fragment and clears the map. Committing
     * with state loss lets this run after state is saved.
     */
    protected void runFragment(int containerResId, Fragment fragment, int type, boolean addToBackStack) {
        LogUtils.d(this, "runFragment","containerResId= " + containerResId + "  fragment= "
                + fragment+ "  type= " + type+ "  addToBackStack= " + addToBackStack);
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            switch (type) {
                case FRAGMENT_SHOW:
                    // For container C, an empty C gets the fragment added. If C holds another
                    // fragment, that one is replaced. If C already holds this fragment, it is
                    // reattached when detached and then shown.
                    Fragment tmp = mFragmentManager.findFragmentById(containerResId);
                    if (tmp == null) {
                        ft.add(containerResId, fragment);
                    } else if (tmp != fragment) {
                        ft.replace(containerResId, fragment);
                    } else {
                        if (fragment.isDetached()) {
                            ft.attach(fragment);
                        }
                        ft.show(fragment);
                    }
                    // Only the show path can join the back stack; the other types ignore
                    // addToBackStack.
                    if (addToBackStack) {
                        ft.addToBackStack(null);
                    }
                    mFragmentMap.put(containerResId, fragment);
                    break;
                case FRAGMENT_HIDE:
                    if(mFragmentMap.get(containerResId) != null) {
                        ft.hide(mFragmentMap.get(containerResId));
                    }
                    break;
                case FRAGMENT_REMOVE:
                    if(mFragmentMap.get(containerResId) != null) {
                        // mFragmentMap.remove returns the tracked fragment, so one call both picks
                        // the fragment for the transaction and drops its entry.
                        ft.remove(mFragmentMap.remove(containerResId));
                    }
                    break;
                case FRAGMENT_DETACH:
                    if(mFragmentMap.get(containerResId) != null) {
                        ft.detach(mFragmentMap.remove(containerResId));
                    }
                    break;
                case FRAGMENT_REMOVEALL:
                    // Only fragments recorded in the map are removed; fragments placed in
                    // containers by other means stay.
                    for (Fragment f : mFragmentMap.values()) {
                        ft.remove(f);
                    }
                    mFragmentMap.clear();
                    break;
            }
            // Exceptions, such as the one raised when this runs after onDestroy has cleared the
            // manager, are logged and not thrown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.catchException(this, e);
        }
    }

    /**
     * 刷新UI
     *
     * @param what
     */
    protected void runUIMessage(int what) {
        runUIMessage(what, 0);
    }

    /**
     * 刷新UI
     *
     * @param what
     * @param time
     */
    protected void runUIMessage(int what, long time) {
        if (mHandler != null) {
            // Pending messages with the same what are removed first, so repeated calls collapse
            // into one delivery. For example, calls with delays of 100 and then 500 ms give one
            // message about 500 ms after the second call.
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessageDelayed(what, time);
        }
    }

    /**
     * 刷新UI
     *
     * @param what
     * @param obj
     */
    protected void runUIMessage(int what, Object obj) {
        runUIMessage(what, obj, 0);
    }

    /**
     * 刷新UI
     *
     * @param what
     * @param obj
     * @param time
     */
    protected void runUIMessage(int what, Object obj, long time) {
        // A fresh Message carries the object; the overload that takes only what and time sends an
        // empty message, whose obj arrives as null.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        runUIMessage(msg, time);
    }

    /**
     * 刷新UI
     *
     * @param msg
     */
    protected void runUIMessage(Message msg) {
        runUIMessage(msg, 0);
    }

    /**
     * 刷新UI
     *
     * @param msg
     * @param time
     */
    protected void runUIMessage(Message msg, long time) {
        if (null != msg && mHandler != null) {
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, time);
        }
    }

    /**
     * 移除UI消息
     *
     * @param msg
     */
    protected void removeUIMessages(int msg) {
        if (mHandler != null) {
            mHandler.removeMessages(msg);
        }
    }
}
