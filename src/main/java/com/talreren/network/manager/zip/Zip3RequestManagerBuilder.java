/*
 * Supplies static building blocks for zipping three sources. ZipFunction packs three values, in
 * argument order, into a ZipObservables3 typed with Object. The two Consumer<Disposable> classes
 * call notifyStart on their subscriber field when a subscription starts, skipping it if the
 * Disposable is already disposed; their bodies are the same.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

/**
 * Declares no fields or methods of its own; T1 to T3 are the three source value types.
 */
public class Zip3RequestManagerBuilder<T1, T2, T3> extends ARequestManagerBuilder {

    public static class ZipFunction implements Function3<Object, Object, Object, ZipObservables.ZipObservables3<Object, Object, Object>> {
        @java.lang.Override
        public ZipObservables.ZipObservables3<Object, Object, Object> apply(Object t1, Object t2, Object t3) throws Exception {
            // Values are stored as Object, so nothing here checks that they match T1 to T3.
            return new ZipObservables.ZipObservables3<Object, Object, Object>(t1, t2, t3);
        }
    }

    public static class DelayErrorsStartNotifier implements Consumer<Disposable> {
        /**
         * Must be assigned before accept runs, or notifyStart is called on null and throws
         * NullPointerException.
         */
        public BaseSubscriber subscriber;

        @java.lang.Override
        public void accept(Disposable disposable) throws Exception {
            if (disposable.isDisposed()) {
                return;
            }
            this.subscriber.notifyStart();
        }
    }

    public static class MainThreadStartNotifier implements Consumer<Disposable> {
        public BaseSubscriber subscriber;

        @java.lang.Override
        public void accept(Disposable disposable) throws Exception {
            if (disposable.isDisposed()) {
                return;
            }
            this.subscriber.notifyStart();
        }
    }
}
