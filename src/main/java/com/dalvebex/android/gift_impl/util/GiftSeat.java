/*
 * Holds where and when one gift effect sits: a start time, a seat index, a position and a size.
 * All of these are changed through setters, and equals compares them field by field.
 */
package com.dalvebex.android.gift_impl.util;

import org.jetbrains.annotations.Nullable;

public final class GiftSeat {

    /**
     * Start time as a long; equals compares it exactly.
     */
    public long mStartTime;
    public int mSeatIndex;
    /**
     * Position and size are plain floats, and nothing in this class fixes their unit.
     */
    public float mX;
    public float mY;
    public float mWidth;
    public float mHeight;

    public final void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public final long getStartTime() {
        return this.mStartTime;
    }

    public final void setX(float x) {
        this.mX = x;
    }

    public final float getX() {
        return this.mX;
    }

    public final void setY(float y) {
        this.mY = y;
    }

    public final float getY() {
        return this.mY;
    }

    public final void setWidth(float width) {
        this.mWidth = width;
    }

    public final float getWidth() {
        return this.mWidth;
    }

    public final void setHeight(float height) {
        this.mHeight = height;
    }

    public final float getHeight() {
        return this.mHeight;
    }

    public final void setSeatIndex(int seatIndex) {
        this.mSeatIndex = seatIndex;
    }

    public final void setOccupied(int occupied) {
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The instanceof test also rejects null, and because the class is final no subclass can
        // match.
        if (other != null && other instanceof GiftSeat) {
            // All six fields must match. Floats are compared with ==, so 0.0f and -0.0f count as
            // equal.
            if (this.mStartTime == ((GiftSeat)other).mStartTime && this.mX == ((GiftSeat)other).mX && this.mY == ((GiftSeat)other).mY && this.mSeatIndex == ((GiftSeat)other).mSeatIndex && this.mWidth == ((GiftSeat)other).mWidth && this.mHeight == ((GiftSeat)other).mHeight) {
                return true;
            }
        }

        return false;
    }
}
