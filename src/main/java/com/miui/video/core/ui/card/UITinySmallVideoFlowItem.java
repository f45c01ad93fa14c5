/*
 * Renders one small-video item in a feed and opens a target when the item is tapped. initFindViews
 * inflates the layout, styles the round avatar, and registers this object as the click listener on
 * the cover, the avatar and its container. onUIRefresh loads the cover and avatar through Glide,
 * sets the title, and formats the like count with getLikeCount. onClick packs the entity's ids,
 * urls, counts and link parameters into a Bundle and passes it, with the target that matches the
 * tapped view, to CUtils.openLink. A static timestamp shared by all items drops taps that come
 * within 500 ms of the previous one.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.localvideoplayer.screenshot.CircleImageView;

import java.math.BigDecimal;

public class UITinySmallVideoFlowItem extends UIBase implements View.OnClickListener {
    private CircleImageView mAvatarView;
    private ImageView mCoverView;
    /**
     * Set by onUIRefresh; onClick reads every bundle value from it.
     */
    private TinyCardEntity mEntity;
    private TextView mPraiseText;
    private TextView mTitleView;
    /**
     * Static, so a single value is shared by every item: a tap on one item within 500 ms of a tap
     * on another is also dropped. It starts at 0, so the first tap passes.
     */
    public static long mClickTime;

    public UITinySmallVideoFlowItem(Context context) {
        super(context);
    }

    public UITinySmallVideoFlowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinySmallVideoFlowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_tiny_small_video_item);
        this.mCoverView = (ImageView) findViewById(R.id.cover);
        // Set to FIT_XY here; the refresh later requests centerCrop through Glide for the cover.
        this.mCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.mAvatarView = (CircleImageView) findViewById(R.id.avatar);
        this.mTitleView = (TextView) findViewById(R.id.title);
        this.mPraiseText = (TextView) findViewById(R.id.praise_num);
        this.mAvatarView.setBorderColor(getResources().getColor(R.color.white));
        this.mAvatarView.setBorderWidth(3);
        // These three registrations all route to onClick, which tells the views apart by id.
        this.mAvatarView.setOnClickListener(this);
        this.mCoverView.setOnClickListener(this);
        findViewById(R.id.avatar_layout).setOnClickListener(this);
    }

    @Override
    public void onUIRefresh(String from, int what, Object data) {
        // Any other action or payload leaves the item showing its previous content.
        if (from.equals("ACTION_SET_VALUE") && data != null && data instanceof TinyCardEntity) {
            this.mEntity = (TinyCardEntity) data;
            Glide.with(getContext()).load(this.mEntity.getImageUrl()).centerCrop().into(this.mCoverView);
            // getImageUrl1 carries the avatar url, and onClick sends the same value as avatar_url.
            Glide.with(getContext()).load(this.mEntity.getImageUrl1()).into(this.mAvatarView);
            this.mTitleView.setText(this.mEntity.getTitle());
            // getLikeCount should parse as an int. Anything else shows a count of 0.
            int likeCount = 0;
            try {
                likeCount = Integer.valueOf(this.mEntity.getLikeCount()).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.mPraiseText.setText(getLikeCount(likeCount));
        }
    }

    // Counts of 10000 and more are shown in units of ten thousand ("w") with one decimal.
    private String getLikeCount(int likeCount) {
        String nums;
        if (likeCount < 10000) {
            // For example, 9876 is shown as "9876".
            nums = "" + likeCount;
        } else {
            int w = likeCount / 10000;
            // For 12345, w = 1 and 0.2345 rounds to x = 0.2,
            // shown as "1.2w". For 10020, x rounds to 0.0, so the result is "1w".
            float x = new BigDecimal((likeCount - w * 10000.0f) / 10000.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (x > 0.0f) {
                // w + x is numeric addition, done before the string concatenation, so 1 and 0.2
                // become 1.2 and then "1.2w".
                nums = w + x + "w";
            } else {
                nums = w + "w";
            }
        }
        return nums;
    }

    @Override
    public void onClick(View view) {
        if (!checkDoubleClick()) {
            Bundle bundle = new Bundle();
            bundle.putString("vid", this.mEntity.getId());
            bundle.putString("user_id", this.mEntity.getUserId());
            // The group id is turned into text by appending an empty string.
            bundle.putString("group_id", this.mEntity.getGroupId() + "");
            bundle.putString("cover_url", this.mEntity.getImageUrl());
            bundle.putString("avatar_url", this.mEntity.getImageUrl1());
            bundle.putString("like_count", this.mEntity.getLikeCount());
            bundle.putString("share_count", this.mEntity.getShareCount());
            bundle.putString("small_video_name", this.mEntity.getSubTitle());
            bundle.putString("group_source", this.mEntity.getGroupSource());
            // video_duration comes from the target link's parameters. If the target is empty, or
            // the value fails to parse for any reason, the key is simply left out of the bundle.
            if (!TextUtils.isEmpty(this.mEntity.getTarget())) {
                LinkEntity entity = new LinkEntity(this.mEntity.getTarget());
                try {
                    bundle.putFloat("video_duration", Float.valueOf(entity.getParams("video_duration")).floatValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putBoolean("small_video_is_followed", this.mEntity.isFollow());
            bundle.putString("small_video_share_url", this.mEntity.getShareUrl());
            // The comment count also comes from the target link's parameters, read through
            // CEntitys.getLinkEntity.
            bundle.putString("small_video_comment_count", CEntitys.getLinkEntity(this.mEntity.getTarget()).getParams("comment_count"));
            bundle.putString("small_video_ref", "small_video_ref_home");
            int id = view.getId();
            // The avatar and its container open the second target (getTarget1 and
            // getTargetAddition1), while the cover opens the main target. Both receive the same
            // bundle.
            if (id == R.id.avatar || id == R.id.avatar_layout) {
                CUtils.getInstance().openLink(getContext(), this.mEntity.getTarget1(), this.mEntity.getTargetAddition1(), bundle, "", 0);
            } else if (id == R.id.cover) {
                CUtils.getInstance().openLink(getContext(), this.mEntity.getTarget(), this.mEntity.getTargetAddition(), bundle, "", 0);
            }
        }
    }

    /**
     * Returns true for a tap within 500 ms of the previous one. mClickTime is updated even when a
     * tap is rejected. For taps at 1000, 1400 and 1800 ms, the first passes and the later two are
     * dropped, because each comes 400 ms after the one before.
     */
    private boolean checkDoubleClick() {
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - mClickTime > 500) {
            mClickTime = timeMillis;
            return false;
        }
        mClickTime = timeMillis;
        return true;
    }
}
