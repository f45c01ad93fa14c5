/*
 * Holds the user-growth response that Gson builds from the server's JSON: the coin and cash
 * balance, page targets, recommended cards, task progress, popup text and progress-bar settings.
 * Fields marked with @SerializedName read snake_case JSON keys, and the rest read keys equal to
 * their field names. UserGrowthUtils uses one long-lived instance as its cached state and copies
 * fields into it with the setters after each info response. The popup, task-result and progress
 * fields are read straight from each response and are never copied into that cache.
 */
package com.miui.video.core.feature.usergrowth;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.net.ResponseEntity;
import com.miui.videoplayer.usergrowth.ProcessSvgEntity;
import com.miui.videoplayer.usergrowth.UserGrowthTaskEntity;

import java.util.ArrayList;
import java.util.List;

public class UserGrowthEntity extends ResponseEntity {

    private boolean isGetInfo;

    //现金金额
    private int cash;

    //金币
    private int coin;

    //我的金币url
    @SerializedName("mycoin_url")
    private String myCoinUrl;

    //我的任务url
    @SerializedName("mytask_url")
    private String myTaskUrl;

    //我的奖品url
    @SerializedName("myprize_url")
    private String myPrizeUrl;

    //关于url
    @SerializedName("about_target")
    private String aboutTarget;

    //任务类型列表
    @SerializedName("task_types")
    private List<String> taskTypeList;

    //推荐列表
    @SerializedName("item_list")
    private List<TinyCardEntity> list = new ArrayList<>();

    /**
     * This field and the next three use their plain names as JSON keys; runGetUserGrowthInfo never
     * copies them into the cached entity.
     */
    private String taskType;

    private String taskId;

    private String entity;

    /**
     * A long, unlike the other request-like fields, which are strings.
     */
    private long data;

    //popup
    @SerializedName("pop_msg")
    private String popMsg;

    /**
     * Together with pop_msg, pop_icon and pop_sub_msg, this fills the task-complete broadcast
     * built in UserGrowthUtils; the popup is skipped whenever pop_msg is empty.
     */
    @SerializedName("pop_target")
    private String popTarget;

    @SerializedName("pop_icon")
    private String popIcon;

    @SerializedName("pop_sub_msg")
    private String popSubMsg;

    //任务进度列表
    @SerializedName("task_result")
    private List<UserGrowthTaskEntity> taskEntityList;

    //是否显示进度条
    @SerializedName("show_process")
    private boolean isShowProcess;
    //进度条svg资源
    @SerializedName("process_svg")
    private ProcessSvgEntity processSvgEntity;


    /**
     * False on a fresh instance and set only by the caching code, so it tells whether the cached
     * balance has ever been loaded.
     */
    public boolean isGetInfo() {
        return isGetInfo;
    }

    public void setGetInfo(boolean getInfo) {
        isGetInfo = getInfo;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * The raw integer amount in hundredths; UserGrowthUtils.getCash divides by 100 and rounds
     * half-up to two places, so 1234 reads as 12.34.
     */
    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getMyCoinUrl() {
        return myCoinUrl;
    }

    public void setMyCoinUrl(String myCoinUrl) {
        this.myCoinUrl = myCoinUrl;
    }

    public String getMyTaskUrl() {
        return myTaskUrl;
    }

    public void setMyTaskUrl(String myTaskUrl) {
        this.myTaskUrl = myTaskUrl;
    }

    public String getMyPrizeUrl() {
        return myPrizeUrl;
    }

    public void setMyPrizeUrl(String myPrizeUrl) {
        this.myPrizeUrl = myPrizeUrl;
    }

    public String getAboutTarget() {
        return aboutTarget;
    }

    public void setAboutTarget(String aboutTarget) {
        this.aboutTarget = aboutTarget;
    }

    public List<String> getTaskTypeList() {
        return taskTypeList;
    }

    public void setTaskTypeList(List<String> taskTypeList) {
        this.taskTypeList = taskTypeList;
    }

    /**
     * Starts as an empty list, but setList can replace it with whatever the response held,
     * including null.
     */
    public List<TinyCardEntity> getList() {
        return list;
    }

    public void setList(List<TinyCardEntity> list) {
        this.list = list;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public String getPopMsg() {
        return popMsg;
    }

    public void setPopMsg(String popMsg) {
        this.popMsg = popMsg;
    }

    public String getPopTarget() {
        return popTarget;
    }

    public void setPopTarget(String popTarget) {
        this.popTarget = popTarget;
    }

    public String getPopIcon() {
        return popIcon;
    }

    public void setPopIcon(String popIcon) {
        this.popIcon = popIcon;
    }

    public String getPopSubMsg() {
        return popSubMsg;
    }

    public void setPopSubMsg(String popSubMsg) {
        this.popSubMsg = popSubMsg;
    }

    /**
     * Has no setter, so only Gson fills it; it is null when task_result is absent, which is why
     * the caller checks isNotEmpty before passing it on.
     */
    public List<UserGrowthTaskEntity> getTaskEntityList() {
        return taskEntityList;
    }

    /**
     * This flag and the SVG entity go straight from each info response to the progress manager and
     * are not kept in the cached entity.
     */
    public boolean isShowProcess() {
        return isShowProcess;
    }

    public ProcessSvgEntity getProcessSvgEntity() {
        return processSvgEntity;
    }
}
