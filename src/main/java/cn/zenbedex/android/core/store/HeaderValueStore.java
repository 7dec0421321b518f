package cn.zenbedex.android.core.store;

/**
 * Keeps the value HttpClient takes from a response header, for the requests that follow.
 */
public class HeaderValueStore {

    private static final HeaderValueStore INSTANCE = new HeaderValueStore();

    private volatile String value;

    public static HeaderValueStore getInstance() {
        return INSTANCE;
    }

    public void put(String value) {
        this.value = value;
    }
}
