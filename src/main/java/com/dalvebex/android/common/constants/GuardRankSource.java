/*
 * Empty interface declaring no guard rank constants or methods.
 */
package com.dalvebex.android.common.constants;

public interface GuardRankSource {

}
