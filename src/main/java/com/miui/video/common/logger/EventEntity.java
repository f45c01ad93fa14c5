/*
 * Carries one logged event: an action, a map of string params and an optional list of strings. The
 * setters drop blank keys or values and empty lists, so each getter returns only values that were
 * filled in, or the initial empty collections.
 */
package com.miui.video.common.logger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventEntity {

    private EventAction action;
    private HashMap<String,String> params = new HashMap<String,String>();
    private List<String> listParams = new ArrayList<String>();

    public static final String ENTITY = "entity",DATA="data",TARGET="target",TASK_ID="task_id";

    public EventEntity(EventAction action){
        this.action = action;
    }

    public EventAction getAction() {
        return action;
    }

    public void setAction(EventAction action) {
        this.action = action;
    }

    public void setParams(String key,String value){
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            this.params.put(key,value);
        }
    }

    public String getParams(String key){
        // A blank key returns null without looking in the map. A missing key also returns null.
        return TextUtils.isEmpty(key) ? null : params.get(key);
    }

    public void setListParams(List<String> params){
        // A null or empty list is ignored and the previous list is kept. A non-empty list is
        // stored by reference, so later changes the caller makes to it show here.
        if(params != null && params.size()!=0){
            this.listParams = params;
        }
    }

    public List<String> getListParams(){
        return listParams;
    }


    @Override
    public String toString() {
        return "EventEntity{" +
                "action=" + action +
                ", params=" + params +
                '}';
    }
}
