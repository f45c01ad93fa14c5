package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.SafeDBUtil;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import java.util.List;

public class TrackPresenter extends BasePresenter {


    /**
     * The fields set by the base constructor are assigned again here from the same arguments.
     */
    public TrackPresenter(Activity activity, SolvoVanView videoView, PresenterManager manager) {
        super(activity, videoView, manager);

        mActivity = activity;
        vVideoView = videoView;
    }

    @Override
    public List<SubtitleTrack> getAllSubtitleTracks() {
        // Returns null when no view is attached, so callers must handle a null list.
        return vVideoView == null ? null : vVideoView.getAllSubtitleTracks();
    }

    @Override
    public List<AudioTrack> getAllAudioTracks() {
        return vVideoView == null ? null : vVideoView.getAllAudioTracks();
    }

    @Override
    public void setSubtitleChange(int index) {
        if (vVideoView != null) {
            vVideoView.setSubtitleChange(index);
        }
    }

    @Override
    public void addAndChangeSubtitleTrack(String path) {
        if (vVideoView != null) {
            vVideoView.addAndChangeSubtitleTrack(path);
        }
    }

    @Override
    public void setAudioChange(int index) {
        if (vVideoView != null) {
            vVideoView.setAudioChange(index);
        }
    }

    @Override
    public void setSubtitleFontSize(float size) {
        if (vVideoView != null) {
            vVideoView.setSubtitleFontSize(size);
        }
    }

    @Override
    public void setSubtitleTextColor(int txtColor, int edgeColor) {
        if (vVideoView != null) {
            vVideoView.setSubtitleFontColor(txtColor, edgeColor);
        }
    }

    @Override
    public void setSubtitleOffset(int milliseconds) {
        if (vVideoView != null) {
            vVideoView.setSubtitleOffset(milliseconds);
        }
    }

    @Override
    public int getSubtitleOffset() {
        // The offset is in milliseconds; without a view it is 0.
        return vVideoView != null ? vVideoView.getCurrentSubtitleTimeOffset() : 0;
    }

    @Override
    public int getSelectedSubtitleTrack() {
        return vVideoView != null ? vVideoView.getSelectedSubtitleTrack() : 0;
    }

    @Override
    public String getVideoPath() {
        // Passes the URI's string form to getFileForUri.
        return vVideoView == null ? null : getFileForUri(vVideoView.getUri().toString());
    }

    private String getFileForUri(String path) {
        if (!TextUtils.isEmpty(path) && !path.startsWith("/storage/emulated/")) {
            String filePath = null;
            if (path.startsWith("file://")) {
                filePath = path.substring(7);
            } else {
                Uri uri = Uri.parse(path.replace("127.0.0.1", AndroidUtils.getLocalIpAddress(mActivity)));
                filePath = SafeDBUtil.safeQuery(mActivity, uri,
                        new String[]{MediaStore.Video.Media.DATA}, null, null, null, new SafeDBUtil.QueryHandler<String>() {
                            @Override
                            public String handle(Cursor cursor) {
                                // A null cursor or an empty result gives a null path.
                                if (cursor != null && cursor.moveToFirst()) {
                                    return cursor.getString(0);
                                }
                                return null;
                            }
                        });
            }
            return filePath;
        }
        return path;
    }
}
