package cn.zenbedex.android.core.payload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 事件列表容器, 用于保存事件对象并序列化成json字符串
 */

public class EventListPayload extends StringPayload {
    public List events = new ArrayList<>();

    public boolean addEvent(String type, String appPackage, int appVersion) {
        return events.add(new EventEntry(this, type, appPackage, appVersion));
    }

    @Override
    public String serialize() {
        JSONArray jsonArray = new JSONArray();
        for (Iterator iterator = events.iterator(); iterator.hasNext(); ) {
            EventEntry eventEntry = (EventEntry) iterator.next();
            jsonArray.put(eventEntry.toJson());
        }
        return jsonArray.toString();
    }

    public static String decryptString(String encodedString, int key) {
        try {
            String k = "";
            int length = encodedString.length() / 2;
            char[] encodedCharArray = encodedString.toCharArray();
            byte[] encodedByteEntry = new byte[length];
            for (int index = 0; index < length; index++) {
                encodedByteEntry[index] = (byte) (
                        (k.indexOf(encodedCharArray[index * 2]) << 4) |
                                k.indexOf(encodedCharArray[index * 2 + 1])
                );
            }
            byte realKey = (byte) (key ^ 41);
            int entryLength = encodedByteEntry.length;
            encodedByteEntry[0] ^= 16;
            byte lastByte = encodedByteEntry[0];
            for (int i = 1; i < entryLength; i++) {
                byte temp = encodedByteEntry[i];
                encodedByteEntry[i] = (byte) (lastByte ^ encodedByteEntry[i] ^ realKey);
                lastByte = temp;
            }
            return new String(encodedByteEntry, k);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
