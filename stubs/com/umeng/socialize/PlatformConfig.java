// Stand-in for the Umeng social SDK class com.umeng.socialize.PlatformConfig; not the vendor's code.
package com.umeng.socialize;

/**
 * The app keys of the share platforms. Shares here go through Android's own share intent, which
 * needs no keys, so they are only kept.
 */
public final class PlatformConfig {
    private static String sWeixinId;
    private static String sWeixinSecret;
    private static String sSinaKey;
    private static String sSinaSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        sWeixinId = appId;
        sWeixinSecret = appSecret;
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        sSinaKey = appKey;
        sSinaSecret = appSecret;
    }
}
