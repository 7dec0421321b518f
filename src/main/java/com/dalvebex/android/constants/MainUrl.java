/*
 * Empty interface that declares no members and extends nothing.
 */
package com.dalvebex.android.constants;

public interface MainUrl {
}
