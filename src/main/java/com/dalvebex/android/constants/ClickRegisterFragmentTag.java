/*
 * Empty marker interface declaring no constants or methods.
 */
package com.dalvebex.android.constants;

public interface ClickRegisterFragmentTag {
}
