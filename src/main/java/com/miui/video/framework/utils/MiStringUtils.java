package com.miui.video.framework.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits comma separated settings into lists.
 */
public class MiStringUtils {
    private static final String SEPARATOR = ",";

    public static boolean isEmpty(String text) {
        return null == text || text.trim().length() == 0;
    }

    public static List<String> stringToStringList(String text) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text)) {
            return list;
        }
        for (String item : text.split(SEPARATOR)) {
            if (!isEmpty(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** The numbers of the list; items that are no number are skipped. */
    public static List<Integer> stringToIntegerList(String text) {
        List<Integer> list = new ArrayList<>();
        for (String item : stringToStringList(text)) {
            try {
                list.add(Integer.parseInt(item));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return list;
    }
}
