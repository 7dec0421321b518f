/*
 * Declares an empty class with no fields or methods.
 */
package com.dalvebex.android.common.upgrade;

public class DownloadContents {
}
