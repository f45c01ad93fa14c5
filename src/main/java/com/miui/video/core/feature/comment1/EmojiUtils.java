/*
 * Builds a list of emoji strings from a fixed, inclusive range of Unicode code points.
 */
package com.miui.video.core.feature.comment1;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情相关
 */
public class EmojiUtils {

    /**
     * These code points lie above 0xFFFF, so Character.toChars returns a surrogate pair and each
     * String has length 2.
     */
    private static String getEmojiFromCode(int unicodeJoy) {
        return new String(Character.toChars(unicodeJoy));
    }

    public static List<String> getEmojiList() {
        List<String> data = new ArrayList<>();
        // Both bounds are inclusive: 0x1f640 - 0x1f600 + 1 gives 65 entries.
        int start = 0x1f600;
        int end = 0x1f640;
        for (int i = start; i <= end; i++) {
            String emoji = getEmojiFromCode(i);
            if (!TextUtils.isEmpty(emoji)) {
                data.add(emoji);
            }
        }
        return data;

    }

}
