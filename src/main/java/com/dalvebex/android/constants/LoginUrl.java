/*
 * Inherits CommonUrl unchanged and declares no further members of its own.
 */
package com.dalvebex.android.constants;

import com.dalvebex.android.common.constants.CommonUrl;

public interface LoginUrl extends CommonUrl {

}
