package com.talreren.network.manager.zip;

import com.talreren.network.retrofit.BaseSubscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * subscriber must be set before subscription; onStart is skipped once the subscription is
 * disposed.
 */
public class Zip7RequestManagerBuilder$2 implements Consumer<Disposable> {
    public BaseSubscriber subscriber;

    @java.lang.Override
    public void accept(Disposable disposable) throws Exception {
        if (disposable.isDisposed()) {
            return;
        }
        this.subscriber.notifyStart();
    }
}
