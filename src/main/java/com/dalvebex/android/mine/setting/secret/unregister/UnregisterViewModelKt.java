/*
 * Declares an empty final class with no members or behavior.
 */
package com.dalvebex.android.mine.setting.secret.unregister;

public final class UnregisterViewModelKt {
}
