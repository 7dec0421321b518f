package com.dalvebex.android.common.utils.ext

import android.view.View

/**
 * The pixel size a photo shown in this view is asked for: the view's larger side. Before layout
 * this is 0, and PhotoUrlUtils then leaves the URL uncropped.
 */
fun View.photoSize(): Int = maxOf(width, height)
