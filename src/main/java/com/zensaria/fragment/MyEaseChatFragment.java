/*
 * On every resume, looks up the chat id in DemoHelper's saved contacts and shows the saved
 * nickname as the title.
 */
package com.zensaria.fragment;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.zensaria.hy.DemoHelper;

/**
 * 聊天界面: 标题显示聊天对象(好友或群组)保存的昵称
 */
public class MyEaseChatFragment extends EaseChatFragment {

    @Override
    public void onResume() {
        super.onResume();
        // 群名可能在详情页里改过
        EaseUser user = DemoHelper.getInstance().getContactList().get(mToChatUsername);
        // With no saved entry or an empty nick, the title keeps whatever the base class set.
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            mTvTitle.setText(user.getNick());
        }
    }
}
