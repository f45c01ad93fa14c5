/*
 * Shows one message-centre entry where another user replied to the current user's comment. It
 * draws the replier's avatar and name, the time, the reply text and the user's own comment.
 * onUIRefresh stores the MessageEntity as the row view's tag and attaches clickListener. On a tap,
 * clickListener reads that tag back and opens an operations dialog. The dialog's callbacks reply,
 * open the comment detail or the video, or report a deletion through
 * OnMessageCommentEventListener.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.MessageCenterListEntity;
import com.miui.video.core.feature.comment.CommentDetailActivity;
import com.miui.video.core.feature.comment.entity.Comment;
import com.miui.video.core.ui.UIMessageCenterOperateCommentItemDialog;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UICardMessageCenterCommentItem extends UIRecyclerBase {
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvAlphaComment;
    private TextView mTvBetaComment;
    /**
     * Optional owner callback, told about deletions; when it is null, deletes only show the toast.
     */
    private OnMessageCommentEventListener eventListener;
    /**
     * Shared by every refresh. It relies on the view tag set in onUIRefresh, not on a field, so it
     * always acts on the entity bound most recently. The Comment built here describes the reply,
     * using the reply comment id and the replier's name, uid and VIP level, and is what the dialog
     * replies to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof MessageCenterListEntity.MessageEntity) {
                MessageCenterListEntity.MessageEntity messageEntity = (MessageCenterListEntity.MessageEntity) tag;
                Comment comment = new Comment();
                comment.id = messageEntity.getReplyCommentId();
                comment.vid = messageEntity.getVid();
                comment.userName = messageEntity.getCommentUserInfo().getNickName();
                comment.uid = messageEntity.getCommentUserInfo().getUid();
                comment.vipLevel = messageEntity.getCommentUserInfo().getVipLevel();
                CoreDialogUtils.showOperateMessageCenterCommentItemDialog(mContext, messageEntity.getVideoName(), comment, new UIMessageCenterOperateCommentItemDialog.OnEventListener() {
                    @Override
                    public void onTouchOutside() {
                        // The dialog is dismissed by the tag
                        // "showOperateMessageCenterCommentItem"; the callbacks that close it here
                        // use that same tag. onComment and onVideo leave it open.
                        CoreDialogUtils.dismiss(mContext, "showOperateMessageCenterCommentItem");
                    }

                    @Override
                    public void onReplySuccess() {
                        CoreDialogUtils.dismiss(mContext, "showOperateMessageCenterCommentItem");
                    }

                    @Override
                    public void onComment() {
                        // The detail page opens on the comment that was replied to, not on the
                        // reply. When the entity has no target comment info, nothing happens.
                        MessageCenterListEntity.CommentInfo targetCommentInfo = messageEntity.getTargetCommentInfo();
                        if (targetCommentInfo != null) {
                            Comment comment = new Comment();
                            comment.id = targetCommentInfo.getId();
                            comment.vid = messageEntity.getVid();
                            comment.uid = targetCommentInfo.getUid();
                            comment.userName = targetCommentInfo.getUserName();
                            comment.userAvatar = targetCommentInfo.getUserAvatar();
                            comment.praiseNum = targetCommentInfo.getPraiseNum();
                            comment.subNum = targetCommentInfo.getSubNum();
                            comment.commemtMilis = targetCommentInfo.getCommemtMilis();
                            comment.content = targetCommentInfo.getContent();
                            comment.isPraised = targetCommentInfo.isPraised();
                            comment.isHot = targetCommentInfo.isHot;
                            mContext.startActivity(CommentDetailActivity.createIntent(mContext, comment));
                        }
                    }

                    @Override
                    public void onVideo() {
                        CUtils.getInstance().openLink(mContext, messageEntity.getTarget(), messageEntity.getTargetAddition(), null, null, 0);
                    }

                    @Override
                    public void onDelete() {
                        CoreDialogUtils.dismiss(mContext, "showOperateMessageCenterCommentItem");
                        ToastUtils.getInstance().showToast(R.string.toast_operate_message_delete_success);
                        if (eventListener != null) {
                            // The adapter position is read when the delete callback runs, not when
                            // the item was bound, so it matches the item's place at the moment of
                            // deletion.
                            eventListener.onDelete(getAdapterPosition(), messageEntity);
                        }
                    }
                });
            }
        }
    };

    public UICardMessageCenterCommentItem(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_message_center_comment, uiStyle);
    }

    public void setEventListener(OnMessageCommentEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        mIvAvatar = (ImageView) findViewById(R.id.v_user_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvAlphaComment = (TextView) findViewById(R.id.tv_alpha_comment);
        mTvBetaComment = (TextView) findViewById(R.id.tv_beta_comment);
    }

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        // The object must be a FeedRowEntity, because the key is not checked before the cast. A
        // tag that is not a MessageEntity leaves every view and the click listener as they were.
        FeedRowEntity feedRowEntity = (FeedRowEntity) object;
        Object tag = feedRowEntity.getTag();
        if (tag != null && tag instanceof MessageCenterListEntity.MessageEntity) {
            MessageCenterListEntity.MessageEntity entity = (MessageCenterListEntity.MessageEntity) tag;
            MessageCenterListEntity.UserInfo userInfo = entity.getCommentUserInfo();
            ImgUtils.load(mIvAvatar, userInfo.getAvatarUrl());
            // Html.fromHtml lets the string resource style the nickname it wraps.
            mTvName.setText(Html.fromHtml(mContext.getString(R.string.message_comment_item_reply, userInfo.getNickName())));
            mTvTime.setText(FormatUtils.getStandardDate(entity.getMessageCreateTime()));
            mTvAlphaComment.setText(entity.getReplyCommentContent());
            Spanned spanned = null;
            // The own-comment line uses the reply template, which names the other user, only when
            // that user info exists and has a non-empty nickname. Otherwise it shows just the
            // comment content.
            if (entity.getLaowangUserInfo() != null && !TextUtils.isEmpty(entity.getLaowangUserInfo().getNickName())) {
                spanned = Html.fromHtml(mContext.getString(R.string.message_comment_item_my_reply_content, entity.getLaowangUserInfo().getNickName(), entity.getCommentContent()));
            } else {
                spanned = Html.fromHtml(mContext.getString(R.string.message_comment_item_my_content, entity.getCommentContent()));
            }
            mTvBetaComment.setText(spanned);
            // The entity is stored as the tag because clickListener reads it from the clicked
            // view.
            vView.setTag(entity);
            vView.setOnClickListener(clickListener);
        }
    }

    public interface OnMessageCommentEventListener {
        void onDelete(int adapterPosition, MessageCenterListEntity.MessageEntity messageEntity);
    }
}
