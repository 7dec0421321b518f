package cn.zenbedex.android.core.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a header object and a three-value reading
 */
public class OrientationPayload extends StringPayload {
    public static final String headerKey = decryptString("", 93);
    public static final String bodyKey = decryptString("", 72);
    public JSONObject header;
    public JSONObject body;

    public void setReading(float enuX, float enuY, float enuZ) {
        try {
            body.put(decryptString("", 113), enuX);
            body.put(decryptString("", 94), enuY);
            body.put(decryptString("", 89), enuZ);
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public String serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(headerKey, header);
            jsonObject.put(bodyKey, body);
            return jsonObject.toString();
        } catch (JSONException e) {
            // ignore
        }
        return null;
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
            byte realKey = (byte) (key ^ 103);
            int entryLength = encodedByteEntry.length;
            byte lastByte = (byte) (103 ^ encodedByteEntry[0]);
            encodedByteEntry[0] = lastByte;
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
