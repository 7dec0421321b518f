package com.talreren.network.manager;

import com.talreren.network.Callback;
import com.talreren.network.manager.zip.Zip2RequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求制作类: takes one request (an Observable from a Retrofit service) and runs it, reporting to a
 * Callback: onStart, then handleResponse with the result, then onFinish and onCancel; a failure
 * goes to onError and onCancel. request takes the request; callback runs it.
 */
public class RequestManager extends ARequestManagerBuilder {

    public Observable observable;

    /**
     * How often a failed request is tried again; 0 turns retrying off.
     */
    public int maxRetries = 3;

    public RequestManager(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public RequestManager request(Observable observable) {
        this.observable = observable;
        return this;
    }

    /**
     * A sync request runs and reports on the calling thread.
     */
    public RequestManager setOption(boolean sync) {
        this.delayErrors = sync;
        return this;
    }

    /**
     * Mode 0 is the normal asynchronous request; any other mode is sync.
     */
    public RequestManager setMode(int mode) {
        return setOption(mode != 0);
    }

    public RequestManager retry(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * The callback may be null: the request still runs and its result is dropped.
     */
    public void callback(Callback callback) {
        final BaseSubscriber<Object> subscriber = new BaseSubscriber<Object>(callback);
        Observable<Object> upstream = applyLifecycle((Observable<Object>) observable)
                .compose(ARequestManagerBuilder.<Object>schedulerTransformer(subscriber, maxRetries));
        Consumer<Disposable> onStart = disposable -> {
            // A request disposed before it starts reports no start.
            if (!disposable.isDisposed()) {
                subscriber.notifyStart();
            }
        };
        if (delayErrors) {
            upstream.doOnSubscribe(onStart).subscribe(subscriber);
        } else {
            // As in the zip builders: onStart runs on the main thread, the request on an io
            // thread, and the results come back on the main thread.
            upstream.subscribeOn(Schedulers.io())
                    .doOnSubscribe(onStart)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Runs two requests side by side; the callback gets both results together.
     */
    public <T1, T2> Zip2RequestManagerBuilder<T1, T2> zip(Observable<T1> source1, Observable<T2> source2) {
        Zip2RequestManagerBuilder<T1, T2> builder = new Zip2RequestManagerBuilder<>();
        builder.lifecycleProvider = lifecycleProvider;
        return builder.withSources(source1, source2);
    }
}
