/*
 * Takes a screenshot through the system screen-capture consent and then offers it for sharing.
 * onCreate and onNewIntent read the live and online flags from the intent and call
 * requestScreenShot, which launches the MediaProjection consent screen. onActivityResult hands a
 * granted result to Shotter, and its callback opens ShareFragment with the saved image. A
 * saved-state flag stops a recreated activity from asking for capture again, and onStop finishes
 * the activity, so each capture session lasts only while it is visible.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.video.common.core.CoreAppCompatActivity;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.ToastUtils;

public class ScreenShotActivity extends CoreAppCompatActivity {

    private static final String TAG = ScreenShotActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult; a result under any other request code finishes the activity.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    /**
     * 横竖屏切换
     */
    private static final String KEY_Configuration = "key_Configuration_Changed";

    /**
     * 直播视频传入参数
     */
    public static final String KEY_IS_LIVE_VIDEO = "key_Is_Live_video";

    public static final String KEY_IS_ONLINE_VIDEO = "key_Is_online_video";

    public static final String MIME_TYPE_IMAGE = "image/*";

    /**
     * True when the activity is rebuilt from saved state, which suppresses a second capture
     * request in onCreate.
     */
    private boolean mIsConfigurationChanged = false;

    /**
     * Read from KEY_IS_LIVE_VIDEO and passed on to ShareFragment.setData.
     */
    private boolean mIsLiveVideo = false;

    private boolean mIsOnlineVideo = false;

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
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any saved state holds true here, because onSaveInstanceState always writes true, so a
        // recreated instance skips requestScreenShot.
        if (savedInstanceState != null) {
            mIsConfigurationChanged = savedInstanceState.getBoolean(KEY_Configuration);
        }
        DeviceUtils.adjustNotchNotch(getWindow());
        handleIntent(getIntent());
        if (!mIsConfigurationChanged) {
            requestScreenShot();
        }
        // Cleared after the check so later steps start from false; onConfigurationChanged and
        // onRestoreInstanceState can set it again.
        mIsConfigurationChanged = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and hides the navigation bar only on devices that have one.
        if (NavigationUtils.haveNavigation(this)){
            NavigationUtils.hideNavigationBar(this);
        }
    }

    protected void handleIntent(Intent intent) {
        mIsLiveVideo = intent.getBooleanExtra(KEY_IS_LIVE_VIDEO, false);
        mIsOnlineVideo = intent.getBooleanExtra(KEY_IS_ONLINE_VIDEO, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Removes a visible share panel from the previous shot before the new intent's flags are
        // read and a new capture is requested.
        closeShareFragment();
        super.onNewIntent(intent);
        handleIntent(intent);
        requestScreenShot();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsConfigurationChanged = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written unconditionally; the value only marks that the next onCreate is a recreation.
        outState.putBoolean(KEY_Configuration, true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mIsConfigurationChanged = savedInstanceState.getBoolean(KEY_Configuration);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop keeps the activity from staying in the back stack once hidden.
        finish();
    }

    public void requestScreenShot() {
        // MediaProjection exists only from Lollipop on; older devices get a failure toast and the
        // activity stays open until it is stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager manager = (MediaProjectionManager) this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = manager.createScreenCaptureIntent();
            startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
        } else {
            ToastUtils.getInstance().showToast(R.string.screen_shot_failure_tips);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION: {
                // Anything other than RESULT_OK with non-null data closes the activity without
                // capturing.
                if (resultCode == RESULT_OK && data != null) {
                    // The same full-screen value goes to both the Shotter constructor and
                    // startScreenShot.
                    final boolean isLandScrape = AppUtils.isFullScreen(this, null);
                    final Shotter shotter = new Shotter(getApplicationContext(), data, isLandScrape);
                    shotter.startScreenShot(new Shotter.OnShotListener() {
                        @Override
                        public void onFinish(String localUrl, String localFileName, Bitmap bitmap) {
                            // The Shotter is released first, whatever the activity state, before
                            // any panel is shown.
                            shotter.onDestroy();
                            // The callback can arrive after the activity has started finishing, so
                            // the panel is set up only while it is alive, with an extra
                            // isDestroyed check on API 17 and above.
                            if (!isFinishing() && !isDestroy()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) mContext).isDestroyed()) {
                                    //Activity已经销毁
                                } else {
                                    ToastUtils.getInstance().showToast(R.string.screen_shot_success);
                                    setUpShareFragment(ShareFragment.THEME_DARK, localUrl, localFileName, bitmap);
                                }
                            }
                        }
                    }, isLandScrape);
                } else {
                    finish();
                }
                break;
            }
            default:
                finish();
        }
    }

    protected void closeShareFragment() {
        final Fragment fragment = getFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName());
        // Only a visible panel is removed; commitAllowingStateLoss lets this run even after state
        // has been saved.
        if (fragment != null && fragment.isVisible()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置分享面板
     */
    protected void setUpShareFragment(int chooseTheme, String localUrl, String localFileName, Bitmap bitmap) {
        // Reuses the panel found by tag, so repeated shots update one fragment instead of stacking
        // new ones.
        Fragment fragment = getFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(MIME_TYPE_IMAGE);
        if (fragment == null) {
            fragment = new ShareFragment();
        }
        ((ShareFragment) fragment).setData(i, chooseTheme, localUrl, localFileName, bitmap, mIsLiveVideo);
        // A new fragment is added over the content view, an added but hidden one is shown again,
        // and an added visible one just keeps the new data.
        if (!fragment.isAdded()) {
            transaction.add(getFragmentContainerId(), fragment, ShareFragment.class.getSimpleName());
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void startFragment(Fragment tar, String tag, boolean addToBackStack, boolean add) {
        if (getFragmentContainerId() <= 0) {
            throw new IllegalArgumentException("invalidate container id");
        }
        // With an empty tag the transaction always runs; with a tag it runs only if no fragment
        // with that tag exists yet, so a duplicate request does nothing.
        if (TextUtils.isEmpty(tag) || getFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            if (add) {
                transaction.add(getFragmentContainerId(), tar, tag);
            } else {
                transaction.replace(getFragmentContainerId(), tar, tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    protected int getFragmentContainerId() {
        // The window's content root, so fragments are laid over the whole activity.
        return android.R.id.content;
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }
}
