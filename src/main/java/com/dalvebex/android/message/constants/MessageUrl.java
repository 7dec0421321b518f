/*
 * Declares an empty interface: no constants, no methods, no nested types.
 */
package com.dalvebex.android.message.constants;

public interface MessageUrl {
}
