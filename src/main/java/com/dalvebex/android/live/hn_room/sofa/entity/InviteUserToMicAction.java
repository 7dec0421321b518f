/*
 * Declares an empty class with no fields or methods.
 */
package com.dalvebex.android.live.hn_room.sofa.entity;

public class InviteUserToMicAction {

}
