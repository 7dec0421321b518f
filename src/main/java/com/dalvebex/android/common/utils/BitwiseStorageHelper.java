/*
 * Keeps one int of flags in a single shared instance that getInstance creates on first use;
 * setFlags overwrites the stored value.
 */
package com.dalvebex.android.common.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: BitwiseStorageHelper
 * @Description: 按位存储工具类
 */
public class BitwiseStorageHelper {

    private int flags = 0;

    private static BitwiseStorageHelper instance;

    /**
     * Source-only marker for flag ints such as setFlags' parameter; nothing checks it at runtime.
     */
    @Documented
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BitwiseValue {}

    public void setFlags(@BitwiseValue int flags) {
        this.flags = flags;
    }

    public static BitwiseStorageHelper getInstance() {
        if (instance == null) {
            synchronized(BitwiseStorageHelper.class) {
                // Checked again under the lock so two threads that both saw null do not each
                // create an instance.
                if (instance == null) {
                    instance = new BitwiseStorageHelper();
                }
            }
        }
        return instance;
    }

}
