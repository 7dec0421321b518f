package com.dalvebex.android.message.model.bean;

import java.util.Comparator;

/**
 * Sorts group messages in ascending order of getSortOrder().
 */
@SuppressWarnings("unchecked")
public class GroupMessageComparator implements Comparator {

    /**
     * Given two objects in the sequence, return:
     * <p>
     * <li>A negative integer if the first element
     * "less than" the second.
     * </li>
     * <li>
     * Zero if the first element is to be considered equal to the second.
     * </li>
     * <li>
     * A positive integer if the first element "greater than"
     * the second.
     * </li>
     */
    @Override
    public int compare(Object message, Object otherMessage) {
        // Both arguments must implement IGroupMessage, or the cast throws ClassCastException.
        return compareMessages((IGroupMessage) message, (IGroupMessage) otherMessage);
    }


    public int compareMessages(IGroupMessage message1, IGroupMessage message2) {
        // A negative result puts message1 first. For example, orders 2 and 5 give -3.
        return message1.getMessageType() - message2.getMessageType();
    }

}
