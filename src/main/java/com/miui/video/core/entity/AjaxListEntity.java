package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * Response of "ajax?key=": the refreshed cards, matched by AjaxUtils to the registered ones.
 */
public class AjaxListEntity extends ResponseEntity {
    @SerializedName("data")
    private List<TinyCardEntity> list;

    public List<TinyCardEntity> getList() {
        return list;
    }
}
