/*
 * Declares an interface with no members, so it supplies no constants.
 */
package com.dalvebex.android.message.constants;

public interface MessageIntentConstants {
}
