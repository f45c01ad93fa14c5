/*
 * Feeds a RecyclerView of comments from one flat list of BaseEntity rows, optionally headed by an
 * origin comment, a spacer row and an "all comments" title row, and followed by a loading footer
 * once at least one comment row exists. setData rebuilds the list, addData appends pages and
 * addTop inserts a new comment just below the header block. getItemViewType reads each entity's
 * layout type to pick a holder in onCreateViewHolder, and onBindViewHolder fills comment rows,
 * builds their reply previews and forwards taps to an OnEventListener.
 */
package com.miui.video.core.feature.comment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Row type codes: TYPE_DIVIDER and TYPE_TITLE_ALL are stored on synthetic entities,
     * TYPE_COMMENT is used for entities whose layout type is not positive, and TYPE_LOADING comes
     * only from positions past the end of the list.
     */
    private final int TYPE_LOADING = 1;
    private final int TYPE_COMMENT = 2;
    private final int TYPE_DIVIDER = 3;
    private final int TYPE_TITLE_ALL = 4;
    /**
     * Name colors are resolved once in the constructor; the VIP color applies only to comments
     * that are not replies.
     */
    private final int USER_NAME_COLOR_DEFAULT;
    private final int USER_NAME__COLOR_VIP;
    private OnEventListener mOnEventListener;
    private List<BaseEntity> mDataList;
    private Context mContext;
    /**
     * True while the list starts with the three header rows (origin, spacer, title); addTop and
     * getItemCount offset by them.
     */
    private boolean mHasOriginComment = false;
    /**
     * In detail mode the sub-comment preview block under each comment is always hidden.
     */
    private boolean mIsCommentDetail = false;


    public CommentAdapter(Context context, boolean isCommentDetail) {
        mDataList = new ArrayList<>();
        mIsCommentDetail = isCommentDetail;
        mContext = context;
        USER_NAME_COLOR_DEFAULT = Color.parseColor("#E6000000");
        USER_NAME__COLOR_VIP = Color.parseColor("#FF7E24");
    }

    /**
     * Replaces all rows. With an origin the list becomes origin, spacer, title, then the comments,
     * so the first comment sits at index 3; without one the comments start at 0. A null comments
     * list leaves only the header, if any.
     */
    public void setData(List<Comment> comments, Comment origin) {
        mDataList.clear();
        if (origin != null) {
            mHasOriginComment = true;
            mDataList.add(origin);
            // These anonymous entities carry nothing but a layout type, so getItemViewType routes
            // them to the spacer and title holders.
            BaseEntity space = new BaseEntity() {
            };
            space.setLayoutType(TYPE_DIVIDER);
            mDataList.add(space);

            BaseEntity allT = new BaseEntity() {
            };
            allT.setLayoutType(TYPE_TITLE_ALL);
            mDataList.add(allT);
        } else {
            mHasOriginComment = false;
        }
        if (comments != null) {
            mDataList.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows; the footer stays last because it is derived from the
     * list size rather than stored.
     */
    public void addData(List<Comment> comments) {
        if (comments != null) {
            mDataList.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts a new comment as the first comment row: index 3 skips the origin, spacer and title
     * rows, index 0 is used when there is no header.
     */
    public void addTop(Comment comment) {
        if (mHasOriginComment) {
            mDataList.add(3, comment);
        } else {
            mDataList.add(0, comment);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unrecognised view type falls through to the loading holder at the end.
        if (viewType == TYPE_LOADING) {
            return new LoadingVH(LayoutInflater.from(mContext).inflate(R.layout.ui_card_loadingbar, parent, false));
        } else if (viewType == TYPE_TITLE_ALL) {
            return new TitleVH(LayoutInflater.from(mContext).inflate(R.layout.ui_comment_title, parent, false));
        } else if (viewType == TYPE_COMMENT) {
            return new CommentVH(LayoutInflater.from(mContext).inflate(R.layout.ui_comment_list_item, parent, false));
        } else if (viewType == TYPE_DIVIDER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ui_card_space, parent, false)) {
            };
        }
        return new LoadingVH(LayoutInflater.from(mContext).inflate(R.layout.ui_card_loadingbar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding. Holders are reused, so each comment view below is set on
        // every path rather than left from an earlier row.
        if (holder instanceof LoadingVH) {

        } else if (holder instanceof CommentVH) {
            final CommentVH commentVH = (CommentVH) holder;
            // Rows bound to CommentVH come from entities without a positive layout type, which
            // setData, addData and addTop fill with Comment objects.
            final Comment comment = (Comment) mDataList.get(position);
            ImgUtils.load(commentVH.vUserAvatar, comment.userAvatar);
            commentVH.vVipIcon.setVisibility(comment.isVip() ? View.VISIBLE : View.GONE);
            // A reply shows its names in the default color; a top-level comment by a VIP uses the
            // orange VIP color.
            if (TxtUtils.isEmpty(comment.toUsername)) {
                commentVH.vUserName.setTextColor(comment.isVip() ? USER_NAME__COLOR_VIP : USER_NAME_COLOR_DEFAULT);
            } else {
                commentVH.vUserName.setTextColor(USER_NAME_COLOR_DEFAULT);
            }
            // For replies the comment_reply string is formatted with the author and the replied-to
            // user, then parsed as HTML.
            commentVH.vUserName.setText(TxtUtils.isEmpty(comment.toUsername) ? comment.userName : Html.fromHtml(mContext.getResources().getString(R.string.comment_reply, comment.userName, comment.toUsername)));
            commentVH.vHot.setVisibility(comment.isHot ? View.VISIBLE : View.GONE);
            commentVH.vContent.setText(comment.content);
            commentVH.vTime.setText(FormatUtils.getStandardDate(comment.commemtMilis));
            // The count shows only when positive; for example subNum 3 selects the plural form for
            // 3 and fills in the number.
            if (comment.subNum > 0) {
                commentVH.vCommentNum.setVisibility(View.VISIBLE);
                commentVH.vCommentNum.setText(mContext.getResources().getQuantityString(R.plurals.comment_sub_count, comment.subNum, comment.subNum));
            } else {
                commentVH.vCommentNum.setVisibility(View.GONE);
            }
            commentVH.vPraiseNum.setText(String.valueOf(comment.praiseNum));
            commentVH.vPraiseNum.setSelected(comment.isPraised);
            // The praise button is disabled while isPraising is set, and its selected state
            // mirrors isPraised.
            commentVH.vPraiseNum.setEnabled(!comment.isPraising);
            setSumComments(commentVH.vSubCommentContainer, comment);
            // Listeners are attached only if one was set before binding; each captures this row's
            // comment, so rebinding a recycled holder replaces them. A listener set later reaches
            // rows only after they rebind.
            if (mOnEventListener != null) {
                commentVH.vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onItemClick(comment, commentVH);
                    }
                });
                commentVH.vRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnEventListener.onItemLongClick(comment, commentVH);
                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
                });
                commentVH.vSubCommentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onSubCommentBlockClick(comment, commentVH);
                    }
                });
                commentVH.vPraiseNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.onPraiseClick(comment, commentVH);
                    }
                });

            }
        } else if (holder instanceof TitleVH) {
            TitleVH titleVH = (TitleVH) holder;
            titleVH.vTitle.setText(mContext.getString(R.string.comment_type_all));
        }
    }

    @Override
    public int getItemCount() {
        // one extra row at the end for the loading footer
        if (mHasOriginComment) {
            // With a header, a list of only the three header rows reports 3 and no footer, while 5
            // entries report 6 with the footer last. Without a header an empty list shows no rows
            // at all.
            return mDataList.size() > 3 ? mDataList.size() + 1 : 3;
        } else {
            return mDataList.size() > 0 ? mDataList.size() + 1 : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list are the footer row added by getItemCount.
        if (position < mDataList.size()) {
            BaseEntity baseEntity = mDataList.get(position);
            int type = TYPE_COMMENT;
            // Entities with a positive layout type choose their own row type; anything else
            // renders as a comment.
            if (baseEntity.getLayoutType() > 0) {
                type = baseEntity.getLayoutType();
            }
            return type;
        } else {
            return TYPE_LOADING;
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    /**
     * Rebuilds the reply preview under a comment, clearing old children first because the
     * container belongs to a recycled holder. For example 2 sub-comments with subNum 5 give two
     * lines plus a view-all tip, while subNum 2 gives just the two lines.
     */
    private void setSumComments(LinearLayout linearLayout, Comment comment) {
        linearLayout.removeAllViews();
        if (mIsCommentDetail || comment == null || comment.subComments == null || comment.subComments.size() <= 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        for (Comment sub : comment.subComments) {
            TextView sumComment = createSubCommentItem(sub);
            linearLayout.addView(sumComment);
        }
        if (comment.subNum > 2) {
            linearLayout.addView(createAllCommentTip(comment.subNum));
        }
        linearLayout.setVisibility(View.VISIBLE);
    }

    private TextView createSubCommentItem(Comment comment) {
        TextView text = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_6);
        text.setLayoutParams(params);
        text.setTextColor(mContext.getResources().getColor(R.color.core_c_2));
        // The sp dimension is already converted to pixels, so it is applied as PX to avoid scaling
        // it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_12));
        // A top-level sub-comment renders as name:content. A reply HTML-escapes the user text
        // before parsing, so markup inside names or content shows literally, with the content
        // joined onto the replied-to name.
        if (TxtUtils.isEmpty(comment.toUsername)) {
            text.setText(comment.userName + ":" + comment.content);
        } else {
            text.setText(Html.fromHtml(mContext.getResources().getString(R.string.comment_reply, TextUtils.htmlEncode(String.valueOf(comment.userName)), TextUtils.htmlEncode(comment.toUsername + ":" + comment.content))));
        }
        return text;
    }

    private TextView createAllCommentTip(int sum) {
        TextView text = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        text.setTextColor(mContext.getResources().getColor(R.color.c_grey));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_12));
        // The total count both selects the plural form and fills in the number.
        text.setText(mContext.getResources().getQuantityString(R.plurals.comment_view_all_comment, sum, sum));
        return text;
    }

    /**
     * Each callback receives the tapped comment together with the holder that displays it.
     */
    public interface OnEventListener {
        void onItemClick(Comment comment, CommentVH commentVH);

        void onItemLongClick(Comment comment, CommentVH commentVH);

        void onPraiseClick(Comment comment, CommentVH commentVH);

        void onSubCommentBlockClick(Comment comment, CommentVH commentVH);
    }
}
