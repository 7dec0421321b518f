/*
 * View callbacks for the allocation screen: failures go to showErrorMessage, and the results of
 * the two AllocateHnService calls go to the matching show methods, each of which may receive null.
 */
package com.dalvebex.android.ui.presenter;

import com.dalvebex.android.entity.AllocateHnInfo;
import com.dalvebex.android.entity.AllocateHnToMic;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

public interface AllocateHnView extends BaseView {

    void showErrorMessage(@Nullable String errorMessage);

    void showAllocateHnInfo(@Nullable AllocateHnInfo info);

    void showAllocateHnToMic(@Nullable AllocateHnToMic data);
}
