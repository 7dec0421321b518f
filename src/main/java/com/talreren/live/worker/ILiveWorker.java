/*
 * Marker type for the live worker; it declares no methods.
 */
package com.talreren.live.worker;

public interface ILiveWorker {

}
