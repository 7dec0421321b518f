/*
 * Rx function that wraps each ZAResponse in a MergeRequestZAResponse tagged with this wrapper's
 * requestType and emits it as a one-item Observable.
 */
package com.dalvebex.android.common.framework.network;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class ResponseWrapper implements Function {
    int requestType;

    @Override
    public Object apply(Object o) throws Exception {
        // Any input that is not a ZAResponse makes this cast throw ClassCastException.
        return wrapResponse((ZAResponse) o);
    }

    public Observable wrapResponse(ZAResponse response) {
        MergeRequestZAResponse responseExt = new MergeRequestZAResponse();
        responseExt.realResponse = response;
        // Every response that passes through this instance gets the same requestType.
        responseExt.requestType = requestType;
        return Observable.just(responseExt);
    }

}
