/*
 * Declares string keys that name comment actions. Some stand for user gestures such as clicks,
 * long presses, likes and closing a reply list. Others stand for the outcomes of loading, liking,
 * posting and deleting comments. The interface holds only constants.
 */
package com.miui.video.core.feature.comment1.action;

public interface CommentAction {
    String ACTION_CLICK_NAME = "action_click_name";
    String ACTION_CLICK_AVATAR = "action_click_avatar";
    String ACTION_CLICK_COMMENT = "action_click_comment";
    String ACTION_LONG_CLICK_COMMENT = "action_long_click_comment";
    String ACTION_CLOSE_SUB_COMMENT_LIST = "action_close_sub_comment_list";
    String ACTION_LIKE = "action_like";
    String ACTION_CANCEL_LIKE = "action_cancel_like";

    String ACTION_ENABLE_DRAG_RECYCLER_VIEW = "action_enable_drag_recycler_view";

    String ACTION_RESET_VIEW = "action_reset_view";
    /**
     * The value is "action_set_comment", not the constant's own name, so match on the constant
     * rather than on a spelled-out string.
     */
    String ACTION_SET_COMMENT_TEXT = "action_set_comment";
    String ACTION_LIKE_COMPLETED = "action_like_completed";
    String ACTION_LIKE_FAILED = "action_like_failed";
    String ACTION_GET_COMMENT_LIST = "action_get_comment_list";
    String ACTION_GET_SUB_COMMENT_LIST = "action_get_sub_comment_list";
    /**
     * Unlike most keys, this value and the more-list failure key lack the "action_" prefix, so a
     * prefix test on the value would miss them.
     */
    String ACTION_GET_COMMENT_LIST_FAILED = "get_comment_list_failed";
    String ACTION_GET_SUB_COMMENT_LIST_FAILED = "action_get_sub_comment_list_failed";
    String ACTION_ADD_UNCOMPLETED_COMMENT = "action_add_uncompleted_comment";
    String ACTION_UPDATE_UNCOMPLETED_COMMENT = "action_update_uncompleted_comment";
    String ACTION_GET_MORE_COMMENT = "action_get_comment_more";
    String ACTION_GET_MORE_COMMENT_LIST_FAILED = "get_more_comment_list_failed";
    String ACTION_GET_SUB_MORE_COMMENT_LIST = "action_get_sub_more_comment_list";
    String ACTION_DELETE_COMMENT = "action_delete_comment";
    String ACTION_GET_SUB_MORE_COMMENT_LIST_FAILED = "action_get_sub_more_comment_list_failed";

}
