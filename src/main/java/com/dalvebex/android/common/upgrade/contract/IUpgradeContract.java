/*
 * Groups the contract interfaces for the upgrade screen. IModel and IPresenter declare nothing,
 * and IView receives the version-check result and a completion signal from UpgradePresenter.
 */
package com.dalvebex.android.common.upgrade.contract;

import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;
import com.talreren.base.frame.view.BaseView;

public interface IUpgradeContract {

    interface IModel {

    }

    interface IPresenter {

    }

    interface IView extends BaseView {

        /**
         * UpgradePresenter passes the result of isCurrentVersionNewer as hasNewVersion, so true
         * arrives when the installed version is not older than the latest one.
         */
        void showUpgrade(UpgradeEntity upgradeEntity, boolean hasNewVersion);

        void onUpgradeFinished();
    }

}
