/*
 * Declares an empty interface with no constants or methods.
 */
package com.dalvebex.android.message.constants;

public interface MessageErrorCode {
}
