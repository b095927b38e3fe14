/*
 * Searches one group conversation for a keyword as the user types. onCreate reads the "groupId"
 * extra, and every text change calls search with the trimmed text. search replaces mMessages with
 * the chat client's results, or with an empty list, and sets the clear button and the "no result"
 * label. SearchAdapter reads mMessages on every call and draws each row with the sender's avatar,
 * the nickName attribute (falling back to the sender id), the time and the text.
 */
package com.zensaria.hy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;
import com.squareup.picasso.Picasso;
import com.zensaria.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查找群聊天记录: 输入关键字, 列出群会话中含有它的文字消息(新的在前)
 */
public class GroupSearchMessageActivity extends Activity implements View.OnClickListener {

    private String mGroupId;
    private EditText mEtQuery;
    private ImageButton mIbClear;
    private TextView mTvNoResult;
    private SearchAdapter mAdapter;
    /**
     * Each search assigns a new list rather than editing this one; the adapter reads the field on
     * every call, so reassigning and notifying is enough.
     */
    private List<EMMessage> mMessages = new ArrayList<EMMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_search_message);
        mGroupId = getIntent().getStringExtra("groupId");
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left);
        back.setImageResource(R.drawable.arrow_left);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText("查找聊天记录");

        mEtQuery = (EditText) findViewById(R.id.query);
        mIbClear = (ImageButton) findViewById(R.id.search_clear);
        mTvNoResult = (TextView) findViewById(R.id.tv_no_result);
        ListView listView = (ListView) findViewById(R.id.listview);
        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);

        mIbClear.setOnClickListener(this);
        mEtQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; text of only spaces trims to empty and counts as no keyword.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // The clear button is shown only while there is a keyword.
        mIbClear.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
        // Looked up on each search; it is null when the group has no local conversation.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mGroupId);
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows no rows and hides the "no result" label.
            mMessages = new ArrayList<EMMessage>();
            mTvNoResult.setVisibility(View.GONE);
        } else {
            // A missing conversation gives an empty list, so the "no result" label shows.
            mMessages = conversation == null ? new ArrayList<EMMessage>() : conversation.searchMessages(keyword);
            mTvNoResult.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.search_clear:
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // this button.
                mEtQuery.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 搜索结果: 头像, 昵称, 时间, 消息内容
     */
    private class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = GroupSearchMessageActivity.this;
            // Recycled rows are reused; every field below is set again for the new message.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.em_row_search_message, parent, false);
            }
            EMMessage message = getItem(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            // The default "" lets a missing attribute and an empty one take the same branch.
            String avatarUrl = message.getStringAttribute("avatarUrl", "");
            if (TextUtils.isEmpty(avatarUrl)) {
                // A recycled row may still have a load pending for its previous avatar; cancelling
                // stops that image from arriving after it is cleared.
                Picasso.with(context).cancelRequest(avatar);
                avatar.setImageDrawable(null);
            } else {
                Picasso.with(context).load(avatarUrl).into(avatar);
            }
            ((TextView) convertView.findViewById(R.id.name))
                    .setText(message.getStringAttribute("nickName", message.getFrom()));
            ((TextView) convertView.findViewById(R.id.time))
                    .setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            ((TextView) convertView.findViewById(R.id.message))
                    .setText(((EMTextMessageBody) message.getBody()).getMessage());
            return convertView;
        }
    }
}
