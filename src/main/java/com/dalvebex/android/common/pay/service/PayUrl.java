/*
 * Empty interface that declares no methods or constants.
 */
package com.dalvebex.android.common.pay.service;

public interface PayUrl {
}
