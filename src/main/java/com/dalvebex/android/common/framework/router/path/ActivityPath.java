/*
 * Empty interface with no path constants or methods.
 */
package com.dalvebex.android.common.framework.router.path;

public interface ActivityPath {
}
