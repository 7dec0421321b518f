/*
 * Serializable wrapper holding an UnreadMap with the user's unread message count.
 */
package com.dalvebex.android.message.ui.message.entity;

import java.io.Serializable;

public class MessageUnreadEntity implements Serializable {

    public UnreadMap unreadMap;
}
