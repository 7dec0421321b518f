/*
 * Static helpers for chat messages. One turns the time since a start moment into a seconds label.
 * The other sorts a message list in place, by sid and then by timestamp.
 */
package com.dalvebex.android.message.im.utils;

import com.dalvebex.android.common.framework.im.entity.chat.IChatMessageEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IMBusinessUtils {

    /**
     * Subtracts startTime from the current millisecond clock and divides by 1000 as a float, so a
     * 1234 ms gap gives the label prefix, then 1.234, then s.
     */
    public static String formatElapsedTime(long startTime) {
        StringBuilder builder = new StringBuilder();
        builder.append("耗时：");
        builder.append(String
                .format("%.3f", (float) (System.currentTimeMillis() - startTime) / 1000f));
        builder.append("s");
        return builder.toString();
    }


    /**
     * 按照{@link IChatMessageEntity#getSid()} 升序排列
     * 如果sid相同的话 那么将按时间（{@link IChatMessageEntity#getTimestamp()}） 升序排列
     */
    public static <T extends IChatMessageEntity> void sortByTimeAndSid(List<T> list) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Sid decides first and timestamp only breaks ties, so sid 3 sorts before sid 5
                // whatever their times are.
                return o1.getSid() != o2.getSid() ? (Long.valueOf(o1.getSid())
                        .compareTo(o2.getSid()))
                        : (Long.valueOf(o1.getTimestamp()).compareTo(o2.getTimestamp()));
            }
        });
    }
}
