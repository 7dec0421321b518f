/*
 * Screen callbacks through which MainPresenter delivers a token lookup result or its server error.
 */
package com.dalvebex.android.network.main.view;

import com.dalvebex.android.entity.TokenEntity;
import com.talreren.base.frame.view.BaseView;

public interface MainView extends BaseView {

    void onTokenLoaded(TokenEntity tokenEntity);

    void onTokenError(String token, String code, String msg);

}
