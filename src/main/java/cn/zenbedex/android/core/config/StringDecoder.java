package cn.zenbedex.android.core.config;

import cn.zenbedex.android.shell.settings.Constants;

/**
 * 解密工具
 */
public class StringDecoder {

    public static final String version = Constants.VERSION;
    public static final String defaultEnvType = decode("", 0x30);
    public static final String defaultDoubleUrl = decode("", 0x57);
    public static final String defaultProxyUrl = decode("", 0x35);
    public static final String defaultCustomUrl = decode("", 0x32);
    public static final String defaultPartnerCode = decode("", 0x58);
    public static final String defaultToken = decode("", 0x62);

    public static String decode(String str, int cryptKey) {
        try {
            int len = str.length() / 2;
            byte[] src = new byte[len];
            char[] chars = str.toCharArray();
            for(int index = 0; index < len; ++index){
                src[index] = (byte) (("".indexOf(chars[index * 2]) << 4) | ("".indexOf(chars[index * 2 + 1])));
            }
            byte xorKey = (byte) (0x4E ^ cryptKey);
            byte oct;
            int dataLen = src.length;
            byte last = src[0];
            last ^= 0x58;
            src[0] = last;

            for(int index = 1; index < dataLen; ++index){
                oct = src[index];
                last ^= oct;
                last ^= xorKey;
                src[index] = last;
                last = oct;
            }
            return new String(src, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
