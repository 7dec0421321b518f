package com.talreren.base.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * null 的集合大小为 0
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Collection<?> collection) {
        return getSize(collection);
    }

    /**
     * 两个列表按顺序逐个 equals 时相等；两个都为 null 时相等
     */
    public static boolean isEqual(List<?> first, List<?> second) {
        return first == null ? second == null : first.equals(second);
    }
}
