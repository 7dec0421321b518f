/*
 * Empty holder whose nested permission class declares no constants.
 */
package com.dalvebex.android;

public final class Manifest {

    public static final class permission {
    }

}
