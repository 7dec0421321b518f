/*
 * Appends ".fileprovider" to the package name from BaseApplication.v(); the value is computed on
 * the first read of the field.
 */
package com.dalvebex.android.common.constants;

import com.dalvebex.android.common.BaseApplication;

public interface CommonConstants {


    public static final String fileProviderAuthority =
            BaseApplication.v().getPackageName() + ".fileprovider";

}
