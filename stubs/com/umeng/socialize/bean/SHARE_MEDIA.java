// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA; not the vendor's code.
package com.umeng.socialize.bean;

/**
 * The share platforms the app offers, each with the package of the app that takes its shares.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo");

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        mPackageName = packageName;
    }

    /** The package of the platform's app. */
    public String getPackageName() {
        return mPackageName;
    }
}
