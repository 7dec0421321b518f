/*
 * Zips two request streams into one ZipObservables2 pair and hands it to a Callback through a
 * BaseSubscriber. withSources must run first, because execute reads the upstream1 and upstream2
 * fields it assigns; each source passes through the inherited applyLifecycle and is set to
 * subscribe on the io scheduler. execute zips the two fields and applies applyLifecycle again to
 * the result. It then picks one of two subscription chains by the inherited delayErrors flag, and
 * both chains call notifyStart on subscribe unless already disposed.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.Callback;
import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class Zip2RequestManagerBuilder<T1, T2> extends ARequestManagerBuilder {

    /**
     * Both stay null until withSources runs, and Observable.zip rejects null sources, so calling
     * execute first throws.
     */
    public Observable<T1> upstream1;
    public Observable<T2> upstream2;

    public Zip2RequestManagerBuilder withSources(Observable<T1> source1,
                                                 Observable<T2> source2) {
        upstream1 = applyLifecycle(source1).subscribeOn(Schedulers.io());
        upstream2 = applyLifecycle(source2).subscribeOn(Schedulers.io());
        return this;
    }

    public void execute(Callback<ZipObservables.ZipObservables2<T1, T2>> callback) {
        final BaseSubscriber<ZipObservables.ZipObservables2<T1, T2>> subscriber = new
                BaseSubscriber<>(callback);

        Observable<ZipObservables.ZipObservables2<T1, T2>> upstream =
                Observable.zip(
                        upstream1,
                        upstream2,
                        new BiFunction<T1, T2, ZipObservables.ZipObservables2<T1, T2>>() {
                            @Override
                            public ZipObservables.ZipObservables2<T1, T2> apply(T1 t1, T2 t2)
                                    throws Exception {
                                // Zip pairs items by position and stops once either source
                                // completes: if upstream1 emits one item and upstream2 emits
                                // three, the callback receives one pair.
                                return new ZipObservables.ZipObservables2<T1, T2>(t1, t2);
                            }
                        });
        upstream = applyLifecycle(upstream);

        if (delayErrors) {
            upstream.compose(ARequestManagerBuilder.schedulerTransformer(subscriber))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (disposable.isDisposed()) {
                                return;
                            }
                            subscriber.notifyStart();
                        }
                    }).subscribe(subscriber);
        } else {
            // The doOnSubscribe sits between subscribeOn(io) and subscribeOn(mainThread), so
            // notifyStart runs on the main thread while the upstream subscription moves on to io;
            // results are observed on the main thread and disposal runs on io.
            upstream.compose(ARequestManagerBuilder.schedulerTransformer(subscriber)).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (disposable.isDisposed()) {
                                return;
                            }
                            subscriber.notifyStart();
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

}
