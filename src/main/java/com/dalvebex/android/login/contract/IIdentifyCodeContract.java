/*
 * Contract between the verification-code presenter and its screen. Only the view side has members:
 * it gives the presenter the code input, an error display and the send button's allowed state.
 */
package com.dalvebex.android.login.contract;

import com.dalvebex.android.common.widget.edit_view.IInputIdentityCode;
import com.talreren.base.frame.view.BaseView;

public interface IIdentifyCodeContract {

    interface IModel {

    }

    interface IPresenter {


    }

    interface IView extends BaseView {

        IInputIdentityCode getIdentityCodeInput();

        void showErrorMessage(String message);

        boolean isCodeButtonEnabled();

    }
}
