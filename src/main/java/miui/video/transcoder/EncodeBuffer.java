package miui.video.transcoder;

/**
 * One frame handed from the decoder to the encoder: its bytes, presentation time in us and codec flags.
 */
public class EncodeBuffer {
    public byte[] data;
    public long ptsUs;
    public int flag;
}
