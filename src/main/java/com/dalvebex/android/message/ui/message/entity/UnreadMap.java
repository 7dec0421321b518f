/*
 * Serializable holder of one public int, the user's unread message count.
 */
package com.dalvebex.android.message.ui.message.entity;

import java.io.Serializable;

public class UnreadMap implements Serializable {

    public int userUnreadMessageCount;
}
