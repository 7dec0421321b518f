/*
 * Accepts a username only if it is non-empty and made solely of ASCII letters, digits, underscore
 * and hyphen; for example "ab_1" passes while "a b" and null fail.
 */
package com.dalvebex.android.mine.profile.adapter;

import android.text.TextUtils;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public final class ProfileInfoAdapterKt {
    public static final boolean isValidUsername(@Nullable String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        } else {
            return Pattern.compile("^[a-zA-Z0-9_-]*$").matcher(username).matches();
        }
    }
}
