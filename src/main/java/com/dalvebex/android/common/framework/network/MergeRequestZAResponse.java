/*
 * Response that carries an inner response and the request type it was produced for.
 */
package com.dalvebex.android.common.framework.network;

public class MergeRequestZAResponse<T> extends ZAResponse<T> {
    public ZAResponse<T> realResponse;
    public int requestType;
}
