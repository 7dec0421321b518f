package cn.zenbedex.android.core.config;

import cn.zenbedex.android.shell.settings.Constants;

/**
 * SDK 配置
 */
public class Config2 {

    /**
     * HTTP请求连接超时时间
     */
    public static int timeout = 3000;

    /**
     * 环境配置
     */
    public static String envType = Constants.DEFAULT_ENV_TYPE;

    public static String doubleUrl = Constants.DEFAULT_DOUBLE_URL;

    public static String proxyUrl = Constants.DEFAULT_PROXY_URL;

    /**
     * 自定义域名地址
     */
    public static String customUrl = Constants.DEFAULT_CUSTOM_URL;

    /**
     * 合作方标识
     */
    public static String partnerCode = Constants.DEFAULT_PARTNER_CODE;

    /**
     * 调试标志
     */
    public static boolean verbose = false;

    /**
     * 是否测试模式
     */
    public static boolean testMode = false;

    /**
     * 强制使用HTTPS
     */
    public static boolean forceHttps = false;

    /**
     * 上报网络请求的次数
     */
    public static int maxCount = Integer.MAX_VALUE;

    /**
     * 指定运行生效的域名
     */
    public static String domain = Constants.DEFAULT_DOMAIN;

    /**
     * 指定运行生效的包名
     */
    public static String appName = Constants.DEFAULT_APPNAME;

    public static boolean silent = false;

    /**
     * cookie缓存开关
     */
    public static boolean cacheEnabled = true;

    /**
     * 重试开关
     */
    public static boolean retryEnabled = true;

}
