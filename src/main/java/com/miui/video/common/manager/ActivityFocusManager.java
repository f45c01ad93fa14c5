/*
 * Tracks which activity has focus, its decor view, whether it is in front, and two tags, message
 * type and category. Both tags reset to their defaults whenever a different activity is bound.
 * Lifecycle callers drive the state: bindCurrentActivity marks an activity as focused and in
 * front, onPause marks it as in back, and onDestroy drops it. Changes between front and back go to
 * the front listeners. A switch to a new activity, other than the first one bound, or the
 * destruction of the focused activity goes to the focus listeners. All state lives in plain fields
 * of a lazily created singleton, and nothing outside creation takes a lock.
 */
package com.miui.video.common.manager;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ActivityFocusManager {

    public static final int MSG_TYPE_DEFAULT = 0;
    public static final int MSG_LAYER_TYPE_1 = 1;
    public static final int MSG_LAYER_TYPE_2 = 2;
    public static final int MSG_LAYER_TYPE_3 = 3;

    public static final int ACTIVITY_CATEGORY_DEFAULT = 0;//默认状态，表示不确定
    public static final int ACTIVITY_CATEGORY_FULL_SCREEN = 1;//全屏的Activity
    public static final int ACTIVITY_CATEGORY_HOME = 2;//首页的Activity
    public static final int ACTIVITY_CATEGORY_DETAIL = 3;//详情页的Activity

    /**
     * clear sets this to null, so the next getInstance call builds a fresh, empty manager.
     */
    private static ActivityFocusManager mInstance;
    private Activity mCurrentFocusActivity;
    private ViewGroup mCurrentFocusDecorView;
    private boolean isFirstFocus = true;
    private int mCurrentMessageType;
    private List<OnFocusActivityChangeListener> mFocusChangeListeners = new ArrayList<>();
    private int mCurrentActivityCategory = ACTIVITY_CATEGORY_DEFAULT;
    private boolean isFront;
    private List<OnFocusActivityFrontChangeListener> mFrontChangeListeners = new ArrayList<>();

    private ActivityFocusManager() {

    }

    public static ActivityFocusManager getInstance(){
        if(null == mInstance){
            synchronized(ActivityFocusManager.class){
                if(null == mInstance){
                    mInstance = new ActivityFocusManager();
                }
            }
        }
        return mInstance;
    }

    public ViewGroup getFocusDecorView(){
        return mCurrentFocusDecorView;
    }

    public Activity getCurrentFocusActivity(){
        return mCurrentFocusActivity;
    }

    /**
     * Only the focused activity can set its message type. Calls from any other activity, or with
     * null, are ignored.
     */
    public void setCurrentMessageType(Activity activity, int messageType){
        if(null != activity){
            if(activity == mCurrentFocusActivity){
                mCurrentMessageType = messageType;
            }
        }
    }

    public int getCurrentMessageType(){
        return mCurrentMessageType;
    }

    /**
     * Uses the same rule as the message type: only the focused activity can change the category.
     */
    public void setCurrentActivityCategory(Activity activity, int currentActivityCategory){
        if(null != activity){
            if(activity == mCurrentFocusActivity){
                this.mCurrentActivityCategory = currentActivityCategory;
            }
        }
    }

    public int getCurrentActivityCategory(){
        return this.mCurrentActivityCategory;
    }

    public boolean isFront(){
        return isFront;
    }

    /**
     * Example: binding A first notifies only the front listeners. Binding B next resets the tags
     * and notifies the front listeners, then the focus listeners. Binding A again while A is
     * current only notifies the front listeners. Passing null clears the activity and view,
     * notifies no one and leaves isFront as it was.
     */
    public void bindCurrentActivity(Activity activity){
        // isFirstFocus is true when no activity was bound before this call. After onDestroy or a
        // null bind it becomes true again, so the next activity bound does not raise a focus
        // change.
        if(null == mCurrentFocusActivity){
            isFirstFocus = true;
        }else{
            isFirstFocus = false;
        }

        if(null == activity){
            mCurrentFocusDecorView = null;
            mCurrentFocusActivity = null;
        }else{
            this.isFront = true;
            if(activity == mCurrentFocusActivity){
                //同一个Activity重新回到前台，只通知前后台变化
                notifyFrontChanged();
                return;
            }else{
                mCurrentFocusActivity = activity;
                // The tags belong to the previous activity, so they go back to their defaults
                // until the new activity sets its own.
                mCurrentMessageType = MSG_TYPE_DEFAULT;
                mCurrentActivityCategory = ACTIVITY_CATEGORY_DEFAULT;
                mCurrentFocusDecorView = (ViewGroup) mCurrentFocusActivity.getWindow().getDecorView();
                notifyFrontChanged();
                if(!isFirstFocus){
                    notifyFocusChanged();
                }
            }
        }
    }

    /**
     * Listeners hear only the change from front to back. Repeated pauses, or a pause from any
     * other activity, send nothing.
     */
    public void onPause(Activity activity){
        if(null != activity){
            if(activity == mCurrentFocusActivity){
                if(isFront()){
                    this.isFront = false;
                    notifyFrontChanged();
                }
            }
        }
    }

    public void onDestroy(Activity activity){
        if(null != activity){
            // Only the focused activity clears state here. isFront keeps its last value.
            if(activity == mCurrentFocusActivity){
                mCurrentFocusActivity = null;
                mCurrentFocusDecorView = null;
                notifyFocusChanged();
            }
        }
    }

    /**
     * Drops the listeners and the activity, then unlinks the singleton. The tags and isFront stay
     * on this old object for anyone still holding a reference to it.
     */
    public void clear(){
        mFocusChangeListeners.clear();
        mFrontChangeListeners.clear();
        mCurrentFocusActivity = null;
        mCurrentFocusDecorView = null;
        mInstance = null;
    }

    public void addFocusChangeListener(OnFocusActivityChangeListener listener){
        if(null != listener && !mFocusChangeListeners.contains(listener)){
            mFocusChangeListeners.add(listener);
        }
    }

    public void removeFocusChangeListener(OnFocusActivityChangeListener listener){
        if(null != listener && mFocusChangeListeners.contains(listener)){
            mFocusChangeListeners.remove(listener);
        }
    }

    public void notifyFocusChanged(){
        for(OnFocusActivityChangeListener listener : mFocusChangeListeners){
            listener.focusActivityChanged();
        }
    }

    public void addFrontChangeListener(OnFocusActivityFrontChangeListener listener){
        if(null != listener && !mFrontChangeListeners.contains(listener)){
            mFrontChangeListeners.add(listener);
        }
    }

    public void removeFrontChangeListener(OnFocusActivityFrontChangeListener listener){
        if(null != listener && mFrontChangeListeners.contains(listener)){
            mFrontChangeListeners.remove(listener);
        }
    }

    /**
     * Every front listener gets the same callback, chosen from isFront at the time of notifying.
     */
    public void notifyFrontChanged(){
        for(OnFocusActivityFrontChangeListener listener : mFrontChangeListeners){
            if(isFront()){
                listener.focusActivityToFront();
            }else{
                listener.focusActivityToBack();
            }
        }
    }

    public interface OnFocusActivityChangeListener{

        void focusActivityChanged();

    }

    public interface OnFocusActivityFrontChangeListener{

        void focusActivityToFront();

        void focusActivityToBack();

    }

}
