/*
 * Exposes one native routine that takes two frame arrays with size, padding, stride and a flag;
 * its library loads when the class is first initialized.
 */
package miui.video.transcoder;

public class ColorConverterJNI {

    static {
        System.loadLibrary("video_color_converter");
    }

    public static native void convertYuv420spToYvu420sp(int srcWidth, int srcHeight, byte[] srcFrameData,
            byte[] destFrameData, int mDstAppLinePadding, int mDstAppTopPadding, int mDstAppLeftPadding,
            int mStride, boolean adjustUV);
}
