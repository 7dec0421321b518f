package cn.zenbedex.android.core.payload;

import org.json.JSONObject;

/**
 * A generic json packager
 */
public abstract class JsonPayload {
    public final PayloadBootstrap bootstrap;
    public JsonPayload(PayloadBootstrap bootstrap){
        this.bootstrap = bootstrap;
    }

    public abstract JSONObject toJson();
}
