/*
 * Base for data holders that read a link and a caller reference from the launching Intent, turn
 * the link into a LinkEntity, and then start loading. The constructor fixes the order of BaseData
 * setup, then initEntity, then startData, so loading code can already read mLinkEntity.
 * setPageEntityDataState folds a freshly fetched page into the page being shown, choosing its data
 * state and next-page token.
 */
package com.miui.video.corelocalvideo;

import android.content.Context;
import android.content.Intent;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.core.BaseData;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;

public abstract class CLVBaseData extends BaseData {

    protected LinkEntity mLinkEntity;

    public CLVBaseData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener, intent);

        initEntity(intent);
        // startData runs inside this constructor before any subclass field initialisers have run,
        // so overrides must not rely on subclass fields set in their declarations.
        startData(intent);
    }

    @Override
    public void stopData() {
        mContext = null;
        mListener = null;
    }

    public void initEntity(Intent intent) {
        if (intent != null) {
            initEntity(intent.getStringExtra(CLVCodes.PARAMS_LINK), intent.getStringExtra(CLVCodes.PARAMS_REF));
        }
    }

    /**
     * An empty link leaves mLinkEntity as it was, which is null if no link was ever given.
     */
    public void initEntity(String link, String ref) {
        if (!TxtUtils.isEmpty(link)) {
            mLinkEntity = CLVEntitys.getLinkEntity(link);
            mLinkEntity.setCallingAppRef(ref);
        }
    }

    public LinkEntity getLinkEntity() {
        return mLinkEntity;
    }

    /**
     * Example: an out page with two items and next "p2" gives DATA_NORMAL and next "p2". An out
     * page with items but an empty next ends as DATA_END with next cleared, because the next check
     * overrides the list check. A null out gives DATA_RETRY and keeps in's next.
     */
    public void setPageEntityDataState(PageEntity in, PageEntity out) {
        if (!EntityUtils.isNull(in)) {
            if (in.getList() == null) {
                in.setList(new ArrayList());
            }
            if (EntityUtils.isNotNull(out)) {
                if (EntityUtils.isNotEmpty(out.getList())) {
                    in.setDataState(PageEntity.DataState.DATA_NORMAL);
                } else {
                    in.setDataState(PageEntity.DataState.DATA_RETRY);
                }
                if (TxtUtils.isEmpty(out.getNext())) {
                    in.setDataState(PageEntity.DataState.DATA_END);
                    in.setNext(null);
                } else {
                    in.setNext(out.getNext());
                }
            } else {
                in.setDataState(PageEntity.DataState.DATA_RETRY);
            }
        }
    }

}
