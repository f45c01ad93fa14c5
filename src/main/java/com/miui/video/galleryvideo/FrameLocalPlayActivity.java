/*
 * Plays a gallery video: the launching intent is turned into a GalleryState, and the activity
 * finishes at once if none can be built. It then sets up the window and, once every permission is
 * granted, hosts one of three fragments chosen by the state's class. Granting happens either at
 * once or later through the permission-result callback. The activity registers its hashCode with
 * GalleryLifeCycle on create and unregisters it on destroy, so the shared background task thread
 * serves it while it lives. A new intent for a different URL swaps the state and reruns the
 * permission path, and back presses and multi-window changes reach the current fragment first.
 */
package com.miui.video.galleryvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.miui.video.common.core.CoreFragmentActivity;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.galleryvideo.fragment.BaseGalleryFragment;
import com.miui.video.galleryvideo.fragment.GalleryMusicFragment;
import com.miui.video.galleryvideo.fragment.GalleryPlayerFragment;
import com.miui.video.galleryvideo.fragment.GallerySlowFragment;
import com.miui.video.galleryvideo.gallery.GalleryMusicState;
import com.miui.video.galleryvideo.gallery.GallerySlowState;
import com.miui.video.galleryvideo.gallery.GalleryState;
import com.miui.video.galleryvideo.gallery.GalleryStateFactory;

public class FrameLocalPlayActivity extends CoreFragmentActivity {
    private static final String TAG = "FrameLocalPlayActivity";
    private GalleryState mState;
    private Intent mResultData;
    private BaseGalleryFragment mCurrentFragment;
    private String mUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // Registration happens before the state check, so the finish() below still leads to the
        // matching unregister in onDestroy.
        GalleryLifeCycle.onCreate(hashCode());
        setContentView(R.layout.activity_gallery_player);
        mState = GalleryStateFactory.create(getIntent());
        if (mState == null) {
            finish();
            return;
        }
        // Kept so onNewIntent can ignore a request for the video already shown.
        mUrl = mState.getUrl();
        initWindow(mState);

        grantPermissionAndContinue();
    }

    public void grantPermissionAndContinue() {
        // Request all permissions before showing the player
        if (!PermissionUtils.isAllPermissionGrant(this)) {
            // Request code 1; the grant outcome comes back through onRequestPermissionsResult,
            // which shows the fragment then.
            PermissionUtils.requestAllPermissions(this ,1);
        } else {
            showFragment(mState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent");
        boolean isSecret = intent.getBooleanExtra("com.miui.video.extra.is_secret", false);
        String url = GalleryState.parsePathFromUri(intent.getData(), isSecret);
        // TextUtils.equals also treats two nulls as equal, so a null path that matches a null
        // current URL is ignored too.
        if (TextUtils.equals(mUrl, url)) {
            LogUtils.d(TAG, "onNewIntent open the same url return");
            return;
        }
        // Another video replaces the current one, as a fresh launch would show it.
        setIntent(intent);
        // Only the state and URL are replaced; initWindow is not rerun, so the window keeps the
        // lock-screen setting chosen at create time.
        mState = GalleryStateFactory.create(intent);
        if (mState == null) {
            finish();
            return;
        }
        mUrl = mState.getUrl();
        grantPermissionAndContinue();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(this, new Runnable() {
            @Override
            public void run() {
                // Reads mState when the callback runs, so it shows whichever state is current at
                // that moment, not the one present when the request was made.
                showFragment(mState);
            }
        }, null, requestCode, permissions, grantResults);
    }

    private void initWindow(GalleryState state) {
        // 播放器播放视频时加这个参数
        getWindow().getDecorView().setKeepScreenOn(true);
        // 从锁屏下启动不能关闭锁屏
        if (!state.isStartWhenLocked()) {
            // The platform call is used on one side of the SDKUtils check and the legacy window
            // flag on the other; both stop the window showing over the lock screen.
            if (SDKUtils.equalAPI_27_API()) {
                setShowWhenLocked(false);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

    }

    /**
     * A slow state gets the slow fragment, a music state the music fragment, and any other state
     * the plain player fragment; each call builds a fresh fragment.
     */
    public void showFragment(GalleryState state) {
        if (state instanceof GallerySlowState) {
            mCurrentFragment = new GallerySlowFragment();
        } else if (state instanceof GalleryMusicState) {
            mCurrentFragment = new GalleryMusicFragment();
        } else {
            mCurrentFragment = new GalleryPlayerFragment();
        }
        // The state is attached before the fragment is run, so it is available when the fragment
        // starts.
        mCurrentFragment.attachGalleryState(state);
        runFragment(R.id.container, mCurrentFragment, 1, false);
    }

    @Override
    protected void initBase() {

    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void onUIRefresh(String action, int what, Object info) {

    }

    @Override
    public void runAction(String action, int what, Object info) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        //  Gallery 关闭 禁止跳转动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GalleryLifeCycle.onDestroy(hashCode());
    }

    public void setGalleryResult(int resultCode, Intent data) {
        // Also kept in a field because Activity offers no getter for the result data already set.
        mResultData = data;
        setResult(resultCode, data);
    }

    public Intent getGalleryResult() {
        return mResultData;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mCurrentFragment != null) {
            mCurrentFragment.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true has consumed the press, and the activity does not close.
        if (mCurrentFragment != null && mCurrentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
