/*
 * Final class with no fields, methods or constructors declared.
 */
package com.dalvebex.android.message.model.bean;

public final class FlagList {
}
