/*
 * Represents one feed row read from JSON: a layout name, a list of TinyCardEntity cards, color
 * config and images, plus view-side state such as an index cursor, show count, tag and a free-form
 * extras map. Callers read the items directly through size and get, in fixed groups of three
 * through getListOfThreeCountPerGroup, or one at a time by advancing nextIndex and reading
 * getShowEntity, which cycles through the list. ColorConfig carries the row's gradient start and
 * end strings.
 */
package com.miui.video.common.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.framework.utils.EntityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedRowEntity extends CoreEntity implements Serializable {
    @SerializedName("row_type")
    private String layoutName;
    private String id;
    /**
     * Starts as an empty ArrayList so size, showSize, addAll and get work before setList. Those
     * methods dereference it without a null check, so passing null to setList makes them throw.
     */
    @SerializedName("item_list")
    private List<TinyCardEntity> list = new ArrayList<>();
    private String rowBg;
    @SerializedName("config")
    private ColorConfig colorConfig;
    private List<String> image_list;
    @SerializedName("ischecked")
    private boolean isChecked;

    /**
     * 自定义局部扩展字段
     */
    private Map<String, Object> localExtras = new HashMap<>();
    public static final int SHOW_0 = 0;
    public static final int SHOW_1 = 1;
    public static final int SHOW_2 = 2;
    public static final int SHOW_3 = 3;
    public static final int SHOW_4 = 4;

    public ColorConfig getColorConfig() {
        return colorConfig;
    }

    public void setColorConfig(ColorConfig colorConfig) {
        this.colorConfig = colorConfig;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getRowBg() {
        return rowBg;
    }

    public void setRowBg(String rowBg) {
        this.rowBg = rowBg;
    }

    /**
     * -1 means no item is selected yet. getShowEntity returns null until nextIndex or setIndex
     * moves the cursor to 0 or above.
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getImageList() {
        return image_list;
    }

    public void setImageList(List<String> list) {
        this.image_list = list;
    }

    /**
     * Cache for getListOfThreeCountPerGroup. Once it holds groups it is returned as is, and
     * neither setList nor addAll rebuilds it.
     */
    List<List<TinyCardEntity>> listOfThreeCountPerGroup;

    public List<TinyCardEntity> getList() {
        return list;
    }

    /**
     * 返回分组后的列表，每组三个，最后一组不足三个时也保留；结果会被缓存。
     */
    public List<List<TinyCardEntity>> getListOfThreeCountPerGroup() {
        if (EntityUtils.isNotEmpty(listOfThreeCountPerGroup)) {
            return listOfThreeCountPerGroup;
        }
        // With no items the method returns null, not an empty list, and leaves the cache unset so
        // a later call can build it.
        if (EntityUtils.isEmpty(list)) {
            return null;
        }
        listOfThreeCountPerGroup = new ArrayList<>();
        // Steps by three and stops at the first short group. With 7 items this gives [0,1,2] and
        // [3,4,5]; then at i = 6 it adds item 6, finds 7 >= size, and stores [6] before breaking.
        // With 6 items the loop ends after two full groups.
        for (int i = 0; i < list.size(); i = i + 3) {
            List<TinyCardEntity> oneGroutList = new ArrayList<>();
            if (i >= list.size()) {
                listOfThreeCountPerGroup.add(oneGroutList);
                break;
            }
            oneGroutList.add(list.get(i));
            if (i + 1 >= list.size()) {
                listOfThreeCountPerGroup.add(oneGroutList);
                break;
            }
            oneGroutList.add(list.get(i + 1));
            if (i + 2 >= list.size()) {
                listOfThreeCountPerGroup.add(oneGroutList);
                break;
            }
            oneGroutList.add(list.get(i + 2));
            listOfThreeCountPerGroup.add(oneGroutList);
        }
        return listOfThreeCountPerGroup;
    }

    public void setList(List<TinyCardEntity> list) {
        this.list = list;
    }

    /**
     * A showCount of 0 or less means show every item. A positive value is returned as is, even
     * when it exceeds the list: showCount 5 with 3 items gives 5.
     */
    public int showSize() {
        if (showCount <= 0) {
            return list.size();
        } else {
            return showCount;
        }
    }

    public int size() {
        return list.size();
    }

    public void addAll(List<TinyCardEntity> list) {
        this.list.addAll(list);
    }

    public TinyCardEntity get(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= size()) return null;
        return list.get(position);
    }

    /**
     * 向后移动一个位置
     */
    public void nextIndex() {
        // Increments without wrapping; getShowEntity applies the modulo, so the cursor can run
        // past the end of the list.
        index++;
    }

    /**
     * 得到可以显示的entity
     */
    public TinyCardEntity getShowEntity() {
        if (index < 0 || list.size() <= 0) return null;
        // Wraps the cursor around the list: with 3 items and index 4, 4 % 3 = 1, which returns the
        // second item.
        return list.get(index % list.size());
    }

    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getExtra(String key) {
        return localExtras.get(key);
    }

    /**
     * Extras live only in this object's map under caller-chosen keys; a repeated key replaces the
     * earlier value.
     */
    public void putExtra(String key, Object extra) {
        localExtras.put(key, extra);
    }


    private boolean livePlayBack = false;

    public boolean isLivePlayBack() {
        return livePlayBack;
    }

    public void setLivePlayBack(boolean livePlayBack) {
        this.livePlayBack = livePlayBack;
    }

    private int titleRes;

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int showCount; //设置显示个数, 默认都显示

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isShowExpandAnimation = false;

    public boolean isShowExpandAnimation() {
        return isShowExpandAnimation;
    }

    public void setShowExpandAnimation(boolean showExpandAnimation) {
        isShowExpandAnimation = showExpandAnimation;
    }

    private boolean isSearchRelatedRecommend = false;

    public boolean isSearchRelatedRecommend() {
        return isSearchRelatedRecommend;
    }

    public void setSearchRelatedRecommend(boolean searchRelatedRecommend) {
        isSearchRelatedRecommend = searchRelatedRecommend;
    }

    private int leftLinkedListPosition;

    public int getLeftLinkedListPosition() {
        return leftLinkedListPosition;
    }

    public void setLeftLinkedListPosition(int leftLinkedListPosition) {
        this.leftLinkedListPosition = leftLinkedListPosition;
    }

    private int rightLinkedListPosition;

    public int getRightLinkedListPosition() {
        return rightLinkedListPosition;
    }

    public void setRightLinkedListPosition(int rightLinkedListPosition) {
        this.rightLinkedListPosition = rightLinkedListPosition;
    }

    /**
     * Holds the two gradient color strings from the row's config object; nothing here parses or
     * checks their format.
     */
    public static class ColorConfig implements Serializable {
        @SerializedName("gradual_color_start")
        private String gradualColorStart;
        @SerializedName("gradual_color_end")
        private String gradualColorEnd;

        public String getGradualColorStart() {
            return gradualColorStart;
        }

        public void setGradualColorStart(String gradualColorStart) {
            this.gradualColorStart = gradualColorStart;
        }

        public String getGradualColorEnd() {
            return gradualColorEnd;
        }

        public void setGradualColorEnd(String gradualColorEnd) {
            this.gradualColorEnd = gradualColorEnd;
        }
    }
}
