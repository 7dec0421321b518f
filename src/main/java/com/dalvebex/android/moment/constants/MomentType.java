/*
 * Declares no members; its private constructor prevents outside instantiation.
 */
package com.dalvebex.android.moment.constants;

/**
 * 动态类型
 */
public final class MomentType {
    static {
        new MomentType();
    }

    private MomentType() {
    }
}
