/*
 * Shows a plain text row in the message-centre list, taken from the content of the MessageEntity
 * stored in the row's tag.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.entity.MessageCenterListEntity;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardMessageCenterDelimiterItem extends UIRecyclerBase {
    private TextView mTvContent;

    public UICardMessageCenterDelimiterItem(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_message_center_delimiter, uiStyle);
    }

    @Override
    public void initFindViews() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        // The object must be a FeedRowEntity; when its tag is not a MessageEntity, the previous
        // text stays.
        FeedRowEntity feedRowEntity = (FeedRowEntity) object;
        Object tag = feedRowEntity.getTag();
        if (tag != null && tag instanceof MessageCenterListEntity.MessageEntity) {
            MessageCenterListEntity.MessageEntity entity = (MessageCenterListEntity.MessageEntity) tag;
            mTvContent.setText(entity.getContent());
        }
    }
}
