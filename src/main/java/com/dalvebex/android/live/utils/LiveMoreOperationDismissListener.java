/*
 * When the popup is dismissed, calls release on the held listener once and then drops the
 * reference, so any later dismissal does nothing.
 */
package com.dalvebex.android.live.utils;

import android.widget.PopupWindow;

import org.jetbrains.annotations.Nullable;

public final class LiveMoreOperationDismissListener implements PopupWindow.OnDismissListener {

	@Nullable
	public LiveMoreOperationListener listener;

	public LiveMoreOperationDismissListener(@Nullable LiveMoreOperationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.release();
		}
		this.listener = null;
	}
}
