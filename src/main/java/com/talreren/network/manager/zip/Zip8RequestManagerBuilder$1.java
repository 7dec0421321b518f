package com.talreren.network.manager.zip;

import com.talreren.network.zip.ZipObservables;

import io.reactivex.functions.Function8;

/**
 * Packs one item from each of eight sources, in argument order, into a ZipObservables8; values
 * stay untyped Objects, so casts happen downstream.
 */
public class Zip8RequestManagerBuilder$1 implements Function8<Object, Object, Object, Object, Object, Object, Object, Object, ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object>> {
    @Override
    public ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7, Object t8) throws Exception {
        return new ZipObservables.ZipObservables8<Object, Object, Object, Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5, t6, t7, t8);
    }
}
