/*
 * Carries a toast message and its highlight string for a low-rose notice. Equality compares no
 * fields.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.common.entity.P2pBaseImEntity;

public class P2pRoseLowEntity extends P2pBaseImEntity {

    public String toastMessage;
    public String toastHighlight;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

}
