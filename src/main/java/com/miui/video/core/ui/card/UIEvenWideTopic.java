/*
 * Topic banner with two clickable halves, each built from one TinyCardEntity of a FeedRowEntity. A
 * refresh stores each half's entity as that layout's view tag and remembers the entity's index, or
 * -1 for an empty half. A click reads the tag back, opens the entity's target through CUtils, and
 * then, if a listener is set, reports the clicked half's stored index. A maintainer changing the
 * refresh must keep the tag and the index in step, since the click path depends on both.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * 专题banner
 */
public class UIEvenWideTopic extends UIRecyclerBase {

    private View mLayoutLeft;
    private ImageView mIvLeft;
    private TextView mTvLeftRightBottom;
    private TextView mTvLeftTitle;
    private View mLayoutRight;
    private ImageView mIvRight;
    private TextView mTvRightRightBottom;
    private TextView mTvRightTitle;
    /**
     * Both indexes are -1 while the half is empty, or the value of that entity's getIndex. The
     * listener receives these values, not the side.
     */
    private int mLeftIndex = -1;
    private int mRightIndex = -1;
    /**
     * Optional. While it is null, a click only opens the link.
     */
    private OnTopicItemClickListener mTopicItemClickListener;

    public UIEvenWideTopic(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_wide_topic, style);
    }

    /**
     * The position passed is the clicked entity's own getIndex value, taken from mLeftIndex or
     * mRightIndex.
     */
    public interface OnTopicItemClickListener {
        void onTopicItemClicked(int position);
    }

    public void setTopicItemClickListener(OnTopicItemClickListener topicItemClickListener) {
        mTopicItemClickListener = topicItemClickListener;
    }

    @Override
    public void initFindViews() {
        mLayoutLeft = findViewById(R.id.layout_left);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvLeftRightBottom = (TextView) findViewById(R.id.tv_left_right_bottom);
        mTvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        mLayoutRight = findViewById(R.id.layout_right);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvRightRightBottom = (TextView) findViewById(R.id.tv_right_right_bottom);
        mTvRightTitle = (TextView) findViewById(R.id.tv_right_title);
    }

    @Override
    public void initViewsEvent() {
        // Both halves share openTarget. Which side was clicked is found later by comparing the
        // view with mLayoutLeft.
        mLayoutLeft.setOnClickListener((View v) -> openTarget(v));
        mLayoutRight.setOnClickListener((View v) -> openTarget(v));
    }

    /**
     * The tag is the entity set during refresh. An empty half has a null tag, so the instanceof
     * test fails and the click does nothing.
     */
    private void openTarget(View v) {
        Object object = v.getTag();
        if (object instanceof TinyCardEntity) {
            TinyCardEntity tinyCardEntity = (TinyCardEntity) object;
            CUtils.getInstance().openLink(
                    v.getContext(),
                    tinyCardEntity.getTarget(),
                    tinyCardEntity.getTargetAddition(),
                    null,
                    null,
                    0);
            if (mTopicItemClickListener != null) {
                // Runs only after openLink and only for a half that has an entity. The right half
                // reports mRightIndex.
                mTopicItemClickListener.onTopicItemClicked(v == mLayoutLeft ? mLeftIndex : mRightIndex);
            }
        }
    }

    @Override
    public void onUIRefresh(String type, int subType, Object obj) {
        if (type.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity feedRowEntity = (FeedRowEntity) obj;
            // Entries past the row's size become null, which makes that half empty below.
            TinyCardEntity cardEntityLeft = feedRowEntity.size() > 0 ? feedRowEntity.get(0) : null;
            TinyCardEntity cardEntityRight = feedRowEntity.size() > 1 ? feedRowEntity.get(1) : null;
            //动态赋值
            mLayoutLeft.setTag(cardEntityLeft);
            // The tag was set just before, even when null, so a reused view drops its old entity.
            // INVISIBLE keeps the empty half's space, so the other half does not shift.
            if (cardEntityLeft == null) {
                mLayoutLeft.setVisibility(View.INVISIBLE);
                mLeftIndex = -1;
            } else {
                mLayoutLeft.setVisibility(View.VISIBLE);
                // The default drawable covers the tile while the image loads or if it fails.
                ImgUtils.load(mIvLeft, cardEntityLeft.getImageUrl(), R.drawable.bg_default_tiny_image);
                // The bottom hint is hidden, not cleared, when the entity has none.
                if (TextUtils.isEmpty(cardEntityLeft.getHintBottom())) {
                    mTvLeftRightBottom.setVisibility(View.GONE);
                } else {
                    mTvLeftRightBottom.setVisibility(View.VISIBLE);
                    mTvLeftRightBottom.setText(cardEntityLeft.getHintBottom());
                }
                mTvLeftTitle.setText(cardEntityLeft.getTitle());
                mLeftIndex = cardEntityLeft.getIndex();
            }
            // The same steps as the left half: tag first, then INVISIBLE with index -1, or a
            // filled view with the entity's index.
            mLayoutRight.setTag(cardEntityRight);
            if (cardEntityRight == null) {
                mLayoutRight.setVisibility(View.INVISIBLE);
                mRightIndex = -1;
            } else {
                mLayoutRight.setVisibility(View.VISIBLE);
                ImgUtils.load(mIvRight, cardEntityRight.getImageUrl(), R.drawable.bg_default_tiny_image);
                if (TextUtils.isEmpty(cardEntityRight.getHintBottom())) {
                    mTvRightRightBottom.setVisibility(View.GONE);
                } else {
                    mTvRightRightBottom.setVisibility(View.VISIBLE);
                    mTvRightRightBottom.setText(cardEntityRight.getHintBottom());
                }
                mTvRightTitle.setText(cardEntityRight.getTitle());
                mRightIndex = cardEntityRight.getIndex();
            }
        }
    }
}
