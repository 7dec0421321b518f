/*
 * Wraps a result with its status. The loading and success factories carry data with a null message
 * and errCode, while error fills all four fields.
 */
package com.dalvebex.android.common.framework.network.api

data class Resource<T>(val status: Status, val data: T?, val message: String?, val errCode: String?) {

    companion object {

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null, null)
        }

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null, null)
        }

        fun <T> error(errCode: String?, message: String?, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, message, errCode)
        }
    }
}
