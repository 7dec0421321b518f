/*
 * Empty interface with no constants or methods to implement.
 */
package com.dalvebex.android.common.framework.router.constants;

public interface RouterCode {
}
