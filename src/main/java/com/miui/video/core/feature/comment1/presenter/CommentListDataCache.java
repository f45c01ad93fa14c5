/*
 * Turns paged comment responses into display rows and keeps them for later lookups and edits.
 * addCommentList flattens each page into a growing extended list of comment rows, reply rows and
 * "more" markers, while the raw pages are merged into an origin list. Replies loaded later for a
 * parent are stored per parent in mSubCommentMap, and ids already stored are skipped. Replies
 * posted locally are either inserted into a parent's stored list or held in a wait list until
 * combineInCompleteSubComment moves them in, and updateIncompleteComment then copies the server id
 * and time onto them. clear resets all five fields together.
 */
package com.miui.video.core.feature.comment1.presenter;

import android.text.TextUtils;

import com.miui.video.core.feature.comment1.entity.CommentEntity;
import com.miui.video.core.feature.comment1.entity.CommentListEntity;
import com.miui.video.core.feature.comment1.entity.MoreEntity;
import com.miui.video.core.feature.comment1.ui.CommentListView;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentListDataCache {
    /**
     * The first page object passed in is kept by reference, so later pages are appended into the
     * caller's first entity.
     */
    private CommentListEntity mOriginCommentList = null;
    /**
     * Holds the flattened rows of every page added so far: top-level comments, their inline
     * replies and MoreEntity markers.
     */
    private CommentListEntity mExtendCommentList = null;
    /**
     * Keyed by the parent CommentEntity itself, so lookups depend on how CommentEntity defines
     * equality and hashing.
     */
    private Map<CommentEntity, CommentListEntity> mSubCommentMap = new HashMap<>();
    /**
     * Ids of replies already accepted, used to drop duplicates when a reply page overlaps what is
     * stored or what was posted locally.
     */
    private List<String> mSubCommentIdList = new ArrayList<>();
    private List<CommentEntity> mSubIncompleteCommentList = new ArrayList<>();

    /**
     * Reassembly runs first because it sets layout types and parent links on the same objects that
     * are then appended to the origin list; the return holds only this page's rows.
     */
    public CommentListEntity addCommentList(CommentListEntity commentList) {
        CommentListEntity entity = reassembleComments(commentList);
        addToOrigin(commentList);
        return entity;
    }

    public CommentListEntity addSubCommentList(CommentEntity parent, CommentListEntity item) {
        if (parent == null || item == null) {
            return null;
        }
        CommentListEntity entity = reassembleSubComment(parent, item);
        CommentListEntity entityInMap = mSubCommentMap.get(parent);
        if (entityInMap == null) {
            entityInMap = new CommentListEntity();
            mSubCommentMap.put(parent, entityInMap);
            entityInMap.commentList = new ArrayList<>();
        }
        // Only ids not seen before pass; for a page a, b, c where b was stored earlier, both the
        // returned list and the stored list gain just a and c, and each accepted id is recorded.
        List<CommentEntity> subItemList = new ArrayList();
        for (int i = 0; i < item.commentList.size(); i++) {
            CommentEntity subItem = item.commentList.get(i);
            if (!mSubCommentIdList.contains(subItem.id)) {
                subItemList.add(subItem);
                mSubCommentIdList.add(subItem.id);
            }
        }
        entity.commentList = subItemList;
        entityInMap.commentList.addAll(subItemList);
        // Paging flags on the stored entry always follow the most recent page.
        entityInMap.hasMore = item.hasMore;
        entityInMap.allCommentNum = item.allCommentNum;
        return entity;
    }

    /**
     * Inserts the reply right after the reply it answers, or at the front when it answers nothing
     * or its target is not found; with stored x, y, z and toCommentId y, the result is x, y, new,
     * z. If the parent has no stored entry, nothing changes, and subNum is not incremented.
     */
    public void addIncompleteSubCommentToCacheList(CommentEntity comment) {
        if (comment == null) {
            return;
        }
        if (mSubCommentMap.containsKey(comment.parentComment)) {
            CommentListEntity commentListBean = mSubCommentMap.get(comment.parentComment);
            int index = 0;
            if (!TextUtils.isEmpty(comment.toCommentId)) {
                for (int i = 0; i < commentListBean.commentList.size(); i++) {
                    if (TextUtils.equals(commentListBean.commentList.get(i).id, comment.toCommentId)) {
                        index = i + 1;
                        break;
                    }
                }
            }
            commentListBean.commentList.add(index, comment);
            comment.parentComment.subNum++;
        }
    }

    public void addIncompleteSubCommentToWaitList(CommentEntity comment) {
        if (comment == null) {
            return;
        }
        mSubIncompleteCommentList.add(comment);
    }

    /**
     * Counts waiting replies that are second-level and whose parent id equals the given comment's
     * id.
     */
    public int getWaitCount(CommentEntity comment) {
        int count = 0;
        for (int i = 0; i < mSubIncompleteCommentList.size(); i++) {
            CommentEntity waitEntity = mSubIncompleteCommentList.get(i);
            if (waitEntity.isSecLevelComment() && TextUtils.equals(waitEntity.parentComment.id,comment.id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Moves every waiting reply whose parent id matches into the front of that parent's stored
     * list, keeping their wait-list order, and raises subNum by how many moved. Unlike
     * getWaitCount, this does not check isSecLevelComment. The whole stored entry is returned, and
     * it is created empty if missing.
     */
    public CommentListEntity combineInCompleteSubComment(CommentEntity comment) {
        List<CommentEntity> subCommentList = new ArrayList();
        for (int i = 0; i < mSubIncompleteCommentList.size(); i++) {
            CommentEntity entity = mSubIncompleteCommentList.get(i);
            if (TextUtils.equals(entity.parentComment.id, comment.id)) {
                subCommentList.add(entity);
            }
        }
        mSubIncompleteCommentList.removeAll(subCommentList);
        CommentListEntity entityInMap = mSubCommentMap.get(comment);
        if (entityInMap == null) {
            entityInMap = new CommentListEntity();
            mSubCommentMap.put(comment, entityInMap);
            entityInMap.commentList = new ArrayList<>();
        }
        comment.subNum = comment.subNum + subCommentList.size();
        entityInMap.commentList.addAll(0,subCommentList);
        return entityInMap;
    }

    // Copies the id and time of a posted comment onto its locally created copy.
    public void updateIncompleteComment(CommentEntity comment) {
        if (comment == null || comment.isFirstLevelComment()) {
            return;
        }
        // Recording the server id makes a later reply page that contains this reply skip it in
        // addSubCommentList.
        mSubCommentIdList.add(comment.id);
        // The wait list is searched first, and the method returns at the first match, so stored
        // lists are searched only when no waiting reply has the same uniqueFlag.
        for (int i = 0; i < mSubIncompleteCommentList.size(); i++) {
            CommentEntity entity = mSubIncompleteCommentList.get(i);
            if (comment.uniqueFlag == entity.uniqueFlag) {
                entity.id = comment.id;
                entity.commemtMilis = comment.commemtMilis;
                return;
            }
        }
        Set<Map.Entry<CommentEntity, CommentListEntity>> entries = mSubCommentMap.entrySet();
        Iterator<Map.Entry<CommentEntity, CommentListEntity>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<CommentEntity, CommentListEntity> entry = iterator.next();
            CommentListEntity commentListEntity = entry.getValue();
            if (commentListEntity != null && !EntityUtils.isEmpty(commentListEntity.commentList)) {
                for (int i = 0; i < commentListEntity.commentList.size(); i++) {
                    CommentEntity entity = commentListEntity.commentList.get(i);
                    // Only positive flags are matched here, and break leaves just the inner loop,
                    // so each parent's list can update one reply.
                    if (entity.uniqueFlag > 0 && entity.uniqueFlag == comment.uniqueFlag) {
                        entity.id = comment.id;
                        entity.commemtMilis = comment.commemtMilis;
                        break;
                    }
                }
            }
        }
    }

    public CommentListEntity getOriginCommentList() {
        return mOriginCommentList;
    }

    /**
     * Removes the reply from its parent's stored list and lowers the parent's subNum; a reply
     * without a parent or with an unknown parent is ignored.
     */
    public void deleteSubComment(CommentEntity commentEntity) {
        if(commentEntity == null || commentEntity.parentComment == null || !mSubCommentMap.containsKey(commentEntity.parentComment)) {
            return;
        }
        CommentListEntity commentListEntity = mSubCommentMap.get(commentEntity.parentComment);
        commentListEntity.commentList.remove(commentEntity);
        commentEntity.parentComment.subNum--;
    }

    public CommentListEntity getSubCommentListEntity(CommentEntity comment){
        if(mSubCommentMap.containsKey(comment)){
            return mSubCommentMap.get(comment);
        }
        return null;
    }

    /**
     * Pages through stored replies. With 10 stored, start 5 and count 5, the slice is 5 to 9; with
     * 7 stored, it is 5 to 6. The result is null when the parent has no entry or start is not
     * below the stored size.
     */
    public CommentListEntity getSubCommentListEntity(CommentEntity comment, int start, int count){
        CommentListEntity listEntity = null;
        if(mSubCommentMap.containsKey(comment)){
            CommentListEntity entity = mSubCommentMap.get(comment);
            List<CommentEntity> subList = new ArrayList<>();
            int commentSize = entity.commentList.size();
            if(commentSize >= start + count) {
                subList.addAll(entity.commentList.subList(start, start + count));
                listEntity = new CommentListEntity();
                // More stored rows beyond the slice mean true; for example, 12 stored gives true.
                // Otherwise the stored server flag decides.
                listEntity.hasMore = commentSize > start + count  ? true : entity.hasMore;
                listEntity.allCommentNum = entity.allCommentNum;
                listEntity.pageCount = entity.pageCount;
                listEntity.index = entity.index;
                listEntity.isBanComment = entity.isBanComment;
                listEntity.commentList = subList;
            } else if(commentSize > start && commentSize < start + count) {
                subList.addAll(entity.commentList.subList(start, commentSize));
                listEntity = new CommentListEntity();
                // Here the size is below start + count, so the comparison is always false and
                // hasMore comes from the stored entry.
                listEntity.hasMore = commentSize > start + count  ? true : entity.hasMore;
                listEntity.allCommentNum = entity.allCommentNum;
                listEntity.pageCount = entity.pageCount;
                listEntity.index = entity.index;
                listEntity.isBanComment = entity.isBanComment;
                listEntity.commentList = subList;
            }
        }
        return listEntity;
    }

    public void clear() {
        mExtendCommentList = null;
        mOriginCommentList = null;
        mSubCommentMap.clear();
        mSubCommentIdList.clear();
        mSubIncompleteCommentList.clear();
    }

    /**
     * Later pages copy hasMore, index and pageCount and append their comments; allCommentNum stays
     * as the first page set it.
     */
    private void addToOrigin(CommentListEntity commentList) {
        if(mOriginCommentList == null) {
            mOriginCommentList = commentList;
        } else {
            mOriginCommentList.hasMore = commentList.hasMore;
            mOriginCommentList.index = commentList.index;
            mOriginCommentList.pageCount = commentList.pageCount;
            mOriginCommentList.commentList.addAll(commentList.commentList);
        }
    }

    /**
     * Each top-level comment is followed by its inline replies, which get it as parentComment. A
     * MoreEntity follows when subNum exceeds the inline count; for example, subNum 5 with 2 inline
     * gives comment, reply, reply, more.
     */
    private CommentListEntity reassembleComments(CommentListEntity commentList) {
        if (commentList == null) {
            return null;
        }
        List<CommentEntity> comments = new ArrayList<>();
        for (int i = 0; i < commentList.commentList.size(); i++) {
            CommentEntity entity = commentList.commentList.get(i);
            entity.setLayoutType(CommentListView.LAYOUT_COMMENT_ITEM);
            comments.add(entity);
            int size = 0;
            if (!EntityUtils.isEmpty(entity.subComments)) {
                size = entity.subComments.size();
                for (int k = 0; k < entity.subComments.size(); k++) {
                    CommentEntity subEntity = entity.subComments.get(k);
                    subEntity.parentComment = entity;
                    subEntity.setLayoutType(CommentListView.LAYOUT_SUB_COMMENT_ITEM);
                    comments.add(subEntity);
                }
            }
            if (entity.subNum > size) {
                MoreEntity moreEntity = new MoreEntity();
                moreEntity.parentCommentEntity = entity;
                moreEntity.setLayoutType(CommentListView.LAYOUT_MORE);
                comments.add(moreEntity);
            }
        }
        if (mExtendCommentList == null) {
            mExtendCommentList = new CommentListEntity();
            mExtendCommentList.commentList = new ArrayList<>();
        }
        mExtendCommentList.commentList.addAll(comments);
        mExtendCommentList.hasMore = commentList.hasMore;
        mExtendCommentList.index = commentList.index;
        mExtendCommentList.pageCount = commentList.pageCount;
        // The extended list grows across pages, but the returned entity carries only this page's
        // rows and paging fields.
        CommentListEntity entity = new CommentListEntity();
        entity.hasMore = commentList.hasMore;
        entity.index = commentList.index;
        entity.pageCount = commentList.pageCount;
        entity.commentList = comments;
        return entity;
    }

    /**
     * Sets the reply layout and parent on each reply in place and returns the same entity; callers
     * check the parent for null.
     */
    private CommentListEntity reassembleSubComment(CommentEntity parent,CommentListEntity item) {
        if (item == null) {
            return null;
        }
        for (int k = 0; k < item.commentList.size(); k++) {
            CommentEntity subEntity = item.commentList.get(k);
            subEntity.setLayoutType(CommentListView.LAYOUT_SUB_COMMENT_ITEM);
            subEntity.parentComment = parent;
        }
        return item;
    }

    /**
     * Only the flattened list is searched, so replies loaded later into mSubCommentMap are not
     * updated here. The first row with a matching id gets the new liked state, and its praiseNum
     * moves by one in that direction.
     */
    public void like(boolean liked, CommentEntity entity) {
        if (mExtendCommentList == null || EntityUtils.isEmpty(mExtendCommentList.commentList)) {
            return;
        }
        for (int i = 0; i < mExtendCommentList.commentList.size(); i++) {
            CommentEntity commentEntity = mExtendCommentList.commentList.get(i);
            if (TextUtils.equals(entity.id, commentEntity.id)) {
                commentEntity.liked = liked;
                if (commentEntity.liked) {
                    commentEntity.praiseNum += 1;
                }else{
                    commentEntity.praiseNum -= 1;
                }
                return;
            }
        }
    }
}
