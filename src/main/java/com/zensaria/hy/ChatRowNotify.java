/*
 * Shows one notification row in the chat list: it inflates its own layout, looks up the time and
 * notice text views, then fills them from the message. onSetUpView reads the two fields that
 * onFindViewById assigns, so it depends on that lookup having run first. Bubble clicks and view
 * updates do nothing here.
 */
package com.zensaria.hy;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.util.DateUtils;
import com.zensaria.R;

import java.util.Date;

/**
 * 负责聊天界面item的展示
 */
public class ChatRowNotify extends EaseChatRow {

    protected TextView mTvNotify;   // 通知信息
    protected TextView mTvTime;     // 时间标记

    public ChatRowNotify(Context context, EMMessage message, int position, BaseAdapter adapter)
    {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView()
    {
        inflater.inflate(R.layout.charrow_notify, this);
    }

    @Override
    protected void onFindViewById()
    {
        mTvNotify = (TextView) findViewById(R.id.tv_notify);
        mTvTime = (TextView) findViewById(R.id.timestamp);
    }

    @Override
    protected void onSetUpView()
    {
        mTvTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        // The body is cast to a text body, so a message with any other body type reaching this row
        // would throw a ClassCastException.
        mTvNotify.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onBubbleClick()
    {

    }

    @Override
    protected void onUpdateView()
    {

    }
}
