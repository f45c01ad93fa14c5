/*
 * Abstract data base class. On construction it reads a link string and a referrer from the
 * launching Intent and parses them into a LinkEntity, which later URL helpers read. It also folds
 * one page of results into a group PageEntity, setting the group's data state and next cursor. A
 * separate helper appends a channel-name query parameter to a path.
 */
package com.miui.video.core;

import android.content.Context;
import android.content.Intent;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.framework.ext.BaseData;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;

public abstract class CBaseData extends BaseData {

    protected LinkEntity mLinkEntity;

    public CBaseData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener);
        // This runs inside the constructor, so a subclass override of initEntity executes before
        // the subclass's own field initializers have run.
        initEntity(intent);
    }

    public void initEntity(Intent intent) {
        if (intent != null)
            initEntity(intent.getStringExtra(CCodes.PARAMS_LINK), intent.getStringExtra(CCodes.PARAMS_REF));
    }

    public void initEntity(String link, String ref) {
        // An empty or null link leaves mLinkEntity untouched, so it stays null if nothing set it
        // earlier.
        if (!TxtUtils.isEmpty(link)) {
            mLinkEntity = CEntitys.getLinkEntity(link);
            mLinkEntity.setCallingAppRef(ref);
        }
    }

    public LinkEntity getLinkEntity() {
        return mLinkEntity;
    }


    public void setPageEntityDataState(PageEntity entity_group, PageEntity entity) {
        if (!EntityUtils.isNull(entity_group)) {
            if (entity_group.getList() == null) {
                entity_group.setList(new ArrayList<>());
            }
            // A non-empty list gives DATA_NORMAL and an empty one gives DATA_RETRY. A missing next
            // cursor then overrides either state with DATA_END and clears next. For example, an
            // empty list with no next cursor ends as DATA_END.
            if (EntityUtils.isNotNull(entity)) {
                if (EntityUtils.isNotEmpty(entity.getList())) {
                    entity_group.setDataState(PageEntity.DataState.DATA_NORMAL);
                } else {
                    entity_group.setDataState(PageEntity.DataState.DATA_RETRY);
                }
                if (TxtUtils.isEmpty(entity.getNext())) {
                    entity_group.setDataState(PageEntity.DataState.DATA_END);
                    entity_group.setNext(null);
                } else {
                    entity_group.setNext(entity.getNext());
                }
            } else {
                entity_group.setDataState(PageEntity.DataState.DATA_RETRY);
            }
        }
    }

    public String getCallingAppRef() {
        return PageUtils.getInstance().getCurrentAppRef();
    }

    public String getAppendRefUrl(String path) {
        return PageInfoUtils.getRealUrlWithLink(path, mLinkEntity);
    }

    public String getChannelTitleUrl(String path, String channelName) {
        String result = "";
        if (TxtUtils.isEmpty(path)) {
            result = "";
        } else {
            if (TxtUtils.isEmpty(channelName)) {
                result = path;
            } else {
                // The test is "greater than 0", so a "?" at index 0 does not count as an existing
                // query string. For example, "a?b" with "x" becomes "a?b&chan_name=x", and "a"
                // becomes "a?chan_name=x". The channel name is appended as given, without
                // encoding.
                if (path.indexOf("?") > 0) {
                    result = path + "&" + CCodes.PARAMS_CHAN_NAME + "=" + channelName;
                } else {
                    result = path + "?" + CCodes.PARAMS_CHAN_NAME + "=" + channelName;
                }
            }
        }
        return result;
    }
}
