/*
 * Builds the entry lists for the subtitle file browser. getRootDirContent decides the top level:
 * with an external card mounted it offers the internal and external storage roots as two labelled
 * folders, otherwise it lists the internal root's contents directly. getCurrentFiles lists one
 * folder, keeping only visible subfolders and subtitle files and sorting them by name. addPath and
 * sortFiles are helpers for these two.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.StorageUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserUtils {
    /**
     * Type tags the adapter reads to choose a folder or subtitle icon.
     */
    public static final int TYPE_IS_DIR = 1;
    public static final int TYPE_IS_SUB = 2;

    public static List<FileBrowserWrapper> getCurrentFiles(String currentUri) {
        // 列出文件夹和字幕文件，忽略隐藏文件
        List<FileBrowserWrapper> filesList = new ArrayList<FileBrowserWrapper>();
        File mCurentFile = new File(currentUri);
        // A missing folder yields null, while an existing folder that is empty or whose listing
        // fails yields an empty list; callers treat both as "no files".
        if (mCurentFile.exists()) {

            File[] files = mCurentFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    FileBrowserWrapper fileBrowserWrapper = new FileBrowserWrapper();

                    // Names starting with a dot are skipped as hidden.
                    if (file != null && file.exists() && !file.getName().startsWith(".")
                            && !TxtUtils.isEmpty(file.getName())) {
                        if (file.isDirectory()) {
                            fileBrowserWrapper.setPath(file.getAbsolutePath()).setTitle(file.getName()).setType(TYPE_IS_DIR);
                        } else if (SubtitleUtil.isSubtitleFile(file.getPath())) {
                            fileBrowserWrapper.setPath(file.getAbsolutePath()).setTitle(file.getName()).setType(TYPE_IS_SUB);
                        } else {
                            // Files that are neither folders nor subtitles are dropped without
                            // being added.
                            continue;
                        }
                        filesList.add(fileBrowserWrapper);
                    }
                }
            }
            sortFiles(filesList);
        } else {
            filesList = null;
        }

        return filesList;
    }

    private static void sortFiles(List<FileBrowserWrapper> tracks) {
        if (tracks == null || tracks.size() == 0) {
            return;
        }
        // Titles are compared trimmed and upper-cased, so "apple" sorts next to "Apple"; folders
        // and subtitle files share one order.
        Collections.sort(tracks, new Comparator<FileBrowserWrapper>() {
            @Override
            public int compare(FileBrowserWrapper a, FileBrowserWrapper b) {
                return TxtUtils.compare(a.getTitle().trim().toUpperCase(),
                        b.getTitle().trim().toUpperCase());
            }
        });
    }

    public static List<FileBrowserWrapper> getRootDirContent(Context context) {

        List<FileBrowserWrapper> filesList = new ArrayList<FileBrowserWrapper>();
        if (StorageUtils.isExternalSdcardMounted(context)) {
            String internal_sdcard_root_path = StorageUtils.getStoragePath(
                    context, false);
            String external_sdcard_root_path = StorageUtils.getStoragePath(
                    context, true);
            addPath(filesList, internal_sdcard_root_path,
                    context.getString(R.string.storage_internal_sdcard));
            addPath(filesList, external_sdcard_root_path,
                    context.getString(R.string.storage_external_sdcard));
        } else {
            String internal_sdcard_root_path = StorageUtils.getStoragePath(
                    context, false);
            // Without an external card the root list is the internal storage listing itself, so
            // its entries are real subfolders and subtitle files rather than storage labels.
            filesList = getCurrentFiles(internal_sdcard_root_path);
        }
        return filesList;

    }

    private static void addPath(List<FileBrowserWrapper> filesList, String externalSdCardPath,
            String pathName) {
        // Empty paths, and paths that do not exist or cannot be read, are left out, so the root
        // list can end up with one entry or none.
        if (!TxtUtils.isEmpty(externalSdCardPath)) {
            File file = new File(externalSdCardPath);
            if (file.exists() && file.canRead()) {
                FileBrowserWrapper path = new FileBrowserWrapper();
                // Falls back to the folder's own name when no label is given.
                path.setTitle(TxtUtils.isEmpty(pathName) ? file.getName() : pathName).setType(TYPE_IS_DIR).setPath(externalSdCardPath);
                filesList.add(path);
            }
        }
    }
}
