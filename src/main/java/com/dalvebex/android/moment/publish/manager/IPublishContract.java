/*
 * Groups the publishing contracts: a service that can be started, and a presenter that takes a
 * config, starts, cancels and publishes.
 */
package com.dalvebex.android.moment.publish.manager;

import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;

public interface IPublishContract {

    interface IService extends com.talreren.base.frame.service.IService {
        void startService();
    }

    interface IPublishPresenter {

        void setConfig(MomentConfig config);

        void startPublish();

        void cancel();

        void publishMoment();
    }

}
