// Stand-in for the EaseUI library (Easemob's chat UI): com.hyphenate.easeui.widget.chatrow.EaseChatRow. Not the vendor's code.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * A row of the chat list that draws one message; subclasses inflate their views and fill them.
 */
public abstract class EaseChatRow extends LinearLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        onFindViewById();
    }

    /**
     * Shows the message; a click goes first to the helper's bubble click, then, if it did not take it,
     * to {@link #onBubbleClick()}.
     */
    public void setUpView(EMMessage message, int position, final EaseChatFragment.EaseChatFragmentHelper helper) {
        this.message = message;
        this.position = position;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper == null || !helper.onMessageBubbleClick(EaseChatRow.this.message)) {
                    onBubbleClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (helper != null) {
                    helper.onMessageBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        onSetUpView();
        onUpdateView();
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflatView();

    /** Looks up the row's views. */
    protected abstract void onFindViewById();

    /** Fills the views from {@link #message}. */
    protected abstract void onSetUpView();

    /** Shows the message's state (sending, sent, failed). */
    protected abstract void onUpdateView();

    /** The message was clicked and the helper did not take the click. */
    protected abstract void onBubbleClick();
}
