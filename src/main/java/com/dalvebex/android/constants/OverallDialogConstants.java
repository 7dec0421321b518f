/*
 * Empty interface with no constants, methods or parent interfaces.
 */
package com.dalvebex.android.constants;

public interface OverallDialogConstants {
}
