/*
 * Shows the logo of the current content provider and, when more than one is available, lets the
 * user pick another from a drop-down list. setData copies the list and decides whether the view is
 * clickable. A click calls open, which builds or reuses the popup and its recycler, refills the
 * adapter and sizes the popup for up to three rows. A row tap closes the popup and asks the
 * OnCPSelectListener, which swaps the logo if it returns true. The chosen id is then recorded
 * under "prefer_source_cp" as a memory value.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.CPreference;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.OnRecyclerViewItemClickListener;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class UICPSelector extends UIBase {
    private ImageView vCPLogo;
    private ImageView vArrow;

    /**
     * Owned copy of the caller's list, cleared and refilled by setData; the adapter is refilled
     * from it on each open.
     */
    private List<MediaData.CP> mCPList = new ArrayList<>();

    private PopupWindow vPopupList;
    private View vContentView;
    private RecyclerView vRecyclerView;
    private CPListAdapter mAdapter;

    private OnCPSelectListener mListener;

    /**
     * Must be non-null when updateView runs, as updateView reads its app_icon.
     */
    private MediaData.CP mCurCP;

    public UICPSelector(Context context) {
        this(context, null);
    }

    public UICPSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_cp_selector);
        vCPLogo = (ImageView) findViewById(R.id.v_cp_logo);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
    }

    @Override
    public void initViewsEvent() {

    }

    public void setData(List<MediaData.CP> cpList, MediaData.CP curCP) {
        mCPList.clear();
        // cpList must be non-null, since addAll throws NullPointerException on null.
        mCPList.addAll(cpList);
        mCurCP = curCP;
        // A single provider leaves nothing to choose, so the arrow is hidden, the logo margin
        // dropped and the click listener removed.
        if (mCPList != null && mCPList.size() > 1) {
            vArrow.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCPLogo.getLayoutParams();
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
            vCPLogo.setLayoutParams(lp);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open();
                }
            });
        } else {
            vArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vCPLogo.getLayoutParams();
            lp.rightMargin = 0;
            vCPLogo.setLayoutParams(lp);
            setOnClickListener(null);
        }
        updateView(mCurCP);
    }

    public void open() {
        // The arrow turns to 180 degrees while open; close turns it back to 0.
        vArrow.animate().rotation(180).start();
        PopupWindow pop = ensurePopupList();
        pop.showAsDropDown(this);
    }

    public void close() {
        vArrow.animate().rotation(0).start();
        // The dismiss listener calls close again after dismiss, so close must stay harmless to run
        // twice.
        if (vPopupList != null && vPopupList.isShowing()) {
            vPopupList.dismiss();
        }
    }

    public void updateCurrentCp(MediaData.CP curCP) {
        mCurCP = curCP;
        updateView(mCurCP);
    }

    public void updateCurrentCp(String curCP) {
        // Does nothing on an empty list; a null curCP throws on equals, and no match leaves the
        // current provider unchanged. The first provider whose cp equals the id wins.
        if (mCPList == null || mCPList.size() < 1) {
            return;
        }
        for (MediaData.CP c : mCPList) {
            if (curCP.equals(c.cp)) {
                mCurCP = c;
                updateView(mCurCP);
                break;
            }
        }
    }

    public MediaData.CP getCurrentCp() {
        return mCurCP;
    }

    public void setOnCPSelectListener(OnCPSelectListener onCPSelectListener) {
        mListener = onCPSelectListener;
    }

    public void updateView(final MediaData.CP curCP) {
        // The image load runs on the main thread; from other threads it is posted to this view's
        // message queue, and curCP is read when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ImgUtils.load(vCPLogo, curCP.app_icon);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ImgUtils.load(vCPLogo, curCP.app_icon);
                }
            });
        }
    }

    public PopupWindow ensurePopupList() {
        View content = ensureCpListView();
        if (vPopupList == null) {
            // Created once with a fixed width and reused; content and height are reset on every
            // call.
            vPopupList = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.dp_130), ViewGroup.LayoutParams.WRAP_CONTENT);
            vPopupList.setOutsideTouchable(true);
            vPopupList.setFocusable(true);
            // Outside-touchable plus focusable lets outside taps and back dismiss the popup; the
            // empty BitmapDrawable gives the window the background older platform versions need
            // for outside-touch dismissal.
            vPopupList.setBackgroundDrawable(new BitmapDrawable());
            vPopupList.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    close();
                }
            });
        }
        vPopupList.setContentView(content);
        int height = 0;
        if (mCPList != null) {
            // Rows are capped at three: two providers give 2 × dp_43 + dp_17, while five give 3 ×
            // dp_43 + dp_17 plus dp_25, because the list is longer than three.
            int relationVideoSize = mCPList.size() < 3 ? mCPList.size() : 3;
            height = getResources().getDimensionPixelSize(R.dimen.dp_43) * (relationVideoSize) + getResources().getDimensionPixelSize(R.dimen.dp_17);
            if (mCPList.size() > 3) {
                height += getResources().getDimensionPixelSize(R.dimen.dp_25);
            }
        }
        vPopupList.setHeight(height);
        return vPopupList;
    }

    public View ensureCpListView() {
        if (vContentView == null) {
            // Inflated once; the recycler, layout manager, adapter and click listener are set only
            // on this first call.
            vContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cp_selector_content, null);
            vRecyclerView = (RecyclerView) vContentView.findViewById(R.id.recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            vRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new CPListAdapter();
            vRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onRecyclerViewItemClick(View v, int position) {
                    close();
                    // The position is checked against mCPList, which the adapter was filled from
                    // on the last open. Without a listener nothing is selected or stored.
                    if (mListener != null && mCPList != null && position < mCPList.size()) {
                        MediaData.CP cp = mCPList.get(position);
                        if (mListener.onCPSelect(cp)) {
                            updateView(cp);
                        }
                        // Stored even when the listener returns false, so the preference can
                        // differ from the logo shown.
                        CPreference.getInstance().setMemoryValue("prefer_source_cp", cp.cp);
                    }
                }
            });
        }
        mAdapter.clearItems();
        mAdapter.addAllItems(mCPList);
        return vContentView;
    }

    public interface OnCPSelectListener {
        boolean onCPSelect(MediaData.CP cp);
    }

    public static class CPListAdapter extends RecycleViewArrayAdapter<MediaData.CP> {

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Skips binding for an empty list or a position beyond the items.
            if (getItemCount() < 1) {
                return;
            }
            if (position >= mItems.size()) {
                return;
            }
            // Only the last row gets isLatest true, which shows its bottom view.
            if (holder instanceof CPListViewHolder) {
                ((CPListViewHolder) holder).onBindView(mItems.get(position), (position == mItems.size() - 1));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_detail_action_view_select_cp_item, parent, false);
            return new CPListViewHolder(v);
        }

        class CPListViewHolder extends BaseRecycleViewViewHolder {

            private TextView vName;
            private ImageView vLogo;
            private TextView vRecommend;
            private View vBottom;

            public CPListViewHolder(View itemView) {
                super(itemView);
            }

            public void onBindView(MediaData.CP cp, boolean isLatest) {
                // Views are looked up again on every bind rather than once in the constructor.
                vName = (TextView) itemView.findViewById(R.id.v_name);
                vLogo = (ImageView) itemView.findViewById(R.id.v_logo);
                vRecommend = (TextView) itemView.findViewById(R.id.tv_recommend);
                vBottom = itemView.findViewById(R.id.view_bottom);
                vName.setText(cp.name);
                ImgUtils.load(vLogo, cp.app_icon);
                // Shown only for a recommended provider whose badge text, set by the layout, is
                // not empty.
                vRecommend.setVisibility(!cp.recommend || TextUtils.isEmpty(vRecommend.getText()) ? GONE : VISIBLE);
                itemView.getLayoutParams();
                vBottom.setVisibility(isLatest ? VISIBLE : GONE);
            }
        }
    }
}
