/*
 * Creates a LoginService through ZANetwork.createService once, at construction, and keeps it in a
 * final field.
 */
package com.dalvebex.android.login.presenter;

import com.dalvebex.android.login.api.LoginService;
import com.talreren.network.ZANetwork;

public class FillProfilePresenter {

    private final LoginService loginService;

    public FillProfilePresenter() {
        loginService = ZANetwork.createService(LoginService.class);
    }

}
