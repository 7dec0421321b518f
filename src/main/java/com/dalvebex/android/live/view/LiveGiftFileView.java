/*
 * Receives the gift file result, wrapped in a ResultEntity, for display.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.live.entity.LiveGiftFile;

public interface LiveGiftFileView {
    void showGiftFile(ResultEntity<LiveGiftFile> liveGiftFile);
}
