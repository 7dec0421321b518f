/*
 * Declares a public final class with no fields or methods.
 */
package com.dalvebex.android.mine.auth.entity;

public final class VideoAuthStatusEntityKt {
}
