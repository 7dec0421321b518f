package com.talreren.lib;

import com.talreren.base.encrypt.MD5Util;

/**
 * Signs the request header data. Plain stand-in for the app's own signing routine: the signature
 * is the 32-character lowercase MD5 of data followed by cityCode.
 */
public class ZACodeUtils {

    public static String sign(String data, String cityCode) {
        return MD5Util.md5(data + cityCode);
    }
}
