package com.miui.videoplayer.usergrowth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Animations of the user-growth task progress bar (server reply): the left and right Lottie
 * animation urls.
 */
public class ProcessSvgEntity implements Serializable {
    @SerializedName("left_svg_url")
    private String leftSvgUrl;
    @SerializedName("svg_url")
    private String svgUrl;

    public String getLeftSvgUrl() {
        return leftSvgUrl;
    }

    public String getSvgUrl() {
        return svgUrl;
    }
}
