/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalvebex.android.live.entity;

public final class LiveShareEntityKt {
}
