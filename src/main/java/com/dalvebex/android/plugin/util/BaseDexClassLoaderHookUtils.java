/*
 * Adds extra dex or APK files to an existing class loader at run time by reflection.
 * injectDexElements reads the loader's pathList object and its dexElements array. It then asks
 * pathList to build elements for the new files through a private factory method whose name and
 * parameters depend on the SDK level. Finally it writes back a new array with the old elements
 * first and the new ones after them. findField and findMethod do the lookups, walking up the class
 * chain and making what they find accessible.
 */
package com.dalvebex.android.plugin.util;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BaseDexClassLoaderHookUtils {
    public static void injectDexElements(
            ClassLoader classLoader,
            List<File> dexfiles,
            File fileDir
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchFieldException {
        // 把插件dex生成的Element追加到pathList的dexElements数组后面
        Field pathListField = findField(classLoader, "pathList");
        pathListField.setAccessible(true);
        Object pathListFieldObj = pathListField.get(classLoader);
        Field dexElementsField = findField(pathListFieldObj, "dexElements");
        dexElementsField.setAccessible(true);
        // Read before the new elements are built, so the merged array starts from the loader's
        // current contents.
        Object[] dexElementsFieldObj = (Object[]) dexElementsField.get(pathListFieldObj);
        Object[] splitDexElementsObj;
        // N and above pass the class loader as a fourth argument, M alone uses makePathElements,
        // KitKat through the last level before M pass ArrayList parameters plus an exception list,
        // and older levels pass only the file list and directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Passed only to fit the method signature, and its contents are not read afterwards.
            List<IOException> suppressedExceptions = new ArrayList();
            ArrayList dexFileList = new ArrayList();
            dexFileList.addAll(dexfiles);
            Method findMethodObj = findMethod(
                    pathListFieldObj,
                    "makeDexElements",
                    List.class,
                    File.class,
                    List.class,
                    ClassLoader.class
            );
            Object invokeMethodObj = findMethodObj.invoke(
                    pathListFieldObj,
                    dexFileList,
                    fileDir,
                    suppressedExceptions,
                    classLoader
            );
            splitDexElementsObj = (Object[]) invokeMethodObj;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            List suppressedExceptions = new ArrayList();
            ArrayList dexFileList = new ArrayList();
            dexFileList.addAll(dexfiles);
            Method findMethodObj = findMethod(
                    pathListFieldObj,
                    "makePathElements",
                    List.class,
                    File.class,
                    List.class
            );
            splitDexElementsObj = (Object[]) findMethodObj.invoke(
                    pathListFieldObj,
                    dexFileList,
                    fileDir,
                    suppressedExceptions
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ArrayList suppressedExceptions = new ArrayList();
            ArrayList dexFileList = new ArrayList();
            dexFileList.addAll(dexfiles);
            // getDeclaredMethod matches declared parameter types exactly, not by subtype, so this
            // branch must ask for ArrayList.class where the newer branches ask for List.class.
            Method findMethodObj = findMethod(
                    pathListFieldObj,
                    "makeDexElements",
                    ArrayList.class,
                    File.class,
                    ArrayList.class
            );
            splitDexElementsObj = (Object[]) findMethodObj.invoke(
                    pathListFieldObj,
                    dexFileList,
                    fileDir,
                    suppressedExceptions
            );
        } else {
            ArrayList dexFileList = new ArrayList();
            dexFileList.addAll(dexfiles);
            Method findMethodObj = findMethod(
                    pathListFieldObj,
                    "makeDexElements",
                    ArrayList.class,
                    File.class
            );
            splitDexElementsObj = (Object[]) findMethodObj.invoke(
                    pathListFieldObj,
                    dexFileList,
                    fileDir
            );
        }
        // The array takes the runtime component type of the existing one so the field accepts it;
        // with 5 old and 2 new elements it has length 7, and the new ones sit at indexes 5 and 6.
        Object[] newDexElementsObj = (Object[]) Array.newInstance(
                dexElementsFieldObj.getClass().getComponentType(),
                dexElementsFieldObj.length + splitDexElementsObj.length
        );
        System.arraycopy(dexElementsFieldObj, 0, newDexElementsObj, 0, dexElementsFieldObj.length);
        System.arraycopy(
                splitDexElementsObj,
                0,
                newDexElementsObj,
                dexElementsFieldObj.length,
                splitDexElementsObj.length
        );
        // Since the new elements come last, the loader checks its original entries before them
        // when a class name appears in both.
        dexElementsField.set(pathListFieldObj, newDexElementsObj);
    }

    /**
     * Checks declared fields from the runtime class up through each superclass, so a private field
     * of a parent is found; the nearest declaring class wins. Throws NoSuchFieldException naming
     * the runtime class when none declares it.
     */
    public static Field findField(Object instance, String name)
            throws NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field f = clazz.getDeclaredField(name);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                return f;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Same upward search for a declared method with exactly these parameter types, so an override
     * in a subclass is returned ahead of the parent's version.
     */
    public static Method findMethod(
            Object instance,
            String name,
            Class<?>... parameterTypes
    ) throws NoSuchMethodException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Method m = clazz.getDeclaredMethod(name, parameterTypes);
                if (!m.isAccessible()) {
                    m.setAccessible(true);
                }
                return m;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException(
                "Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass()
        );
    }
}
