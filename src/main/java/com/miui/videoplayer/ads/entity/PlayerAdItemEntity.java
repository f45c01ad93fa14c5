/*
 * Holds one player ad as parsed data plus per-playback flags, and turns its raw string fields into
 * values the player uses. Settings strings from the nested AdSettings become typed answers: log
 * points as an integer list, click scope as a boolean, close-button times with -1 when settings
 * are missing, and sound as a strict "1" check. Link strings become new LinkEntity objects on each
 * call, with empty ones skipped. getDuration fills in a default length from materialIsVideo and
 * materialIsImage and stores it back in the field.
 */
package com.miui.videoplayer.ads.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.utils.MiStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerAdItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The per-playback flags and counters from here to lastLoggedTime are only stored and returned
     * by this class and printed by toString; callers decide when to set them.
     */
    private boolean isOffline = false;
    private boolean isCachedMaterial = false;
    private int playProgress = 0;
    private boolean isStartOnce = false;
    private boolean isCoverShowOnce = false;
    // last time in seconds that logTime has been called
    private int lastLoggedTime = 0;

    private String emc_type;//fail-back的类型 {img|video|url}

    private DisplayType display_type;
    private String target;
    private List<String> target_addition;
    private List<String> target_addition1;

    private String title;
    /**
     * Zero or negative means unset, and getDuration then substitutes a default.
     */
    private int duration; //单位秒
    private String image_url; //display_type为image时，有值
    private String video_url; //display_type为video时，有值
    private String detail_url;

    private String proportion;// 素材的宽高比，可能没有
    private String cp;

    private String verifyTesting;
    private AdSettings settings;
    private String id;
    /**
     * Gson fills this from the JSON key skip_time; getAdPlayTime returns it unchanged, while
     * getSkipTime reads the separate show_close_at setting.
     */
    @SerializedName("skip_time")
    private int skipAdTime;

    /**
     * Missing settings or an empty log_time give an immutable empty list, so callers can iterate
     * without a null check; otherwise a string such as "10,20,30" is handed to MiStringUtils on
     * every call.
     */
    public List<Integer> getLogTimeList() {
        if (getSettings() != null && !TextUtils.isEmpty(getSettings().getLog_time())) {
            return MiStringUtils.stringToIntegerList(getSettings().getLog_time());
        }
        return Collections.emptyList();
    }

    /**
     * Defaults to true; only a click_type that parses as an integer can change it, giving true for
     * 0 and false for any other number, e.g. "1" gives false. A non-numeric value such as "a"
     * throws NumberFormatException, which is swallowed, so the result stays true.
     */
    public boolean clickOnFullScreen() {
        boolean clickOnFullScreen = true;
        if (getSettings() != null && !TextUtils.isEmpty(getSettings().getClick_type())) {
            try {
                int type = Integer.valueOf(getSettings().getClick_type());
                clickOnFullScreen = (type == 0);
            } catch (NumberFormatException ignored) {
            }
        }
        return clickOnFullScreen;
    }

    /**
     * Falls back to -1 when there are no settings; show_close_at itself is also initialized to -1.
     */
    public int getSkipTime() {
        return getSettings() != null ? getSettings().getShow_close_at() : -1;
    }

    /**
     * Same -1 fallback as getSkipTime, widened from the int setting to long.
     */
    public long getHideSkipTime() {
        return getSettings() != null ? getSettings().getHide_close_at() : -1;
    }


    public String getShowVoice() {
        return getSettings() != null ? getSettings().getShow_Voice() : null;
    }

    /**
     * Only the exact string "1" enables sound; missing settings, a null show_voice, "0" or " 1"
     * all give false.
     */
    public boolean isSoundEnable() {
        return getSettings() != null && getSettings().getShow_Voice() != null && (getSettings().getShow_Voice().equals("1"));
    }

    // 获取是否允许播放视频广告：只有存在detail_url时才允许
    public boolean isPlayAdEnabled() {
        return !TextUtils.isEmpty(getDetail_url());
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isCachedMaterial() {
        return isCachedMaterial;
    }

    public void setCachedMaterial(boolean cachedMaterial) {
        isCachedMaterial = cachedMaterial;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getEmc_type() {
        return emc_type;
    }

    public void setEmc_type(String emc_type) {
        this.emc_type = emc_type;
    }

    public DisplayType getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(DisplayType display_type) {
        this.display_type = display_type;
    }

    /**
     * Builds a new LinkEntity on every call, and an empty or null target gives null rather than an
     * empty link.
     */
    public LinkEntity getTarget() {
        if (!TextUtils.isEmpty(target)) {
            return new LinkEntity(target);
        }
        return null;
    }

    public String getTargetString() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<String> getTarget_additionStr() {
        return target_addition;
    }

    /**
     * Empty or null entries are dropped, so ["a", "", null] yields one link. A null or empty
     * source returns the immutable Collections.emptyList, whereas a non-empty source returns a new
     * ArrayList, which is itself empty if every entry was blank.
     */
    public List<LinkEntity> getTarget_addition() {
        List<LinkEntity> list;
        if (target_addition != null && target_addition.size() > 0) {
            list = new ArrayList<>();
            for (String addition : target_addition) {
                if (!TextUtils.isEmpty(addition)) {
                    LinkEntity link = new LinkEntity(addition);
                    list.add(link);
                }
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    public List<String> getStringTarget_addition() {
        return target_addition;
    }

    public void setTarget_addition(List<String> target_addition) {
        this.target_addition = target_addition;
    }

    public List<String> getTarget_additionStr1() {
        return target_addition1;
    }

    /**
     * Same conversion as getTarget_addition, applied to target_addition1.
     */
    public List<LinkEntity> getTarget_addition1() {
        List<LinkEntity> list;
        if (target_addition1 != null && target_addition1.size() > 0) {
            list = new ArrayList<>();
            for (String addition : target_addition1) {
                if (!TextUtils.isEmpty(addition)) {
                    LinkEntity link = new LinkEntity(addition);
                    list.add(link);
                }
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    public List<String> getStringTarget_addition1() {
        return target_addition1;
    }

    public void setTarget_addition1(List<String> target_addition1) {
        this.target_addition1 = target_addition1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAdPlayTime() {
        return skipAdTime;
    }

    /**
     * Lazy default: when duration is 0 or negative, a video ad with a video_url gets 15 seconds
     * and an image ad with an image_url gets 5. The value is written back, so later calls skip the
     * check. The two ifs cannot both match because the name cannot be both "video" and "image".
     * Any other material keeps the stored value, so 0 or a negative number can be returned.
     */
    public int getDuration() {
        if (duration <= 0) {
            if (materialIsVideo()) {
                this.duration = 15;
            } if (materialIsImage()) {
                this.duration = 5;
            }
        }
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public AdSettings getSettings() {
        return settings;
    }

    public void setSettings(AdSettings settings) {
        this.settings = settings;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isStartOnce() {
        return isStartOnce;
    }

    public void setIsStartOnce(boolean isStartOnce) {
        this.isStartOnce = isStartOnce;
    }

    public boolean isCoverShowOnce() {
        return isCoverShowOnce;
    }

    public void setCoverShowOnce(boolean isCoverShowOnce) {
        this.isCoverShowOnce = isCoverShowOnce;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PlayerAdItemEntity;
     * materialIsVideo and materialIsImage compare its name with "video" and "image".
     */
    public class DisplayType implements Serializable{//素材展示方式
        private static final long serialVersionUID = 1L;

        private String name;//{video|image|native|mma|visual|coupon|audio}
        private int delay;
        private int row_count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getRow_count() {
            return row_count;
        }

        public void setRow_count(int row_count) {
            this.row_count = row_count;
        }

        @Override
        public String toString() {
            return "DisplayType{" +
                    "name='" + name + '\'' +
                    ", delay=" + delay +
                    ", row_count=" + row_count +
                    '}';
        }
    }

    /**
     * Its raw values are turned into typed results by getLogTimeList, clickOnFullScreen,
     * getSkipTime, getHideSkipTime and isSoundEnable.
     */
    private class AdSettings implements Serializable{
        private static final long serialVersionUID = 1L;

        private String click_type;//显示跳转链接的方式{1|0} 1:全屏才允许点击,0：全屏，小屏都允许点击,默认为0
        private int show_close_at = -1;//当广告播放到该秒数时显示关闭按钮
        private int hide_close_at = -1;//当广告播放到该秒数时隐藏关闭按钮
        private String log_time;//"10,20,30"，需要上报日志的时间点
        private String show_voice;//  是否显示有声按钮

        public String getLog_time() {
            return log_time;
        }

        public void setLog_time(String log_time) {
            this.log_time = log_time;
        }

        public String getClick_type() {
            return click_type;
        }

        public String getShow_Voice() {
            return show_voice;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public int getShow_close_at() {
            return show_close_at;
        }

        public void setShow_close_at(int show_close_at) {
            this.show_close_at = show_close_at;
        }

        public int getHide_close_at() {
            return hide_close_at;
        }

        public void setHide_close_at(int hide_close_at) {
            this.hide_close_at = hide_close_at;
        }

        @Override
        public String toString() {
            // show_voice is not included in this text.
            return "AdSettings{" +
                    "click_type='" + click_type + '\'' +
                    ", show_close_at=" + show_close_at +
                    ", hide_close_at=" + hide_close_at +
                    ", log_time='" + log_time + '\'' +
                    '}';
        }
    }

    public int getLastLoggedTime() {
        return lastLoggedTime;
    }

    public void setLastLoggedTime(int lastLoggedTime) {
        this.lastLoggedTime = lastLoggedTime;
    }

    public String getVerifyTesting() {
        return verifyTesting;
    }

    public boolean materialIsVideo() {
        // True only when the display name is exactly "video" and video_url is non-empty; a video
        // type without a URL counts as neither video nor image.
        return display_type != null && "video".equals(display_type.getName()) && !TextUtils.isEmpty(video_url);
    }

    public boolean materialIsImage() {
        return display_type != null && "image".equals(display_type.getName()) && !TextUtils.isEmpty(image_url);
    }

    @Override
    public String toString() {
        // Leaves out target_addition1, proportion, verifyTesting and skipAdTime, so those never
        // appear in this text.
        return "PlayerAdItemEntity{" +
                "emc_type='" + emc_type + '\'' +
                ", display_type=" + display_type +
                ", target='" + target + '\'' +
                ", target_addition=" + target_addition +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", image_url='" + image_url + '\'' +
                ", video_url='" + video_url + '\'' +
                ", id='" + id + '\'' +
                ", detail_url='" + detail_url + '\'' +
                ", settings=" + settings +
                ", cp='" + cp + '\'' +
                ", isOffline=" + isOffline +
                ", isCachedMaterial=" + isCachedMaterial +
                ", playProgress=" + playProgress +
                ", isShowCoverOnce = " + isCoverShowOnce +
                ", isStartOnce " + isStartOnce +
                ", lastLoggedTime " + lastLoggedTime +
                '}';
    }
}
