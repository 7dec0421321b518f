/*
 * Three-valued outcome marker: success, error, or still loading.
 */
package com.dalvebex.android.common.framework.network.api;

public enum Status {
    SUCCESS, ERROR, LOADING;
}
