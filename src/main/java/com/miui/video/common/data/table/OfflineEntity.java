/*
 * Holds one offline-download record whose fields line up one for one with
 * VideoTable.OfflineColumes, e.g. vendorDownloadId with vendor_download_id. createInstance builds
 * a fresh pending record from a media item and one of its episodes. The media's videoType decides
 * whether the episode or the media supplies eid, title and poster, and buildPosterJson packs the
 * poster URLs. Setters return this so values can be chained after construction. reset wipes the
 * download-side fields so the same record can be queued again while its identity and metadata
 * stay.
 */
package com.miui.video.common.data.table;

import com.miui.video.common.data.OfflineConstants;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.utils.TxtUtils;

import org.json.JSONObject;

/**
 * 本地缓存数据
 */
public class OfflineEntity {
    private String _id;
    private String eid = "";
    private String title = "";
    private String vid = "";
    private String subTitle = "";
    private String subValue = "";
    private String poster = "";
    private String cp = "";
    private String dateTime = "";
    /**
     * Boxed Long with no initializer, so getDateInt returns null until it is set; the same holds
     * for currentBytes and totalBytes, which createInstance and reset leave untouched, so callers
     * that unbox them must check for null first.
     */
    private Long dateInt;
    private String localDir = ""; // 文件下载的文件夹
    private String localPath = ""; // 文件下载的路径
    /**
     * Starts as "1" only for entities built with new; createInstance always overwrites it with the
     * episode's clarity or "2".
     */
    private String quality = "1"; //分辨率
    private String createTime = ""; //下载时间
    private Long currentBytes; //已下载的字节数
    private Long totalBytes; //文件大小
    /**
     * createInstance and reset both move this to STATUS_PENDING, so only an entity built with new
     * starts at this value.
     */
    private int downloadStatus = OfflineConstants.STATUS_UNKNOW;
    private String downloadUrl = "";
    private String vendorName = "";
    private String vendorDownloadId = "";
    private long downloadFlag;
    private String headers = "";
    private int videoType;
    private String action = "";
    /**
     * Unlike the other String fields it has no "" default and stays null until set.
     */
    private String category;
    private String failedCps = "";


    public String getEid() {
        return eid;
    }

