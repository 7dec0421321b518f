/*
 * Event data carrying the error message that goes with a logout.
 */
package com.dalvebex.android.common.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class LoginOutEvent extends ZAResponse.Data {

    public String msgError;

    public LoginOutEvent() {}

    /**
     * Stores the text as given, null included.
     */
    public LoginOutEvent(String msgError) {
        this.msgError = msgError;
    }

}
