/*
 * Declares no methods, so implementing it adds no required behaviour.
 */
package com.dalvebex.android.message.ui.fm;

public interface MessageTabListener {}
