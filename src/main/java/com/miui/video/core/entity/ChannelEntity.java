/*
 * Holds one channel parsed from JSON: its title, link, image, colors, floating layers, nested icon
 * channels and search settings, plus its rows of FeedRowEntity exposed through the PageEntity
 * getList/setList pair. It also carries client-side state that callers set and read, namely
 * whether and when rows were cached, a FIFOCache of rows, and a loading animation with a readiness
 * flag. Gson annotations map the snake_case keys to fields. The animation field is transient, so
 * neither Gson nor Java serialization writes it.
 */
package com.miui.video.core.entity;

import android.graphics.drawable.AnimationDrawable;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.ext.FIFOCache;

import java.io.Serializable;
import java.util.List;

public class ChannelEntity extends PageEntity<FeedRowEntity> implements Serializable {

    private String id;
    @SerializedName("name")
    private String title;
    @SerializedName("target")
    private String link;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("color_item")
    private ColorEntity colorItem;
    private ColorEntity feedColorItem;
    @SerializedName("float_list")
    private List<LayerEntity> floatList;
    /**
     * Channels nest, since each entry in icon_list is parsed as a full ChannelEntity with the same
     * fields.
     */
    @SerializedName("icon_list")
    private List<ChannelEntity> iconList;
    @SerializedName("search_key")
    private String searchKey;
    @SerializedName("search_target")
    private String searchTarget;
    /**
     * Starts true, and because the class has an implicit no-argument constructor, Gson keeps this
     * value when the JSON omits the key.
     */
    private boolean applyCache = true;
    /**
     * Stays 0 until setCacheTime is called; this class applies no unit or clock to it, so callers
     * decide what the number means.
     */
    private long cacheTime = 0;
    private List<FeedRowEntity> list;
    /**
     * Every instance gets its own cache built with 32 as its constructor argument. setCacheList
     * replaces it outright, and the getter hands out the live object, so changes made through it
     * affect this channel.
     */
    private FIFOCache<FeedRowEntity> cacheList = new FIFOCache<FeedRowEntity>(32);
    @SerializedName("image_list")
    private List<String> imageList;
    /**
     * Transient because AnimationDrawable is not Serializable; without it, Java serialization of
     * this entity would fail. After deserialization it is null until setLoadingImage runs.
     */
    private transient AnimationDrawable loadingImage;
    /**
     * Kept apart from loadingImage, so a non-null drawable does not by itself mean ready; callers
     * flip this with setLoadingImageReady.
     */
    private boolean isLoadingImageReady = false;
    @SerializedName("allow_guide")
    private boolean showIntroUI = false;

    public static final long CACHE_POPUP_TIME = 900000L;
    public static final long CACHE_CHANGE_TIME = 3600000L;


    public boolean isShowIntroUI() {
        return showIntroUI;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ColorEntity getColorItem() {
        return colorItem;
    }

    public void setColorItem(ColorEntity colorItem) {
        this.colorItem = colorItem;
    }

    public ColorEntity getFeedColorItem() {
        return feedColorItem;
    }

    public void setFeedColorItem(ColorEntity feedColorItem) {
        this.feedColorItem = feedColorItem;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public List<FeedRowEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<FeedRowEntity> list) {
        this.list = list;
    }

    public List<LayerEntity> getFloatList() {
        return floatList;
    }

    public void setFloatList(List<LayerEntity> floatList) {
        this.floatList = floatList;
    }

    public boolean isApplyCache() {
        return applyCache;
    }

    public void setApplyCache(boolean applyCache) {
        this.applyCache = applyCache;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public FIFOCache<FeedRowEntity> getCacheList() {
        return cacheList;
    }

    public void setCacheList(FIFOCache<FeedRowEntity> cacheList) {
        this.cacheList = cacheList;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public AnimationDrawable getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(AnimationDrawable loadingImage) {
        this.loadingImage = loadingImage;
    }

    public boolean isLoadingImageReady() {
        return isLoadingImageReady;
    }

    public void setLoadingImageReady(boolean loadingImageReady) {
        isLoadingImageReady = loadingImageReady;
    }

    public List<ChannelEntity> getIconList() {
        return iconList;
    }

    /**
     * Returns this so calls can be chained; every other setter here returns void.
     */
    public ChannelEntity setIconList(List<ChannelEntity> iconList) {
        this.iconList = iconList;
        return this;
    }

    public String getSearchTarget() {
        return searchTarget;
    }

    public void setSearchTarget(String searchTarget) {
        this.searchTarget = searchTarget;
    }
}
