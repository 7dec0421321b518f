package com.dalvebex.android.mine.constants;

/**
 * 所有和mine模块相关的preference key
 */
public interface MinePreferenceKey {

}
