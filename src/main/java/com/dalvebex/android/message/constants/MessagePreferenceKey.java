/*
 * Declares an interface with no members at all, constants included.
 */
package com.dalvebex.android.message.constants;

public interface MessagePreferenceKey {
}
