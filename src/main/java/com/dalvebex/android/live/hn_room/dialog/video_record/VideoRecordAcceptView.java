/*
 * View callback that receives one int result code.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record;

public interface VideoRecordAcceptView {
    void onAcceptResult(int resultCode);
}
