package com.talreren.one_key_login

/**
 * The one-key login screen as OneKeyLogin.fillView fills it.
 */
interface IOneKeyLoginView {
    fun setPhoneNumber(phoneNumber: String)

    /**
     * The protocol line: start, the app's protocol, middle, the operator's protocol, end.
     */
    fun setUserProtocol(
        start: String,
        appProtocolName: String,
        appProtocolUrl: String,
        middle: String,
        operatorProtocolName: String,
        operatorProtocolUrl: String,
        end: String,
    )

    fun setOperatorSlogan(slogan: String)
}
