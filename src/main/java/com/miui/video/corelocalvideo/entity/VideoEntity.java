/*
 * Holds the metadata and playback state of one local video: ids, uri, path, display data, subtitle
 * and audio-track choices, and progress. Most members are plain getters and setters with no
 * checks, so any value, null included, is stored as given. compareTo orders entries by updateTime,
 * with zero times first and then the newest, and toString builds a multi-line dump for logging.
 */
package com.miui.video.corelocalvideo.entity;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.miui.video.common.entity.CoreEntity;
import com.miui.video.corelocalvideo.config.SubtitleOffsetEntity;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.localvideo.app.videolocal.FolderEntity;

import java.io.Serializable;
import java.util.List;

public class VideoEntity extends CoreEntity implements Serializable, Comparable<VideoEntity> {

    private FolderEntity mOwnerFolder;
    private String onlineSubtitlePath;
    private String onlineSubtitleHash;
    private String extraSubtitlePath;
    private String currentSubtitlePath;
    /**
     * The list reference is kept as passed in, so changes the caller makes through it show up here
     * and the reverse.
     */
    private List<SubtitleOffsetEntity> subtitleOffsetEntities;
    private int currentAudioTrack;
    private Uri uri;
    private long mediaId;
    private boolean isHide;
    /**
     * These two flags have non-default starting values: duration is hidden and deletion is allowed
     * until a setter says otherwise.
     */
    private boolean isShowDuration = false;
    private boolean isDeleteAble = true;
    private boolean isNew;
    /**
     * hideId and id start at -1, not 0, so code that reads them before setHideId or setId sees -1.
     */
    private long hideId = -1;
    private long id = -1;
    private String title;
    private String imgUrl;
    private String path;
    private String md5Path;
    private long size;
    private long duration;
    private int playProgress;
    /**
     * Sort key for compareTo, where 0 is handled specially; toString leaves it out unless it is
     * greater than 0.
     */
    private long updateTime;
    private boolean isChecked;
    private boolean isPlayComplete;

    public boolean isShowDuration() {
        return isShowDuration;
    }

    public void setShowDuration(boolean showDuration) {
        isShowDuration = showDuration;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isDeleteAble() {
        return isDeleteAble;
    }

    public void setDeleteAble(boolean deleteAble) {
        isDeleteAble = deleteAble;
    }

    public FolderEntity getOwnerFolder() {
        return mOwnerFolder;
    }

    public void setOwnerFolder(FolderEntity ownerFolder) {
        mOwnerFolder = ownerFolder;
    }

    public String getOnlineSubtitlePath() {
        return onlineSubtitlePath;
    }

    /**
     * Unlike most setters here, the two online-subtitle setters return this so calls can be
     * chained, as in v.setOnlineSubtitlePath(p).setOnlineSubtitleHash(h).
     */
    public VideoEntity setOnlineSubtitlePath(String onlineSubtitlePath) {
        this.onlineSubtitlePath = onlineSubtitlePath;
        return this;
    }

    public String getOnlineSubtitleHash() {
        return onlineSubtitleHash;
    }

    public VideoEntity setOnlineSubtitleHash(String onlineSubtitleHash) {
        this.onlineSubtitleHash = onlineSubtitleHash;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public long getHideId() {
        return hideId;
    }

    public void setHideId(long hideId) {
        this.hideId = hideId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5Path() {
        return md5Path;
    }

    public void setMd5Path(String md5Path) {
        this.md5Path = md5Path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getExtraSubtitlePath() {
        return extraSubtitlePath;
    }

    public void setExtraSubtitlePath(String extraSubtitlePath) {
        this.extraSubtitlePath = extraSubtitlePath;
    }

    public String getCurrentSubtitlePath() {
        return currentSubtitlePath;
    }

    public void setCurrentSubtitlePath(String currentSubtitlePath) {
        this.currentSubtitlePath = currentSubtitlePath;
    }

    public int getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public void setCurrentAudioTrack(int currentAudioTrack) {
        this.currentAudioTrack = currentAudioTrack;
    }

    /**
     * Completion is a separate flag; nothing here derives it from playProgress or duration.
     */
    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    public List<SubtitleOffsetEntity> getSubtitleOffsetEntities() {
        return subtitleOffsetEntities;
    }

    public void setSubtitleOffsetEntities(List<SubtitleOffsetEntity> subtitleOffsetEntities) {
        this.subtitleOffsetEntities = subtitleOffsetEntities;
    }

    @Override
    public int compareTo(@NonNull VideoEntity another) {
        // An entry whose updateTime is 0 sorts before every entry with a nonzero updateTime, and
        // two such entries compare equal.
        if (another.getUpdateTime() == 0) {
            return updateTime == 0 ? 0 : 1;
        }
        // Reached only when another has a nonzero time, so a zero here always puts this entry
        // first.
        if (updateTime == 0) {
            return -1;
        }
        // For two nonzero times the sign of another minus this decides, so the larger updateTime
        // sorts first: this=100 and another=200 give value 100, return 1, and this goes after.
        // Comparing the long difference by its sign, not by casting it to int, keeps gaps beyond
        // the int range from being truncated.
        long value = another.getUpdateTime() - updateTime;
        if (value > 0) return 1;
        if (value < 0) return -1;
        return 0;
    }

    @Override
    public String toString() {
        // Output starts with a tab and the parent's toString, then holds one name=value pair per
        // line, each ended by \r\n; null fields such as uri print as null.
        StringBuffer coreVideo = new StringBuffer("\t").append(super.toString()).append("\r\n");
        coreVideo.append("uri=").append(uri).append("\r\n");
        coreVideo.append("mediaId=").append(mediaId).append("\r\n");
        coreVideo.append("hideId=").append(hideId).append("\r\n");
        coreVideo.append("id=").append(id).append("\r\n");
        coreVideo.append("title=").append(title).append("\r\n");
        coreVideo.append("imgUrl=").append(imgUrl).append("\r\n");
        coreVideo.append("path=").append(path).append("\r\n");
        // Size is always included, even when 0, while the three time fields below appear only when
        // greater than 0.
        coreVideo.append("size=").append(FormatUtils.formatSize(size, FormatUtils.NUMERIAL_2)).append("\r\n");
        if (duration > 0) {
            coreVideo.append("duration=").append(FormatUtils.formatTime(duration)).append("\r\n");
        }
        if (playProgress > 0) {
            // playProgress is an int but goes through the same formatTime call as the long
            // duration.
            coreVideo.append("playProgress=").append(FormatUtils.formatTime(playProgress)).append("\r\n");
        }
        if (updateTime > 0) {
            coreVideo.append("updateTime=").append(FormatUtils.formatDate(FormatUtils.DATE_40, updateTime)).append("\r\n");
        }
        return coreVideo.toString();
    }

}
