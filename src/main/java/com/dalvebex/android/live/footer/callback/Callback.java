/*
 * Empty marker interface; CallbackImpl is the implementation shown.
 */
package com.dalvebex.android.live.footer.callback;

public interface Callback {
}
