/*
 * Empty final class that declares no members.
 */
package com.dalvebex.android.recommend.entity;

public final class ProfileEntityKt {
}
