/*
 * An abstract fragment base whose subclasses must apply a status bar mode.
 */
package com.dalvebex.android.common.framework;

import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class BaseSysFragment extends RxFragment {

	public abstract void setStatusBarMode(int mode);
}
