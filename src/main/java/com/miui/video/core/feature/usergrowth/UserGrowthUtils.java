/*
 * Keeps a single shared copy of the user's growth state (coin and cash balance, page targets and
 * recommended cards) and reports playback events to the server as task logs. runGetUserGrowthInfo
 * fetches and caches that state, then notifies coin and cash listeners on the main thread and
 * calls a per-context info listener. As an EventObserver, video start, complete and get-money
 * events become upload-log requests, and every such request reports to the shared eTask callback.
 * eTask pushes task progress to UserGrowthTaskProcessManager and shows at most one task-complete
 * popup per process. As an account listener, it refetches on login and notifies only coin
 * listeners on logout, after which getCoin returns -1.
 */
package com.miui.video.core.feature.usergrowth;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.logger.EventAction;
import com.miui.video.common.logger.EventEntity;
import com.miui.video.common.logger.EventObserver;
import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.entity.MessageCenterEntity;
import com.miui.video.core.feature.messagelayer.MessageCenterLayer;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.usergrowth.UserGrowthTaskProcessManager;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGrowthUtils implements EventObserver, UserManager.AccountUpdateListener {

    private static final String TASKTYPE_PLAY = "play";
    private static final String TASKTYPE_DURATION = "duration";
    private static final String TASKTYPE_COMPLETE = "complete";
    private static final String TASKTYPE_GET_PROCESS = "get_process";

    /**
     * Ten minutes, 600000 ms: a repeated start of the same entity within this gap is not reported.
     */
    private static final long MIN_PLAY_DURATION = 10* 60 * 1000L;
    private static final String APP_VIPACCOUNT = "com.xiaomi.vipaccount";
    private static final String APP_VIPACCOUNT_TASK_URL_1101 = "http://vipaccount.example/user/task?ref=videoapp";
    private static final String APP_VIPACCOUNT_TASK_URL_OLD = "http://vip.example/user/task?ref=videoapp";
    public static final String APP_VIPACCOUNT_MARKET_URL = "https://web.vip.example/page/shop?data={storeType:0, moneyId:1}";
    /**
     * getTaskTarget compares the installed version code with this value; at or above it picks the
     * first task URL constant, otherwise the older one.
     */
    private static final int APP_VIPACCOUNT_VERSIONCODE = 1101;

    private static UserGrowthUtils mInstance;
    /**
     * Updated field by field and never replaced, so a reference returned by getEntity keeps
     * showing the latest values.
     */
    private UserGrowthEntity mEntity;
    private List<IUserGrowthCoinListener> mCoinList;
    private List<IUserGrowthCashListener> mCashList;
    /**
     * Keyed by the context's hashCode, or 0 when no context is given; each key holds one listener,
     * and the first one stored keeps the slot until it is removed.
     */
    private Map<Integer,IUserGrowthInfoListener> mInfoMap;
    /**
     * Listener notifications are posted here, so they always run on the main looper whatever
     * thread triggers them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mLastVideoStartEntityID;
    private long mLastVideoStartTime;
    /**
     * Static, so it outlives any instance; once it is true, no further task-complete popup is
     * shown for the rest of the process.
     */
    private static boolean isTaskCompleteToastShowedInThisProcess = false;

    /**
     * Shared by every upload-log request; null bodies and results other than 1 are ignored, and
     * failures are dropped without any callback.
     */
    private Callback<UserGrowthEntity> eTask = new Callback<UserGrowthEntity>() {
        @Override
        public void onResponse(Call<UserGrowthEntity> call, Response<UserGrowthEntity> response) {
            UserGrowthEntity tmp = response.body();
            if (EntityUtils.isNull(tmp) || tmp.getResult() != 1) {
                return;
            }
            //更新任务进度信息
            if (EntityUtils.isNotEmpty(tmp.getTaskEntityList())){
                UserGrowthTaskProcessManager.getInstance().setTaskList(tmp.getTaskEntityList());
            }
            //弹窗提示，每个进程只弹一次
            if (TxtUtils.isEmpty(tmp.getPopMsg()) || isTaskCompleteToastShowedInThisProcess){
               return;
            }
            // The flag is set before the popup is built, so an exception further down still
            // prevents a second attempt.
            isTaskCompleteToastShowedInThisProcess = true;
            // Wraps the popup as a single "broadcast_task_complete" broadcast holding one message
            // with an empty description, marked as the default category.
            MessageCenterEntity.Message message = new MessageCenterEntity.Message();
            message.setTitle(tmp.getPopMsg());
            message.setDesc("");
            message.setTarget(tmp.getPopTarget());

            MessageCenterEntity.BroadCast broadCast = new MessageCenterEntity.BroadCast();
            broadCast.setType("broadcast_task_complete");
            broadCast.setRightImgUrl(tmp.getPopIcon());
            broadCast.setRightText(tmp.getPopSubMsg());

            broadCast.setMessages(new ArrayList<>());
            broadCast.getMessages().add(message);

            MessageCenterEntity.Flag flag = new MessageCenterEntity.Flag();
            flag.setCategoryDefault(true);
            broadCast.setFlags(flag);

            MessageCenterEntity messageCenterEntity = new MessageCenterEntity();
            messageCenterEntity.setBroadcasts(new ArrayList<>());
            messageCenterEntity.getBroadcasts().add(broadCast);

            MessageCenterLayer.getInstance().handlerMessageEntity(messageCenterEntity);
        }

        @Override
        public void onFailure(Call<UserGrowthEntity> call, Throwable t) {
        }
    };


    /**
     * The null checks always pass during construction; registering here means every instance
     * created receives account changes.
     */
    public UserGrowthUtils() {
        if(mEntity == null){
            mEntity = new UserGrowthEntity();
        }
        if(mCoinList == null){
            mCoinList = new LinkedList<IUserGrowthCoinListener>();
        }
        if(mCashList == null){
            mCashList = new LinkedList<IUserGrowthCashListener>();
        }
        if(mInfoMap == null){
            mInfoMap = new HashMap<>();
        }
        UserManager.getInstance().registAccountUpdateListener(this);
    }

    public static UserGrowthUtils getInstance() {
        if(mInstance == null){
            mInstance = new UserGrowthUtils();
        }
        return mInstance;
    }

    /**
     * Clearing the time to 0 makes any later start pass the ten-minute check, even if the entity
     * id happens to match.
     */
    public void cleanLastPlayInfo(){
        mLastVideoStartEntityID = "";
        mLastVideoStartTime = 0;
    }

    public UserGrowthEntity getEntity(){
        return mEntity;
    }

    /**
     * Returns -1 when not logged in on the server side, regardless of the cached value.
     */
    public int getCoin(){
        return UserManager.getInstance().isLoginServer() ? mEntity.getCoin() : -1;
    }

    /**
     * Converts hundredths to a two-decimal value, e.g. 1234 gives 12.34 and 5 gives 0.05; returns
     * -1 when not logged in.
     */
    public float getCash(){
        return UserManager.getInstance().isLoginServer() ? FormatUtils.getDecimals((float) mEntity.getCash() / 100, 2, RoundingMode.HALF_UP): -1;
    }

    public String getMyCoinUrl(){
        return mEntity.getMyCoinUrl();
    }

    public String getMyTaskUrl(){
        return mEntity.getMyTaskUrl();
    }

    public String getMyPrizeUrl(){
        return mEntity.getMyPrizeUrl();
    }

    public String getMarketTarget(){
        return CEntitys.createLinkIntentToUriParam(APP_VIPACCOUNT_MARKET_URL);
    }

    /**
     * Returns null when the reported system version is V5 or V6; otherwise the choice follows the
     * installed version code of the APP_VIPACCOUNT package.
     */
    public String getTaskTarget(){
        if ("V5".equals(MiuiUtils.getMIUIVersion()) || "V6".equals(MiuiUtils.getMIUIVersion())){
            return null;
        }
        int versionCode = AppUtils.getAppVersionCode(FrameworkConfig.getInstance().getAppContext(), APP_VIPACCOUNT);
        if (versionCode >= APP_VIPACCOUNT_VERSIONCODE){
            return CEntitys.createLinkIntentToUriParam(APP_VIPACCOUNT_TASK_URL_1101);
        }else {
            return CEntitys.createLinkIntentToUriParam(APP_VIPACCOUNT_TASK_URL_OLD);
        }
    }

    public String getAboutTarget(){
        return mEntity.getAboutTarget();
    }

    /**
     * Duplicates are rejected. A new listener is called at once on the caller's thread so it sees
     * the current value, and true is returned only when it was added.
     */
    public boolean addCoinListener(IUserGrowthCoinListener l){
        boolean result = false;
        if(!mCoinList.contains(l)){
            if(mCoinList.add(l)){
                l.onUserGrowthCoinChanged();
                result = true;
            }
        }
        return result;
    }

    public boolean removeCoinListener(IUserGrowthCoinListener l){
        if(mCoinList.contains(l)){
            return mCoinList.remove(l);
        }else {
            return false;
        }
    }

    /**
     * Same rules as addCoinListener, applied to the cash list.
     */
    public boolean addCashListener(IUserGrowthCashListener l){
        boolean result = false;
        if(!mCashList.contains(l)){
            if(mCashList.add(l)){
                l.onUserGrowthCashChanged();
                result = true;
            }
        }
        return result;
    }

    public boolean removeCashListener(IUserGrowthCashListener l){
        if(mCashList.contains(l)){
            return mCashList.remove(l);
        }else {
            return false;
        }
    }

    public void removeAllCoinListener(){
        mCoinList.clear();
    }

    public void removeAllCashListener(){
        mCashList.clear();
    }


    /**
     * A null context removes key 0, the slot that calls without a context share.
     */
    public void removeInfoListener(Context context) {
        int activityCodeHash = 0;
        if (null != context) {
            activityCodeHash = context.hashCode();
        }
        mInfoMap.remove(activityCodeHash);
    }

    /**
     * Passing no context files the listener under key 0 and binds the request to no lifecycle.
     */
    public void runGetUserGrowthInfo(boolean needRefresh, IUserGrowthInfoListener l){
        runGetUserGrowthInfo(needRefresh, l, null);
    }

    /**
     * When data is cached and no refresh is asked for, l is called directly and synchronously.
     * Otherwise l is stored only if its context key is empty, so a listener already stored for
     * that context is the one notified and the new l is not called.
     */
    public void runGetUserGrowthInfo(boolean needRefresh, IUserGrowthInfoListener l, Context context){
        if(needRefresh || !mEntity.isGetInfo()) {
           int activityCodeHash = 0;
           if (null != context) {
                activityCodeHash = context.hashCode();
           }

            if (null == mInfoMap.get(activityCodeHash)) {
                mInfoMap.put(activityCodeHash, l);
            }
            Call<UserGrowthEntity> callRequest = CoreApi.get().getUserGrowthInfo();
            CallLifecycleManager.attachActivityLifecycle(context, callRequest);
            final int code = activityCodeHash;
            callRequest.enqueue(new Callback<UserGrowthEntity>() {
                @Override
                public void onResponse(Call<UserGrowthEntity> call, Response<UserGrowthEntity> response) {
                    UserGrowthEntity entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    // A null body returns before this point, so the cache stays unloaded and no
                    // listener is notified.
                    mEntity.setGetInfo(true);
                    mEntity.setCoin(entity.getCoin());
                    mEntity.setCash(entity.getCash());
                    mEntity.setMyCoinUrl(entity.getMyCoinUrl());
                    mEntity.setMyTaskUrl(entity.getMyTaskUrl());
                    mEntity.setMyPrizeUrl(entity.getMyPrizeUrl());
                    // Only the about target is converted to a link-intent parameter before it is
                    // cached; the other URLs are stored as received.
                    mEntity.setAboutTarget(CEntitys.createLinkIntentToUriParam(entity.getAboutTarget()));
                    mEntity.setTaskTypeList(entity.getTaskTypeList());

                    mEntity.setList(entity.getList());
                    Log.d("", "onResponse:==== " + mEntity.getCash());
                    Log.d("", "onResponse:==== " + mEntity.getCoin());
                    // Both coin and cash listeners are notified here.
                    refreshOnCoinChanged();
                    refreshOnCashChanged();

                    // Runs synchronously, before the coin and cash notifications posted just above
                    // reach the main looper.
                    if (null != mInfoMap.get(code)) {
                        mInfoMap.get(code).onUserGrowthInfo();
                    }
                    //进度条
                    UserGrowthTaskProcessManager.getInstance().updateCommonInfo(
                            entity.isShowProcess(),
                            entity.getProcessSvgEntity()
                    );
                }

                @Override
                public void onFailure(Call<UserGrowthEntity> call, Throwable t) {
                    // Failure still calls the info listener so callers can stop waiting; the cache
                    // and its loaded flag stay unchanged.
                    if (null != mInfoMap.get(code)) {
                        mInfoMap.get(code).onUserGrowthInfo();
                    }
                }
            });
        }else {
            if(l != null) {
                l.onUserGrowthInfo();
            }
        }
    }

    /**
     * Negative counts are ignored, so a -1 parse result changes nothing, while 0 is accepted.
     */
    public void refreshOnCoinChanged(int coinCount) {
        if (coinCount >= 0) {
            mEntity.setCoin(coinCount);
            refreshOnCoinChanged();
        }
    }

    public void refreshOnCashChanged(int cashCount) {
        if (cashCount >= 0) {
            mEntity.setCash(cashCount);
            refreshOnCashChanged();
        }
    }

    /**
     * Posts one runnable that walks the list when it runs, so listeners added or removed before
     * then are included or left out.
     */
    private void refreshOnCoinChanged(){
        mainHandler.post(()->{
            for(IUserGrowthCoinListener tmp : mCoinList){
                tmp.onUserGrowthCoinChanged();
            }
        });
    }

    private void refreshOnCashChanged(){
        mainHandler.post(()->{
            for(IUserGrowthCashListener tmp : mCashList){
                tmp.onUserGrowthCashChanged();
            }
        });
    }

    /**
     * Each event gets a fresh UUID and send time that travel with its request. A start of the same
     * entity less than ten minutes after the previous start is skipped, but the stored time still
     * moves forward. For example, starts at 0, 5, 12 and 23 minutes are reported at 0 and 23 only,
     * because the gaps are 5, 7 and 11 minutes.
     */
    @Override
    public void onEventAction(EventEntity entity) {
        if(EntityUtils.isNotNull(entity)){
            final String uuid = UUID.randomUUID().toString();
            final long sendTime = System.currentTimeMillis();
            if(EventAction.VIDEOSTART == entity.getAction()){
                String currentEntityID = entity.getParams("entity");
                long currentTime = System.currentTimeMillis();
                boolean isValidRequest = true;
                // A null current id never equals a non-null stored id, so such a start is always
                // reported.
                if(mLastVideoStartEntityID != null && mLastVideoStartEntityID.equals(currentEntityID)){
                    long offTime = currentTime - mLastVideoStartTime;
                    if(offTime < MIN_PLAY_DURATION){
                        isValidRequest = false;
                    }
                }
                if(isValidRequest) {
                    // The data parameter becomes -1 when it is missing or cannot be parsed.
                    CoreApi.get().getUserGrowthUploadLog(TASKTYPE_PLAY, entity.getParams("task_id"),
                            currentEntityID, FormatUtils.parseLong(entity.getParams("data"), -1L), uuid, sendTime,null).enqueue(eTask);
                }
                mLastVideoStartEntityID = currentEntityID;
                mLastVideoStartTime = currentTime;
            }else if(EventAction.VIDEOCOMPLETE == entity.getAction()){
                CoreApi.get().getUserGrowthUploadLog(TASKTYPE_DURATION, entity.getParams("task_id"),
                        entity.getParams("entity"), FormatUtils.parseLong(entity.getParams("data"), -1L), uuid, sendTime,null).enqueue(eTask);
            }else if(EventAction.VIDEOGETMONEY == entity.getAction()){
                // The task and subtask ids come from the progress manager's current task, not from
                // the event's parameters.
                CoreApi.get().getUserGrowthUploadLog(TASKTYPE_COMPLETE, UserGrowthTaskProcessManager.getInstance().getCurrentTaskId(),
                        entity.getParams("entity"), FormatUtils.parseLong(entity.getParams("data"), -1L), uuid, sendTime,UserGrowthTaskProcessManager.getInstance().getCurrentSubTaskId()).enqueue(eTask);
            }else if(EventAction.VIDEOLINK == entity.getAction()){
                // Opens the event's target with the application context and sends no request to
                // the server.
                CUtils.getInstance().openLink(FrameworkConfig.getInstance().getAppContext(), entity.getParams("target"),
                        entity.getListParams(), null, null, 0);
            }
            LogUtils.d(this, "onEventAction", "entity=" + entity.toString() + "  random_uuid=" +uuid);
        }
    }

    /**
     * Asks the server for the current progress using the get_process type, with no task or entity
     * and data -1; the response updates progress through eTask, and the request is tied to the
     * context's lifecycle.
     */
    public void getUserGrowthTaskProcess(Context context){
        final String uuid = UUID.randomUUID().toString();
        final long sendTime = System.currentTimeMillis();
        Call<UserGrowthEntity> callRequest = CoreApi.get().getUserGrowthUploadLog(TASKTYPE_GET_PROCESS, null, null, -1L,  uuid, sendTime,null);
        CallLifecycleManager.attachActivityLifecycle(context, callRequest);
        callRequest.enqueue(eTask);
    }

    /**
     * Sends the same request as a get-money event, but without an entity and without binding to
     * any lifecycle.
     */
    public void completeGrowthTask(){
        final String uuid = UUID.randomUUID().toString();
        final long sendTime = System.currentTimeMillis();
        CoreApi.get().getUserGrowthUploadLog(TASKTYPE_COMPLETE,  UserGrowthTaskProcessManager.getInstance().getCurrentTaskId(),
                null, -1L, uuid, sendTime,UserGrowthTaskProcessManager.getInstance().getCurrentSubTaskId()).enqueue(eTask);
    }

    /**
     * On login, forces a refetch with no info listener, and the response then notifies both coin
     * and cash listeners. Otherwise only coin listeners are notified, and getCoin now returns -1.
     */
    @Override
    public void changeListener(Account account) {
        if (UserManager.getInstance().isLoginServer()){
            runGetUserGrowthInfo(true, null);
        }else {
            refreshOnCoinChanged();
        }
    }

    public interface IUserGrowthCoinListener{
        public void onUserGrowthCoinChanged();
    }

    public interface IUserGrowthCashListener{
        public void onUserGrowthCashChanged();
    }

    public interface IUserGrowthInfoListener {
        public void onUserGrowthInfo();
    }

    /**
     * Clears only the info listeners; coin and cash listeners and the cached entity remain.
     */
    public void destroy(){
        if (mInfoMap!=null){
            mInfoMap.clear();
        }

    }
}
