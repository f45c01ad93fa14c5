package com.miui.video.core.feature.comment1.interfaces;

import android.view.View;

import com.miui.video.core.feature.comment1.entity.CommentEntity;

/**
 * description:评论 UI 行为接口
 **/
public interface ICommentUIBehavior {
    //获取评论列表
    void getCommentList();

    //获取更多评论
    void getMoreCommentList();

    //点赞 params：isSecLevelComment 是否二级评论，position 位置，commentEntity 一级或二级评论
    void like(boolean isSecLevelComment, int position, CommentEntity commentEntity);

    //获取子评论列表
    void getSubCommentList(int commentPosition, CommentEntity commentEntity);

    // 获取更多子评论
    void getSubMoreCommentList(int commentPosition, CommentEntity commentEntity);

    //关闭子评论列表
    void closeSubCommentList(int commentPosition, CommentEntity commentEntity);

    //长按评论
    void longClickComment(View v, int cX, int cY, CommentEntity commentEntity);

    //评论，可以是二级评论
    void clickComment(CommentEntity commentEntity);

    //点击表情按钮
    void clickEmojiButton();

    //显示表情包
    void showEmojiLayout(boolean show);

    //点击输入框
    void clickCommentEdit();

    //接收用户通过输入法输入的内容
    void receiveSoftKeyboardInputText(String content);

    //输入法点击发送按钮
    boolean clickSendCommentButton(String content);

    //点击名称
    void clickName(String uid);

    //点击头像
    void clickAvatar(String uid);

}
