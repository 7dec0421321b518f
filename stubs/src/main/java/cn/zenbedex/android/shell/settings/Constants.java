// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): its defaults. The vendor's values are not known here
// (the core's own copies of them are hidden strings), so the stand-in sets none.
package cn.zenbedex.android.shell.settings;

public class Constants {
    public static final String VERSION = null;
    public static final String DEFAULT_ENV_TYPE = null;
    public static final String DEFAULT_DOUBLE_URL = null;
    public static final String DEFAULT_PROXY_URL = null;
    public static final String DEFAULT_CUSTOM_URL = null;
    public static final String DEFAULT_PARTNER_CODE = null;
    public static final String DEFAULT_DOMAIN = null;
    public static final String DEFAULT_APPNAME = null;
}
