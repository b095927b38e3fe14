// Stand-in for the EaseUI library (Easemob's chat UI): com.hyphenate.easeui.ui.EaseBaseActivity. Not the vendor's code.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of activities that host EaseUI fragments such as {@link EaseChatFragment}.
 */
public class EaseBaseActivity extends FragmentActivity {
}
