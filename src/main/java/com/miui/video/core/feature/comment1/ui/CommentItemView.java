/*
 * Binds one comment entity to a recycler row showing avatar, name, relative time, text and like
 * state, and forwards taps on the row to a parent action listener. Binding happens only when
 * onUIRefresh receives "ACTION_SET_VALUE" with a CommentEntity, which is stored for later clicks.
 * updateLike lets a caller repaint the like icon and count without rebinding.
 * setParentActionListener must be called before clicks have any effect.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.video.core.R;
import com.miui.video.core.feature.comment1.action.CommentAction;
import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.localvideoplayer.screenshot.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommentItemView extends UIRecyclerBase implements View.OnClickListener, View.OnLongClickListener {

    private CircleImageView mAvatarView;
    private TextView mNameView;
    private TextView mTimeView;
    private TextView mCommentView;
    private LinearLayout mLikeLayout;
    private ImageView mLikeView;
    private TextView mLikeNum;


    private CommentEntity mEntity;
    private IActionListener mListener;

    public CommentItemView(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.comment_item_layout, style);
    }

    @Override
    public void initFindViews() {
        mAvatarView = (CircleImageView) findViewById(R.id.avatar);
        mNameView = (TextView) findViewById(R.id.name);
        mTimeView = (TextView) findViewById(R.id.time);
        mCommentView = (TextView) findViewById(R.id.comment_content);
        mLikeLayout = (LinearLayout) findViewById(R.id.like_layout);
        mLikeView = (ImageView) findViewById(R.id.like_view);
        mLikeNum = (TextView) findViewById(R.id.like_num);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (TextUtils.equals(action, "ACTION_SET_VALUE")) {
            mEntity = (CommentEntity) obj;
            updateView();
        }

    }

    /**
     * Sets only the views and leaves mEntity unchanged, using the same two colours and count
     * format as updateView.
     */
    public void updateLike(boolean like, int likeCount) {

        mLikeView.setSelected(like);
        if (like) {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_38));
        } else {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_black_40));
        }
        mLikeNum.setText(getLikeNum(likeCount));

    }


    public void setParentActionListener(IActionListener listener) {
        mListener = listener;
    }


    private void updateView() {

        // Tagging the root view with this item lets code that holds only the view get back to its
        // item.
        vView.setTag(this);

        Glide.with(mContext).load(mEntity.userAvatar).into(mAvatarView);

        mNameView.setText("@" + mEntity.userName);
        // A zero timestamp shows the "just now" string directly, and any other value goes to
        // getTime, which treats it as seconds.
        mTimeView.setText(mEntity.commemtMilis == 0 ? mContext.getResources().getString(R.string.just_now) : getTime(mEntity.commemtMilis));
        mCommentView.setText(mEntity.content);

        mLikeLayout.setOnClickListener(this);

        mLikeView.setSelected(mEntity.liked);
        if (mEntity.liked) {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_38));
        } else {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_black_40));
        }
        mLikeNum.setText(getLikeNum(mEntity.praiseNum));

        mNameView.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mLikeView.setOnClickListener(this);
        mLikeNum.setOnClickListener(this);

        vView.setOnClickListener(this);
        vView.setOnLongClickListener(this);


    }


    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            // Any of the three like views toggles the like: an already liked entity sends the
            // cancel action, otherwise the like action is sent.
            if (id == R.id.like_layout || id == R.id.like_view || id == R.id.like_num) {
                if (mEntity.liked) {
                    mListener.runAction(CommentAction.ACTION_CANCEL_LIKE, getAdapterPosition(), mEntity);
                } else {
                    mListener.runAction(CommentAction.ACTION_LIKE, getAdapterPosition(), mEntity);
                }
            } else if (id == R.id.avatar) {
                // Avatar and name taps send only the user id, not the whole entity.
                mListener.runAction(CommentAction.ACTION_CLICK_AVATAR, getAdapterPosition(), mEntity.uid);
            } else if (id == R.id.name) {
                mListener.runAction(CommentAction.ACTION_CLICK_NAME, getAdapterPosition(), mEntity.uid);
            } else {
                mListener.runAction(CommentAction.ACTION_CLICK_COMMENT, getAdapterPosition(), mEntity);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            // Returning true consumes the long press, and without a parent listener it returns
            // false and the press is not consumed.
            mListener.runAction(CommentAction.ACTION_LONG_CLICK_COMMENT, getAdapterPosition(), mEntity);
            return true;
        }
        return false;
    }


    // Counts of 10000 and more are shown in units of ten thousand with one decimal
    private String getLikeNum(int likeNum) {
        // For example 9999 gives "9999", while 12345 becomes 1.2345 and is shown as "1.2".
        if (likeNum < 10000) {
            return "" + likeNum;
        } else {
            float res = likeNum / 10000f;
            return String.format("%.1f", res);
        }
    }


    // time is given in seconds
    private String getTime(long time) {
        long currTime = System.currentTimeMillis() / 1000;
        // Whole minutes elapsed, rounded down, so anything under 60 seconds counts as zero and
        // shows "just now".
        long minites = (currTime - time) / 60;
        if (minites == 0) {
            return mContext.getResources().getString(R.string.just_now);
        } else if (minites < 60) {
            return mContext.getResources().getQuantityString(R.plurals.minites_before, (int) minites, (int) minites);
        } else if (minites / 60 < 24) {
            int count = (int) (minites / 60);
            return mContext.getResources().getQuantityString(R.plurals.hours_before, count, count);
        } else {
            // Both years are read through the same Calendar, and the getTime call comes after the
            // second setTimeInMillis, so the Date holds the comment time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currTime * 1000);
            int currYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(time * 1000);
            int year = calendar.get(Calendar.YEAR);
            Date date = calendar.getTime();
            // A comment from an earlier calendar year gets the full "yyyy.MM.dd" date, and one
            // from the current year gets only "MM.dd".
            if (currYear - year > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                return format.format(date);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MM.dd");
                return format.format(date);
            }
        }
    }
}
