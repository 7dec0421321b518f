/*
 * Forwards the SDK's login-token result to OneKeyLogin's listeners as stage 3, where 1000 means
 * success.
 */
package com.talreren.one_key_login

import com.chuanglan.shanyan_sdk.listener.LoginAuthListener

internal object OneKeyLoginAuthListener : LoginAuthListener {
    override fun getLoginTokenStatus(code: Int, msg: String?) {
        // code:1000 token 获取成功
        OneKeyLogin.dispatchToListeners(3, code, msg)
    }
}
