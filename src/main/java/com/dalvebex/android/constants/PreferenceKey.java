/*
 * Extends CommonPreferenceKey without adding any members of its own.
 */
package com.dalvebex.android.constants;

import com.dalvebex.android.common.constants.CommonPreferenceKey;

public interface PreferenceKey extends CommonPreferenceKey {
}
