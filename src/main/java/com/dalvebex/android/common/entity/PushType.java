/*
 * Declares no members.
 */
package com.dalvebex.android.common.entity;

public interface PushType {
}
