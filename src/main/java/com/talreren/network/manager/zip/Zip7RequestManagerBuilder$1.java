package com.talreren.network.manager.zip;

import com.talreren.network.zip.ZipObservables;

import io.reactivex.functions.Function7;

/**
 * Packs one item from each of seven sources, in argument order, into a ZipObservables7; values
 * stay untyped Objects, so casts happen downstream.
 */
public class Zip7RequestManagerBuilder$1 implements Function7<Object, Object, Object, Object, Object, Object, Object, ZipObservables.ZipObservables7<Object, Object, Object, Object, Object, Object, Object>> {
    @java.lang.Override
    public ZipObservables.ZipObservables7<Object, Object, Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7) throws Exception {
        return new ZipObservables.ZipObservables7<Object, Object, Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5, t6, t7);
    }
}
