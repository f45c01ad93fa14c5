/*
 * A process-wide singleton that picks the current "get_process" task out of a task list, keeps it
 * and its ids, and tells registered listeners when one is matched. Display flags decide whether
 * progress shows in the detail page and in the player. updateCommonInfo sets the show flag, the
 * two close methods hide progress per screen, and clear resets all of it, listeners included. The
 * remind setting lives in FrameworkPreference rather than in this object, so clear does not reset
 * it.
 */
package com.miui.videoplayer.usergrowth;

import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGrowthTaskProcessManager {

    private static UserGrowthTaskProcessManager mInstance;

    private List<GrowthTaskProcessChangeListener> mListenerList;
    private UserGrowthTaskEntity mCurrentTaskEntity;
    private ProcessSvgEntity mProcessSvgEntity;
    private String mCurrentTaskId;
    private String mCurrentSubTaskId;

    private boolean isShowProcess = false;
    private boolean isCloseInDetailVideo = false;
    private boolean isCloseInPlayer = false;

    private static final String TASKTYPE_GET_PROCESS = "get_process";

    private UserGrowthTaskProcessManager() {
    }

    /**
     * Creates the instance lazily on the first call, under a lock on the class.
     */
    public static UserGrowthTaskProcessManager getInstance() {
        if (mInstance == null) {
            synchronized (UserGrowthTaskProcessManager.class) {
                if (mInstance == null) {
                    mInstance = new UserGrowthTaskProcessManager();
                }
            }
        }
        return mInstance;
    }

    public void updateCommonInfo(boolean isShowProcess, ProcessSvgEntity processSvgEntity) {
        this.isShowProcess = isShowProcess;
        this.mProcessSvgEntity = processSvgEntity;
    }

    public ProcessSvgEntity getProcessSvgEntity() {
        return mProcessSvgEntity;
    }

    public boolean isShowProcessInDetailVideo() {
        // True only when a task is set, its status is not 5 (complete, claimable), display is
        // enabled, and the detail page has not closed it.
        return (mCurrentTaskEntity == null || mCurrentTaskEntity.getStatus() != UserGrowthTaskEntity.STATUS_COMPLETE)
                && isShowProcess && !isCloseInDetailVideo && mCurrentTaskEntity != null;
    }

    /**
     * Same rule as the detail page but with the player's own close flag, so closing progress in
     * one screen leaves the other unaffected.
     */
    public boolean isShowProcessInPlayer() {
        return (mCurrentTaskEntity == null || mCurrentTaskEntity.getStatus() != UserGrowthTaskEntity.STATUS_COMPLETE)
                && isShowProcess && !isCloseInPlayer && mCurrentTaskEntity != null;
    }

    public void closeProcessInDetail() {
        isCloseInDetailVideo = true;
    }

    public void closeProcessInPlayer() {
        isCloseInPlayer = true;
    }

    public boolean isRemindGrowthTaskProcess() {
        return FrameworkPreference.getInstance().isRemindGrowthTaskProcess();
    }

    public void setIsRemindGrowthTaskProcess(boolean isRemind) {
        FrameworkPreference.getInstance().setIsRemindGrowthTaskProcess(isRemind);
    }

    /**
     * The list is created on the first add; null and already-registered listeners are ignored.
     */
    public void addListener(GrowthTaskProcessChangeListener listener) {

        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeListener(GrowthTaskProcessChangeListener listener) {
        if (listener != null && mListenerList != null && mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    public void setTaskList(List<UserGrowthTaskEntity> taskList) {

        // An empty list leaves the current task unchanged and notifies nobody.
        if (EntityUtils.isEmpty(taskList)) {
            return;
        }

        boolean isNotify = false;
        // Scans in order. A task of type get_process records its id, and the first task whose id
        // equals the current id (from this list or an earlier call) becomes current, which ends
        // the scan. Example: for [A(type x, id 1), B(type get_process, id 2)] with no earlier id,
        // B is chosen; with an earlier id of 1, A is chosen before B is reached.
        for (UserGrowthTaskEntity task : taskList) {

            if (TASKTYPE_GET_PROCESS.equals(task.getTaskType())) {
                mCurrentTaskId = task.getTaskId();
            }

            if (mCurrentTaskId != null && mCurrentTaskId.equals(task.getTaskId())) {
                isNotify = true;
                mCurrentTaskEntity = task;
                mCurrentSubTaskId = task.getSubTaskId();
                break;
            }
        }

        // Listeners hear only when some task matched; a list with no match keeps the previous task
        // silently.
        if (isNotify) {
            notifyProcessChangedToListeners();
        }

    }

    public UserGrowthTaskEntity getCurrentTaskEntity() {
        return mCurrentTaskEntity;
    }

    public String getCurrentTaskId() {
        return mCurrentTaskId;
    }

    public String getCurrentSubTaskId() {
        return mCurrentSubTaskId;
    }


    private void notifyProcessChangedToListeners() {
        if (mListenerList == null || mListenerList.size() < 1) {
            return;
        }
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without disturbing the loop.
        List<GrowthTaskProcessChangeListener> copyList = new ArrayList<>();
        copyList.addAll(mListenerList);
        for (GrowthTaskProcessChangeListener listener : copyList) {
            listener.notifyGrowthTaskProcessChanged();
        }
    }

    /**
     * Also drops every listener, so screens must register again after this call.
     */
    public void clear() {
        if (mListenerList != null) {
            mListenerList.clear();
            mListenerList = null;
        }
        mCurrentTaskEntity = null;
        mCurrentTaskId = null;
        mCurrentSubTaskId = null;
        isShowProcess = false;
        isCloseInDetailVideo = false;
        isCloseInPlayer = false;
        mProcessSvgEntity = null;
    }

    public interface GrowthTaskProcessChangeListener {
        void notifyGrowthTaskProcessChanged();
    }

}
