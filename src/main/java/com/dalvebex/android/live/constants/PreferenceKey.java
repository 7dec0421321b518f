package com.dalvebex.android.live.constants;

import com.dalvebex.android.common.constants.CommonPreferenceKey;

/**
 * @desc Preference KEY
 */
public interface PreferenceKey extends CommonPreferenceKey {

}
