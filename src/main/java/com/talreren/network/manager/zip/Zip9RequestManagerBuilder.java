/*
 * Defines static helpers for zipping nine sources. ZipFunction collects its nine arguments, in
 * order, into a ZipObservables9 whose slots are all typed as Object. Each of the two
 * Consumer<Disposable> classes, identical in body, calls notifyStart on its subscriber field when
 * a subscription starts and skips the call if the Disposable is already disposed.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function9;

/**
 * Declares no fields or methods of its own; T1 to T9 are the nine source value types.
 */
public class Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> extends
        ARequestManagerBuilder {

    public static class ZipFunction implements Function9<Object, Object, Object, Object, Object, Object, Object, Object, Object, ZipObservables.ZipObservables9<Object, Object, Object, Object, Object, Object, Object, Object, Object>> {
        @java.lang.Override
        public ZipObservables.ZipObservables9<Object, Object, Object, Object, Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7, Object t8, Object t9) throws Exception {
            // Argument order maps straight to slot order, so apply(a, b, c, d, e, f, g, h, i) puts
            // i ninth; because of the Object typing, no check ties the values to T1 to T9.
            return new ZipObservables.ZipObservables9<Object, Object, Object, Object, Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }
    }

    public static class DelayErrorsStartNotifier implements Consumer<Disposable> {
        /**
         * Must be set by the caller first; a null value makes accept throw NullPointerException
         * when notifyStart is reached.
         */
        public BaseSubscriber subscriber;

        @java.lang.Override
        public void accept(Disposable disposable) throws Exception {
            // The early return keeps a subscription disposed before this callback from reporting a
            // start through notifyStart.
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
