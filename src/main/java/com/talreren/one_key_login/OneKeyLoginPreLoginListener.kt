/*
 * Stores each phone-info result, then dispatches it under the current authState. A request
 * triggered by openAuth therefore reports as stage 2, and one from preLoginOnce reports as stage
 * 1. The raw result string is passed on even when parsing fails.
 */
package com.talreren.one_key_login

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import org.json.JSONObject

internal object OneKeyLoginPreLoginListener : GetPhoneInfoListener {
    override fun getPhoneInfoStatus(code: Int, result: String?) {
        // authCode is always updated, while phoneInfo is set only when the code is 1022 and the
        // result parses.
        OneKeyLogin.authCode = code
        var json: JSONObject? = null
        if (code == 1022) {
            try {
                // A null, empty or unparseable result leaves phoneInfo null even with code 1022,
                // so hasValidPhoneInfo stays false.
                json = if ((result == null || result.isEmpty())) null else JSONObject(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        OneKeyLogin.phoneInfo = json
        OneKeyLogin.dispatchToListeners(OneKeyLogin.authState, code, result)
    }
}
