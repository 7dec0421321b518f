/*
 * Provides static helpers for zipping five sources. ZipFunction wraps its five arguments, in
 * order, in a ZipObservables5 whose slots are all Object. The two Consumer<Disposable> classes,
 * whose bodies match, call notifyStart on an assigned subscriber when a subscription begins and do
 * nothing if the Disposable is already disposed.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;

/**
 * Declares no fields or methods of its own; T1 to T5 are the five source value types.
 */
public class Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> extends ARequestManagerBuilder {

    public static class ZipFunction implements Function5<Object, Object, Object, Object, Object, ZipObservables.ZipObservables5<Object, Object, Object, Object, Object>> {
        @java.lang.Override
        public ZipObservables.ZipObservables5<Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5) throws Exception {
            // Argument order is kept: the value from the fifth source lands in the fifth slot,
            // typed as Object rather than T5.
            return new ZipObservables.ZipObservables5<Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5);
        }
    }

    public static class DelayErrorsStartNotifier implements Consumer<Disposable> {
        /**
         * Needs assigning before accept is called; a null subscriber makes the notifyStart call
         * throw NullPointerException.
         */
        public BaseSubscriber subscriber;

        @java.lang.Override
        public void accept(Disposable disposable) throws Exception {
            // Skips the start notice when disposal came before this callback, so a cancelled
            // request does not report a start.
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
