/*
 * Counts playback actions and two on/off flags in one shared instance for later reporting. Callers
 * bump counters through slide, link, pause, set, save and matchAiMusic and set the flags.
 * sendStatistic then packs everything into a string map, sends one "local_play" event under
 * "v2_local_play" and resets it all. Nothing is cleared between sends, so counts build up across
 * every call until the next sendStatistic or reset.
 */
package com.miui.video.localvideoplayer.utils;

import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalSlideStatistic {

    private Map<String, String> mStatisticsMap = new HashMap<>();

    private boolean supportSlide;
    private boolean isAiMusic;

    private int slideCount;
    private int linkCount;
    private int pauseCount;
    private int settingCount;
    private int saveCount;
    private int aiMusicCount;

    private static LocalSlideStatistic mInstance;

    private LocalSlideStatistic() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static LocalSlideStatistic getInstance() {
        if (mInstance == null) {
            synchronized (LocalSlideStatistic.class){
                if(mInstance == null){
                    mInstance = new LocalSlideStatistic();
                }
            }
        }

        return mInstance;
    }

    /**
     * Leaves mStatisticsMap as is, because sendStatistic clears it before refilling.
     */
    public void reset() {
        isAiMusic = false;
        supportSlide = false;
        slideCount = 0;
        linkCount = 0;
        pauseCount = 0;
        settingCount = 0;
        saveCount = 0;
        aiMusicCount = 0;
    }

    public void slide() {
        ++ slideCount;
    }

    public void link() {
        ++ linkCount;
    }

    public void pause() {
        ++ pauseCount;
    }

    public void set() {
        ++ settingCount;
    }

    public void save() {
        ++ saveCount;
    }

    public void matchAiMusic() {
        ++ aiMusicCount;
    }

    public void setSupportSlide(boolean supportSlide) {
        this.supportSlide = supportSlide;
    }

    public void setAiMusic(boolean aiMusic) {
        isAiMusic = aiMusic;
    }

    public void sendStatistic() {
        mStatisticsMap.clear();

        // The flags are sent as "1" for true and "2" for false, not "0".
        mStatisticsMap.put("support_slide", supportSlide ? "1" : "2");
        mStatisticsMap.put("ai_music", isAiMusic ? "1" : "2");

        mStatisticsMap.put("music", "" + aiMusicCount);

        mStatisticsMap.put("link", "" + linkCount);

        mStatisticsMap.put("slide", "" + slideCount);
        mStatisticsMap.put("save", "" + saveCount);
        mStatisticsMap.put("setting", "" + settingCount);

        mStatisticsMap.put("pause", "" + pauseCount);

        TrackerUtils.trackMiDev("v2_local_play", "local_play", 1L, mStatisticsMap);

        // Resetting after the send makes the next report count only actions made after this one.
        reset();
    }
}
