/*
 * Empty class declaring no fields or methods of its own.
 */
package com.dalvebex.android.constants;

public class Constants {
}
