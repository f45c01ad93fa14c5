/*
 * Computes a render size from the available width and height and the stored video size, shrinking
 * one side to keep the video's shape unless MATCH_PARENT is set. Callers set the video size and
 * mode, call doMeasure, then read the two results.
 */
package com.miui.video.galleryvideo.videoview;

public class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;

    private int mCurrentAspectRatio = IRenderView.ASPECT_RATIO_FIT_PARENT;

    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public void setVideoSize(int w, int h) {
        mVideoWidth = w;
        mVideoHeight = h;
    }

    public void setAspectRatio(int ratio) {
        mCurrentAspectRatio = ratio;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    /**
     * Both arguments are used directly as sizes. For example, 1080x1920 with a 1920x1080 video
     * gives a ratio of 0.5625 against about 1.78; the video is wider, so the height becomes
     * (int)(1080 / 1.777...) = 607. A zero video dimension leaves both sizes unchanged.
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        if (mCurrentAspectRatio != IRenderView.ASPECT_RATIO_MATCH_PARENT) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                float specAspectRatio = (float) width / (float) height;
                float displayAspectRatio = (float) mVideoWidth / (float) mVideoHeight;

                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                if (shouldBeWider) {
                    height = (int) (width / displayAspectRatio);
                } else {
                    width = (int) (height * displayAspectRatio);
                }
            }
        }

        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

}
