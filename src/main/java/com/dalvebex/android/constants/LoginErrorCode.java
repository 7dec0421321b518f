/*
 * Inherits every member of CommonErrorCode and declares none of its own.
 */
package com.dalvebex.android.constants;

import com.dalvebex.android.common.constants.CommonErrorCode;

public interface LoginErrorCode extends CommonErrorCode {
}
