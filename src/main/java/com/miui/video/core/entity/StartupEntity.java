/*
 * Holds startup data parsed from JSON: TinyCardEntity cards under exit_list, a set of exit_refs
 * strings, a desktop card, an icon path, an ab_plus_open int, an eid, a frame count and tab-switch
 * settings.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.entity.TinyCardEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartupEntity extends PageEntity<TinyCardEntity> implements Serializable {

    @SerializedName("exit_list")
    private List<TinyCardEntity> list;
    @SerializedName("exit_refs")
    private Set<String> exitRefs;
    @SerializedName("desktop_Info")
    private TinyCardEntity desktop;
    private String iconPath;
    @SerializedName("ab_plus_open")
    private int abPlusOpen = 0;
    @SerializedName("eid")
    private String eid;
    @SerializedName("draw_frames")
    private int drawFrames = 0;
    /**
     * Starts as a fresh SwitchTabEntity, so getSwitchTab is non-null unless switch_tab is null in
     * the JSON or setSwitchTab(null) is called.
     */
    @SerializedName("switch_tab")
    private SwitchTabEntity switchTab = new SwitchTabEntity();

    /**
     * Creates the list and set up front so that, when exit_list or exit_refs is absent, the
     * getters return empty collections instead of null. A JSON null for either key still replaces
     * them with null.
     */
    public StartupEntity() {
        list = new ArrayList<TinyCardEntity>();
        exitRefs = new HashSet<String>();
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getAbPlusOpen() {
        return abPlusOpen;
    }

    public void setAbPlusOpen(int abPlusOpen) {
        this.abPlusOpen = abPlusOpen;
    }

    public int getDrawFrames() {
        return drawFrames;
    }

    public SwitchTabEntity getSwitchTab() {
        return switchTab;
    }

    public void setSwitchTab(SwitchTabEntity switchTab) {
        this.switchTab = switchTab;
    }

    @Override
    public List<TinyCardEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<TinyCardEntity> list) {
        this.list = list;
    }

    public Set<String> getExitRefs() {
        return exitRefs;
    }

    public void setExitRefs(Set<String> exitRefs) {
        this.exitRefs = exitRefs;
    }

    public TinyCardEntity getDesktop() {
        return desktop;
    }

    public void setDesktop(TinyCardEntity desktop) {
        this.desktop = desktop;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
