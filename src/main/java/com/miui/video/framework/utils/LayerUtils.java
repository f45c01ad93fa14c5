/*
 * Shows queued overlay views one at a time in a system overlay window. addLayer groups layers into
 * a LayerList keyed by a Context's hash code, and show(Context) makes that list the active one.
 * showNext either starts the current layer's exit animation, whose end calls showNext again, or
 * polls the next layer into show(Layer). show(Layer) uses mHandler to add the view now or after
 * its delay, and to advance after delay plus duration. mShowEntity (the view currently added) and
 * mLayerListEntity (the active list) are the state these steps share, and an empty queue notifies
 * the show-end listeners.
 */
package com.miui.video.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LayerUtils {
    /**
     * Handler message codes; ACTION_HIDE has no case of its own and falls to the default branch,
     * which calls hide.
     */
    private static final int ACTION_HIDE = 0;
    private static final int ACTION_DELAY = 1;
    private static final int ACTION_NEXT = 2;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Queues keyed by Context.hashCode(), so two contexts with equal hash codes share one list.
     */
    private SparseArray<LayerList> mArray;
    /**
     * Active list that showNext polls from; null when no list is selected.
     */
    private LayerList<Layer> mLayerListEntity;
    /**
     * Layer whose view is currently added to the window manager; hide removes it and sets this to
     * null.
     */
    private Layer mShowEntity;
    /**
     * Attached to a layer's exit animation; only a normal end advances the queue, a cancel does
     * not.
     */
    private Animator.AnimatorListener eAnim = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            LogUtils.d(this, "AnimatorListener", "onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtils.d(this, "AnimatorListener", "onAnimationEnd");
            showNext();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            LogUtils.d(this, "AnimatorListener", "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            LogUtils.d(this, "AnimatorListener", "onAnimationRepeat");
        }
    };
    /**
     * Created lazily by getInstance; no lock guards the null check.
     */
    private static LayerUtils mInstance;
    private List<ILayerShowEndListener> mShowEndListenerList;

    /**
     * The default branch (including ACTION_HIDE) only removes the current view and reports the
     * message as unhandled; ACTION_DELAY shows the layer carried in obj.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                default:
                    hide();
                    break;
                case ACTION_DELAY:
                    showNow((Layer) msg.obj);
                    result = true;
                    break;
                case ACTION_NEXT:
                    showNext();
                    result = true;
                    break;
            }
            return result;
        }
    });

    LayerUtils() {
        // The application context is used, so the service is not tied to any activity.
        mWindowManager = (WindowManager) FrameworkConfig.getInstance().getAppContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mParams = getWindowLayoutParams();
        mArray = new SparseArray<>();
        mShowEndListenerList = new ArrayList<>();
    }

    public static LayerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LayerUtils();
        }
        return mInstance;
    }

    public static WindowManager.LayoutParams getWindowLayoutParams() {
        return getWindowLayoutParams(Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static WindowManager.LayoutParams getWindowLayoutParams(int gravity, int size) {
        return getWindowLayoutParams(gravity, size, 0, 0);
    }

    /**
     * Builds params for an overlay window: TYPE_APPLICATION_OVERLAY on newer APIs,
     * TYPE_SYSTEM_ALERT otherwise, not focusable so key input goes to windows behind it, and size
     * used for both width and height, e.g. WRAP_CONTENT for both.
     */
    public static WindowManager.LayoutParams getWindowLayoutParams(int gravity, int size, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (SDKUtils.equalAPI_26_OREO()) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = gravity;
        params.width = size;
        params.height = size;
        params.windowAnimations = R.style.ui_layer;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * A null list is ignored; every layer is queued with the same listener.
     */
    public void addLayerList(Context context, IOnLayerShowListener listener, List<Layer> layers) {
        if (layers != null) {
            int size = layers.size();
            for (int i = 0; i < size; i++) {
                addLayer(context, listener, layers.get(i));
            }
        }
    }

    /**
     * Returns false when context or layer is null. Each call replaces the list's listener, so the
     * last caller's listener is the one notified for every layer in that list.
     */
    public boolean addLayer(Context context, IOnLayerShowListener listener, Layer layer) {
        boolean result = false;
        if (context != null && layer != null) {
            int key = context.hashCode();
            LayerList<Layer> list = mArray.get(key);
            if (list == null) {
                list = new LayerList();
            }
            list.setListener(listener);
            // LinkedBlockingQueue created without capacity is unbounded, so offer always succeeds
            // here.
            list.getQueue().offer(layer);
            mArray.put(key, list);
            LogUtils.d(this, "addLayer", "key=" + key + "  list=" + list);
            result = true;
        }
        return result;
    }

    /**
     * When no list exists for this context, showNext returns false and the selection is cleared
     * again.
     */
    public void show(Context context) {
        if (context != null) {
            int key = context.hashCode();
            mLayerListEntity = mArray.get(key);
            if (!showNext()) {
                mLayerListEntity = null;
            }
        }
    }

    /**
     * Returns true when an exit animation was started (the next layer then waits for
     * onAnimationEnd) or a layer was polled; an empty queue polls null, which show(Layer) turns
     * into a show-end notification.
     */
    public boolean showNext() {
        if (!hideAnim()) {
            if (mLayerListEntity == null) {
                return false;
            }
            show(mLayerListEntity.getQueue().poll());
        }
        return true;
    }

    private boolean hideAnim() {
        boolean result = false;
        //当前有显示的弹层，不是第一次操作，需要播放动画消失，延迟显示下一个
        if (mShowEntity != null && mShowEntity.getAnim() != null && !mShowEntity.getAnim().isRunning()) {
            mShowEntity.getAnim().addListener(eAnim);
            mShowEntity.getAnim().start();
            // Clearing the animation makes the showNext call from onAnimationEnd skip this branch
            // and poll the next layer; otherwise the end callback would start the same animation
            // again.
            mShowEntity.setAnim(null);
            result = true;
        }
        return result;
    }

    /**
     * 显示弹层
     *
     * @param layer 弹层需要的参数
     */
    public boolean show(Layer layer) {
        boolean result = true;
        // The current view is removed at once, so the screen stays empty during a new layer's
        // delay.
        hide();
        if (layer != null && layer.getView() != null) {
            // Drops timers left by the previous layer so its delayed show or advance cannot fire
            // over this one.
            mHandler.removeMessages(ACTION_DELAY);
            mHandler.removeMessages(ACTION_NEXT);

            //延迟注入显示弹层
            if (layer.getDelay() > 0) {
                Message msg = Message.obtain();
                msg.what = ACTION_DELAY;
                msg.obj = layer;
                // Delay is in seconds: a delay of 2 posts the show after 2000 ms.
                mHandler.sendMessageDelayed(msg, layer.getDelay() * 1000);
            } else {
                showNow(layer);
            }

            //显示一段时间之后隐藏
            if (layer.getDuration() > 0) {
                Message msg = Message.obtain();
                msg.what = ACTION_NEXT;
                // The advance time counts from now and includes the delay: delay 2 and duration 5
                // post ACTION_NEXT at 7000 ms, i.e. 5 s visible. A duration of 0 leaves the layer
                // up until showNext or dismiss.
                mHandler.sendMessageDelayed(msg, layer.getDelay() * 1000 + layer.getDuration() * 1000);
            }
        } else {
            // Reached when the queue is empty and poll returned null, signalling the end of the
            // sequence.
            notifyLayerShowEndListener();
            result = false;
        }
        return result;
    }

    /**
     * Hides again because a delayed message can arrive after another view was shown. When the app
     * is not in the foreground the layer is skipped, but an already scheduled ACTION_NEXT still
     * advances the queue.
     */
    private synchronized void showNow(Layer layer) {
        hide();
        LogUtils.d(this, "showNow", "isAppForeground=" + AppUtils.isAppForeground(FrameworkConfig.getInstance().getAppContext()));
        if (layer != null && layer.getView() != null && AppUtils.isAppForeground(FrameworkConfig.getInstance().getAppContext())) {
            mShowEntity = layer;
            //参数值为int类型，全面屏显示区域控制
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//刘海屏全屏显示FLAG
                mShowEntity.getParams().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mShowEntity.getParams().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mShowEntity.getParams().flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                mShowEntity.getParams().flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            try {
                mWindowManager.addView(mShowEntity.getView(), mShowEntity.getParams());
                LogUtils.d(this, "showNow", "addView=" + mShowEntity.getView());
                // The listener is held weakly and may already be collected, in which case nobody
                // is notified.
                final IOnLayerShowListener<Layer> listener = mLayerListEntity != null ? mLayerListEntity.getListener() : null;
                if (mLayerListEntity != null && listener != null) {
                    listener.onLayerShow(mShowEntity);
                }
            } catch (Exception e) {
                LogUtils.catchException(this, e);
            }
        }
    }

    private synchronized void hide() {
        if (mShowEntity != null) {
            try {
                mWindowManager.removeView(mShowEntity.getView());
                LogUtils.d(this, "hide", "removeView=" + mShowEntity.getView());
            } catch (Exception e) {
                LogUtils.catchException(this, e);
            }
            // Cleared even when removeView fails, so the same view is not removed twice.
            mShowEntity = null;
        }
    }

    /**
     * Acts only on the active list; layers still queued in it stay there, so a later show(Context)
     * resumes from the next one.
     */
    protected void dismiss(LayerList<Layer> list) {
        //当前显示的属于list，停止显示
        if (mLayerListEntity != null && mLayerListEntity == list) {
            mHandler.removeMessages(ACTION_DELAY);
            mHandler.removeMessages(ACTION_NEXT);
            hide();
            mLayerListEntity = null;
        }
    }

    /**
     * Returns true for any non-null context, whether or not a list exists for it.
     */
    public boolean dismiss(Context context) {
        if (context == null) {
            return false;
        }
        int key = context.hashCode();
        LogUtils.d(this, "dismiss", "key=" + key);
        dismiss(mArray.get(key));
        return true;
    }

    public boolean clear(Context context) {
        if (dismiss(context)) {
            // Only reached for a non-null context, so hashCode cannot be called on null.
            mArray.remove(context.hashCode());
        }
        return true;
    }

    /**
     * Only the active list is actually stopped by dismiss; hide then removes any view still
     * showing, and the show-end listeners are dropped too.
     */
    public boolean clearAll() {
        //停止当前显示列表，清除所有
        if (mArray != null) {
            int size = mArray.size();
            for (int i = 0; i < size; i++) {
                LayerList list = mArray.valueAt(i);
                dismiss(list);
            }
            hide();
            mArray.clear();
        }
        mShowEndListenerList.clear();
        return true;
    }

    /**
     * 1080p 手机画面中的真实投影像素长度
     */
    public static int getLayerMarginRightPx(int layerMarginRightPx) {
        int screenWidth = DeviceUtils.getInstance().getScreenWidthPixels();
        return (screenWidth * layerMarginRightPx) / 1080;
    }

    /**
     * 1920p 手机画面中的真实投影像素长度
     */
    public static int getLayerMarginTopPx(int layerMarginTopDP) {
        int screenHeight = DeviceUtils.getInstance().getScreenHeightPixels();
        return (screenHeight * layerMarginTopDP) / 1920;
    }

    /**
     * The listener is held through a WeakReference, so the list does not keep it alive; the caller
     * must keep its own reference.
     */
    public static class LayerList<T> {
        private WeakReference<IOnLayerShowListener<T>> listener;//弹层显示监听回调，发送显示的弹层
        private LinkedBlockingQueue<Layer<T>> queue = new LinkedBlockingQueue<>();//弹层队列，一次插入多个弹层

        public IOnLayerShowListener<T> getListener() {
            return listener == null ? null : listener.get();
        }

        public void setListener(IOnLayerShowListener<T> listener) {
            this.listener = new WeakReference<>(listener);
        }

        public LinkedBlockingQueue<Layer<T>> getQueue() {
            return queue;
        }
    }

    /**
     * Params must be non-null for a layer that gets shown, since showNow writes cutout mode or
     * flags into them.
     */
    public static class Layer<T> {
        private View view;//弹层信息
        private WindowManager.LayoutParams params;//弹层位置
        private int delay;//延时显示
        private int duration;//显示时长，为0则不自行消失
        private T obj;//弹层数据，用于代表弹层信息
        /**
         * Exit animation played before the next layer is shown; hideAnim sets it to null once
         * started.
         */
        private AnimatorSet anim;//弹层动画

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public WindowManager.LayoutParams getParams() {
            return params;
        }

        public void setParams(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public T getObj() {
            return obj;
        }

        public void setObj(T obj) {
            this.obj = obj;
        }

        public AnimatorSet getAnim() {
            return anim;
        }

        public void setAnim(AnimatorSet anim) {
            this.anim = anim;
        }
    }

    public interface IOnLayerShowListener<T> {
        void onLayerShow(Layer<T> entity);
    }

    /**
     * When nothing is showing, the listener is called at once and still registered, so it fires
     * again at the next end.
     */
    public void addLayerShowEndListener(ILayerShowEndListener listener) {
        if (listener != null) {
            if (mShowEntity == null) {
                listener.onLayerShowEnd();
            }
            mShowEndListenerList.add(listener);
        }
    }

    public void removeLayerShowEndListener(ILayerShowEndListener listener) {
        if (listener != null) {
            mShowEndListenerList.remove(listener);
        }
    }

    /**
     * Iterates over a copy so a listener may add or remove listeners during its callback without a
     * ConcurrentModificationException.
     */
    private void notifyLayerShowEndListener() {
        if (!EntityUtils.isEmpty(mShowEndListenerList)) {
            List<ILayerShowEndListener> listeners = new ArrayList<>();
            listeners.addAll(mShowEndListenerList);
            for (ILayerShowEndListener listener : listeners) {
                listener.onLayerShowEnd();
            }
        }
    }

    public interface ILayerShowEndListener {
        void onLayerShowEnd();
    }
}
