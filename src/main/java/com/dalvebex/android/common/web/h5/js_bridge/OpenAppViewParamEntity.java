/*
 * Gson target for openAppView's parameters: page selects the router destination and stays
 * PAGE_UNDEFINED (-1) when the JSON leaves it out, while params carries the typed values that are
 * copied onto the router.
 */
package com.dalvebex.android.common.web.h5.js_bridge;

import java.io.Serializable;

public class OpenAppViewParamEntity implements Serializable {
    public static final int PAGE_UNDEFINED = -1;

    public Params params;
    public int page = PAGE_UNDEFINED;

    public static class Params implements Serializable {
        public String title;
        public String urlString;
        public long anchorID;
        public int source;
        public int subTab;
        public long objectID;
    }
}
