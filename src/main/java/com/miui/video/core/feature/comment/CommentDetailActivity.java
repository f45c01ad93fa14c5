/*
 * Shows the detail view of one comment passed in by intent. createIntent stores the Comment as an
 * extra; initViewsValue reads it back, finishing the activity when it is missing, and otherwise
 * hands it to the UICommentDetail created in onCreate. On destroy it logs a close event carrying
 * the comment's video id and comment id, then destroys the detail view before the activity itself.
 */
package com.miui.video.core.feature.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.ext.CoreFragmentActivity;
import com.miui.video.core.feature.comment.entity.Comment;

import java.util.HashMap;

public class CommentDetailActivity extends CoreFragmentActivity {
    private UICommentDetail mUICommentDetail;
    private Comment mComment;

    private static final String INTENT_KEY_COMMENT ="INTENT_KEY_COMMENT";

    /**
     * The Comment is read back with getSerializableExtra, so it travels as a Serializable extra
     * under INTENT_KEY_COMMENT.
     */
    public static Intent createIntent(Context context, Comment comment) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(INTENT_KEY_COMMENT, comment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUICommentDetail = new UICommentDetail(this);
        setContentView(mUICommentDetail);
    }

    @Override
    protected void initBase() {

    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void initViewsValue() {
        processIntent(getIntent());
        // Without a comment the activity is finishing: nothing to show.
        if (mComment != null) {
            mUICommentDetail.setData(mComment, this);
        }
    }

    @Override
    public void initViewsEvent() {

    }

    private void processIntent(Intent intent) {
        mComment = (Comment) intent.getSerializableExtra(INTENT_KEY_COMMENT);
        if (mComment == null) {
            finish();
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }

    @Override
    public void runAction(String action, int what, Object obj) {

    }

    @Override
    public String getPageName() {
        return "评论详情页面V2";
    }

    @Override
    public void onDestroy() {
        // mComment is null when the intent carried no comment, so both ids fall back to empty
        // strings instead of throwing.
        HashMap<String, String> params = new HashMap<>();
        params.put("eid", mComment == null ? "" : mComment.vid);
        params.put("cid", mComment == null ? "" : mComment.id);
        TrackerUtils.trackMiDev("v2_comment", "close_sub_comment", 1, params);

        mUICommentDetail.onDestroy();
        super.onDestroy();
    }
}
