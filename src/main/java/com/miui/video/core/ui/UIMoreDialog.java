/*
 * Builds a grid of actions for a web page: share targets, a page reload and a font-size increase,
 * chosen by bit flags passed to setOperation. setOperation stores the WebView, share URL and
 * title, then onUIRefresh rebuilds the list of SendResolveInfo entries and hands it to
 * GridAdapter, which picks an icon and label for each entry. A grid tap schedules
 * executeOperation's work on a UI handler. There, an entry with a ResolveInfo starts a share
 * chooser, and an entry without one acts on the stored WebView. Call setOperation only after
 * initFindViews and initViewsValue, which create the grid and the adapter.
 */
package com.miui.video.core.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.ui.widget.BaseGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class UIMoreDialog extends UIBase {
    private static final String TAG = "UIMoreDialog";

    /**
     * Custom actions used only as tags on the non-share entries; both onUIRefresh and GridAdapter
     * match on them.
     */
    private static final String INTENT_H5_FONTSIZE = "intent_h5_fontsize";
    private static final String INTENT_H5_REFRESH = "intent_h5_refresh";


    /**
     * Bits of the operation mask: font size 1, share 2, refresh 4. For example, a mask of 6 shows
     * share targets and refresh but no font-size item.
     */
    private static final int MORE_FONTSIZE = 0x01;
    private static final int MORE_SHARE = 0x01 << 1;
    private static final int MORE_REFRESHED = 0x01 << 2;

    private GridView vGridView;
    private TextView vCancel;

    /**
     * Operation mask; the default -1 has every bit set, so a refresh before setOperation would
     * include all three kinds of entry.
     */
    private int mMoreContent = -1;
    private String mShareUrl;

    /**
     * Grid contents in display order. A grid position indexes this list directly, and the list is
     * replaced with a new one on every refresh.
     */
    private List<SendResolveInfo> mResolveInfos;
    private PackageManager mPackageManager;
    private WebView mWebView;
    private GridAdapter mAdapter;
    private String mTitle;

    public UIMoreDialog(Context context) {
        super(context);
    }

    public UIMoreDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIMoreDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_h5more_dialog);
        vGridView = (GridView) findViewById(R.id.v_content);
        vCancel = (TextView) findViewById(R.id.v_cancel);
    }

    @Override
    public void initViewsEvent() {
        super.initViewsEvent();
    }

    /**
     * Only the cancel view gets this listener; grid taps go through mOnItemClickListener.
     */
    public void setEventClickListener(View.OnClickListener listener) {
        vCancel.setOnClickListener(listener);
    }

    public void setOperation(int operation, WebView webview, String shareUrl, String title) {
        mMoreContent = operation;
        this.mWebView = webview;
        this.mShareUrl = shareUrl;
        this.mTitle = title;
        // Rebuilds the grid at once; this class's override does not read the action, what or obj
        // arguments.
        onUIRefresh("", 0, null);
    }

    @Override
    public void initViewsValue() {
        super.initViewsValue();
        mAdapter = new GridAdapter(getContext());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        super.onUIRefresh(action, what, obj);

        // A fresh list each time, so repeated refreshes do not accumulate entries.
        mResolveInfos = new ArrayList<SendResolveInfo>();
        mPackageManager = getContext().getPackageManager();

        // OR-ing a bit into the mask leaves it unchanged only if that bit is already set. With a
        // mask of 5, 5|2 is 7, so no share targets are added; 5|4 and 5|1 are both 5, so refresh
        // and font size are added.
        if ((mMoreContent | MORE_SHARE) == mMoreContent) {
            filterShareableResolveInfo();
        }
        if ((mMoreContent | MORE_REFRESHED) == mMoreContent) {
            mResolveInfos.add(new SendResolveInfo(null, new Intent(INTENT_H5_REFRESH)));
        }

        if ((mMoreContent | MORE_FONTSIZE) == mMoreContent) {
            mResolveInfos.add(new SendResolveInfo(null, new Intent(INTENT_H5_FONTSIZE)));
        }

        // The adapter and listener are set again on each refresh. The list is handed over last, so
        // the grid shows share targets, then refresh, then font size.
        vGridView.setAdapter(mAdapter);
        vGridView.setOnItemClickListener(mOnItemClickListener);
        mAdapter.setGroup(mResolveInfos);
    }


    /**
     * Asks the package manager for activities that accept ACTION_SEND with any image type under
     * MATCH_DEFAULT_ONLY. It keeps only those whose activity class name equals one of three fixed
     * names, in the order the query returns them. Each kept entry is built from the same query
     * intent, which SendResolveInfo copies and points at that activity. A null result adds
     * nothing.
     */
    private void filterShareableResolveInfo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves != null) {
            for (ResolveInfo info : resolves) {
                if (TextUtils.equals(info.activityInfo.name, "com.tencent.mobileqq.activity.JumpActivity")
                        || TextUtils.equals(info.activityInfo.name, "com.sina.weibo.composerinde.ComposerDispatchActivity")
                        || TextUtils.equals(info.activityInfo.name, "com.tencent.mm.ui.tools.ShareImgUI")) {
                    mResolveInfos.add(new SendResolveInfo(info, intent));
                }
            }
        }
    }

    /**
     * Passes only the position on; the entry itself is looked up later, when the delayed task
     * runs.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            executeOperation(position);
        }
    };

    private void executeOperation(final int position) {
        // The work runs 120 ms later on AsyncTaskUtils.mUIHandler. The entry is read from
        // mResolveInfos at that moment, not at tap time.
        AsyncTaskUtils.mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendResolveInfo sendResolveInfo = mResolveInfos.get(position);
                Intent intent = sendResolveInfo.getResolvedIntent();
                ResolveInfo resolveInfo = sendResolveInfo.getResolveInfo();
                // An entry with a ResolveInfo is a share target; one without it is the refresh or
                // the font-size action.
                if (resolveInfo != null) {
                    // Without a share URL nothing is launched, and a toast is shown instead.
                    if (!TxtUtils.isEmpty(mShareUrl)) {
                        // Extras and flags go onto the entry's stored intent, so a second tap
                        // overwrites EXTRA_TEXT on the same object. The text is the URL, a space,
                        // then the title.
                        intent.putExtra(Intent.EXTRA_TEXT, mShareUrl + " " + mTitle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (TextUtils.equals(resolveInfo.activityInfo.name, "com.tencent.mobileqq.activity.JumpActivity")) {
                            intent.setType("text/plain");//避免QQ分享文字时被解析成图片
                        }
                        // The intent already names a single component, set in SendResolveInfo;
                        // here it is wrapped in a chooser with an empty title.
                        getContext().startActivity(Intent.createChooser(intent, ""));
                    } else {
                        ToastUtils.getInstance().showToast(getContext().getString(R.string.h5_unsharedable));
                    }
                } else {
                    // Matches on the tag action; mWebView must already have been set by
                    // setOperation.
                    if (TxtUtils.equals(intent.getAction(), INTENT_H5_REFRESH)) {
                        mWebView.reload();
                    } else if (TxtUtils.equals(intent.getAction(), INTENT_H5_FONTSIZE)) {
                        // Each tap adds 5 to the current default font size, so three taps starting
                        // from 16 give 31.
                        mWebView.getSettings().setDefaultFontSize(mWebView.getSettings().getDefaultFontSize() + 5);
                    }
                }
            }
        }, 120);
    }

    /**
     * Pairs a ResolveInfo, which is null for the refresh and font-size entries, with its own copy
     * of an intent.
     */
    class SendResolveInfo {
        private Intent mIntent;
        private ResolveInfo mInfo;

        public SendResolveInfo(ResolveInfo orig, Intent originalIntent) {
            // With a null intent both fields stay null; every caller in this class passes a
            // non-null intent.
            if (originalIntent == null) {
                return;
            }
            // Copying lets each share entry carry its own component and extras, even though all of
            // them come from one query intent.
            mIntent = new Intent(originalIntent);
            mInfo = orig;
            if (mInfo != null) {
                final ActivityInfo ai = orig.activityInfo;
                // Makes the intent explicit by naming the resolved activity's package and class.
                mIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
            }
        }

        public Intent getResolvedIntent() {
            return mIntent;
        }

        public ResolveInfo getResolveInfo() {
            return mInfo;
        }

        @Override
        public String toString() {
            return "SendResolveInfo{" +
                    "mIntent=" + mIntent +
                    ", mInfo=" + mInfo +
                    '}';
        }
    }

    /**
     * Renders each entry as an icon and a label. Share targets are matched by activity class name,
     * and the other entries by their tag action.
     */
    class GridAdapter extends BaseGroupAdapter<SendResolveInfo> {

        private Context mContext;

        public GridAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Starting from null matters: an entry that matches no case sets a null icon and
            // label, which clears whatever a recycled view showed before.
            ViewHolder holder = null;
            Drawable drawable = null;
            CharSequence shareTitle = null;
            // Each row view is inflated once and then reused; the ViewHolder stored in its tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_h5more_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.v_icon);
                holder.title = (TextView) convertView.findViewById(R.id.v_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResolveInfo riItem = ((SendResolveInfo) getItem(position)).getResolveInfo();
            if (riItem != null) {
                String className = riItem.activityInfo.name;
                Resources resources = mContext.getResources();
                if (TextUtils.equals(className, "com.tencent.mm.ui.tools.ShareImgUI")) {
                    drawable = resources.getDrawable(R.drawable.selected_shared_bg_weixin);
                    shareTitle = resources.getString(R.string.shared_weixin);
                } else if (TextUtils.equals(className, "com.sina.weibo.composerinde.ComposerDispatchActivity")) {
                    drawable = resources.getDrawable(R.drawable.selected_shared_bg_sina);
                    shareTitle = resources.getString(R.string.shared_sina);
                } else if (TextUtils.equals(className, "com.tencent.mobileqq.activity.JumpActivity")) {
                    drawable = resources.getDrawable(R.drawable.selected_shared_bg_qq);
                    shareTitle = resources.getString(R.string.shared_qq);
                } else if (TextUtils.equals(className, "com.xiaomi.channel.share.ui.SystemShareActivity")) {
                    drawable = resources.getDrawable(R.drawable.selected_shared_bg_miliao);
                    shareTitle = resources.getString(R.string.shared_miliao);
                }
            } else {
                Resources resources = mContext.getResources();
                SendResolveInfo info = (SendResolveInfo) getItem(position);
                Intent inten = info.getResolvedIntent();
                if (TxtUtils.equals(inten.getAction(), INTENT_H5_REFRESH)) {
                    drawable = resources.getDrawable(R.drawable.selected_shared_bg_h5refresh);
                    shareTitle = resources.getString(R.string.h5_refresh);
                } else if (TxtUtils.equals(inten.getAction(), INTENT_H5_FONTSIZE)) {
                    shareTitle = resources.getString(R.string.h5_fontsize);
                }
            }
            holder.icon.setImageDrawable(drawable);
            holder.title.setText(shareTitle);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }
}
