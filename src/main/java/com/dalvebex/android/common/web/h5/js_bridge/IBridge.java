/*
 * Interface with no methods, implemented by BridgeImpl.
 */
package com.dalvebex.android.common.web.h5.js_bridge;

public interface IBridge {

}
