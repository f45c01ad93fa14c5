/*
 * Holds the views of one comment list row, looked up by id once when the holder is created so
 * CommentAdapter's bind step only assigns values. vRoot is the inflated item itself and receives
 * the row's click and long-click listeners, while vSubCommentContainer is emptied and refilled
 * with reply preview lines on every bind.
 */
package com.miui.video.core.feature.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.core.R;

public class CommentVH extends RecyclerView.ViewHolder {
    public ImageView vUserAvatar;
    public ImageView vVipIcon;
    public TextView vPraiseNum;
    public TextView vUserName;
    public View vHot;
    public TextView vContent;
    public TextView vTime;
    public TextView vCommentNum;
    public LinearLayout vSubCommentContainer;
    public View vRoot;

    public CommentVH(View view) {
        super(view);
        findViews(view);
    }

    private void findViews(View view) {
        vRoot = view;
        vUserAvatar = view.findViewById(R.id.v_user_avatar);
        vVipIcon = view.findViewById(R.id.iv_vip_icon);
        vPraiseNum = view.findViewById(R.id.v_praise_num);
        vUserName = view.findViewById(R.id.v_user_name);
        vHot = view.findViewById(R.id.v_hot);
        vContent = view.findViewById(R.id.v_content);
        vTime = view.findViewById(R.id.v_time);
        vCommentNum = view.findViewById(R.id.v_comment_num);
        vSubCommentContainer = view.findViewById(R.id.v_sub_comment_container);
    }
}
