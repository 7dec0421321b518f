/*
 * Envelope each server reply is parsed into: isError picks between data and the errorCode and
 * errorMessage pair. Data and ListData are ready-made payload types.
 */
package com.dalvebex.android.common.framework.network;

import com.talreren.network.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZAResponse<T> extends BaseEntity {

    @Override
    public String[] getEqualityFields() {
        return new String[]{};
    }

    public boolean isError;
    public String errorCode;
    public String errorMessage;
    public T data;

    /**
     * Paged payload: the list plus count and hasNext.
     */
    public static class ListData<T> extends Data {
        public ArrayList<T> list;
        public int count;
        public boolean hasNext;
    }

    public static class Data implements Serializable {
        public String msg;
    }
}
