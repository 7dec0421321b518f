/*
 * Wraps a synchronous UseCase in an RxJava Observable and delivers its outcome to a Callback,
 * optionally tied to an Activity or Fragment lifecycle. The useCase method builds an Observable
 * whose subscription calls exe once. The subscribe method binds the lifecycle, picks schedulers
 * from the two flags and attaches a BaseSubscriber that turns Rx events into Callback calls. A
 * result "x" gives onBegin, onNext("x"), onCompleted, onEnd; a null result gives onBegin,
 * onNext(null), onCompleted, onEnd; a thrown exception gives onBegin, onError, onEnd.
 */
package com.dalvebex.android.common.framework.usercase;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * useCase must be called before subscribe, because subscribe reads observable. By default the work
 * runs on Schedulers.io() and results arrive on the main thread.
 */
public class UseCaseBuilder<T> {

    /**
     * Set by useCase and replaced by subscribe with its lifecycle-bound form; it is null until
     * useCase runs.
     */
    public Observable<T> observable;

    /**
     * Optional; only Activity and Fragment instances change the stream, and any other provider or
     * null leaves it unbound.
     */
    public LifecycleProvider lifecycleProvider;

    /**
     * When true, exe runs on the main thread instead of Schedulers.io(); the flag also picks the
     * thread used for disposal.
     */
    public boolean subscribeOnMain = false;

    /**
     * Picks the thread for result delivery and, through the second subscribeOn, the thread on
     * which onBegin runs.
     */
    public boolean observeOnMain = true;

    public UseCaseBuilder<T> setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    public UseCaseBuilder<T> setSubscribeOnMain(boolean subscribeOnMain) {
        this.subscribeOnMain = subscribeOnMain;
        return this;
    }

    /**
     * Only creates the Observable: exe is not called until subscribe, and it runs again for each
     * subscription to the same observable.
     */
    public UseCaseBuilder<T> useCase(final UseCase<T> useCase) {
        observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                try {
                    T result = useCase.exe();
                    // RxJava forbids emitting null through onNext, so a null result travels as an
                    // error whose exact message BaseSubscriber.onError matches; changing the text
                    // in one place breaks the other.
                    if (result != null) {
                        e.onNext(result);
                        e.onComplete();
                    } else {
                        e.onError(new Exception("Execute use case result is null!"));
                    }
                } catch (Exception t) {
                    t.printStackTrace();
                    // Only Exception is caught here; the failure goes to onError and is printed
                    // again in BaseSubscriber.
                    e.onError(t);
                }
            }
        });
        return this;
    }

    public UseCaseBuilder<T> setObserveOnMain(boolean observeOnMain) {
        this.observeOnMain = observeOnMain;
        return this;
    }

    public void subscribe(final Callback<T> callback) {
        final BaseSubscriber<T> subscriber = new BaseSubscriber<>(callback);
        // Binding happens here, so setLifecycleProvider must be called before subscribe to take
        // effect.
        observable = bindLifecycle(observable);
        // The first subscribeOn, nearest the source, decides where exe runs. The later one decides
        // where the subscription starts, and therefore where doOnSubscribe and onBegin run.
        observable.subscribeOn(subscribeOnMain ? AndroidSchedulers.mainThread() : Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Skips onBegin when the stream was disposed before the subscription
                        // reached this point.
                        if (disposable.isDisposed()) {
                            return;
                        }
                        subscriber.notifyBegin();
                    }
                }).subscribeOn(observeOnMain ? AndroidSchedulers.mainThread() : Schedulers.io())
                .unsubscribeOn(subscribeOnMain ? AndroidSchedulers.mainThread() : Schedulers.io())
                .observeOn(observeOnMain ? AndroidSchedulers.mainThread() : Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Completes the stream when the Activity or Fragment reaches DESTROY, so the callback then
     * gets onCompleted and onEnd. Both the support and platform Fragment types are checked.
     */
    public final Observable<T> bindLifecycle(Observable<T> observable) {
        if (lifecycleProvider == null) {
            return observable;
        }
        if (lifecycleProvider instanceof Activity) {
            return observable.compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY));
        }
        if (lifecycleProvider instanceof Fragment || lifecycleProvider instanceof android.app.Fragment) {
            return observable.compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY));
        }
        return observable;
    }

    /**
     * Adapts Rx events to the Callback and skips every call when callback is null; onEnd always
     * follows onCompleted or onError, so it is the last call.
     */
    public static class BaseSubscriber<T> extends DefaultObserver<T> {

        public Callback<T> callback;

        public BaseSubscriber(Callback<T> callback) {
            this.callback = callback;
        }

        public void notifyBegin() {
            if (callback != null) {
                callback.onBegin();
            }
        }

        /**
         * The match is by exact message, so any other Exception carrying that text is also
         * reported as an empty result.
         */
        @Override
        public void onError(Throwable e) {

            // a null use case result is reported as onNext(null) followed by completion
            if (e instanceof Exception && "Execute use case result is null!".equals(e.getMessage())) {
                if (callback != null) {
                    callback.onNext(null);
                    callback.onCompleted();
                    callback.onEnd();
                }
                return;
            }
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
                callback.onEnd();
            }
        }

        @Override
        public void onComplete() {
            if (callback != null) {
                callback.onCompleted();
                callback.onEnd();
            }
        }

        @Override
        public void onNext(T result) {
            if (callback != null) {
                callback.onNext(result);
            }
        }

    }

}
