/*
 * Generic listener interface that holds only a source-retained annotation type, which declares no
 * elements.
 */
package com.dalvebex.android.common.framework.im.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnDataSetChangeListener<T> {

    @Retention(RetentionPolicy.SOURCE)
    @interface DataSetChangeType {
    }
}
