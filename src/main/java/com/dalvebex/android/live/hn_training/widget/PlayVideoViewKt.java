/*
 * Declares an empty final class that has no fields or methods.
 */
package com.dalvebex.android.live.hn_training.widget;

public final class PlayVideoViewKt {
}
