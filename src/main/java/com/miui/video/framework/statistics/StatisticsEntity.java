/*
 * Mutable, chainable record of one statistics report: its kind, a target link and extra addresses
 * turned into LinkEntity objects, source page and ref, an optional event key and a string
 * parameter map. Setters return this, so a report can be built in one expression, and the
 * dispatcher appends timestamp and page fields to the params before handing the report on.
 */
package com.miui.video.framework.statistics;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsEntity {

    /**
     * Starts empty, so append works without setParams; setParams stores the caller's map itself,
     * and later appends write into that map.
     */
    private Map<String, String> params = new HashMap<>();

    private int type;
    private String target;
    private List<String> targetAddition;
    private LinkEntity link;
    private List<LinkEntity> linkList;
    private String formPage;
    private String formRef;
    private BaseEntity entity;

    private String eventKey;

    public int getType() {
        return type;
    }

    public StatisticsEntity setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Keeps the raw string and also wraps it as the LinkEntity that getLink returns, so the two
     * change together.
     */
    public StatisticsEntity setTarget(String target) {
        this.target = target;
        this.link = new LinkEntity(target);
        return this;
    }

    /**
     * Rebuilds linkList on every call; a null input gives an empty list rather than null, e.g. two
     * addresses give a list of two LinkEntity objects.
     */
    public StatisticsEntity setTargetAddition(List<String> targetAddition) {
        this.targetAddition = targetAddition;
        linkList = new ArrayList<>();
        if (targetAddition != null) {
            for (String s : targetAddition) {
                linkList.add(new LinkEntity(s));
            }
        }
        return this;
    }

    public LinkEntity getLink() {
        return link;
    }

    public List<LinkEntity> getLinkList() {
        return linkList;
    }

    public String getFormPage() {
        return formPage;
    }

    public StatisticsEntity setFormPage(String formPage) {
        this.formPage = formPage;
        return this;
    }

    public String getFormRef() {
        return formRef;
    }

    public StatisticsEntity setFormRef(String formRef) {
        this.formRef = formRef;
        return this;
    }

    public BaseEntity getEntity() {
        return entity;
    }

    public StatisticsEntity setEntity(BaseEntity entity) {
        this.entity = entity;
        return this;
    }

    public String getEventKey() {
        return eventKey;
    }

    public StatisticsEntity setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public StatisticsEntity setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public StatisticsEntity append(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * One field per line, for logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(type).append("\n");
        sb.append("target=").append(target).append("\n");
        sb.append("targetAddition=").append(targetAddition).append("\n");
        sb.append("link=").append(link).append("\n");
        sb.append("linkList=").append(linkList).append("\n");
        sb.append("formPage=").append(formPage).append("\n");
        sb.append("formRef=").append(formRef).append("\n");
        sb.append("entity=").append(entity).append("\n");
        sb.append("eventKey=").append(eventKey).append("\n");
        sb.append("params=").append(params).append("\n");
        return sb.toString();
    }

    /**
     * Tolerates a params map that setParams set to null.
     */
    public void clearParams() {
        if (params != null && params.size() > 0) {
            params.clear();
        }
    }

}
