/*
 * Support-library base activity combining theme-aware layouts, delayed UI messages and
 * container-based fragment switching. onCreate strips saved fragment state before the superclass
 * restores it, then sets up the fragment manager, an empty per-container map and DataUtils
 * registration; onDestroy releases the manager, map and handler and unregisters last. runFragment
 * turns a type code into one transaction (add, replace, show, hide, remove or detach) driven by
 * the map, commits it allowing state loss and logs any exception. Every runUIMessage variant ends
 * in the handler, which keeps only the newest pending message per what and forwards it to
 * onUIRefresh.
 */
package com.miui.video.framework.ext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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

public abstract class BaseAppCompatActivity extends AppCompatActivity implements IInitListener, IActivityListener, IDestoryListener {

    private static final boolean DEV_CHECK_STRICT = true;

    /**
     * Type codes for runFragment; an unknown code commits an empty transaction.
     */
    protected static final int FRAGMENT_REMOVEALL = 0;
    protected static final int FRAGMENT_SHOW = 1;
    protected static final int FRAGMENT_HIDE = 2;
    protected static final int FRAGMENT_REMOVE = 3;
    protected static final int FRAGMENT_DETACH = 4;
    private WeakHandler mHandler;

    private int mContentResID;
    private FragmentManager mFragmentManager;
    /**
     * Holds the fragment last shown per container id; only fragments recorded here can be hidden,
     * removed or detached.
     */
    private Map<Integer, Fragment> mFragmentMap;
    private boolean isDestroy;
    private View vContentView;
    private Bundle mSavedBundle;
    protected Context mContext;

    public BaseAppCompatActivity() {
        super();
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onUIRefresh(null, msg.what, msg.obj);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复系统保存的fragment状态
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");
        // The removal has to happen before this call, since the superclass reads the bundle here;
        // the empty fragment map then matches the empty manager.
        super.onCreate(savedInstanceState);
        mContext = this;
        isDestroy = false;
        // The stored bundle is the one with the fragment key already removed.
        mSavedBundle = savedInstanceState;
        // Created here, so runFragment only works between onCreate and onDestroy.
        mFragmentManager = getSupportFragmentManager();
        mFragmentMap = new HashMap<Integer, Fragment>();
        DataUtils.getInstance().addUI(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Once these are null, runFragment throws inside its try block and only logs.
        mFragmentManager = null;
        mFragmentMap = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Pending work is cleared and the handler dropped, so later runUIMessage calls do
            // nothing.
            mHandler = null;
        }
        DataUtils.getInstance().removeUI(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentResID = layoutResID;
        vContentView = ThemeUtils.getInstance().getLayout(mContentResID);
        // A null themed view means the resource is inflated and findViewById keeps the default
        // lookup.
        if (vContentView == null) {
            super.setContentView(mContentResID);
        } else {
            super.setContentView(vContentView);
        }
        // Hooks follow the view so they can find children; they rerun on each theme change.
        initBase();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    public View findViewById(int id) {
        // Themed layouts are searched with the id translated by ThemeUtils.getId.
        return vContentView == null ? super.findViewById(id) : vContentView.findViewById(ThemeUtils.getInstance().getId(id));
    }

    @Override
    public void onThemeChanged() {
        // Reloads the id from the last setContentView(int) call, rerunning every init hook.
        setContentView(mContentResID);
    }

    /**
     * 当前是否已经执行destroy方法
     *
     * @return
     */
    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * 获取bundle数据
     *
     * @return
     */
    public Bundle getSavedBundle() {
        return mSavedBundle;
    }

    /**
     * Fragment切换
     *
     * @param containerResId
     * @param fragment
     * @param type
     * @param addToBackStack
     */
    protected void runFragment(int containerResId, Fragment fragment, int type, boolean addToBackStack) {
        LogUtils.d(this, "runFragment", "containerResId= " + containerResId + "  fragment= " + fragment + "  type= " + type + "  addToBackStack= "
                + addToBackStack);
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment tmp;
            switch (type) {
                case FRAGMENT_REMOVEALL:
                    // Removes every tracked fragment from the manager and forgets them.
                    for (Fragment f : mFragmentMap.values())
                        if (f != null)
                            ft.remove(f);
                    mFragmentMap.clear();
                    break;
                case FRAGMENT_SHOW:
                    // 添加fragment或替换fragment，由containerResId是否存在find的fragment对象确定
                    tmp = mFragmentManager.findFragmentById(containerResId);
                    if (tmp == null) {
                        ft.add(containerResId, fragment);
                    } else {
                        // Only a different instance is replaced; the same one is reattached if
                        // detached, then shown.
                        if (tmp != fragment) {
                            ft.replace(containerResId, fragment);
                        } else {
                            if (fragment.isDetached())
                                ft.attach(fragment);
                            ft.show(fragment);
                        }
                    }
                    // The back stack flag matters only for FRAGMENT_SHOW and is ignored for other
                    // types.
                    if (addToBackStack)
                        ft.addToBackStack(null);
                    // Overwrites the container's entry, e.g. SHOW A then SHOW B in container 7
                    // leaves 7 mapped to B.
                    mFragmentMap.put(containerResId, fragment);
                    break;
                // Hiding keeps the map entry so the fragment can be shown or removed later.
                case FRAGMENT_HIDE:
                    if (mFragmentMap.get(containerResId) != null)
                        ft.hide(mFragmentMap.get(containerResId));
                    break;
                case FRAGMENT_REMOVE:
                    if (mFragmentMap.get(containerResId) != null)
                        ft.remove(mFragmentMap.remove(containerResId));
                    break;
                case FRAGMENT_DETACH:
                    if (mFragmentMap.get(containerResId) != null)
                        ft.detach(mFragmentMap.remove(containerResId));
                    break;
            }
            // Commits even after the state was saved instead of throwing; such a change may be
            // missing after a restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Exceptions are logged and swallowed; the transaction is not committed and callers
            // are not told.
            LogUtils.catchException(this, e);
        }
    }

    /**
     * 初始化
     */
    protected abstract void initBase();

    /**
     * 发送UI消息
     *
     * @param what
     */
    protected void runUIMessage(int what) {
        runUIMessage(what, 0);
    }

    /**
     * 发送UI消息
     *
     * @param what
     * @param delay
     */
    protected void runUIMessage(int what, long delay) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * 发送UI消息
     *
     * @param what
     * @param obj
     */
    protected void runUIMessage(int what, Object obj) {
        runUIMessage(what, obj, 0);
    }

    /**
     * 发送UI消息
     *
     * @param what
     * @param obj
     * @param delay
     */
    protected void runUIMessage(int what, Object obj, long delay) {
        // Built without a handler check; the delegate below drops it when the handler is gone.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        runUIMessage(msg, delay);
    }

    /**
     * 发送UI消息
     *
     * @param msg
     */
    protected void runUIMessage(Message msg) {
        runUIMessage(msg, 0);
    }

    /**
     * 发送UI消息
     *
     * @param msg
     * @param delay
     */
    protected void runUIMessage(Message msg, long delay) {
        if (msg != null && mHandler != null) {
            // Same-what messages are removed first so only the newest is delivered.
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 删除UI消息
     *
     * @param what
     */
    protected void removeUIMessages(int what) {
        if (mHandler != null)
            mHandler.removeMessages(what);
    }

}
