/*
 * Stores the SDK init result code in preLoginCode. On 1022 it starts the phone-info request before
 * reporting the init result to listeners as stage 0.
 */
package com.talreren.one_key_login

import com.chuanglan.shanyan_sdk.listener.InitListener

internal object OneKeyLoginInitListener : InitListener {
    override fun getInitStatus(code: Int, result: String?) {
        OneKeyLogin.preLoginCode = code
        // Init succeeded: request the phone info right away
        if (OneKeyLogin.isPreLoginSuccess()) {
            OneKeyLogin.preLogin()
        }
        OneKeyLogin.dispatchToListeners(0, code, result)
    }
}
