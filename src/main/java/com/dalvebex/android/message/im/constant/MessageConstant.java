/*
 * Declares MessageConstant, an interface with no members.
 */
package com.dalvebex.android.message.im.constant;

public interface MessageConstant {
}
