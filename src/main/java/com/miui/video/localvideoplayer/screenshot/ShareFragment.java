/*
 * Shows a captured image above a paged grid of share targets and sends the image to whichever
 * target the user picks. The image and its path, file name, target query intent and theme come in
 * through setData, are kept in the arguments or saved-state Bundle under shared keys, and are read
 * back in onCreateView and onViewStateRestored. onCreateView builds a ResolverAdapter from the
 * query intent, attaches it to the ViewPager with a PagerPoint page indicator, and the adapter
 * reports each pick to mOnIntentSelectedListener. That listener hands QQ, Qzone and WeChat picks
 * to their SDK helpers and launches any other target for result with a stream uri; the result then
 * finishes the host activity. If no image can be obtained, the view shows a toast and finishes the
 * activity instead.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.ImageUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.shareutils.qq.QQUtils;
import com.miui.video.shareutils.wxapi.WxUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Registers itself on its own ViewPager so that each page change moves the active indicator point.
 */
public class ShareFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Activity class names compared with the picked intent's component class name; the listener
     * below checks the QQ, Qzone, WeChat, WeChat Moments, Miliao, Baidu disk, Baidu P2P and
     * feedback names.
     */
    public static final String INTENT_CLASSNAME_SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String INTENT_CLASSNAME_SHARE_FACEBOOK = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
    public static final String INTENT_CLASSNAME_SHARE_WHATAPP = "com.whatsapp.ContactPicker";
    public static final String INTENT_CLASSNAME_SHARE_QQ = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String INTENT_CLASSNAME_SHARE_MILIAO = "com.xiaomi.channel.share.MLShareActivity";
    public static final String INTENT_CLASSNAME_SHARE_MILIAO_GUANGBO = "com.xiaomi.channel.share.MLShareToFeedsActivity";
    public static final String INTENT_CLASSNAME_SHARE_MIDRIVE = "com.android.midrive.activity.MiDriveActivity";
    public static final String INTENT_CLASSNAME_SHARE_GMAIL = "com.google.android.gm.ComposeActivityGmail";
    public static final String INTENT_CLASSNAME_SHARE_TWITTER = "com.twitter.android.composer.ComposerActivity";
    public static final String INTENT_CLASSNAME_SHARE_SCANNER = "com.xiaomi.scanner.app.ScanActivity";
    public static final String INTENT_CLASSNAME_SHARE_MIDROP = "com.xiaomi.midrop.sender.ui.TransmissionActivity";
    public static final String INTENT_CLASSNAME_SHARE_MMS = "com.android.mms.ui.ComposeMessageRouterActivity";
    public static final String INTENT_CLASSNAME_SHARE_QZONE = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
    public static final String INTENT_CLASSNAME_SHARE_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String INTENT_CLASSNAME_SHARE_BAIDU_DISK = "com.baidu.netdisk.ui.ReceiveShareFileActivity";
    public static final String INTENT_CLASSNAME_SHARE_BAIDU_P2P = "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity";
    public static final String INTENT_CLASSNAME_SHARE_LINKEDIN = "com.linkedin.android.l2m.deeplink.DeepLinkHelperActivity";
    public static final String INTENT_CLASSNAME_SHARE_GTALK = "com.google.android.apps.hangouts.phone.ShareIntentActivity";
    public static final String INTENT_CLASSNAME_SHARE_QLINK = "cooperation.qlink.QlinkShareJumpActivity";
    public static final String INTENT_CLASSNAME_SHARE_MI_FEEDBACK = "com.miui.bugreport.ui.FeedbackActivity";
    public static final String INTENT_PACKAGENAME_SHARE_QQ = "com.tencent.mobileqq";
    public static final String INTENT_PACKAGENAME_SHARE_TWITTER = "com.twitter.android";
    public static final String INTENT_PACKAGENAME_SHARE_QZONE = "com.qzone";
    public static final String INTENT_PACKAGENAME_SHARE_FACEBOOK = "com.facebook.katana";
    public static final String INTENT_PACKAGENAME_SHARE_GOOGLE = "com.google.android";
    public static final String INTENT_CLASSNAME_SHARE_FLIPBOARD = "flipboard.activities.ShareActivityAlias";

    /**
     * Theme selects the unselected indicator point drawable and is passed to ResolverAdapter; a
     * bundle without KEY_THEME falls back to dark.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    /**
     * onActivityResult finishes the activity only for this request code, whatever the result code
     * is.
     */
    private static final int REQUEST_CODE_SHARE = 1;
    /**
     * Keys written by setData and onSaveInstanceState and read by onCreateView and
     * onViewStateRestored; all four paths must use the same keys for the state to survive
     * recreation.
     */
    private static final String KEY_TARGET_INTENT = "key_target_intent";
    private static final String KEY_LOCAL_URL = "key_local_url";
    private static final String KEY_LOCAL_FILE_NAME = "key_local_file_name";
    private static final String KEY_SHOTTED_BITMAP = "key_shotted_bitmap";
    private static final String KEY_THEME = "key_theme";
    public static final String TAG = "ShareFragment";
    /**
     * Title used to find the image in MediaStore when building the share uri.
     */
    private String mLocalFileName = "";
    private boolean mIsConfigurationChanged = false;
    private ViewPager mViewPager;
    private ResolverAdapter mAdapter;
    private PagerPoint mPoint;
    private ImageView mCloseShare;
    private ImageView mShareImage;
    /**
     * Preview bitmap owned by this fragment; it is recycled in onDestroy, so it must not be reused
     * after that.
     */
    private Bitmap mBitmap;
    /**
     * Filesystem path of the image; when it is empty, picks are ignored and no bitmap is decoded.
     */
    private String mLocalUrl;
    private boolean mIsLiveVideo = false;
    /**
     * Non-null while a pick is being turned into a share launch; a second pick during that time is
     * dropped.
     */
    private Intent mSharePendingIntent;
    private String mShareClassName;
    /**
     * Query intent that ResolverAdapter uses to list the share targets.
     */
    private Intent mTarIntent = null;
    private int mTheme = THEME_DARK;

    public ShareFragment() {
    }

    /**
     * Can be called before or after the view exists. With a view, it decodes the path when no
     * bitmap is given and swaps the preview only for a different bitmap reference. The fields are
     * always updated, but the Bundle is written only while the fragment is not added, so a later
     * call on an attached fragment keeps its values only in the fields. The bitmap itself is never
     * put in the Bundle; only the path is kept, and it is decoded again after recreation.
     */
    public void setData(Intent tarIntent, int theme, String localUrl, String localFileName, Bitmap bitmap, boolean isLiveVideo) {
        if (mShareImage != null) {
            if (bitmap == null && !TextUtils.isEmpty(localUrl)) {
                // Decodes the file scaled against the screen's pixel dimensions rather than
                // loading it at full size.
                bitmap = ImageUtils.getBitmap(localUrl, DeviceUtils.getInstance().getScreenHeightPixels(), DeviceUtils.getInstance().getScreenWidthPixels());
            }
            if (bitmap != null) {
                // Reference comparison, so passing the bitmap already shown does not reset the
                // ImageView.
                if (mBitmap != bitmap) {
                    mShareImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mShareImage.setImageBitmap(bitmap);
                }
            }
        }
        mLocalUrl = localUrl;
        mLocalFileName = localFileName;
        mBitmap = bitmap;
        mIsLiveVideo = isLiveVideo;
        // setArguments is allowed only before the fragment is attached; any exception while
        // building or setting the arguments is ignored.
        if (!isAdded()) {
            try {
                Bundle argue = new Bundle();
                argue.putParcelable(KEY_TARGET_INTENT, tarIntent);
                argue.putString(KEY_LOCAL_URL, localUrl);
                argue.putString(KEY_LOCAL_FILE_NAME, localFileName);
                argue.putInt(KEY_THEME, theme);
                setArguments(argue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreacomteView");
        super.onCreateView(inflater, container, savedInstanceState);
        DeviceUtils.adjustNotchNotch(getActivity().getWindow());
        mIsConfigurationChanged = false;
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
            Log.w(TAG, "bundle == null || target intent  be null");
        }
        if (bundle != null) {
            mTheme = bundle.getInt(KEY_THEME, THEME_DARK);
            mLocalUrl = bundle.getString(KEY_LOCAL_URL);
            mLocalFileName = bundle.getString(KEY_LOCAL_FILE_NAME);
            mTarIntent = (Intent) bundle.getParcelable(KEY_TARGET_INTENT);
        }
        View root = inflater.inflate(R.layout.share_layout1, container, false);

        mViewPager = (ViewPager) root.findViewById(R.id.chooser_pager);

        mShareImage = (ImageView) root.findViewById(R.id.share_image);
        // mBitmap may already hold what setData passed before the view was created; the path is
        // decoded only when it does not.
        if (mBitmap == null && !TextUtils.isEmpty(mLocalUrl)) {
            mBitmap = ImageUtils.getBitmap(mLocalUrl, DeviceUtils.getInstance().getScreenHeightPixels(), DeviceUtils.getInstance().getScreenWidthPixels());
        }
        if (mBitmap != null) {
            mShareImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mShareImage.setImageBitmap(mBitmap);

            mCloseShare = (ImageView) root.findViewById(R.id.closeButton);
            mCloseShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // Only the unselected point follows the theme; the selected point uses one drawable
            // for both themes.
            Drawable normal = getResources().getDrawable(mTheme == THEME_LIGHT ?
                    R.drawable.unselected_point_light : R.drawable.unselected_point_dark);
            Drawable active = getResources().getDrawable(R.drawable.selected_point);
            mPoint = new PagerPoint((LinearLayout) root.findViewById(R.id.pager_point_layout), normal, active);

            mAdapter = new ResolverAdapter(getActivity(), mTarIntent, mTheme, true);
            // Builds one point per adapter page with page 0 active, matching the pager's starting
            // page.
            mPoint.notifyPointCountChanged(mAdapter.getCount(), 0);

            mViewPager.setOnPageChangeListener(this);
            mViewPager.setAdapter(mAdapter);
            // Picks made in the adapter's pages arrive at mOnIntentSelectedListener.
            mAdapter.setOnIntentSelectedListener(mOnIntentSelectedListener);
        } else {
            ToastUtils.getInstance().showToast(R.string.screen_shot_failure);
            getActivity().finish();
        }

        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsConfigurationChanged = true;
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle argue) {
        Log.d(TAG, "onSaveInstanceState");
        mIsConfigurationChanged = true;
        argue.putParcelable(KEY_TARGET_INTENT, mTarIntent);
        argue.putString(KEY_LOCAL_URL, mLocalUrl);
        argue.putString(KEY_LOCAL_FILE_NAME, mLocalFileName);
        argue.putInt(KEY_THEME, mTheme);
        super.onSaveInstanceState(argue);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored");
        if (savedInstanceState != null) {
            mTheme = savedInstanceState.getInt(KEY_THEME, THEME_DARK);
            mLocalUrl = savedInstanceState.getString(KEY_LOCAL_URL);
            mLocalFileName = savedInstanceState.getString(KEY_LOCAL_FILE_NAME);
            mTarIntent = (Intent) savedInstanceState.getParcelable(KEY_TARGET_INTENT);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the pager; the pager only has pages when onCreateView
        // also created mPoint.
        mPoint.notifyActivePointChanged(position);
    }

    /**
     * Turns a picked target intent into a share: it chooses the route by component class name,
     * builds a uri for the generic route and launches it.
     */
    OnIntentSelectedListener mOnIntentSelectedListener = new OnIntentSelectedListener() {
        @Override
        public void onIntentSelected(Intent intent) {
            // Nothing happens without an intent or an image path.
            if (intent != null && !TextUtils.isEmpty(mLocalUrl)) {
                // The pending intent set below blocks any further pick until it is cleared again.
                if (mSharePendingIntent != null) {
                    Log.w(TAG, "already preparing for a pending intent, skip this");
                    return;
                }
                mSharePendingIntent = intent;
                // Expects an explicit component on the picked intent; the class name decides both
                // the uri form and the route.
                mShareClassName = intent.getComponent().getClassName();
                Uri uri = null;

                // Before Android N these targets get a plain file:// uri
                if (TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_MILIAO)
                        || TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_BAIDU_DISK)
                        || TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_BAIDU_P2P)
                        || TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_MI_FEEDBACK)) {
                    // On Android N and later the uri stays null, so these targets take the
                    // content-uri path below like every other target.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.parse("file://" + mLocalUrl);
                    }
                }
                // Callback for the QQ and Qzone SDK shares: only completion finishes the activity,
                // while an error or cancel leaves the share screen open.
                IUiListener uiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        getActivity().finish();
                        Log.d(TAG, "uiListener : onComplete");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.d(TAG, "uiListener : onError");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "uiListener : onCancel");
                    }
                };

                // The four SDK branches pass the raw path and do not use startActivityForResult,
                // so onActivityResult is not involved for them.
                if (TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_QQ)) {
                    QQUtils.getInstance().shareImageToQQ(getActivity(), QQUtils.getInstance().getTencent(getActivity()), mLocalUrl, uiListener);
                } else if (TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_QZONE)) {
                    QQUtils.getInstance().shareImageToQzone(getActivity(), QQUtils.getInstance().getTencent(getActivity()), mLocalUrl, uiListener);
                } else if (TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_WECHAT)) {
                    WxUtils.getInstance().shareImageToWxSession(getActivity(), mLocalUrl);
                } else if (TextUtils.equals(mShareClassName, INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS)) {
                    WxUtils.getInstance().shareImageToWxTimeLine(getActivity(), mLocalUrl);
                } else {
                    if (uri == null) {
                        File newFile = new File(mLocalUrl);
                        String url = getImageFromSystem(getActivity(), mLocalFileName);
                        Log.i(TAG, "mOnIntentSelectedListener share url " + url);
                        if (TextUtils.isEmpty(url)) {
                            // FileProvider requires the path to fall under the authority's
                            // configured paths and throws IllegalArgumentException otherwise.
                            uri = FileProvider.getUriForFile(getActivity(), AppUtils.FILE_PROVIDER_AUTHORITIES, newFile);
                        } else {
                            uri = Uri.parse(url);
                        }
                    }
                    mSharePendingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Let the target read the shared uri
                    mSharePendingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Launched for result so that returning from the target reaches
                    // onActivityResult and finishes the activity.
                    startActivityForResult(mSharePendingIntent, REQUEST_CODE_SHARE);
                    // Cleared right after launch, so the guard above accepts the next pick.
                    mSharePendingIntent = null;
                }
            }
        }
    };

    /**
     * Page indicator with one ImageView per page inside a LinearLayout; it remembers the index of
     * the point that shows the active drawable.
     */
    private static class PagerPoint {
        private LinearLayout mPointLayout;
        private Drawable mNormalDrawable;
        private Drawable mActiveDrawable;
        /**
         * Applied as both left and right margin, so adjacent points are spaced by twice this
         * value.
         */
        private int mPointMargin;
        private int mActivePoint = 0;

        PagerPoint(LinearLayout layout, Drawable normal, Drawable active) {
            mPointLayout = layout;

            Resources res = layout.getContext().getResources();
            mPointMargin = res.getDimensionPixelOffset(R.dimen.pager_point_margin);
            mNormalDrawable = normal;
            mActiveDrawable = active;
        }

        /**
         * Rebuilds every point from scratch. If current is outside 0..count-1, no point is drawn
         * active, but current is still stored as the active index.
         */
        public void notifyPointCountChanged(int count, int current) {
            mPointLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView point = generatorPoint();
                setImageDrawable(point, (current == i) ? mActiveDrawable : mNormalDrawable);
                mPointLayout.addView(point, i);
            }
            mActivePoint = current;
        }

        /**
         * Out-of-range indices are ignored. Otherwise the old point is reset first and then the
         * new one is set, so moving from page 0 to page 2 leaves only point 2 active.
         */
        public void notifyActivePointChanged(int activePoint) {
            int childCount = mPointLayout.getChildCount();
            if (activePoint > -1 && activePoint < childCount) {
                setImageDrawable((ImageView) mPointLayout.getChildAt(mActivePoint), mNormalDrawable);
                setImageDrawable((ImageView) mPointLayout.getChildAt(activePoint), mActiveDrawable);
                mActivePoint = activePoint;
            }
        }

        /**
         * getChildAt returns null for an index past the child count, for example a stale
         * mActivePoint after a rebuild; such calls do nothing.
         */
        private void setImageDrawable(ImageView image, Drawable drawable) {
            if (image != null) {
                image.setImageDrawable(drawable);
            }
        }

        /**
         * The point is created without a drawable; callers set the normal or active drawable
         * afterwards.
         */
        private ImageView generatorPoint() {
            ImageView view = new ImageView(mPointLayout.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = mPointMargin;
            lp.rightMargin = mPointMargin;
            view.setLayoutParams(lp);
            return view;
        }
    }

    /**
     * Requires the view to have been built with a bitmap, because mAdapter is null otherwise. When
     * the adapter reports a change, it returns to page 0 and rebuilds the points for the new page
     * count.
     */
    public void requery(Intent intent) {
        if (mAdapter.requery(intent)) {
            mViewPager.setCurrentItem(0);
            mPoint.notifyPointCountChanged(mAdapter.getCount(), mViewPager.getCurrentItem());
        }
    }

    /**
     * Callback the adapter uses to report which target intent the user picked.
     */
    public interface OnIntentSelectedListener {
        void onIntentSelected(Intent intent);
    }

    /**
     * Queries external images whose TITLE equals fileName and walks every matching row, so the
     * content uri of the last row wins. It returns an empty string when there is no match, which
     * makes the caller fall back to FileProvider.
     */
    private String getImageFromSystem(Context context, String fileName) {
        Log.i(TAG, "getImageFromSystem : get image from  media store for " + fileName);
        String url = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.ImageColumns.TITLE + "=?", new String[]{fileName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    // A row with id -1 is skipped and does not change the url.
                    if (id != -1) {
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        url = uri.toString();
                    }
                    Log.i(TAG, "getImageFromSystem id " + id);
                } while (cursor.moveToNext());
            }
            Log.i(TAG, "url = " + url);
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            return url;
        }
        if (cursor != null) {
            cursor.close();
        }
        return url;
    }

    /**
     * Copies the image file into MediaStore under the given title with a fixed description and
     * logs the new row's id; every failure is only logged, so callers get no result.
     */
    private void insertImageToSystem(Context context, String imagePath, String localFileName) {
        Log.i(TAG, "insertImageToSystem : insert the bitmap into media store for " + mLocalFileName);
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, localFileName, "sharepic");
            long id = ContentUris.parseId(Uri.parse(url));
            if (id < 0) {
                Log.w(TAG, "insertImageToSystem :insert the bitmap into media store failed");
            }
            Log.w(TAG, "insertImageToSystem :insert the bitmap into media store successful " + id);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "insertImageToSystem : insert the bitmap into media store failed", e);
        } catch (Exception e) {
            Log.w(TAG, "insertImageToSystem : insert the bitmap into media store failed", e);
        }
    }

}
