package cn.zenbedex.android.core.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of an EventListPayload: its type and the app it concerns.
 */
public class EventEntry {
    public final EventListPayload owner;
    public final String type;
    public final String appPackage;
    public final int appVersion;

    public EventEntry(EventListPayload owner, String type, String appPackage, int appVersion) {
        this.owner = owner;
        this.type = type;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("appPackage", appPackage);
            jsonObject.put("appVersion", appVersion);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }
}