    /**
     * Each setter assigns without any check and returns this so calls can be chained, e.g. new
     * OfflineEntity().setEid(e).setVid(v).
     */
    public OfflineEntity setEid(String eid) {
        this.eid = eid;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public OfflineEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public OfflineEntity setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public OfflineEntity setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getSubValue() {
        return subValue;
    }

    public OfflineEntity setSubValue(String subValue) {
        this.subValue = subValue;
        return this;
    }

    public String getPoster() {
        return poster;
    }

    public OfflineEntity setPoster(String poster) {
        this.poster = poster;
        return this;
    }

    public String getCp() {
        return cp;
    }

    public OfflineEntity setCp(String cp) {
        this.cp = cp;
        return this;
    }

    public String getDateTime() {
        return dateTime;
    }

    public OfflineEntity setDateTime(String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public Long getDateInt() {
        return dateInt;
    }

    public OfflineEntity setDateInt(Long dateInt) {
        this.dateInt = dateInt;
        return this;
    }

    public Long getCurrentBytes() {
        return currentBytes;
    }

    public OfflineEntity setCurrentBytes(Long currentBytes) {
        this.currentBytes = currentBytes;
        return this;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public OfflineEntity setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
        return this;
    }

    public String getLocalDir() {
        return localDir;
    }

    public OfflineEntity setLocalDir(String localDir) {
        this.localDir = localDir;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public OfflineEntity setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getQuality() {
        return quality;
    }

    public OfflineEntity setQuality(String quality) {
        this.quality = quality;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public OfflineEntity setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public OfflineEntity setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public OfflineEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getVendorName() {
        return vendorName;
    }

    public OfflineEntity setVendorName(String vendorName) {
        this.vendorName = vendorName;
        return this;
    }

    public String getVendorDownloadId() {
        return vendorDownloadId;
    }

    public OfflineEntity setVendorDownloadId(String vendorDownloadId) {
        this.vendorDownloadId = vendorDownloadId;
        return this;
    }


    public String getHeaders() {
        return headers;
    }

    public OfflineEntity setHeaders(String headers) {
        this.headers = headers;
        return this;
    }


    public int getVideoType() {
        return videoType;
    }

    public OfflineEntity setVideoType(int videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getAction() {
        return action;
    }

    public OfflineEntity setAction(String action) {
        this.action = action;
        return this;
    }

    public String getFailedCps() {
        return failedCps;
    }

    public OfflineEntity setFailedCps(String failedCps) {
        this.failedCps = failedCps;
        return this;
    }

    public long getDownloadFlag() {
        return downloadFlag;
    }


    public OfflineEntity setDownloadFlag(long downloadFlag) {
        this.downloadFlag = downloadFlag;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public OfflineEntity setCategory(String category) {
        this.category = category;
        return this;
    }



    /**
     * Needs non-null meta and ep, and both the chosen title and ep.name must be non-null because
     * replaceAll is called on them. headers, videoType, cp and the byte counters are not filled
     * here; videoType keeps 0 even though meta.videoType steers the branch.
     */
    public static OfflineEntity createInstance(MediaData.Media meta, MediaData.Episode ep) {
        OfflineEntity entity = new OfflineEntity();
        // For videoType 1 the episode stands on its own: eid and title come from it, and its
        // single imageUrl fills both poster slots, so a non-empty URL u becomes
        // {"media_poster":u,"episode_poster":u}.
        if (1 == meta.videoType) {
            entity.eid = ep.id;
            entity.title = ep.name;
            entity.poster = buildPosterJson(ep.imageUrl,ep.imageUrl);
        } else {
            entity.eid = meta.id;
            entity.title = meta.title;
            // Otherwise the media supplies eid and title, and the episode's himage_url becomes
            // episode_poster; if that is empty, buildPosterJson falls back to meta.poster for both
            // keys.
            entity.poster = buildPosterJson(meta.poster,ep.himage_url);
        }
        entity.vid = ep.id;
        entity.subTitle = ep.name;
        // The whole episode is stored as a Gson JSON string in subValue, serialized as
        // MediaData.Episode.
        entity.subValue = GlobalGson.get().toJson(ep, MediaData.Episode.class);
        entity.action = ep.target;
        // Falls back to "2" when the episode gives no clarity value; otherwise the episode's
        // string is kept as is.
        entity.quality = TxtUtils.isEmpty(ep.downloadClarityData) ? "2" : ep.downloadClarityData;
        // Stored as the decimal string of System.currentTimeMillis(), not as a number.
        entity.createTime = String.valueOf(System.currentTimeMillis());
        entity.downloadStatus = OfflineConstants.STATUS_PENDING;
        entity.category = meta.category;
        // Each pattern is a regex. An ASCII ":" becomes the full-width "：", "/" is dropped, and
        // "\\\\" matches one backslash, which is also dropped. For example, "A/B:C" becomes
        // "AB：C". The next line applies the same rules to subTitle.
        entity.title = entity.title.replaceAll(":","：").replaceAll("/","").replaceAll("\\\\","");
        entity.subTitle = entity.subTitle.replaceAll(":","：").replaceAll("/","").replaceAll("\\\\","");
        return entity;
    }

    /**
     * Returns JSON only when both URLs end up non-empty, after an empty episode_poster is replaced
     * by media_poster; otherwise it returns media_poster unchanged. Traces: ("m","e") gives
     * {"media_poster":"m","episode_poster":"e"}, ("m","") gives "m" for both keys, and ("","e")
     * gives "", so the episode URL is lost. A JSON exception is printed and the raw media_poster
     * is returned.
     */
    private static String buildPosterJson(String media_poster, String episode_poster) {
        if (TxtUtils.isEmpty(episode_poster))
            episode_poster = media_poster;
        if (!TxtUtils.isEmpty(media_poster) && !TxtUtils.isEmpty(episode_poster)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("media_poster", media_poster);
                obj.put("episode_poster", episode_poster);
                media_poster = obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return media_poster;
    }


    /**
     * Clears the vendor name and id, cp, download URL, local dir and path, and failedCps, and puts
     * downloadFlag and downloadStatus back to their pending values. eid, vid, the titles, quality,
     * createTime, the byte counters and headers keep their values.
     */
    public void reset() {
        setVendorDownloadId("");
        setVendorName("");
        setCp("");
        setDownloadFlag(OfflineConstants.DOWN_ID_PENDING);
        setDownloadUrl("");
        setDownloadStatus(OfflineConstants.STATUS_PENDING);
        setLocalDir("");
        setLocalPath("");
        setFailedCps("");
    }

    @Override
    public String toString() {
        // The label reads OfflineDBBean, and category and failedCps are not printed, so two
        // records that differ only in those fields log identically.
        return "OfflineDBBean{" +
                "_id='" + _id + '\'' +
                ", eid='" + eid + '\'' +
                ", title='" + title + '\'' +
                ", vid='" + vid + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", subValue='" + subValue + '\'' +
                ", poster='" + poster + '\'' +
                ", cp='" + cp + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", dateInt='" + dateInt + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", currentBytes='" + currentBytes + '\'' +
                ", totalBytes='" + totalBytes + '\'' +
                ", localDir='" + localDir + '\'' +
                ", localPath='" + localPath + '\'' +
                ", quality='" + quality + '\'' +
                ", createTime='" + createTime + '\'' +
                ", downloadStatus='" + downloadStatus + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", vendorDownloadId='" + vendorDownloadId + '\'' +
                ", downloadFlag='" + downloadFlag + '\'' +
                ", headers='" + headers + '\'' +
                ", videoType='" + videoType + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
