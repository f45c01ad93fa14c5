/*
 * Binds one message-center praise entry to a recycler row and drives the actions a user can take
 * on it. onUIRefresh takes the MessageEntity stored as the FeedRowEntity's tag and fills in the
 * avatars, the names line, the time, the read label, the praised comment text and the total count.
 * It then stores the entity on the root view and attaches the shared clickListener. A tap opens an
 * operation dialog whose callbacks open the comment detail screen, open the video link, or delete
 * the row. A delete reaches the host only through the listener set with setEventListener.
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
import com.miui.video.core.ui.UIMessageCenterOperatePraiseItemDialog;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.ToastUtils;

import java.util.List;

/**
 * 消息中心点赞信息列表
 */
public class UICardMessageCenterPraiseItem extends UIRecyclerBase{

    private TextView mTVTime;
    private TextView mTvComment;
    private TextView mTvAlphaComment;
    private ImageView mIvAvatar1;
    private View mLayoutAvatar2;
    private ImageView mIvAvatar2;
    private TextView mTvName;
    private TextView mTvTotalPraise;

    /**
     * Optional host callback; it may stay null, in which case a delete still dismisses the dialog
     * and shows the toast but nothing is notified.
     */
    private OnMessagePraiseEventListener eventListener;

    public void setEventListener(OnMessagePraiseEventListener eventListener){
        this.eventListener=eventListener;
    }

    /**
     * Tells the host that a row was deleted, passing the row's adapter position read at the moment
     * of deletion together with the entity shown in it.
     */
    public interface OnMessagePraiseEventListener{
        void onDelete(int position, MessageCenterListEntity.MessageEntity entity);
    }

