/*
 * Describes one subtitle track, embedded or external, and the rank used to order tracks in a list.
 * setLanguageAndType stores the detected label and asks the shared LanguageDetector for its rank.
 * sortSubtitleTracks then orders tracks by that rank, lowest first.
 */
package com.miui.video.localvideoplayer.subtitle;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubtitleTrack {
    public static final int SUBTITLE_TYPE_EXTERNAL = 0;

    public static final int SUBTITLE_TYPE_INTERNAL = 1;

    /**
     * Ranks are odd bases for embedded tracks; an external track of the same language gets base +
     * 1, so for equal language embedded tracks sort first.
     */
    public static final int SUBTITLE_LANGUAGE_TYPE_IN_CHS = 1;

    public static final int SUBTITLE_LANGUAGE_TYPE_IN_CHT = 3;

    public static final int SUBTITLE_LANGUAGE_TYPE_IN_CHS_OTHER = 5;

    public static final int SUBTITLE_LANGUAGE_TYPE_IN_OTHER = 7;

    /**
     * Default rank until setLanguageAndType is called; it is the highest value, so such tracks
     * sort last.
     */
    public static final int SUBTITLE_LANGUAGE_TYPE_UNKOWN = 9;

    private String language = "";

    private String format = "";

    private String name = "";

    private String path = "";

    private int subType = SUBTITLE_TYPE_EXTERNAL;

    /**
     * Stays -1 until setLanguageAndType; values 0 and 3 are ranked as external.
     */
    private int type = -1;

    private int mode = -1;

    private int sub_language_type = SUBTITLE_LANGUAGE_TYPE_UNKOWN;

    private int posInTrack = -1;

    private boolean isSelected;

    private boolean isSubtitle = true;

    public void setIsSubtitle(boolean isSubtitle){
        this.isSubtitle = isSubtitle;
    }

    public boolean isSubtitle() {
        return isSubtitle;
    }

    public void setPosInTrack(int pos) {
        this.posInTrack = pos;
    }

    public int getPosInTrack() {
        return this.posInTrack;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * The language must not be null, since the ranking calls equals on it. Example: label "中" with
     * type 1 ranks 1, with type 0 ranks 2.
     */
    public void setLanguageAndType(String language, int type) {
        this.language = language;
        this.type = type;
        this.sub_language_type = LanguageDetector.getInstance().getSubLanguageType(
                type == 0 || type == 3 ? false : true, language);
    }

    /**
     * True for ranks 1 through 6, the three Chinese-bearing groups in embedded or external form.
     */
    public boolean isChsType(){
        return (sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHS
                || sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHT
                || sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHS_OTHER
                || sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHS + 1
                || sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHT + 1
                || sub_language_type == SUBTITLE_LANGUAGE_TYPE_IN_CHS_OTHER + 1);
    }

    public int getLanguageType() {
        return sub_language_type;
    }

    public String getLanguage() {
        return language;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String p) {
        path = p;
    }

    public int getType() {
        return type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", language: ").append(language);
        sb.append(", format : ").append(format);
        sb.append(", full name : ").append(name);
        sb.append(", type : ").append(type);
        sb.append(", mode : ").append(mode);
        sb.append(", posInTrack : ").append(posInTrack);
        return sb.toString();
    }

    /**
     * Sorts the list in place, lowest rank first; Collections.sort is stable, so tracks of equal
     * rank keep their order, and ranks lie between 1 and 9, so the subtraction cannot overflow.
     */
    public static void sortSubtitleTracks(List<SubtitleTrack> subTrackInfo) {
        Collections.sort(subTrackInfo, new Comparator<SubtitleTrack>() {
            public int compare(SubtitleTrack o1, SubtitleTrack o2) {
                return o1.getLanguageType() - o2.getLanguageType();
            }
        });
    }
}
