/*
 * Declares an interface with no constants or methods.
 */
package com.dalvebex.android.live;

public interface LiveErrorCode {
}
