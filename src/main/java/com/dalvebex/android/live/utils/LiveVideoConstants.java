/*
 * Empty class that declares no fields or methods.
 */
package com.dalvebex.android.live.utils;

public class LiveVideoConstants {
}
