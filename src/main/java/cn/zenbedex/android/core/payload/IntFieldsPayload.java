package cn.zenbedex.android.core.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs integer fields into a json object
 */
public class IntFieldsPayload extends JsonPayload {

    public final PayloadBootstrap bridge;
    public int slot, total, version, extra, flag, limit;

    public IntFieldsPayload(PayloadBootstrap bridge, int slot, int total, int version, int extra, int flag, int limit) {
        super(bridge);
        this.bridge = bridge;
        this.slot = slot;
        this.total = total;
        this.version = version;
        this.extra = extra;
        this.flag = flag;
        this.limit = limit;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (slot != -1){ // -1 means no slot
                jsonObject.put(PayloadBootstrap.decryptString("", 48), slot);
            }
            jsonObject.put(PayloadBootstrap.decryptString("", 21), total);
            jsonObject.put(PayloadBootstrap.decryptString("", 103), version);
            if (extra != 0){
                jsonObject.put(PayloadBootstrap.decryptString("", 108), extra);
            }
            if (flag != 0){
                jsonObject.put(PayloadBootstrap.decryptString("", 71), flag);
            }
            if (limit != Integer.MIN_VALUE) {
                jsonObject.put(PayloadBootstrap.decryptString("", 39), limit);
            }
            jsonObject.put(PayloadBootstrap.decryptString("", 3), PayloadBootstrap.decryptString("", 23));
            return jsonObject;
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }
}
