/*
 * Declares LiveUrl as an interface with no members.
 */
package com.dalvebex.android.live.constants;

public interface LiveUrl {

}
