/*
 * Plays a downloaded ad as a frame-by-frame animation in an ImageView. statAn resolves the URL to
 * a cache folder and checks the download status. If that status is the unzipped one, it lists and
 * sorts the frame files, starts a 50 ms frame loop and reports playSucsse; otherwise it hides the
 * view and reports playError. The runnable decodes one file per tick until the list runs out or
 * stopAn sets the stop flag, then fades out through alphaGone.
 */
package com.miui.video.core.feature.detail.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.videoplayer.ads.AdFrontFloatinglayerDownload;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class UIAdFrontFloatinglayer extends ImageView {
    public static final String TAG = "middle_play";

    private String url;
    private boolean isStop;
    private AdFrontFloatinglayer adFrontFloatinglayer;
    private static final long WAITINGTIME = 50;
    /**
     * Bound to the main looper so setImageBitmap in the runnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private String[] name;
    private String imgurl;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no frame list it neither draws nor reposts, so the loop ends silently.
            if (name != null) {
                if (isStop) {
                    alphaGone();
                } else if (index >= name.length) {
                    alphaGone();
                    if (adFrontFloatinglayer != null) adFrontFloatinglayer.playEnd();
                } else {
                    setImageBitmap(BitmapFactory.decodeFile(imgurl + File.separator + name[index++]));
                    handler.postDelayed(this, WAITINGTIME);
                }
            }
        }
    };
    private int index = 0;

    public UIAdFrontFloatinglayer(Context context) {
        super(context);
    }

    public UIAdFrontFloatinglayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAdFrontFloatinglayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface AdFrontFloatinglayer {
        void playError();

        void playSucsse();

        void playEnd();
    }

    public void alphaGone() {
        // Fades to alpha 0 over 300 ms and only then sets GONE; init restores alpha 1 for the next
        // run.
        animate().alpha(0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void statAn(String url, AdFrontFloatinglayer adFrontFloatinglayer) {
        this.adFrontFloatinglayer = adFrontFloatinglayer;
        // Files are read from this resolved cache path, while the download status below is looked
        // up with the original URL.
        this.url = AdFrontFloatinglayerDownload.getInstance(getContext()).getCachePath(url);
        // status 4: the ad package has been downloaded and unzipped
        if (AdFrontFloatinglayerDownload.FRONTDOWNLOADSTATUS_ZIPFINISH == AdFrontFloatinglayerDownload.getInstance(getContext()).getDownLoadStatus(url)) {
            init();
            File file = new File(this.url);
            if (FileUtils.existsFile(file) && file.list() != null) {
                // The first entry of the unzipped folder's listing is taken as the directory that
                // holds the frames.
                imgurl = file.getPath() + File.separator + file.list()[0];
                File imageFile = new File(imgurl);
                if (FileUtils.existsFile(imageFile) && imageFile.list() != null) {
                    LogUtils.d(TAG, "files exists: " + imageFile.getPath());
                    name = imageFile.list();
                    // Sorts the name array in place through the list view using String.compareTo,
                    // so the order is lexicographic: a file named 10.png plays before 2.png.
                    Collections.sort(Arrays.asList(name), new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });
                    handler.postDelayed(runnable, WAITINGTIME);
                    setVisibility(VISIBLE);
                    // Reported right after the first tick is posted, before any frame is drawn.
                    if (this.adFrontFloatinglayer != null) this.adFrontFloatinglayer.playSucsse();
                } else {
                    LogUtils.d(TAG, "ad files not exists 111");
                    setVisibility(GONE);
                    if (this.adFrontFloatinglayer != null) this.adFrontFloatinglayer.playError();
                }
            } else {
                LogUtils.d(TAG, "ad files not exists 222");
                setVisibility(GONE);
                if (this.adFrontFloatinglayer != null) this.adFrontFloatinglayer.playError();
            }
        } else {
            LogUtils.d(TAG, "ad files not zip finished");
            setVisibility(GONE);
            if (this.adFrontFloatinglayer != null) this.adFrontFloatinglayer.playError();
        }
    }

    private void init() {
        // Removing a pending tick keeps a restart from running two loops over the same index.
        handler.removeCallbacks(runnable);
        isStop = false;
        index = 0;
        setImageBitmap(null);
        setAlpha(1f);
    }

    public void stopAn() {
        isStop = true;
    }
}
