/*
 * Wraps a displayed entity and its addition links for the view loggers. Loggers use it to check
 * visibility through the entity's show percent. They also read and stamp per-host log times kept
 * on the entity itself, so throttling holds across separate events for the same item. CoreEntity,
 * TinyCardEntity and MediaData.Episode hold log times; for any other entity the read gives 0 and
 * the stamp does nothing.
 */
package com.miui.video.core.base.event;

import android.text.TextUtils;

import com.miui.video.common.entity.CoreEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public final class WidgetViewEvent implements WidgetEvent{
    private static final String TAG = "WidgetViewEvent";

    private BaseEntity mItemData;
    private List<LinkEntity> mEventParameters;
    private LinkEntity mTarget;

    public WidgetViewEvent(BaseEntity itemData, List<LinkEntity> parameters) {
        mItemData = itemData;
        mEventParameters = new ArrayList<>();
        // A non-empty passed list wins. Otherwise the additions come from the entity's own target
        // addition, and an entity of any other type leaves the list empty.
        if(EntityUtils.isNotEmpty(parameters)){
            mEventParameters.addAll(parameters);
        }else if(mItemData instanceof CoreEntity){
            mEventParameters = LinkEntity.convert(((CoreEntity)itemData).getTargetAddition());
        }else if(mItemData instanceof TinyCardEntity){
            mEventParameters = LinkEntity.convert(((TinyCardEntity)itemData).getTargetAddition());
        }
    }


    @Override
    public WidgetEvent.Type getType() {
        return WidgetEvent.Type.VIEW;
    }

    /**
     * The added entity joins the additions, so the dispatcher routes it by host like any other
     * link.
     */
    public void appendCustomerParamter(CustomEventEntity link){
        mEventParameters.add(link);
    }

    public List<LinkEntity> getAdditions(){
        return mEventParameters;
    }
    /**
     * Rebuilt from the entity's target string on each call. An empty string keeps the last value,
     * which starts as null, and other entity types always return null.
     */
    public LinkEntity getTarget() {
        if (mItemData != null && mItemData instanceof CoreEntity) {
            CoreEntity tmp = (CoreEntity)mItemData;
            if (!TextUtils.isEmpty(tmp.getTarget())) {
                mTarget = new LinkEntity(tmp.getTarget());
            }
        }else if (mItemData != null && mItemData instanceof TinyCardEntity) {
            TinyCardEntity tinyCardEntity = (TinyCardEntity)mItemData;
            if (!TextUtils.isEmpty(tinyCardEntity.getTarget())) {
                mTarget = new LinkEntity(tinyCardEntity.getTarget());
            }
        }
        return mTarget;
    }

    /**
     * 0 means never logged. O2OLogger treats 0 as older than its 30-minute window, and
     * SolvoVanLogger lets a view through only on 0.
     */
    public long getLastLogTime(String authority){
        long logTime = 0;
        if(mItemData != null){
            if(mItemData instanceof CoreEntity){
                CoreEntity tmp = (CoreEntity)mItemData;
                logTime = tmp.getLogTime(authority);
                return logTime;
            }else if(mItemData instanceof TinyCardEntity){
                TinyCardEntity tinyCardEntity = (TinyCardEntity)mItemData;
                logTime = tinyCardEntity.getLogTime(authority);
                return logTime;
            }else if (mItemData instanceof MediaData.Episode) {
                MediaData.Episode item = (MediaData.Episode) mItemData;
                logTime = item.getLogTime(authority);
            }
        }
        return logTime;
    }

    public void updateLogTime(String authority){
        if(mItemData != null){
            if(mItemData instanceof CoreEntity){
                CoreEntity tmp = (CoreEntity)mItemData;
                tmp.setLogTime(authority, System.currentTimeMillis());
            }else if(mItemData instanceof TinyCardEntity){
                TinyCardEntity tinyCardEntity = (TinyCardEntity)mItemData;
                tinyCardEntity.setLogTime(authority, System.currentTimeMillis());
            }else if (mItemData instanceof MediaData.Episode) {
                MediaData.Episode item = (MediaData.Episode) mItemData;
                item.setLogTimes(authority, System.currentTimeMillis());
            }
        }
    }

    /**
     * The entity must report a show percent of at least 70: 69 returns false, and a null entity is
     * never showing.
     */
    public boolean isShowing(){
        if(mItemData != null){
            LogUtils.trackerLog(TAG, "getShowPercent= " + mItemData.getShowPercent());
            if(mItemData.getShowPercent() >= 70){
                    return true;
            }

        }
        return false;
    }

    public String toString() {
        return "VIEW{ itemData=" + mItemData + ", parameters=" + mEventParameters + "}";
    }
}
