/*
 * Decides whether a video may play over a cellular connection and shows the matching toasts,
 * keeping the user's consent in the process-wide flag sPlayInMobile. Every check starts from
 * isUseMobile. checkNetWorkAvailable and isAutoSkipMobileDialog then choose between the
 * NoWifiAlertManager dialog path and the toast path by the isAbTestMobileNotiOpen preference,
 * while the small-video methods share the one-shot flag hasSmallVideoToast. When
 * AppUtils.isBaiPaierApp() is true, consent is also read from and written to the host through
 * PluginsCommunicationUtils. The size helpers turn byte counts from OnlineUri size maps into MB or
 * GB text for the toasts.
 */
package com.miui.video.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.PluginsCommunicationUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.common.AndroidUtils;
import com.miui.videoplayer.common.NoWifiAlertManager;
import com.miui.videoplayer.common.PlayerHelper;
import com.miui.videoplayer.engine.VideoPlayContext;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.framework.cp.GlobalNetManager;

import java.text.DecimalFormat;
import java.util.Map;

public class MobilePlayController {
    private static boolean sPlayInMobile = false;
    /**
     * True once a small-video cellular toast has been shown; toastMobile and
     * checkNetWorkAvailableForSmall both read and set it, so a toast from either suppresses the
     * next from both until resetsToastFlag(true).
     */
    private static boolean hasSmallVideoToast = false;

    public static boolean checkNetWorkAvailable(Activity activity, BaseUri item, int resolution/*分辨率*/) {
        boolean allow = true;
        if (AppUtils.isBaiPaierApp()) {
            Boolean playInMobile = PluginsCommunicationUtils.queryBoolValueFromHost(activity, 1);
            // A null answer from the host leaves the local consent unchanged rather than clearing
            // it.
            if (playInMobile != null) {
                sPlayInMobile = playInMobile;
            }
        }
        if (isUseMobile(activity)) {
            // A组弹窗提示；B组toast提示
            if (!FrameworkPreference.getInstance().isAbTestMobileNotiOpen(activity)) {
                // With the preference off the dialog manager decides alone; with it on, prior
                // consent means play with a toast, and no consent returns false.
                allow = NoWifiAlertManager.userAcceptedMobile(activity, item);
            } else if (sPlayInMobile) {
                // 播放时,toast提示
                showPlayInMobileToast(activity, item, resolution);
            } else {
                return false;
            }

        }
        return allow;
    }

    public static void showPlayInMobileToast(Activity activity, BaseUri item, int resolution) {
        String toastMessage;
        boolean isDataConsumeOpen = FrameworkPreference.getInstance().isAbTestDataConsumeOpen(activity.getApplicationContext());
        // The size is computed twice; a null item, a size of 0 or the data-consume preference
        // being off gives the generic toast, otherwise e.g. 1,572,864 bytes is inserted as 1.5MB.
        if (item != null && getVideoSize(item, resolution) > 0 && isDataConsumeOpen) {
            String value = MobilePlayController.getDataConsumeValue(getVideoSize(item, resolution));
            toastMessage = String.format(activity.getResources().getString(R.string.vp_mobile_network_using_warning_toast), value);
        } else {
            toastMessage = activity.getResources().getString(R.string.toast_gprs_network);
        }

        ToastUtils.getInstance().showToast(toastMessage);
    }

    public static boolean isAutoSkipMobileDialog(Activity activity, BaseUri item) {
        boolean play = false;
        // Same branches as checkNetWorkAvailable but with no host refresh and no toast, and the
        // default is false, so off cellular this returns false.
        if (isUseMobile(activity)) {
            // A组弹窗提示；B组toast提示
            if (!FrameworkPreference.getInstance().isAbTestMobileNotiOpen(activity)) {
                play = NoWifiAlertManager.userAcceptedMobile(activity, item);
            } else if (sPlayInMobile) {
                // 播放时,toast提示
                play = true;
            } else {
                play = false;
            }
        }
        return play;
    }

    public static boolean toastMobile(Context context) {
        boolean play = true;
        // The first call shows the centered toast and returns true; each later call returns false
        // until resetsToastFlag(true).
        if (!hasSmallVideoToast) {
            hasSmallVideoToast = true;
            ToastUtils.getInstance().showToastCenter(context.getResources().getString(R.string.small_video_mobile_network_toast));
        } else {
            play = false;
        }
        return play;
    }

    public static void resetsToastFlag(boolean play) {
        // play true clears the flag so the next toast shows; play false sets it as if a toast had
        // already appeared.
        hasSmallVideoToast = !play;
    }

    public static boolean checkNetWorkAvailableForSmall(Context context) {
        boolean allow = true;
        if (isUseMobile(context)) {
            // This ignores the isAbTestMobileNotiOpen preference: without consent it refuses, and
            // with consent it allows and toasts once per flag cycle.
            if (sPlayInMobile) {
                if (!hasSmallVideoToast) {
                    hasSmallVideoToast = true;
                    ToastUtils.getInstance().showToast(context.getResources().getString(R.string.toast_gprs_network));
                }
            } else {
                allow = false;
            }
        }
        return allow;
    }

    public static void acceptUseMobile(Context context) {
        // 开关开启则使用流量播放
        if (FrameworkPreference.getInstance().isAbTestMobileNotiOpen(context)) {
            sPlayInMobile = true;
            if (AppUtils.isBaiPaierApp()) {
                PluginsCommunicationUtils.updateBoolHostValue(context, "pmkey", 1, sPlayInMobile);
            }
        }
    }

