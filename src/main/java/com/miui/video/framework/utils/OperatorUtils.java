/*
 * Treats a BaseEntity's show value as a set of bit flags that mark which display states apply.
 * Adding ORs bits in, removing clears them, and checkAndValue tests that every given bit is set.
 * The remaining helpers are plain shift and mask arithmetic on ints.
 */
package com.miui.video.framework.utils;

import com.miui.video.framework.entity.BaseEntity;

/**
 * 操作类，主要是操作entity是否显示与隐藏
 */
public class OperatorUtils {
    /**
     * 加入OR VALUE
     * @param entity
     * @param value
     */
    public static void addOrValue(BaseEntity entity, int value) {
        if (entity != null) {
            entity.setShowValue(entity.getShowValue() |value);
        }
    }

    /**
     * 移除OR VALUE
     * @param entity
     * @param value
     */
    public static void removeOrValue(BaseEntity entity, int value) {
        if (entity != null) {
            entity.setShowValue(entity.getShowValue() &(~value));
        }
    }

    public static boolean checkAndValue(BaseEntity entity, int value) {
        // Every bit in value must be set. With a show value of 0b0101, 0b0100 passes and 0b0110
        // fails, and a value of 0 always passes for a non-null entity.
        return entity != null && value == (entity.getShowValue() &value);
    }

    public static int getMoveLeft(int value, int postion) {
        return value << postion;
    }

    public static int getMoveRight(int value, int postion) {
        return value >> postion;
    }

    public static int addAndValue(int value, int andValue) {
        return value & (andValue);
    }
}
