/*
 * Pairs a subtitle path with a time offset; both setters return this for chaining.
 */
package com.miui.video.corelocalvideo.config;

public class SubtitleOffsetEntity {

    private int timeOffset = 0;
    private String path;

    public int getTimeOffset() {
        return timeOffset;
    }

    public SubtitleOffsetEntity setTimeOffset(int timeOffset) {
        // -1 is stored as 0 and other values as given: -1 gives 0, while -2 stays -2.
        if (timeOffset == -1) {
            this.timeOffset = 0;
        } else {
            this.timeOffset = timeOffset;
        }
        return this;
    }

    public String getPath() {
        return path;
    }

    public SubtitleOffsetEntity setPath(String path) {
        this.path = path;
        return this;
    }
}