    public static void acceptUseMobileForSmallVideo() {//小窗使用
        // Set without notifying the host, so for isBaiPaierApp the next checkNetWorkAvailable may
        // replace it with the host value.
        sPlayInMobile = true;
    }

    public static boolean isUseMobile(Context activity) {
        // True only with cellular connected, Wi-Fi off, the play_by_cell_network setting false
        // (its default) and isMiSimEnabled false.
        if (AndroidUtils.isMobileConnected(activity) && !AndroidUtils.isWifiConnected(activity)) {
            boolean isAllowPlayInMobile = VideoDataORM.getSettingBooleanValue(activity, "play_by_cell_network", false);
            if (isAllowPlayInMobile) return false;
            //自由流量用户
            if (GlobalNetManager.isMiSimEnabled(activity)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static void setPlayInMobile(boolean playInMobile) {
        sPlayInMobile = playInMobile;
    }

    public static boolean getPlayMObile() {
        return sPlayInMobile;
    }

    /**
     * 获取流量消耗的文字描述
     *
     * @param dataConsumeValue：单位为byte
     * @return， 154MB,1.2MB等
     */
    @SuppressLint("DefaultLocale")
    public static String getDataConsumeValue(long dataConsumeValue, VideoPlayContext mPlayContext) {
        String ret = "";
        // Zero bytes yields an empty string, whereas the one-argument overload reports 1MB.
        if (dataConsumeValue == 0) {
            return ret;
        }
        double consumeMb = dataConsumeValue / 1024.0 / 1024.0;
        // A source that is neither long nor short keeps threshold 0, so any non-negative size
        // meets it and the result is empty.
        double thresholdValue = 0d;//梯度阈值
        //不小于阈值则不提示
        if (PlayerHelper.isLongSource(mPlayContext)) {
            thresholdValue = 150.0;//长视频
        } else if (PlayerHelper.isShortSource(mPlayContext)) {//短视频
            thresholdValue = 20.0;
        }
        // For example, a long source of 200 MB returns empty, and one of 120 MB returns 120.0MB.
        if (consumeMb >= thresholdValue) {
            return ret;
        }
        ret = String.format("%.1f", consumeMb);
        if (consumeMb <= 1) {
            //小于1MB均按照1MB计算
            ret = "1MB";
        } else {
            ret += "MB";
        }
        return ret;
    }

    /**
     * 获取流量消耗的文字描述
     *
     * @param dataConsumeValue：单位为byte
     * @return， 154MB,1.2MB等
     */
    @SuppressLint("DefaultLocale")
    public static String getDataConsumeValue(long dataConsumeValue) {
        String ret;
        // For example, 1,572,864 bytes gives 1.5MB, exactly 1024 MB gives 1024.0MB, 2 GiB gives
        // 2.0GB, and anything up to 1 MB, including 0, gives 1MB.
        double consumeMb = dataConsumeValue / 1024.0 / 1024.0;
        ret = String.format("%.1f", consumeMb);
        if (consumeMb <= 1) {
            //小于1MB均按照1MB计算
            ret = "1MB";
        } else if (1024 >= consumeMb) {
            //小于1024MB以M显示
            ret += "MB";
        } else {
            //大于1024MB以GB显示
            double consumeGb = consumeMb / 1024.0;
            ret = String.format("%.1f", consumeGb);
            ret += "GB";
        }
        return ret;
    }

    /**
     * 获取视频大小
     *
     * @return
     */
    public static long getVideoSize(BaseUri item, int resolution) {
        if (item != null) {
            long size = 0L;
            // The cast requires an OnlineUri; a null map gives 0, and an empty map falls back to
            // the item's single size.
            Map<String, Long> sizeMap = ((OnlineUri) item).getVideoSizes();
            if (sizeMap == null) return 0L;
            if (sizeMap.isEmpty()) {
                size = ((OnlineUri) item).getVideoSize();
            } else {
                Long videoSize = sizeMap.get(getResolutionNumberName(resolution));
                // A resolution key missing from the map gives 0, which sends showPlayInMobileToast
                // to the generic message.
                size = videoSize == null ? size : videoSize;
            }
            return size;
        }
        return 0L;
    }

    private static String getResolutionNumberName(int resolution) {
        String ret;
        // Levels 0 to 4 map onto size-map keys; any other value falls back to the key used for 1.
        switch (resolution) {
            case 4:
                ret = "rd";
                break;
            case 3:
                ret = "hd";
                break;
            case 2:
                ret = "sd";
                break;
            case 1:
                ret = "ld";
                break;
            case 0:
                ret = "nd";
                break;
            default:
                ret = "ld";
        }
        return ret;
    }


    /**
     * 计算视频流量
     *
     * @return
     */
    public static String countVideoFlow(long fileSize) {
        String temp;

        // Bytes become MiB; below 1 the text is 1, otherwise one decimal, e.g. 1,572,864 bytes
        // gives 1.5, with no unit appended.
        float fs = (float) fileSize / (1024 * 1024);

        if (fs < 1) {
            temp = "1";
        } else {
            DecimalFormat df = new DecimalFormat("0.0"); // 构造方法的字符格式这里如果小数不足1位,会以0补足.
            temp = df.format(fs);
        }
        return temp;
    }
}
