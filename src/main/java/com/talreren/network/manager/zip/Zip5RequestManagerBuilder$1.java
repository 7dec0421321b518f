package com.talreren.network.manager.zip;

import com.talreren.network.zip.ZipObservables;

import io.reactivex.functions.Function5;

/**
 * Packs one item from each of five sources, in argument order, into a ZipObservables5; values stay
 * untyped Objects.
 */
public class Zip5RequestManagerBuilder$1 implements Function5<Object, Object, Object, Object, Object, ZipObservables.ZipObservables5<Object, Object, Object, Object, Object>> {
    @java.lang.Override
    public ZipObservables.ZipObservables5<Object, Object, Object, Object, Object> apply(Object t1, Object t2, Object t3, Object t4, Object t5) throws Exception {
        return new ZipObservables.ZipObservables5<Object, Object, Object, Object, Object>(t1, t2, t3, t4, t5);
    }
}
