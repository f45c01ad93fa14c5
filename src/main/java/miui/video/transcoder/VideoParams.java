/*
 * Holds the track's size, rotation, frame rate and MIME type, which the decoder fills in. It also
 * holds the stride and crop padding read from the decoder's output format, so frame bytes can be
 * addressed row by row.
 */
package miui.video.transcoder;

import android.media.MediaFormat;
import android.util.Log;

public class VideoParams {
    private static final String KEY_FORMAT_CROP_BOTTOM = "crop-bottom";
    private static final String KEY_FORMAT_CROP_LEFT = "crop-left";
    private static final String KEY_FORMAT_CROP_TOP = "crop-top";

    private String TAG = "VideoParams";
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoDegree = 0;
    public int frameRate = 0;
    public int stride = 0;
    public int topPaddingSize = 0;
    public int leftPaddingSize = 0;
    public int intervalPaddingSize = 0;
    public String mimeType;

    /**
     * getInteger throws if the format lacks any of these keys.
     */
    public void setVideoFormat(MediaFormat videoFormat) {
        stride = videoFormat.getInteger(MediaFormat.KEY_STRIDE);
        topPaddingSize = videoFormat.getInteger(KEY_FORMAT_CROP_TOP);
        int bottomPaddingSize = videoFormat.getInteger(KEY_FORMAT_CROP_BOTTOM);
        leftPaddingSize = videoFormat.getInteger(KEY_FORMAT_CROP_LEFT);
        int outputDataHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Counts the padding rows below the visible picture. With height 1088, crop-top 0 and
        // crop-bottom 1079, there are 1080 visible rows and this value is 8.
        intervalPaddingSize = outputDataHeight - (bottomPaddingSize - topPaddingSize + 1) - topPaddingSize;

        Log.d(TAG, "mVideoParamsHolder.stride : " + stride);
        Log.d(TAG, "mVideoParamsHolder.topPaddingSize : " + topPaddingSize);
        Log.d(TAG, "mVideoParamsHolder.leftPaddingSize : " + leftPaddingSize);
        Log.d(TAG, "mVideoParamsHolder.intervalPaddingSize : " + intervalPaddingSize);
    }
}
