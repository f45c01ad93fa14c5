/*
 * Renders one comment row in a recycler list from the Comment stored as the tag of a
 * FeedRowEntity: avatar, VIP badge and name color, hot marker, text, time, reply count, praise
 * count and a block of nested replies. onUIRefresh binds all these views on each call. When a
 * listener has already been set, it then wires the row, the nested-reply block and the praise
 * count to the three callbacks of OnEventListener. setSumComments rebuilds the nested-reply block
 * from scratch on each bind, using createSubCommentItem for each reply and createAllCommentTip
 * when the reply total exceeds three.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardCommentItem extends UIRecyclerBase {

    /**
     * Name colors: the VIP color replaces the default one whenever comment.isVip() is true.
     */
    private final int USER_NAME_COLOR_DEFAULT = Color.parseColor("#E6000000");
    private final int USER_NAME__COLOR_VIP = Color.parseColor("#FF7E24");

    public View vRoot;
    public ImageView vUserAvatar;
    public ImageView vVipIcon;
    public TextView vUserName;
    public View vHot;
    public TextView vContent;
    public TextView vTime;
    public TextView vCommentNum;
    public LinearLayout vSubCommentContainer;
    public TextView vPraiseNum;
    /**
     * Receives clicks; it is read during onUIRefresh, so it must be set before binding for the
     * click handlers to be attached.
     */
    private OnEventListener mOnEventListener;

    public UICardCommentItem(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_comment_item, style);
    }

    @Override
    public void initFindViews() {
        vRoot = itemView;
        vUserAvatar = (ImageView) itemView.findViewById(R.id.v_user_avatar);
        vVipIcon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
        vPraiseNum = (TextView) itemView.findViewById(R.id.v_praise_num);
        vUserName = (TextView) itemView.findViewById(R.id.v_user_name);
        vHot = itemView.findViewById(R.id.v_hot);
        vContent = (TextView) itemView.findViewById(R.id.v_content);
        vTime = (TextView) itemView.findViewById(R.id.v_time);
        vCommentNum = (TextView) itemView.findViewById(R.id.v_comment_num);
        vSubCommentContainer = (LinearLayout) itemView.findViewById(R.id.v_sub_comment_container);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * Expects extra to be a FeedRowEntity, since it is cast without a check; key and position are
     * not read. A row whose tag is not a Comment leaves the views as they were.
     */
    @Override
    public void onUIRefresh(String key, int position, Object extra) {
        FeedRowEntity feedRowEntity = (FeedRowEntity) extra;
        final Object tag = feedRowEntity.getTag();
        if (tag instanceof Comment) {
            final Comment comment = (Comment) tag;
            ImgUtils.load(vUserAvatar, comment.userAvatar);
            vVipIcon.setVisibility(comment.isVip() ? View.VISIBLE : View.GONE);
            vUserName.setTextColor(comment.isVip() ? USER_NAME__COLOR_VIP : USER_NAME_COLOR_DEFAULT);
            // With no reply target the plain user name is shown. Otherwise both names are
            // HTML-escaped and inserted into the comment_reply template, which is parsed as HTML,
            // so a name containing < or & shows as text instead of markup. String.valueOf turns a
            // null userName into the text "null".
            vUserName.setText(TxtUtils.isEmpty(comment.toUsername) ? comment.userName :
                    Html.fromHtml(mContext.getResources().getString(R.string.comment_reply, TextUtils.htmlEncode(String.valueOf(comment.userName)), TextUtils.htmlEncode(comment.toUsername))));
            vHot.setVisibility(comment.isHot ? View.VISIBLE : View.GONE);
            vContent.setText(comment.content);
            vTime.setText(FormatUtils.getStandardDate(comment.commemtMilis));
            // The reply count shows only for a positive subNum; the same number picks the plural
            // form and fills the format, so subNum 1 and subNum 5 can read differently.
            if (comment.subNum > 0) {
                vCommentNum.setVisibility(View.VISIBLE);
                vCommentNum.setText(mContext.getResources().getQuantityString(R.plurals.comment_sub_count, comment.subNum, comment.subNum));
            } else {
                vCommentNum.setVisibility(View.GONE);
            }
            vPraiseNum.setText(String.valueOf(comment.praiseNum));
            vPraiseNum.setSelected(comment.isPraised);
            // The praise count shows isPraised as its selected state and stops taking clicks while
            // isPraising is set.
            vPraiseNum.setEnabled(!comment.isPraising);
            setSumComments(vSubCommentContainer, comment);
            if (mOnEventListener != null) {
                // Each handler captures this bind's comment, so rebinding the view with another
                // comment replaces them with handlers for the new one.
                vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onItemClick(comment);
                    }
                });
                vSubCommentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onSubCommentBlockClick(comment);
                    }
                });
                vPraiseNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onPraiseClick(comment);
                    }
                });
            }
        }
    }

    private void setSumComments(LinearLayout container, Comment comment) {
        // Views from an earlier bind are removed first, so rows do not pile up when the item is
        // reused.
        container.removeAllViews();
        // A null comment, a null reply list or an empty one hides the whole block.
        if (comment == null || comment.subComments == null || comment.subComments.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        Comment subComment;
        for (int i = 0, l = comment.subComments.size(); i < l; i++) {
            subComment = comment.subComments.get(i);
            container.addView(createSubCommentItem(subComment));
        }
        // Every reply in subComments gets a row; the tip is added only when subNum exceeds three.
        // For example, subNum 7 with three loaded replies gives three rows plus a tip filled with
        // 7.
        if (comment.subNum > 3) {
            container.addView(createAllCommentTip(comment.subNum));
        }
        container.setVisibility(View.VISIBLE);
    }

    private TextView createSubCommentItem(Comment subComment) {
        TextView ret = new TextView(mContext);
        // Each reply row spans the width with a dp_6 bottom margin; the text size is read as
        // pixels, hence COMPLEX_UNIT_PX.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_6);
        ret.setLayoutParams(lp);
        ret.setTextColor(mContext.getResources().getColor(R.color.core_c_2));
        ret.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_12));
        if (TxtUtils.isEmpty(subComment.toUsername)) {
            ret.setText(subComment.userName + ":" + subComment.content);
        } else {
            // For a reply to someone, the target name and the content are joined as the second
            // template argument and escaped together. Without a target the row reads
            // userName:content as plain text.
            ret.setText(Html.fromHtml(mContext.getResources().getString(R.string.comment_reply, TextUtils.htmlEncode(String.valueOf(subComment.userName)), TextUtils.htmlEncode(subComment.toUsername + ":" + subComment.content))));
        }
        return ret;
    }

    private TextView createAllCommentTip(int count) {
        TextView ret = new TextView(mContext);
        ret.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ret.setTextColor(mContext.getResources().getColor(R.color.c_grey));
        ret.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_12));
        ret.setText(mContext.getResources().getQuantityString(R.plurals.comment_view_all_comment, count, count));
        return ret;
    }

    /**
     * Callbacks fired by the row views; each one receives the comment that was bound when the
     * handler was attached.
     */
    public interface OnEventListener {
        void onItemClick(Comment comment);

        void onPraiseClick(Comment comment);

        void onSubCommentBlockClick(Comment comment);
    }
}
