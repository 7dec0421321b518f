/*
 * View contract with three outcomes: a nullable list of recordings, an empty state, or a non-null
 * error message.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoRecordView {
    void showRecordings(@Nullable ArrayList<VideoRecordEntity.VideoRecord> recordings);
    void showEmpty();
    void showError(@NotNull String error);
}
