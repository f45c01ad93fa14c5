/*
 * Shows a long-video detail page on top of PluginLongVideoDetailActivity, with
 * TencentDetailInnerPlayer as the player and TencentCoreDetailPresenter as the presenter. The two
 * creatIntent overloads fill the extras video_id, position and launch_from, and launch_from
 * decides in onDestroy whether an exit statistic is sent. Favourites are written and read through
 * TencentDataUtils by media id. The add-shortcut button is shown or hidden by
 * refreshShortCutButton, which runs after a shortcut dialog is dismissed, on resume, and once
 * during view setup.
 */
package com.galdevik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ixtetix.plugin.activity.PluginLongVideoDetailActivity;
import com.galdevik.player.TencentCoreDetailPresenter;
import com.galdevik.player.TencentDetailInnerPlayer;
import com.galdevik.utils.TencentDataUtils;
import com.galdevik.utils.TencentShortCutUtil;
import com.galdevik.utils.TencentStatistics;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.feature.detail.CoreConstract;
import com.miui.video.core.feature.detail.CoreDetailPresenter;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.engine.innerplayer.DetailInnerPlayer;
import com.tencent.odk.StatService;
import com.tencent.qqlivexiaomi.R;

public class TencentLongVideoDetailActivity extends PluginLongVideoDetailActivity {
    private static final String TAG = "IDT-TencentDetail";
    /**
     * Shared by createShortCut and the button's dialog, so a dismissal reported by either brings
     * the button state up to date.
     */
    private TencentShortCutUtil.OnDismissListener mOnDismissListener = new TencentShortCutUtil.OnDismissListener() {
        @Override
        public void onDismiss() {
            /**
             * 当前的dialog消失了，可能是选择了新建或者替换，所以快捷按钮的显示情况需要重新刷新
             */
            if(vDetailAction != null){
                // Posted on vDetailAction with a 300 ms delay rather than run at once, and skipped
                // while vDetailAction is null.
                vDetailAction.postDelayed(() -> refreshShortCutButton(), 300);
            }
        }
    };

    /**
     * Builds a fresh intent from link parameters. video_id is set only for a url starting with
     * "entity/": url "entity/123" gives video_id "entity/123", while "abc" or an empty url leaves
     * it unset. _lp is copied as is, even when absent.
     */
    public static Intent creatIntent(Context context, LinkEntity linkEntity) {
        Intent intent = new Intent(context, TencentLongVideoDetailActivity.class);
        String url = linkEntity.getParams("url");
        String position = linkEntity.getParams("position");
        if (!TxtUtils.isEmpty(url)) {
            if (url.startsWith("entity/")) {
                intent.putExtra("video_id", url);
            }
        }
        if (!TxtUtils.isEmpty(position)) {
            intent.putExtra("position", position);
        }
        // "homepage" is not "solvovan", so onDestroy logs no exit event for this launch path.
        intent.putExtra("launch_from", "homepage");
        intent.putExtra("_lp", linkEntity.getParams("_lp"));
        return intent;
    }

