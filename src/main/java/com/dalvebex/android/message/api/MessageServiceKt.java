/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.dalvebex.android.message.api;

public final class MessageServiceKt {
}
