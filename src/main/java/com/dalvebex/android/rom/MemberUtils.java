/*
 * Reflection helpers: two lookup tables between primitive classes and their wrapper classes,
 * filled once by the static initializer, and modifier checks on members. makeAccessible relies on
 * isPackagePrivate to test the declaring class's modifiers.
 */
package com.dalvebex.android.rom;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MemberUtils {

    /**
     * 基础类型到对应的包装类型Map
     */
    public static final Map<Class<?>, Class<?>> primitiveToWrapper;
    /**
     * 包装类型到基础类型的Map
     */
    public static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        Class<?>[] primitiveTypes = {byte.class, short.class, char.class, int.class, long.class, float.class, double.class};
        primitiveToWrapper = new HashMap<>();
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        primitiveToWrapper.put(Character.TYPE, Character.class);
        primitiveToWrapper.put(Short.TYPE, Short.class);
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        // void maps to itself, so the reverse loop below skips it and wrapperToPrimitive ends with
        // eight entries and no Void key.
        primitiveToWrapper.put(Void.TYPE, Void.TYPE);
        wrapperToPrimitive = new HashMap<>();
        for (final Class<?> key : primitiveToWrapper.keySet()) {
            final Class<?> value = primitiveToWrapper.get(key);
            if (!key.equals(value)) {
                wrapperToPrimitive.put(value, key);
            }
        }
    }

    /**
     * 判断成员是否是Public级别的
     *
     * @param member 成员对象
     * @return 是否是Public级别
     */
    public static boolean isPublicMember(Member member) {
        // A public but synthetic member still yields false, and null yields false instead of
        // throwing.
        return member != null && Modifier.isPublic(member.getModifiers())
                && !member.isSynthetic();
    }

    /**
     * 驱动AccessibleObject强制实现访问
     *
     * @param ao 成员对象
     * @return 是否强制访问可用
     */
    public static boolean makeAccessible(AccessibleObject ao) {
        // An already accessible object also yields false, so true means this call changed the
        // flag.
        if (ao == null || ao.isAccessible()) {
            return false;
        }

        Member m = (Member) ao;
        // Only a public member of a package-private class is opened, e.g. a public method on a
        // class declared with no access modifier; anything else, or a SecurityException from
        // setAccessible, yields false.
        if (!ao.isAccessible() && Modifier.isPublic(m.getModifiers()) && isPackagePrivate(m.getDeclaringClass().getModifiers())) {
            try {
                ao.setAccessible(true);
                return true;
            } catch (SecurityException se) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断修饰符是否是包级的
     *
     * @param modifiers 修饰符
     * @return 是否是包级的
     */
    public static boolean isPackagePrivate(int modifiers) {
        // Takes a raw modifier int; with no public, private or protected bit set, e.g. 0 or
        // Modifier.STATIC alone, it returns true.
        return !(Modifier.isPublic(modifiers) || Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers));
    }

}
