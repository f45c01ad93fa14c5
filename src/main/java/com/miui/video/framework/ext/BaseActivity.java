/*
 * Theme-aware base activity that loads layouts through ThemeUtils, maps view ids for themed
 * layouts and queues delayed UI messages. Registration with DataUtils happens in onCreate and is
 * undone in onDestroy, which also empties and discards the message handler. Every setContentView
 * call runs the four init hooks in order, and onThemeChanged reruns that whole path. Messages sent
 * through runUIMessage replace pending ones with the same what and arrive at onUIRefresh.
 */
package com.miui.video.framework.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IDestoryListener;
import com.miui.video.framework.impl.IInitListener;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.ThemeUtils;

public abstract class BaseActivity extends Activity implements IInitListener, IActivityListener, IDestoryListener {

    /**
     * Set to null in onDestroy; senders check it, so later sends are silently dropped.
     */
    private WeakHandler mHandler;

    private int mContentResID;
    private boolean isDestroy;
    private View vContentView;
    private Bundle mSavedBundle;
    protected Context mContext;

    public BaseActivity() {
        super();
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message becomes onUIRefresh with a null first argument plus its what and
                // obj; returning true marks it handled.
                onUIRefresh(null, msg.what, msg.obj);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isDestroy = false;
        mSavedBundle = savedInstanceState;
        DataUtils.getInstance().addUI(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        DataUtils.getInstance().removeUI(this);
        if (mHandler != null) {
            // A null argument clears all pending callbacks and messages before the handler is
            // discarded.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentResID = layoutResID;
        vContentView = ThemeUtils.getInstance().getLayout(mContentResID);
        // Without a themed view the resource id is inflated directly and vContentView stays null.
        if (vContentView == null) {
            super.setContentView(mContentResID);
        } else {
            super.setContentView(vContentView);
        }

        // Hooks follow the view being set so lookups succeed, and run again on every theme change.
        initBase();
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    public View findViewById(int id) {
        // Themed layouts need the id passed through ThemeUtils.getId, and lookup is limited to
        // that view.
        return vContentView == null ? super.findViewById(id) : vContentView.findViewById(ThemeUtils.getInstance().getId(id));
    }

    @Override
    public void onThemeChanged() {
        // Reuses the id saved by the last setContentView(int) call, rebuilding the view and
        // rerunning the hooks.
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
        // The message is built without a handler check; after destruction the delegate below drops
        // it.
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
            // Removing same-what messages first means only the newest one is delivered, e.g. two
            // sends of what 3 within the delay give one onUIRefresh.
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
