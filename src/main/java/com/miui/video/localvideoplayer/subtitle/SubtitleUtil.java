/*
 * Finds the external subtitle files that belong to a local video, names the files for downloaded
 * subtitles, and supplies subtitle display constants. A file counts as a subtitle when its name
 * ends in .srt or .ass, in any letter case. Files next to the video count as its subtitles when
 * their names start with the video's pure file name. Downloaded subtitles are saved as mi.<video
 * name>_online:<downloaded name>: createOnlineSubtitleLocalName builds that name and
 * getTheVideoOnlineSubtitleLocalFile searches for it. The size and padding tables follow the
 * declaration order of SubtitleSizeType.
 */
package com.miui.video.localvideoplayer.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.utils.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleUtil {

    public static final String TAG = "SubtitleUtil";

    public static final int MIN_PADDING_X_SMALL = -160;
    public static final int MAX_PADDING_X_SMALL = 160;
    public static final int MIN_PADDING_SMALL = -140;
    public static final int MAX_PADDING_SMALL = 140;
    public static final int MIN_PADDING_MEDIUM = -125;
    public static final int MAX_PADDING_MEDIUM = 125;
    public static final int MIN_PADDING_LARGE= -100;
    public static final int MAX_PADDING_LARGE = 100;
    /**
     * Both arrays follow SubtitleSizeType's declaration order, so an ordinal picks its bounds; for
     * example, MEDIUM is index 2, which gives -125 to 125. Larger text gets a narrower range.
     */
    public static final int[] MIN_PADDING = {MIN_PADDING_X_SMALL, MIN_PADDING_SMALL, MIN_PADDING_MEDIUM, MIN_PADDING_LARGE};
    public static final int[] MAX_PADDING = {MAX_PADDING_X_SMALL, MAX_PADDING_SMALL, MAX_PADDING_MEDIUM, MAX_PADDING_LARGE};

    public enum SubtitleSizeType {
        X_SMALL, SMALL, MEDIUM, LARGE
    }

    public static final int TEXT_SUBTITLE_NO_PADDING = -100;

    public static final int TEXT_SUBTITLE_ALPHA_255 = 255;
    public static final int TEXT_SUBTITLE_BODY_COLOR_WHITE = 0xFFFFFF;
    public static final int TEXT_SUBTITLE_EDGE_COLOR_BLACK = 0xFF000000;
    public static final String TEXT_SUBTITLE_TYPEFACE_MEDIUM = "";

    /**
     * This is computed once, when the class loads, from the files directory that ContextUtils
     * returns. The trailing slash lets callers append file names directly.
     */
    public static final String TEMP_SUBTITLE_DIR = ContextUtils.getInstance().getFilesDir().getAbsolutePath() + "/localSubtitles/";

    public static String DEFAULT_SUBTITLE_CHARSET = "";
    /**
     * The suffixes are lowercase and are compared against lowercased names, so ".SRT" and ".Ass"
     * match too.
     */
    private static String[] SUBTITLE_SUFFIX_BOX = new String[] {
            ".srt", ".ass"
    };
    private final static String[] SUBTITLE_SUFFIX = SUBTITLE_SUFFIX_BOX;
    private final static String MI_PREFIX = "mi.";
    private final static String ONLINE_SIGN = "_online";

    static {
        DEFAULT_SUBTITLE_CHARSET = "utf-8";
    }

    /**
     * Null entries are skipped, and a null or empty list yields false.
     */
    public static boolean hasChsSubtitle(List<SubtitleTrack> mSubtitles) {
        if (mSubtitles != null) {
            for (SubtitleTrack subtitle:mSubtitles) {
                if (subtitle != null&&subtitle.isChsType())
                    return true;
            }
        }
        return false;
    }

    public static float getSubtitleTextSize(SubtitleSizeType type) {
        return getSubtitleTextSize(null, type);
    }

    public static float[] getSubtitleTextSizes() {
        return getSubtitleTextSizes(null);
    }

    /**
     * SMALL is not a case in the switch, so it keeps the default of 40. The context parameter is
     * never read, which is why the public overloads pass null.
     */
    private static float getSubtitleTextSize(Context context,
                                            SubtitleSizeType type) {
        float size = 40.0F;
        switch (type) {
            case X_SMALL:
                size = 30.0F;
                break;
            case MEDIUM:
                size = 48.0F;
                break;
            case LARGE:
                size = 60.0F;
                break;
        }
        return size;
    }

    /**
     * The result has one entry per enum constant, in declaration order: {30, 40, 48, 60}.
     */
    private static float[] getSubtitleTextSizes(Context context) {
        SubtitleSizeType[] types = SubtitleSizeType.values();
        float[] sizes = new float[types.length];
        for (int position = 0; position < sizes.length; position++) {
            final SubtitleSizeType type = types[position];
            sizes[position] = getSubtitleTextSize(context, type);
        }
        return sizes;
    }


    /*
    *@puase 获取视频对应的外部字幕文件名
    *@param path 视频路径
    *@return 外部字幕数组
     */
    public static ArrayList<String> getSubtitleFiles(String path) {
        ArrayList<String> arrays = new ArrayList<String>();
         String videoName = path;
        String vName = FileUtils.getPureFileName(videoName);
        String currDir = FileUtils.getCurrentDirectory(videoName);
        Log.i(TAG, "getSubtitleFiles : video name=" + videoName);
        File dir = new File(currDir);
        if (dir.exists()) {
            // An empty pure name would match every file, because startsWith("") is always true, so
            // the scan is skipped in that case.
            if (dir.isDirectory() && !TxtUtils.isEmpty(vName)) {
                String filename[];
                filename = dir.list();
                if (filename != null) {
                    for (String file : filename) {
                        // This is a prefix match, so any file whose name starts with vName and has
                        // a supported suffix is returned, such as vName + ".en.srt".
                        if (file != null && file.startsWith(vName)) {
                            for (String subtitle : SUBTITLE_SUFFIX) {
                                if (file.toLowerCase(Locale.getDefault())
                                        .endsWith(subtitle)) {
                                    arrays.add(currDir + file);
                                    Log.i(TAG, "getSubtitleFiles : add subtitle " + currDir + file);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrays;
    }

    /*
    *@puase 获取视频对应的Local在线外挂字幕
    *@param videoPath 视频路径
    *@return 在线字幕文件名
     */
    public static String getTheVideoOnlineSubtitleLocalFile(String videoPath) {
        // This returns only the first matching entry name, without its directory, or null when the
        // directory is missing or nothing matches. Which match comes first depends on File.list,
        // whose order is unspecified.
        String file = null;
        String currDir = FileUtils.getCurrentDirectory(videoPath);
        String videoFileName = FileUtils.getPureFileName(videoPath);
        // This prefix must stay in step with createOnlineSubtitleLocalName, which puts the
        // downloaded file name after the colon.
        String onlineSubtitleName = MI_PREFIX + videoFileName + ONLINE_SIGN + ":";
        Log.i(TAG, "getSubtitleFiles : video name=" + videoPath);
        File dir = new File(currDir);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                String filename[];
                filename = dir.list();
                if (filename != null) {
                    for (String name : filename) {
                        if(!name.startsWith(onlineSubtitleName)){
                            continue;
                        }
                        file = name;
                        break;
                    }
                }
            }
        }
        return file;
    }

    /**
     *@puase 在线外挂的名字规则
     *@param path : 视频路径
     *@param onlineSubtitleName ：网络下载字幕文件名
     */
    public static String createOnlineSubtitleLocalName(String path, String onlineSubtitleName) {
        // The result is an empty string when either argument is empty. Otherwise it is the parent
        // directory + "mi." + the pure video name + "_online:" + the downloaded name.
        StringBuilder outSubNameSB = new StringBuilder();
        if (!TxtUtils.isEmpty(path) && !TxtUtils.isEmpty(onlineSubtitleName)) {
            String parent = FileUtils.getCurrentDirectory(path);
            String videoFileName = FileUtils.getPureFileName(path);
            outSubNameSB.append(parent)
                    .append(MI_PREFIX).append(videoFileName)
                    .append(ONLINE_SIGN).append(":").append(onlineSubtitleName);
        }
        return outSubNameSB.toString();
    }

    /*
    *@puase 判断文件是否是字幕文件
    *@param path 文件路径
    *@return true or false
     */
    public static boolean isSubtitleFile(String path) {
        boolean res = false;
        File file = new File(path);
        // The path must exist, must not be a directory, and must carry a supported suffix.
        if (file.exists() && !file.isDirectory() && isSupportSubtitle(path)) {
            res = true;
        }
        return res;
    }

    /**
     * Only the name's ending is examined, so this accepts a full path as well as a bare file name.
     */
    public static boolean isSupportSubtitle(String name) {
        for (String sup : SUBTITLE_SUFFIX) {
            if (name.toLowerCase(Locale.getDefault()).endsWith(sup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定位置的字幕轨道是否为外部字幕（带有文件路径）
     */
    public static boolean isExtraSubtitle(int subIndex, List<SubtitleTrack> allSubtitleTracks) {
        boolean isExtraSubtitle = false;
        // Only the track at position subIndex decides the result. An index of -1, an index out of
        // range, or a null track at that position all give false.
        if (subIndex != -1 && allSubtitleTracks != null && allSubtitleTracks.size() != 0) {
            for (int i = 0; i < allSubtitleTracks.size(); i++) {
                SubtitleTrack subtitleTrack = allSubtitleTracks.get(i);
                if (subtitleTrack != null && subIndex == i) {
                    // A track is treated as external when it has a non-empty path.
                    isExtraSubtitle = TextUtils.isEmpty(subtitleTrack.getPath()) ? false : true;
                    break;
                }
            }
        }
        return isExtraSubtitle;
    }

    @SuppressLint("SetWorldReadable")
    public static void createExtraSubtitleDir() {
        File f = new File(SubtitleUtil.TEMP_SUBTITLE_DIR);
        if (!f.exists()) {
            // mkdir creates only the final directory level, and its result is not checked.
            f.mkdir();
        }
        // The false argument grants read and execute to all users, not just the owner, so other
        // processes can list and traverse the folder.
        f.setReadable(true, false);
        f.setExecutable(true, false);
    }

    /**
     * 每一个视频单独的字幕目录，文件名不变
     */
    public static String createVideoSubtitleDir(String videoPath, String inFileName) {
        // The subfolder is keyed by FileUtils.getPureParentDir(videoPath), so videos that give the
        // same value share one folder. Only the file-name part of inFileName is kept, and no file
        // is copied here.
        String theVideoSubtitleDir = FileUtils.createDir(SubtitleUtil.TEMP_SUBTITLE_DIR + FileUtils.getPureParentDir(videoPath)).getAbsolutePath() + File.separator;
        return theVideoSubtitleDir + FileUtils.getFileName(inFileName);
    }

}
