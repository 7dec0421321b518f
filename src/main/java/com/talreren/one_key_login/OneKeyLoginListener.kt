package com.talreren.one_key_login

/**
 * Receives the one-key login results that OneKeyLogin dispatches. Of the listeners added, the first
 * ordinary one and the first once-listener receive each result.
 */
interface OneKeyLoginListener {
    fun isOnce(): Boolean

    fun onInitSuccess(code: Int, data: String?)

    fun onInitFail(code: Int, data: String?)

    fun onPreLoginSuccess(code: Int, data: String?)

    fun onPreLoginFail(code: Int, data: String?)

    fun onOpenAuthSuccess(code: Int, data: String?)

    fun onOpenAuthFail(code: Int, data: String?)

    /**
     * [token] is the carrier token taken from the SDK's result, empty if it could not be read.
     */
    fun onGetTokenSuccess(code: Int, token: String?)

    fun onGetTokenFail(code: Int, data: String?)
}
