/*
 * Told when encoding finishes, or that it failed, with no further detail.
 */
package miui.video.transcoder;

public interface EncodeListener {
    void onEncodeFinish();

    void onError();
}
