package com.dalvebex.android.common.utils;

/**
 * Declares no members; the tab adjustments live in the numbered Runnables.
 */
public class TabLayoutUtil {
}
