/*
 * View for a list of praising users, given a non-null list, plus a loading indicator toggle.
 */
package com.dalvebex.android.moment.detail.contract;

import com.dalvebex.android.moment.entity.PraiseUserInfo;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface IPraiseView extends BaseView {

    void showPraiseUsers(@NotNull ArrayList<PraiseUserInfo> users);

    void setLoadingVisible(boolean visible);
}
