/*
 * Empty interface with no error code constants or methods declared.
 */
package com.dalvebex.android.moment.constants;

public interface MomentErrorCode {
}
