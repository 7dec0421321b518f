/*
 * View contract for an authentication flow that receives the overall auth status, the ZM token
 * (which may be null), error codes, messages and callback data, the face-auth notify and
 * certify-submit results, and a failure signal, with loading display inherited from ILoadingView.
 */
package com.dalvebex.android.mine.auth.view;

import com.dalvebex.android.mine.auth.entity.AuthStatus;
import com.dalvebex.android.mine.auth.entity.STFaceAuthNotify;
import com.dalvebex.android.mine.auth.entity.STFaceCertifySubmitEntity;
import com.dalvebex.android.mine.auth.entity.ZMAuthCallBackEntity;
import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ZMAuthView extends ILoadingView {

    void showAuthStatus(@NotNull AuthStatus authStatus);

    void showZmToken(@Nullable String data);

    void showZmErrorCode(int data);

    void showZmMessage(@NotNull String data);

    void showZmCallback(@NotNull ZMAuthCallBackEntity entity);

    void showFaceAuthNotify(@NotNull STFaceAuthNotify authNotify);

    void showFaceCertifySubmit(@NotNull STFaceCertifySubmitEntity submitEntity);

    void showZmFailed();

}
