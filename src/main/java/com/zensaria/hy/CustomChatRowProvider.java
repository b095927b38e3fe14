/*
 * Lets the chat list show custom rows. A message whose string attribute chartType equals "add"
 * gets custom type 1 and a ChatRowNotify row, and every other message gets type 0 and no row. The
 * count of 1 matches the single custom row this provider builds.
 */
package com.zensaria.hy;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 自定义聊天界面中聊天item的provider(提供者)
 */
public class CustomChatRowProvider implements EaseCustomChatRowProvider {

    private Activity mActivity;

    public CustomChatRowProvider(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public int getCustomChatRowTypeCount()
    {
        //IM自定义消息类型的个数
        return 1;
    }

    @Override
    public int getCustomChatRowType(EMMessage message)
    {
        //根据消息的chartType属性判断类型
        try {
            // If reading the attribute throws, the exception is printed and the message falls
            // through to type 0, the same as a message without the attribute.
            if (TextUtils.equals("add", message.getStringAttribute("chartType"))) {
                return 1;
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter)
    {
        try {
            if (TextUtils.equals("add", message.getStringAttribute("chartType"))) {
                return new ChatRowNotify(mActivity, message, position, adapter);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Null means this provider builds no row for the message, which is the result for every
        // message not tagged "add".
        return null;
    }
}
