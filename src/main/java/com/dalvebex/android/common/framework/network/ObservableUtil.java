package com.dalvebex.android.common.framework.network;

/**
 * Class that cannot be instantiated: it has a private constructor and no other members.
 */
public class ObservableUtil {
    private ObservableUtil() {
    }

}