    /**
     * Reuses the caller's intent, keeping its data and extras, and only changes its target class.
     * The id comes from the data URI's id query parameter rather than from the link: "?id=42"
     * gives video_id "entity/42".
     */
    public static Intent creatIntent(Context context, LinkEntity linkEntity, Intent intent) {
        intent.setClass(context, TencentLongVideoDetailActivity.class);
        String position = linkEntity.getParams("position");
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.getQueryParameter("id"))) {
            intent.putExtra("video_id", "entity/" + data.getQueryParameter("id"));
        }
        if (!TxtUtils.isEmpty(position)) {
            intent.putExtra("position", position);
        }
        // Marks this launch path so that onDestroy, matching it case-insensitively, sends the exit
        // statistic.
        intent.putExtra("launch_from", "solvovan");
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanShowTaskProcessInThisPage(false);
        LogUtils.d(TAG, "onCreate");
        // Passes the shared dismiss listener, so a dismissal reported through it refreshes the
        // button.
        TencentShortCutUtil.createShortCut(this, mOnDismissListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Re-checks 300 ms after each resume, and only once vDetailAction is set.
         if(vDetailAction != null){
            vDetailAction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshShortCutButton();
                }
            }, 300);
        }
    }

    @Override
    public void initViewsEvent() {
        super.initViewsEvent();
        //在第一次启动的时候刷新一次
        PackageInfo packageInfo = AppUtils.getPackageInfo(this, "com.miui.video");
        // The immediate refresh runs only when com.miui.video is installed with a versionCode
        // above 2017101990; otherwise the button waits for the delayed refreshes.
        if (packageInfo != null && packageInfo.versionCode > 2017101990) {
            refreshShortCutButton();
        }
    }

    @Override
    protected void onDetailActionCollectClick(boolean isToCollect) {
        // The base class handles the click first, and the local favourite record is then changed
        // on an IO thread, off the caller's thread.
        super.onDetailActionCollectClick(isToCollect);
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                // mDetailEntity is read when the task runs, not at the moment of the click; with
                // no entity or media, nothing is stored.
                if (mDetailEntity != null && mDetailEntity.getMedia() != null) {
                    if (isToCollect) {
                        // Collecting stores the whole media object, while uncollecting removes it
                        // by its id alone.
                        TencentDataUtils.insertFavourite(getApplicationContext(), mDetailEntity.getMedia());
                    } else {
                        TencentDataUtils.deleteFavouriteByEid(getApplicationContext(), mDetailEntity.getMedia().id);
                    }
                }
            }
        });
    }

    private void refreshShortCutButton() {
        // Delayed posts can fire after the screen closes, and this check keeps them from touching
        // the views of a finishing or destroyed activity.
        if(isFinishing() || isDestroy()){
            return;
        }
        if (TencentShortCutUtil.launcherHasTencentShortCut(this)) {
            vDetailAction.setAddShortcutVisible(View.GONE);
        } else {
            vDetailAction.setAddShortcutVisible(View.VISIBLE);
            vDetailAction.setOnAddShortCutClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because a shortcut may have appeared since the
                    // last refresh; in that case only a toast is shown, not a second dialog.
                    if (TencentShortCutUtil.launcherHasTencentShortCut(TencentLongVideoDetailActivity.this)) {
                        ToastUtils.getInstance().showToast(getString(R.string.shortcut_have_created));
                    } else {
                        // Passing mOnDismissListener makes the button refresh once this dialog
                        // closes.
                        TencentShortCutUtil.showAddShortcutDialog(TencentLongVideoDetailActivity.this, mOnDismissListener);
                    }
                }
            });
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // An open shortcut dialog is closed on entering picture-in-picture, before the base class
        // reacts; leaving that mode does nothing extra here.
        if (isInPictureInPictureMode) {
            TencentShortCutUtil.dismissDialog();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected DetailInnerPlayer getInnerPlayer() {
        return new TencentDetailInnerPlayer(this, vPlayerContainer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Base cleanup runs first, and the statistic is sent afterwards inside a try, so a failure
        // there is printed and never escapes onDestroy.
        super.onDestroy();
        try {
            String launch_from = getIntent().getStringExtra("launch_from");
            if (!TextUtils.isEmpty(launch_from) && launch_from.equalsIgnoreCase("solvovan")) {
                StatService.trackCustomKVEvent(getApplicationContext(), "boss_app_action",
                        TencentStatistics.getProperties(TencentStatistics.ACTION_TYPE_VALUE_EXIT, TencentStatistics.CALL_TYPE_VALUE_SELF));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setCollectViewStatus() {
        // Without an entity, media or media id, the collect state is left as it was; otherwise it
        // shows whether a favourite with that id is stored.
        if (mDetailEntity != null && mDetailEntity.getMedia() != null && mDetailEntity.getMedia().id != null)
        vDetailAction.setCollectSelected(TencentDataUtils.queryFavouriteByEid(getApplicationContext(), mDetailEntity.getMedia().id));
    }

    @Override
    protected CoreDetailPresenter getPresenter(CoreConstract.View view) {
        return new TencentCoreDetailPresenter(view);
    }
}
