/*
 * Plain Gson-mapped holder of color and image URL strings; each field is filled from the
 * snake_case JSON key named in its annotation, and values are kept as raw strings without parsing.
 */
package com.miui.video.framework.entity;

import com.google.gson.annotations.SerializedName;

public class ColorEntity {

    /**
     * Gson fills this from the bg_color key; a key absent from the JSON leaves the field null, so
     * readers must expect null.
     */
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("title_color")
    private String titleColor;
    @SerializedName("title_color_p")
    private String titleColorP;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("icon_url_p")
    private String iconUrlP;
    @SerializedName("bg_url")
    private String bgUrl;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleColorP() {
        return titleColorP;
    }

    public void setTitleColorP(String titleColorP) {
        this.titleColorP = titleColorP;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrlP() {
        return iconUrlP;
    }

    public void setIconUrlP(String iconUrlP) {
        this.iconUrlP = iconUrlP;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

}
