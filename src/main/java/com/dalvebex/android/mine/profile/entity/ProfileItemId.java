/*
 * Empty interface with no members, so it carries only its type.
 */
package com.dalvebex.android.mine.profile.entity;

public interface ProfileItemId {
}
