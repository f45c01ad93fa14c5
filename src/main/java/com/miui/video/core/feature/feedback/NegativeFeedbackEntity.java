/*
 * Turns one content card into a negative-feedback model. The constructor copies the card's id and
 * type, then splits the card's feedback tag string into tag items and keeps the category and the
 * raw feedback string. NegativeFeedBackItem pairs each tag with a selection flag. PostBody is the
 * Gson request body that NegativeFeedbackPresenter fills from these values when a tag is sent.
 */
package com.miui.video.core.feature.feedback;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.FeedBackEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

public class NegativeFeedbackEntity {

    private String itemType;
    private String itemId;
    private String category;
    private List<NegativeFeedBackItem> feedBackItems;
    private String feedbackOriginString;

    public NegativeFeedbackEntity(TinyCardEntity entity) {
        itemId = entity.getId();
        itemType = entity.getType();
        FeedBackEntity feedBackEntity = entity.getFeedBack();
        initFeedbackItems(feedBackEntity);
    }

    /**
     * When the card carries no feedback entity, the category, the origin string and the item list
     * all stay null, so callers of getFeedBackItems must handle a null list.
     */
    private void initFeedbackItems(final FeedBackEntity feedBackEntity) {
        if (feedBackEntity != null) {
            feedbackOriginString = feedBackEntity.getFeedbackString();
            category = feedBackEntity.getCategory();
            // Tags are separated by commas, and a segment TxtUtils reports as empty is skipped.
            // For example, "a,,b" gives two items, a and b, kept in their original order.
            String[] sTag = feedBackEntity.getTag().split(",");
            feedBackItems = new ArrayList<>();
            for (String tag : sTag) {
                if (TxtUtils.isEmpty(tag)) {
                    continue;
                }
                NegativeFeedBackItem item = new NegativeFeedBackItem();
                item.setTagName(tag);
                feedBackItems.add(item);
            }
        }
    }


    public String getCategory() {
        return category;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public List<NegativeFeedBackItem> getFeedBackItems() {
        return feedBackItems;
    }

    public String getFeedbackOriginString() {
        return feedbackOriginString;
    }

    public void setFeedbackOriginString(String feedbackOriginString) {
        this.feedbackOriginString = feedbackOriginString;
    }

    /**
     * Category, tag and type start as empty strings, while id and feedback start as null.
     * sendFeedback overwrites all five with whatever it is given, including null.
     */
    public static final class PostBody {
        @SerializedName("category")
        public String category = "";

        @SerializedName("tag")
        public String tag = "";

        @SerializedName("type")
        public String type = "";

        @SerializedName("id")
        public String id;

        @SerializedName("feedback")
        public String feedback;

    }

    public static class NegativeFeedBackItem {
        private String tagName;
        /**
         * Starts as false, so every item built from the tag string begins unselected.
         */
        private boolean isSelected;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
