/*
 * Contract for callback-typed footers; refreshIcons recomputes icon visibility.
 */
package com.dalvebex.android.live.footer;

import com.dalvebex.android.live.footer.callback.Callback;

public interface Footer<T extends Callback> {

    void refreshIcons();

}
