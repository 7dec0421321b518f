/*
 * Empty class with no fields or methods beyond those of Object.
 */
package com.dalvebex.android.common.framework.service_loader;

public class ZAServiceLoader {
}
