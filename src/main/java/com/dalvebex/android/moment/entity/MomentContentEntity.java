/*
 * One photo attached to a moment: its address, together with its width and height.
 */
package com.dalvebex.android.moment.entity;

import java.io.Serializable;

public class MomentContentEntity implements Serializable {
    public String photoURL;
    public int width;
    public int height;
}
