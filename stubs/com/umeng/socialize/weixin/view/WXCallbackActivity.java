// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.view.WXCallbackActivity; not the vendor's code.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The screen WeChat returns to after a share. Shares here do not go through WeChat's SDK, so
 * there is no reply to take in; the app's subclass closes itself.
 */
public class WXCallbackActivity extends Activity {
}
