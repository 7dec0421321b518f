/*
 * TextSpan subclass carrying an int action type, 0 until its field is assigned.
 */
package com.dalvebex.android.common.widget.span;

public final class RoomActionSpan extends TextSpan {
    public int actionType;

    public final int getActionType() {
        return actionType;
    }

}
