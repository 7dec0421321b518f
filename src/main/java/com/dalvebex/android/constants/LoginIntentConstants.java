/*
 * Inherits CommonIntentConstants unchanged and declares no further members.
 */
package com.dalvebex.android.constants;

import com.dalvebex.android.common.constants.CommonIntentConstants;

public interface LoginIntentConstants extends CommonIntentConstants {
}
