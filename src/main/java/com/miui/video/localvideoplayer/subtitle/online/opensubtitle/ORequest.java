package com.miui.video.localvideoplayer.subtitle.online.opensubtitle;

/**
 * What to search subtitles for: a video file (matched by its hash and size), a typed text, or an IMDb id,
 * in the given languages (ISO 639-2 codes such as "eng").
 */
public class ORequest {
    private final String mVideoPath;
    private final String mQuery;
    private final String mImdbId;
    private final String[] mLanguages;

    public ORequest(String videoPath, String query, String imdbId, String[] languages) {
        mVideoPath = videoPath;
        mQuery = query;
        mImdbId = imdbId;
        mLanguages = languages;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getImdbId() {
        return mImdbId;
    }

    public String[] getLanguages() {
        return mLanguages;
    }
}
