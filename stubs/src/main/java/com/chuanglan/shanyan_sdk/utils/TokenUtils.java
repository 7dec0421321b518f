// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its token cache; the stand-in caches no token.
package com.chuanglan.shanyan_sdk.utils;

public class TokenUtils {
    public static void reset() {
    }
}
