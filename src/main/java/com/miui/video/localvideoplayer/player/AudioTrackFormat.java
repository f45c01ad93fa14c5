/*
 * Turns the numeric audio-track format codes 0 through 11, defined as constants here, into short
 * lowercase names for those codes. The names suit display or logging.
 */
package com.miui.video.localvideoplayer.player;

public class AudioTrackFormat {
    public static final int MEDIA_AUDIO_TRACK_FORMAT_PCM = 0;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_AC3 = 1;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_EAC3 = 2;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_DTS = 3;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_DTS_LBR = 4;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_UNKNOWN = 5;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_DTS_HDH = 6;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_DTS_HDL = 7;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_TRUEHD = 8;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_AC3_AT = 9;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_MAT_AT = 10;
    public static final int MEDIA_AUDIO_TRACK_FORMAT_TRUEHD_AT = 11;

    /**
     * This is a pure lookup with no state, so it can be called from any thread.
     */
    public static String getAudioTrackFormat(int audioTrackFormat) {
        String format;

        switch (audioTrackFormat) {
            case MEDIA_AUDIO_TRACK_FORMAT_PCM:
                format = "pcm";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_AC3:
                format = "ac3";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_EAC3:
                format = "eac3";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_DTS:
                format = "dts";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_DTS_LBR:
                format = "dts_lbr";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_UNKNOWN:
                format = "unknown";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_DTS_HDH:
                format = "dts_hdh";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_DTS_HDL:
                format = "dts_hdl";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_TRUEHD:
                format = "truehd";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_AC3_AT:
                format = "ac3_at";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_MAT_AT:
                format = "mat_at";
                break;
            case MEDIA_AUDIO_TRACK_FORMAT_TRUEHD_AT:
                format = "truehd_at";
                break;
            // Codes outside 0–11, including negative ones, get the same "unknown" name as code 5,
            // so callers cannot tell an unrecognised code from an explicit UNKNOWN.
            default:
                format = "unknown";
                break;
        }

        return format;
    }
}
