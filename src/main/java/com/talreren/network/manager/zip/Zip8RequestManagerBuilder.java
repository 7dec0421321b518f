/*
 * Contains static helpers for an eight-source zip. ZipFunction stores its eight arguments in a
 * ZipObservables8 in the same order, with every slot typed as Object. The two Consumer<Disposable>
 * classes share the same body: each calls notifyStart on its assigned subscriber when a
 * subscription starts, unless the Disposable is already disposed.
 */
package com.talreren.network.manager.zip;

import com.talreren.network.manager.ARequestManagerBuilder;
import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.zip.ZipObservables;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function8;

/**
 * Declares no fields or methods of its own; T1 to T8 are the eight source value types.
 */
public class Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> extends ARequestManagerBuilder {

    public static class ZipFunction implements Function8<Object, Object, Object, Object, Object, Object, Object, Object, ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object>> {
        @Override
        public ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7, Object t8) throws Exception {
            // Position is preserved, so the value from the eighth source ends up in the eighth
            // slot; the Object typing leaves T1 to T8 unchecked here.
            return new ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5, t6, t7, t8);
        }
    }

    public static class DelayErrorsStartNotifier implements Consumer<Disposable> {
        /**
         * No value is set by default; assign it before use, because accept dereferences it and
         * throws NullPointerException when it is null.
         */
        public BaseSubscriber subscriber;

        @Override
        public void accept(Disposable disposable) throws Exception {
            // A subscription already disposed when this runs gets no start notice.
            if (disposable.isDisposed()) {
                return;
            }
            this.subscriber.notifyStart();
        }
    }

    public static class MainThreadStartNotifier implements Consumer<Disposable> {
        public BaseSubscriber subscriber;

        @Override
        public void accept(Disposable disposable) throws Exception {
            if (disposable.isDisposed()) {
                return;
            }
            this.subscriber.notifyStart();
        }
    }
}
