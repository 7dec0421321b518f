/*
 * A public class that declares no fields or methods of its own.
 */
package com.dalvebex.android.common.utils;

public class CollectionsUtil {
}
