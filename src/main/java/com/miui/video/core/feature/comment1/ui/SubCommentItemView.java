/*
 * Renders one reply row in a comment list and turns taps on it into actions for a parent listener.
 * Binding goes through onUIRefresh with "ACTION_SET_VALUE", which stores the CommentEntity in
 * mEntity and fills the avatar, name, time, text and like views from it. The click handlers, the
 * long-click handler and the name span all read that same mEntity, so the row has to be bound
 * before it is tapped. They reach the outside only through the listener given to
 * setParentActionListener, while updateLike lets a caller change the like display without a
 * rebind.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class SubCommentItemView extends UIRecyclerBase implements View.OnClickListener, View.OnLongClickListener {
    private CommentEntity mEntity;
    private CircleImageView mAvatarView;
    private ClickSpanTextView mCommentView;
    private TextView mNameView;
    private TextView mTimeView;
    private ImageView mLikeView;
    private TextView mLikeNum;
    private LinearLayout mLikeLayout;
    /**
     * Held as a strong reference; while it is null, taps do nothing and onLongClick returns false.
     */
    private IActionListener mListener;

    public SubCommentItemView(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.sub_comment_item_layout, style);
    }

    @Override
    public void initFindViews() {
        mAvatarView = (CircleImageView) findViewById(R.id.avatar);
        mNameView = (TextView) findViewById(R.id.name);
        mTimeView = (TextView) findViewById(R.id.time);
        mCommentView = (ClickSpanTextView) findViewById(R.id.comment_content);
        // The comment text registers this holder itself, so a tap on it reaches onClick's last
        // branch and reports a comment tap, the same as a tap on the row.
        mCommentView.setOnClickListener(this);
        mCommentView.setOnLongClickListener(this);

        mLikeLayout = (LinearLayout) findViewById(R.id.like_layout);
        mLikeView = (ImageView) findViewById(R.id.like_view);
        mLikeNum = (TextView) findViewById(R.id.like_num);

        mNameView.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mLikeView.setOnClickListener(this);
        mLikeNum.setOnClickListener(this);
        // vView is the row root; a tap anywhere outside the named children also falls into
        // onClick's last branch.
        vView.setOnClickListener(this);
        vView.setOnLongClickListener(this);
    }

    @Override
    public void onUIRefresh(String action, int pos, Object data) {
        // Other actions are ignored; data is cast without a type check, so it must be a
        // CommentEntity here.
        if (TextUtils.equals(action, "ACTION_SET_VALUE")) {
            mEntity = (CommentEntity) data;
            updateView();
        }
    }

    /**
     * Changes only the selected state, colour and count shown; mEntity is not updated here, and
     * onClick still picks like or cancel from mEntity.liked.
     */
    public void updateLike(boolean isLiked, int praiseNum){
        mLikeView.setSelected(isLiked);
        if (isLiked) {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_38));
        } else {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_black_40));
        }

        mLikeNum.setText(getLikeNum(praiseNum));
    }

    public void setParentActionListener(IActionListener listener) {
        this.mListener = listener;
    }

    private void updateView() {
        // Tagging the root with this holder lets code that has only the view get back to the row.
        vView.setTag(this);
        Glide.with(mContext)
                .load(mEntity.userAvatar)
                .into(mAvatarView);
        mNameView.setText("@" + mEntity.userName);

        // A zero time shows "just now"; any other value goes to getTime, which treats it as
        // seconds since the epoch.
        mTimeView.setText(mEntity.commemtMilis == 0 ? mContext.getResources().getString(R.string.just_now) : getTime(mEntity.commemtMilis));
        if (!TextUtils.isEmpty(mEntity.toUsername)) {
            String cText = String.format(mContext.getResources().getString(R.string.reply), mEntity.toUsername);
            cText += mEntity.content;
            SpannableStringBuilder builder = new SpannableStringBuilder(cText);
            // The span starts at index 3 and ends before 3 + name length + 1, so for the name
            // "abc" it covers indices 3 to 6; it lines up with the name only when the formatted
            // reply text places the name from index 3.
            builder.setSpan(getClickTextSpan(), 3, mEntity.toUsername.length()+1+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCommentView.setText(builder);
        } else {
            mCommentView.setText(mEntity.content);
        }

        mLikeView.setSelected(mEntity.liked);
        mLikeNum.setText(getLikeNum(mEntity.praiseNum));
        if (mEntity.liked) {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_38));
        } else {
            mLikeNum.setTextColor(mContext.getResources().getColor(R.color.c_black_40));
        }

        mLikeNum.setText(getLikeNum(mEntity.praiseNum));
    }

    private ClickTextSpan getClickTextSpan() {
        return new ClickTextSpan(mContext) {
            @Override
            public void onClick(View widget) {
                // Sends toUid, the user being replied to, whereas a tap on the name view sends the
                // author's uid.
                if (mListener != null && mEntity != null && !TextUtils.isEmpty(mEntity.toUid)) {
                    mListener.runAction(CommentAction.ACTION_CLICK_NAME, getAdapterPosition(), mEntity.toUid);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            // All three like views act as one button: the current mEntity.liked decides between
            // cancel-like and like, and the whole entity goes to the listener.
            if (id == R.id.like_layout || id == R.id.like_view || id == R.id.like_num) {
                if (mEntity.liked) {
                    mListener.runAction(CommentAction.ACTION_CANCEL_LIKE, getAdapterPosition(), mEntity);
                } else {
                    mListener.runAction(CommentAction.ACTION_LIKE, getAdapterPosition(), mEntity);
                }
            } else if (id == R.id.avatar) {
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
            mListener.runAction(CommentAction.ACTION_LONG_CLICK_COMMENT, getAdapterPosition(), mEntity);
            // Returning true consumes the long press, so no click follows it; returning false
            // without a listener lets the normal click run.
            return true;
        }
        return false;
    }

    private String getLikeNum(int num) {
        String result;
        // Below 10000 the count is shown as is; from 10000 up it is divided by 10000 and formatted
        // with one decimal in the default locale, so 12345 gives "1.2" and 25000 gives "2.5".
        if (num < 10000) {
            result = "" + num;
        } else {
            float pow = (num / 10000.0f);
            result = String.format("%.1f", pow);
        }

        return result;
    }

    private String getTime(long time) {
        String showTime;
        long currTime = System.currentTimeMillis() / 1000;
        // Integer division by 60 turns anything under a minute into min 0, which shows "just now".
        long sec = (currTime - time);
        long min = sec / 60;
        if (min == 0) {
            showTime = mContext.getResources().getString(R.string.just_now);
        } else if (min < 60) {
            int tmp = (int) min;
            showTime = mContext.getResources().getQuantityString(R.plurals.minites_before, tmp, tmp);
        } else if (min / 60 < 24) {
            int tmp = (int) (min / 60);
            showTime = mContext.getResources().getQuantityString(R.plurals.hours_before, tmp, tmp);
        } else {
            // Years are compared in the default time zone: an earlier year is shown as
            // "yyyy.MM.dd", the current year as "MM.dd".
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currTime * 1000);
            int yearNow = calendar.get(Calendar.YEAR);

            calendar.setTimeInMillis(time* 1000);
            int startYear = calendar.get(Calendar.YEAR);
            Date date = calendar.getTime();

            if (yearNow - startYear > 0) {//show the year when it differs from the current one
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                showTime = dateFormat.format(date);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
                showTime = dateFormat.format(date);
            }
        }
        return showTime;
    }
}
