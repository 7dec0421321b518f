/*
 * Two empty nested interfaces, for gift button position and gift display area.
 */
package com.dalvebex.android.common.constants;

public interface GiftBaseSource {

    /**
     * 礼物按钮的位置区分
     *
     * @see GiftBaseSource.ShowArea
     */
    interface GiftBtnSource {
    }

    /**
     * 礼物赠送的地点区分
     */
    interface ShowArea {
    }

}
