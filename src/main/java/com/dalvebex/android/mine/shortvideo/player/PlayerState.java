/*
 * Parameter annotation with no elements and source retention, so the compiler discards it.
 */
package com.dalvebex.android.mine.shortvideo.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerState {
}
