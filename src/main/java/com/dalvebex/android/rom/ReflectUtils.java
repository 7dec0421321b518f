/*
 * Gathers every interface a class implements, whether directly, through superinterfaces or through
 * superclasses, in first-found order, and offers a null-or-empty check for character sequences.
 */
package com.dalvebex.android.rom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectUtils {
    /**
     * 获取指定类的接口集合,集合是有序的LinkedHashSet
     * 获取包含所有父类的所有接口
     *
     * @param cls 类元
     * @return 接口集合
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<>();
        collectInterfaces(cls, interfacesFound);
        return new ArrayList<>(interfacesFound);
    }

    /**
     * 迭代获取指定类的所有接口
     *
     * @param cls             类元
     * @param interfacesFound 接口集合
     */
    public static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            for (Class<?> i : cls.getInterfaces()) {
                // add returns false for an interface already seen, so each is recursed into once;
                // e.g. List, reached from both ArrayList and AbstractList, appears a single time.
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }
            cls = cls.getSuperclass();
        }
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
