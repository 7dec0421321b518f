package com.talreren.network.manager;

import com.talreren.network.RetryWhenHandler;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.utils.LifecycleUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * 请求制作类的基类: the lifecycle a request is bound to, and whether it runs without thread
 * switching.
 */
public abstract class ARequestManagerBuilder {

    public LifecycleProvider lifecycleProvider;

    /**
     * Set: no subscribeOn or observeOn is added, so the request runs and reports on the thread
     * that starts it. Unset: it runs on an io thread and reports on the main thread.
     */
    public boolean delayErrors;

    /**
     * The source stops when the bound Activity or Fragment is destroyed.
     */
    public <T> Observable<T> applyLifecycle(Observable<T> source) {
        return LifecycleUtils.bindUntilDestroy(source, lifecycleProvider);
    }

    /**
     * Retries a failed request as RetryWhenHandler decides (3 times, 3 s apart), unless the config
     * turns retrying off.
     */
    public static <T> ObservableTransformer<T, T> schedulerTransformer(BaseSubscriber subscriber) {
        return schedulerTransformer(subscriber, 3);
    }

    public static <T> ObservableTransformer<T, T> schedulerTransformer(final BaseSubscriber subscriber,
                                                                      final int maxRetries) {
        return upstream -> {
            IConfig config = ZANetwork.getConfig();
            if (maxRetries > 0 && (config == null || config.isRetryEnabled())) {
                return upstream.retryWhen(new RetryWhenHandler(subscriber, maxRetries));
            }
            return upstream;
        };
    }
}
