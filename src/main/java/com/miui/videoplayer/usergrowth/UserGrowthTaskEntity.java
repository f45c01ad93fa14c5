/*
 * Holds one user-growth task as Gson fills it from the JSON keys named in each @SerializedName.
 * Getters are read-only, and two helpers turn amounts stored in hundredths into decimal strings.
 * Implementing Serializable lets the whole object be passed or stored as one value.
 */
package com.miui.videoplayer.usergrowth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class UserGrowthTaskEntity implements Serializable {

    // 任务状态 任务暂停/停止
    public static final int STATUS_READY = 3;
    // 进行时状态
    public static final int STATUS_PROCESS = 2;

    // 任务完成可以领取状态
    public static final int STATUS_COMPLETE = 5;

    @SerializedName("status")
    private int status; // 任务状态 3 任务暂停/停止; 2 任务进行时; 1 任务还没开始 4 任务结束(大于当前日期)  5 任务完成可领取; 6 任务完成已领取

    @SerializedName("focus")
    private String focusStr;  // 右侧进展文案加粗显示

    @SerializedName("process")
    private String processStr; // 右侧进展文案加粗显示

    @SerializedName("task_id")
    private String taskId;  // 任务id

    @SerializedName("sub_task_id")
    private String subTaskId;  // 任务子任务id

    @SerializedName("task_type")
    private String taskType;  // 任务类型

    @SerializedName("percent")
    private double percent;  // 任务总进度条

    @SerializedName("target")
    private String target; // 用于运营位跳转的字段

    @SerializedName("target_addition")
    private List<String> targetAddition = Collections.emptyList();  // 用于视频观看分钟数定向

    @SerializedName("done_earn")
    private long doneEarnCoin;  // 用户已赚取的金币

    @SerializedName("done_earn_cash")
    private long doneEarnCash;  // 用户已赚取的现金

    @SerializedName("coin_add")
    private long coinAdd;  // 用户获取的金币

    @SerializedName("cash_add")
    private long cashAdd;  // 用户获取的现金

    @SerializedName("topic")
    private String topic; // 用于mv头部图和urt的获取,同taskType


    public int getStatus() {
        return status;
    }

    public String getFocusStr() {
        return focusStr;
    }

    public String getProcessStr() {
        return processStr;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public double getPercent() {
        return percent;
    }

    public String getTarget() {
        return target;
    }

    public List<String> getTargetAddition() {
        return targetAddition;
    }

    public long getDoneEarnCoin() {
        return doneEarnCoin;
    }

    public long getDoneEarnCash() {
        return doneEarnCash;
    }

    public String getDoneEarnStr() {
        // Float division by 100, so a doneEarnCash of 1234 gives "12.34" and 500 gives "5.0".
        // Amounts beyond float's roughly seven significant digits lose precision.
        float result = (float) doneEarnCash / 100;
        return result + "";
    }

    public long getCoinAdd() {
        return coinAdd;
    }

    public long getCashAdd() {
        return cashAdd;
    }

    public String getCashAddStr() {
        // Same hundredths conversion for cashAdd; for example, 5 becomes "0.05".
        float result = (float) cashAdd / 100;
        return result + "";
    }

    public String getTopic() {
        return topic;
    }
}
