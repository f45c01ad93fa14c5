package com.viewpagerindicator;

import com.miui.video.framework.entity.ColorEntity;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Color for the page at index, indexed like getIconResId.
     */
    ColorEntity getColorEntity(int index);

    // From PagerAdapter
    int getCount();
}
