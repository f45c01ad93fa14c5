/*
 * Presents the activities that can handle a share intent as a swipeable pager, with five targets
 * on each page. reBuildList asks the PackageManager for matching activities, filters and
 * de-duplicates them, and keeps only the leading run of entries that share the first entry's
 * priority and default flag. It then wraps each entry with a display rank and sorts by that rank.
 * instantiateItem takes a page from a weak cache or inflates a new one, and refreshItem binds each
 * cell to the entry at page*5+cell. Tapping a cell hands an explicit copy of the intent to the
 * listener. requery rebuilds the list whenever a different intent arrives.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ResolverAdapter extends PagerAdapter {
    private int mTheme;
    /**
     * Sorted targets; the target at index n appears on page n/5, cell n%5.
     */
    private List<DisplayResolvedInfo> mData = new ArrayList<DisplayResolvedInfo>();
    private Context mContext;
    private ShareFragment.OnIntentSelectedListener mListener;
    private PackageManager mPm;
    private Intent mTarIntent;
    private boolean mIsCrop;
    /**
     * Pages removed by destroyItem are held here only weakly, so the garbage collector may clear
     * them before they are reused.
     */
    private LinkedList<WeakReference<View>> mCachedViews = new LinkedList<WeakReference<View>>();
    private ViewGroup mCurrentView;
    private ResolveInfoLoader mLoader;
    private static final int PAGE_CELL_COUNT = 5;
    public static final String TAG = "ResolverAdapter";
    /**
     * Differs from PagerAdapter's POSITION_UNCHANGED (-1) and POSITION_NONE (-2); getItemPosition
     * returns it for pages that are still in range.
     */
    public static final int POSITION_CHANGED = -3;

    ResolverAdapter(Context context, Intent intent, int theme, boolean crop) {
        mContext = context;
        mPm = context.getPackageManager();
        mTarIntent = intent;
        mTheme = theme;
        mIsCrop = crop;
        mLoader = new ResolveInfoLoader();
        // The target list is built synchronously while the adapter is constructed.
        reBuildList();
    }

    /**
     * After release, clicks reach no listener and the current page is forgotten.
     */
    public void release() {
        mLoader.release();
        mListener = null;
        mCurrentView = null;
    }

    public void setOnIntentSelectedListener(ShareFragment.OnIntentSelectedListener l) {
        mListener = l;
    }

    public boolean requery(Intent data) {
        boolean result = false;
        // filterEquals compares action, data, type, component and categories but not extras. An
        // intent that differs only in extras therefore keeps the old list and returns false, and
        // so does a null intent.
        if (data != null && !data.filterEquals(mTarIntent)) {
            mTarIntent = data;
            reBuildList();
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    private void reBuildList() {
        mData.clear();
        long st = System.currentTimeMillis();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the DEFAULT category.
        List<ResolveInfo> adjustedQueryList = mPm.queryIntentActivities(mTarIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (adjustedQueryList != null) {
            filterResolveInfoList(adjustedQueryList);
            List<ResolveInfo> countedList = new LinkedList<ResolveInfo>();
            addResolveListDedupe(countedList, adjustedQueryList);
            int count = countedList.size();
            if (count > 0) {
                ResolveInfo temp = countedList.get(0);
                ResolveInfo current;
                int i;
                for (i = 1; i < count; i++) {
                    current = countedList.get(i);
                    // Each entry is compared with the first. At the first mismatch, that entry and
                    // every entry after it are removed, which ends both loops. For example,
                    // priorities [0, 0, -1, 0] leave only the first two entries.
                    if (temp.priority != current.priority || temp.isDefault != current.isDefault) {
                        while (i < count) {
                            countedList.remove(i);
                            count--;
                        }
                    }
                }
                for (i = 0; i < count; i++) {
                    mData.add(new DisplayResolvedInfo(mTarIntent, countedList.get(i)));
                }
                Comparator<DisplayResolvedInfo> sort = new DisplayComparator();
                if (mData.size() > 0) {
                    // Collections.sort is stable, so entries with equal rank keep their query
                    // order.
                    Collections.sort(mData, sort);
                }
            }
        }
        Log.i(TAG, "reBuildList cost    " + (System.currentTimeMillis() - st));
    }
    /**
     * Removes entries in place, and i-- makes the loop re-check the element that shifted into slot
     * i. An entry is dropped if its activity is not exported, if its class is on a fixed exclusion
     * list (two of the listed classes only from Android N up), or if it requires a permission that
     * this process has not been granted.
     */
    private void filterResolveInfoList(List<ResolveInfo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo ri = list.get(i);
                if (!ri.activityInfo.exported) {
                    list.remove(i);
                    i--;
                    continue;
                }
                String actName = ri.activityInfo.name;
                // 显示过滤
                if (TextUtils.equals(actName, "com.xiaomi.midrop.sender.ui.TransmissionActivity")||
                        TextUtils.equals(actName, "com.linkedin.android.l2m.deeplink.DeepLinkHelperActivity")||
                        TextUtils.equals(actName, "com.android.mms.ui.ComposeMessageRouterActivity")||
                        TextUtils.equals(actName, "com.android.midrive.activity.MiDriveActivity")||
                        TextUtils.equals(actName, "com.xiaomi.scanner.app.ScanActivity")||
                        TextUtils.equals(actName, "com.xiaomi.channel.share.MLShareToFeedsActivity")||
                        TextUtils.equals(actName, "com.xiaomi.channel.share.MLShareActivity")||
                        (TextUtils.equals(actName, "com.baidu.netdisk.ui.ReceiveShareFileActivity")&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)||
                        (TextUtils.equals(actName, "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity")&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)||
                        TextUtils.equals(actName, "cooperation.qlink.QlinkShareJumpActivity")){
                    list.remove(i);
                    i--;
                    continue;
                }

                String permission = ri.activityInfo.permission;
                if (!TextUtils.isEmpty(permission)) {
                    if (mContext.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Two entries count as the same target when both the package name and the activity class name
     * match.
     */
    private static boolean isSameResolvedComponent(ResolveInfo a, ResolveInfo b) {
        return TextUtils.equals(a.activityInfo.packageName, b.activityInfo.packageName)
                && TextUtils.equals(a.activityInfo.name, b.activityInfo.name);
    }

    /**
     * Keeps the first occurrence of each component and preserves order, checking each new entry
     * against everything kept so far.
     */
    private void addResolveListDedupe(List<ResolveInfo> into, List<ResolveInfo> from) {
        final int fromCount = from.size();
        for (int i = 0; i < fromCount; i++) {
            final ResolveInfo newInfo = from.get(i);
            boolean found = false;
            for (int j = 0; j < into.size(); j++) {
                final ResolveInfo savedInfo = into.get(j);
                if (isSameResolvedComponent(newInfo, savedInfo)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                into.add(newInfo);
            }
        }
    }

    /**
     * Cached references are popped until one still points to a view; cleared references are
     * discarded. If none survives, a new page is inflated with PAGE_CELL_COUNT cells.
     */
    private View generatorChooserItem(ViewGroup container) {
        View v = null;
        while (!mCachedViews.isEmpty()) {
            WeakReference<View> ref = mCachedViews.remove();

            if (ref != null) {
                v = ref.get();
            } else {
                v = null;
            }

            if (v != null) {
                return v;
            }
        }
        LayoutInflater li = LayoutInflater.from(container.getContext());
        v = li.inflate(R.layout.chooser_item, container, false);
        for (int i = 0; i < PAGE_CELL_COUNT; i++) {
            View cell = li.inflate(R.layout.chooser_item_cell, (ViewGroup) v, false);
            ViewGroup parent = (ViewGroup) cell.findViewById(R.id.image_container);
            TextView text = (TextView) cell.findViewById(R.id.chooser_text);
            int layout;
            // THEME_LIGHT picks the light crop layout and any other theme the dark one. Without crop
            // both themes use the same layout.
            if (mTheme == ShareFragment.THEME_LIGHT) {
                if (mIsCrop) {
                    layout = R.layout.chooser_item_cell_imageview_crop_light;
                } else {
                    layout = R.layout.chooser_item_cell_imageview;
                }
            } else {
                if (mIsCrop) {
                    layout = R.layout.chooser_item_cell_imageview_crop_dark;
                } else {
                    layout = R.layout.chooser_item_cell_imageview;
                }
            }
            li.inflate(layout, parent);
            ((ViewGroup) v).addView(cell);
        }
        return v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A reused page may still show targets from an old position; refreshItem rebinds every
        // cell before the page is attached.
        View convertView = generatorChooserItem(container);
        refreshItem(convertView, position);
        container.addView(convertView);

        return convertView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Focus goes to the first cell of the page now in view. Pages always have five cells, so
        // child 0 exists.
        mCurrentView = (ViewGroup) object;
        mCurrentView.requestFocus();
        View firstCell = mCurrentView.getChildAt(0);
        firstCell.requestFocus();
    }

    /**
     * Page 2, cell 3 maps to target index 13.
     */
    private int conversePos(int itemPos, int cellIndex) {
        return itemPos * PAGE_CELL_COUNT + cellIndex;
    }

    /**
     * Stored as each cell's tag so a reused cell keeps its icon and label views and the target it
     * shows.
     */
    private class CellHolder implements View.OnClickListener {
        public ImageView mIcon;
        public TextView mText;
        public DisplayResolvedInfo mInfo;

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The stored intent is copied so that the listener cannot change the adapter's own
                // copy.
                mListener.onIntentSelected(new Intent(mInfo.getResolvedIntent()));
            }
        }

        public boolean needRefresh(DisplayResolvedInfo info) {
            // A reload is needed when the cell now shows a different component, or when its icon
            // has no drawable yet.
            return !info.equals(mInfo) || mIcon.getDrawable() == null;
        }
    }

    public void refreshItem(Object object, int position) {
        ViewGroup viewGroup = (ViewGroup) object;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            CellHolder holder = (CellHolder) view.getTag();
            if (holder == null) {
                holder = new CellHolder();
                holder.mIcon = (ImageView) view.findViewById(R.id.chooser_icon);
                holder.mText = (TextView) view.findViewById(R.id.chooser_text);
                view.setTag(holder);
            }
            int pos = conversePos(position, i);
            // Cells past the end of the data, such as the last two on a page for 8 targets, are
            // hidden with INVISIBLE, which keeps their space so the grid stays aligned.
            if (pos >= 0 && pos < mData.size()) {
                DisplayResolvedInfo info = mData.get(pos);
                if (holder.needRefresh(info)) {
                    holder.mInfo = info;
                    mLoader.loadInfo(viewGroup.getContext(), holder.mIcon, holder.mText, holder.mInfo.getResolveInfo(), mIsCrop);
                } else {
                    holder.mInfo = info;
                }
                view.setOnClickListener(holder);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setOnClickListener(null);
                view.setVisibility(View.INVISIBLE);
            }
        }

        // Records the page's position for getItemPosition.
        viewGroup.setTag(R.id.tag_item_position, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The detached page is cached for reuse by generatorChooserItem.
        mCachedViews.add(new WeakReference<View>(view));
    }

    @Override
    public int getCount() {
        int dataSize = mData.size();
        // Rounds up: 12 targets give 3 pages, 10 give 2, and 0 give 0.
        return (dataSize % PAGE_CELL_COUNT == 0) ? dataSize / PAGE_CELL_COUNT : (dataSize / PAGE_CELL_COUNT + 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // Reads the position that refreshItem stored. If requery shrinks the list to 6 targets (2
        // pages), a page at position 2 gets POSITION_NONE and is removed.
        int position = (Integer) view.getTag(R.id.tag_item_position);
        return position < getCount() ? POSITION_CHANGED : POSITION_NONE;
    }

    private class DisplayResolvedInfo {
        private ResolveInfo mResolveInfo;
        private Intent mResolvedIntent;
        /**
         * Display rank used by DisplayComparator; targets not named in the constructor keep 1.
         */
        private int priority = 1;

        public DisplayResolvedInfo(Intent originalIntent, ResolveInfo resolveInfo) {
            mResolveInfo = resolveInfo;
            mResolvedIntent = new Intent(originalIntent);
            ActivityInfo ai = mResolveInfo.activityInfo;
            // An explicit component makes the intent open exactly this activity.
            mResolvedIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

            String className = resolveInfo.activityInfo.name;
            String pkgName = resolveInfo.activityInfo.packageName;
            // Higher priority is listed first; anything not matched keeps the default of 1
            if(TextUtils.equals(pkgName,"com.facebook.katana")||TextUtils.equals(className,"com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")) priority = 22;
            else if(TextUtils.equals(className,"com.whatsapp.ContactPicker"))  priority = 21;
            else if(TextUtils.equals(className,"com.twitter.android.composer.ComposerActivity")||(!TextUtils.isEmpty(pkgName)&& pkgName.startsWith("com.twitter.android")))  priority = 20;
            else if(TextUtils.equals(className,"flipboard.activities.ShareActivityAlias"))  priority = 19;
            else if(TextUtils.equals(className,"com.linkedin.android.l2m.deeplink.DeepLinkHelperActivity"))  priority = 18;
            else if(TextUtils.equals(className,"com.google.android.apps.hangouts.phone.ShareIntentActivity")||(!TextUtils.isEmpty(pkgName)&&pkgName.startsWith("com.google.android")))  priority = 17;
            else if(TextUtils.equals(className,"com.tencent.mm.ui.tools.ShareImgUI"))  priority = 15;
            else if(TextUtils.equals(className,"com.tencent.mm.ui.tools.ShareToTimeLineUI"))  priority = 14;
            else if(TextUtils.equals(className,"com.tencent.mobileqq.activity.JumpActivity")&&TextUtils.equals(pkgName,"com.tencent.mobileqq"))  priority = 13;
            else if(TextUtils.equals(className,"com.sina.weibo.composerinde.ComposerDispatchActivity"))  priority = 12;
            else if(TextUtils.equals(pkgName,"com.qzone")||TextUtils.equals(className,"com.qzonex.module.operation.ui.QZonePublishMoodActivity"))  priority = 11;
            else if(TextUtils.equals(className,"com.xiaomi.channel.share.MLShareActivity"))  priority = 10;
            else priority = 1 ;
        }

        public Intent getResolvedIntent() {
            return mResolvedIntent;
        }

        public ResolveInfo getResolveInfo() {
            return mResolveInfo;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashCode both use the package and class name, so the two stay
            // consistent.
            return obj != null && obj instanceof DisplayResolvedInfo
                    && isSameResolvedComponent(getResolveInfo(),
                    ((DisplayResolvedInfo) obj).getResolveInfo());
        }

        @Override
        public int hashCode() {
            return (mResolveInfo.activityInfo.packageName +
                    mResolveInfo.activityInfo.name).hashCode();
        }
    }
    /**
     * Orders targets by rank, highest first: 22 comes before 17, which comes before 1. Equal ranks
     * compare as 0.
     */
    public class DisplayComparator implements Comparator<ResolverAdapter.DisplayResolvedInfo> {

        @Override
        public int compare(DisplayResolvedInfo lhs, DisplayResolvedInfo rhs) {

            int lPrior = lhs.priority;
            int rPrior = rhs.priority;
            if(lPrior==rPrior) {
                return 0;
            } else{
                return (lPrior>rPrior)?-1:1;
            }

        }
    }
}
