/*
 * Supplies static helpers for a four-source zip. ZipFunction puts its four arguments into a
 * ZipObservables4 in the order given, so apply(a, b, c, d) places a first and d fourth, all typed
 * as Object. Each of the two Consumer<Disposable> classes forwards a subscription start to its
 * subscriber's notifyStart, except when the Disposable is already disposed; the two bodies match.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

/**
 * Declares no fields or methods of its own; T1 to T4 are the four source value types.
 */
public class Zip4RequestManagerBuilder<T1, T2, T3, T4> extends ARequestManagerBuilder {

    public static class ZipFunction implements Function4<Object, Object, Object, Object, ZipObservables.ZipObservables4<Object, Object, Object, Object>> {
        @java.lang.Override
        public ZipObservables.ZipObservables4<Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4) throws Exception {
            // Types T1 to T4 are erased to Object here, so a wrong value type is not caught at
            // this step.
            return new ZipObservables.ZipObservables4<Object, Object, Object, Object>(t1, t2, t3, t4);
        }
    }

    public static class DelayErrorsStartNotifier implements Consumer<Disposable> {
        /**
         * Public and unset by default; the caller must assign it before the notifier is used, or
         * accept throws NullPointerException.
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