    public UICardMessageCenterPraiseItem(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_message_center_praise,style);
    }

    @Override
    public void initFindViews() {
        mIvAvatar1=(ImageView)findViewById(R.id.v_user_avatar1);
        mLayoutAvatar2=findViewById(R.id.layout_user_avatar2);
        mIvAvatar2=(ImageView)findViewById(R.id.v_user_avatar2);
        mTvName=(TextView) findViewById(R.id.tv_name);
        mTVTime=(TextView)findViewById(R.id.tv_time);
        mTvAlphaComment=(TextView)findViewById(R.id.tv_alpha_comment);
        mTvComment=(TextView)findViewById(R.id.tv_comment);
        mTvTotalPraise=(TextView)findViewById(R.id.tv_total_praise_count);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // An obj that is not a FeedRowEntity fails this cast, and a null obj throws at getTag.
        FeedRowEntity feedRowEntity= (FeedRowEntity) obj;
        Object tag = feedRowEntity.getTag();
        // When the tag is not a MessageEntity nothing is rebound, so the views keep whatever a
        // previous binding put in them.
        if (tag!= null && tag instanceof MessageCenterListEntity.MessageEntity){
            final MessageCenterListEntity.MessageEntity entity = (MessageCenterListEntity.MessageEntity) tag;
            List<MessageCenterListEntity.UserInfo> userInfos=entity.getPraiseUserInfoList();
            // One praising user gets a single avatar, two or more show the first two. An empty list
            // hides the avatars and clears the name line.
            if ( userInfos.size()==1 ) {
                mIvAvatar1.setVisibility(View.VISIBLE);
                mLayoutAvatar2.setVisibility(View.GONE);
                MessageCenterListEntity.UserInfo userInfo=userInfos.get(0);
                ImgUtils.load(mIvAvatar1,userInfo.getAvatarUrl());
                mTvName.setText(userInfo.getNickName());
            }else if ( userInfos.size()>=2 ) {
                mIvAvatar1.setVisibility(View.VISIBLE);
                mLayoutAvatar2.setVisibility(View.VISIBLE);

                MessageCenterListEntity.UserInfo userInfo1=userInfos.get(0);
                MessageCenterListEntity.UserInfo userInfo2=userInfos.get(1);

                ImgUtils.load(mIvAvatar1,userInfo1.getAvatarUrl());
                ImgUtils.load(mIvAvatar2,userInfo2.getAvatarUrl());

                String strPraiseCount=entity.getStrPraiseIncreaseCount();

                // The format string takes three arguments in this order: the first nickname, the
                // second nickname and the praise increase count. For users "A" and "B" with count
                // "5", those three values are substituted. Html.fromHtml lets the resource carry
                // markup.
                mTvName.setText(Html.fromHtml(mContext.getString(R.string.message_praise_item_more,userInfo1.getNickName(),userInfo2.getNickName(),strPraiseCount)));
            }else{
                mIvAvatar1.setVisibility(View.GONE);
                mLayoutAvatar2.setVisibility(View.GONE);
                mTvName.setText("");
            }
            mTVTime.setText(FormatUtils.getStandardDate(entity.getMessageCreateTime()));

            // The read flag only chooses between the two label resources.
            if (entity.isAlreadyRead()){
                mTvAlphaComment.setText(R.string.message_praise_item_praised);
            }else{
                mTvAlphaComment.setText(R.string.message_praise_item_praise);
            }

            Spanned content;
            // Missing user info or an empty nickname falls back to the format that takes only the
            // comment content. Otherwise the reply format takes the nickname first and the content
            // second.
            if (entity.getLaowangUserInfo()==null || TextUtils.isEmpty(entity.getLaowangUserInfo().getNickName())){
                content = Html.fromHtml(mContext.getString(R.string.message_praise_item_my_content, entity.getCommentContent()));
            }else{
                content = Html.fromHtml(mContext.getString(R.string.message_praise_item_my_reply_content, entity.getLaowangUserInfo().getNickName(),entity.getCommentContent()));
            }
            mTvComment.setText(content);

            // Concatenating with "" turns the count into text; passing a bare int to setText would
            // be read as a string resource id.
            mTvTotalPraise.setText(""+entity.getPraiseTotalCount());

            // The entity travels on the view's tag because one listener instance serves every
            // binding and must recover the current row's data when clicked.
            vView.setTag(entity);
            vView.setOnClickListener(clickListener);
        }

    }

    /**
     * Created once per item. It ignores clicks on a view whose tag is not a MessageEntity, which
     * cannot happen before onUIRefresh has bound an entity.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object tag=v.getTag();
            if (tag instanceof MessageCenterListEntity.MessageEntity){
                final MessageCenterListEntity.MessageEntity entity = (MessageCenterListEntity.MessageEntity) tag;

                CoreDialogUtils.showOperateMessageCenterPraiseItemDialog(mContext, entity.getVideoName(),
                        new UIMessageCenterOperatePraiseItemDialog.OnEventListener() {
                            @Override
                            public void onTouchOutside() {
                                // Closes the dialog by the same key that onDelete uses.
                                CoreDialogUtils.dismiss(mContext,"showOperateMessageCenterCommentItem");
                            }

                            @Override
                            public void onComment() {
                                // Without a target comment the action does nothing and the dialog
                                // is left as it is.
                                MessageCenterListEntity.CommentInfo commentInfo=entity.getTargetCommentInfo();
                                if (commentInfo != null) {
                                    // A Comment is rebuilt for the detail screen: every field
                                    // comes from the CommentInfo except vid, which is taken from
                                    // the message entity.
                                    Comment comment=new Comment();
                                    comment.id=commentInfo.getId();
                                    comment.vid=entity.getVid();
                                    comment.uid=commentInfo.getUid();
                                    comment.userName=commentInfo.getUserName();
                                    comment.userAvatar=commentInfo.getUserAvatar();
                                    comment.praiseNum=commentInfo.getPraiseNum();
                                    comment.subNum=commentInfo.getSubNum();
                                    comment.commemtMilis=commentInfo.getCommemtMilis();
                                    comment.content=commentInfo.getContent();
                                    comment.isPraised=commentInfo.isPraised();
                                    comment.isHot=commentInfo.isHot;

                                    mContext.startActivity(CommentDetailActivity.createIntent(mContext,comment));
                                }
                            }


                            @Override
                            public void onVideo() {
                                // Opens the message's own target and target addition, with the
                                // remaining openLink arguments fixed at null, null and 0.
                                CUtils.getInstance().openLink(mContext, entity.getTarget(), entity.getTargetAddition(),
                                        null,null, 0);
                            }

                            @Override
                            public void onDelete() {
                                // The order is dismiss, then toast, then notify, so the success
                                // toast appears even when no listener is registered.
                                CoreDialogUtils.dismiss(mContext,"showOperateMessageCenterCommentItem");
                                ToastUtils.getInstance().showToast(R.string.toast_operate_message_delete_success);

                                if (eventListener!=null){
                                    // getAdapterPosition is read when the delete happens, not when
                                    // the row was bound, so the host receives the row's current
                                    // position.
                                    eventListener.onDelete(getAdapterPosition(),entity);
                                }

                            }
                        });

            }

        }
    };
}
