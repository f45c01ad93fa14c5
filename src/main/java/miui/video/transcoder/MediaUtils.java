/*
 * Two ways to fill a destination frame from a source frame: a Java loop that swaps chroma byte
 * pairs, and a call into ColorConverterJNI with the params' padding and stride.
 */
package miui.video.transcoder;

public class MediaUtils {

    public static void convertYuv420spToYvu420sp(byte[] src, byte[] dst,
            VideoParams mediaParamsHolder) {
        int i;
        // Luma takes width × height bytes and the interleaved chroma half that; a 4 × 2 frame
        // copies bytes 0 to 7 and swaps pairs 8-9 and 10-11.
        final int frameSize = mediaParamsHolder.videoWidth * mediaParamsHolder.videoHeight;
        final int qFrameSize = frameSize / 2;

        for (i = 0; i < frameSize; i++) {
            dst[i] = src[i]; // Y
        }

        // swap the interleaved chroma bytes
        for (i = frameSize; i < frameSize + qFrameSize; i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    public static void convertYuv420spToYvu420spNative(byte[] src, byte[] dst,
            VideoParams mediaParamsHolder) {
        ColorConverterJNI.convertYuv420spToYvu420sp(
                mediaParamsHolder.videoWidth,
                mediaParamsHolder.videoHeight,
                src,
                dst,
                mediaParamsHolder.intervalPaddingSize,
                mediaParamsHolder.topPaddingSize,
                mediaParamsHolder.leftPaddingSize,
                mediaParamsHolder.stride,
                false);
    }
}
