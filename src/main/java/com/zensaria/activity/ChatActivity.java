/*
 * Hosts a chat fragment for one conversation, either one-to-one or group, chosen by the launching
 * intent's extras. In onCreate it builds the fragment, registers a listener and passes the id and
 * chat type as fragment arguments before adding it to the container. The listener stamps each
 * outgoing message with the sender's cached profile and, for groups, group metadata from the
 * helper's contact map. It also sends avatar and detail clicks to other screens. Results from
 * those screens either close this activity or are passed on to the fragment.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.zensaria.ChatDetailActivity;
import com.zensaria.GChatMesActivity;
import com.zensaria.R;
import com.zensaria.fragment.MyEaseChatFragment;
import com.zensaria.hy.CustomChatRowProvider;
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends EaseBaseActivity {

    /**
     * Peer user id or group id from the "userId" extra; it is given to the fragment and also
     * passed to both detail screens under the key "groupId".
     */
    public String userId;
    /**
     * Compared against resultCode, not requestCode, in onActivityResult: a child screen returning
     * 321 closes this chat.
     */
    private final int LEAVEGROUPRC = 321;
    public MyEaseChatFragment mChatFragment;
    public boolean mIsGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        //user or group id
        userId = getIntent().getExtras().getString("userId");
        // Defaults to false when the extra is absent, which gives a one-to-one chat.
        mIsGroup = getIntent().getBooleanExtra("isGroup", false);

        mChatFragment = new MyEaseChatFragment();

        mChatFragment.setChatFragmentListener(
                new EaseChatFragment.EaseChatFragmentHelper() {
                    @Override
                    public void onSetMessageAttributes(EMMessage message) {
                        // Sender profile comes from the CacheUtils store, and each value defaults
                        // to an empty string when not cached.
                        String iconUr = CacheUtils.getString(ChatActivity.this, "iconUrl", "");
                        String nickName = CacheUtils.getString(ChatActivity.this, "nickName", "");
                        String nameId = CacheUtils.getString(ChatActivity.this, "imUserName", "");
                        // The avatar is only attached when non-empty, while nickName is always
                        // attached, falling back to the literal "nickName". userNameId is attached
                        // even when empty.
                        if (!TextUtils.isEmpty(iconUr)) {
                            message.setAttribute("avatarUrl", iconUr);
                        }
                        if (!TextUtils.isEmpty(nickName)) {
                            message.setAttribute("nickName", nickName);
                        } else {
                            message.setAttribute("nickName", "nickName");
                        }
                        message.setAttribute("userNameId", nameId);

                        // Taken when either the message itself is a group message or this screen
                        // was opened as a group, so the two sources cannot disagree into skipping
                        // metadata.
                        if (EMMessage.ChatType.GroupChat == message.getChatType() || mIsGroup) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                Map<String, EaseUser> contactList = DemoHelper.getInstance().getContactList();
                                // The recipient id, here the group id, is looked up in the
                                // helper's contact map; if it is missing, the attached object
                                // stays empty.
                                if (contactList != null && contactList.get(message.getTo()) != null) {
                                    EaseUser easeUser = contactList.get(message.getTo());
                                    jsonObject.put("groupName", easeUser.getNick());
                                    jsonObject.put("groupId", message.getTo());
                                    jsonObject.put("groupAvatarUrl", easeUser.getAvatar());
                                    jsonObject.put("type", "android");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Set after the try block, so the attribute is attached even if a put
                            // failed partway, carrying whatever keys were already added.
                            message.setAttribute("group", jsonObject);
                        }
                    }

                    @Override
                    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                        //set custom chatrow provider
                        return new CustomChatRowProvider(ChatActivity.this);
                    }

                    @Override
                    public void onEnterToChatDetails() {
                        Intent intent = new Intent(ChatActivity.this, GChatMesActivity.class);
                        intent.putExtra("groupId", userId);
                        // Request code 123 opens group details; its result is handled in
                        // onActivityResult.
                        startActivityForResult(intent, 123);
                    }


                    @Override
                    public void onAvatarClick(String username) {
                        // open the profile of a known contact
                        Intent intent = new Intent(ChatActivity.this, OtherUserActivity.class);
                        // The profile opens only when the username is in the contact map and its
                        // nick is non-null; otherwise the click does nothing. The profile screen
                        // is keyed by nick ("name"), not by username.
                        if (DemoHelper.getInstance().getContactList().get(username) != null) {
                            String name = DemoHelper.getInstance().getContactList().get(username).getNick();
                            if (name != null) {
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onAvatarLongClick(String username) {

                    }

                    @Override
                    public boolean onMessageBubbleClick(EMMessage message) {
                        // Reports true only for location-type messages; every other bubble type
                        // returns false.
                        return EMMessage.Type.LOCATION == message.getType();
                    }



                    @Override
                    public boolean onExtendMenuItemClick(int itemId, View view) {
                        // No extend-menu item is handled here; every item id returns false.
                        return false;
                    }

                    @Override
                    public void onEnterToRunNotifyDetails() {
                        // Only shows a toast; no screen is opened.
                        ToastUtil.showShortToast(ChatActivity.this, "进入详细的跑团公告");
                    }

                    @Override
                    public void onMessageBubbleLongClick(EMMessage message) {

                    }

                    @Override
                    public void onEnterToSingleChatDetails() {
                        Intent intent = new Intent(ChatActivity.this, ChatDetailActivity.class);
                        intent.putExtra("groupId", userId);
                        // Request code 124 opens one-to-one details; a resultCode of 124 from any
                        // screen closes this chat.
                        startActivityForResult(intent, 124);
                    }

                });

        Bundle arguments = new Bundle();
        // A chat type is only put for groups, so a one-to-one chat leaves the fragment to its own
        // default type.
        if (mIsGroup) {
            arguments.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
        }
        arguments.putString(EaseConstant.EXTRA_USER_ID, userId);
        mChatFragment.setArguments(arguments);
        // Replacing rather than adding keeps a single chat fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mChatFragment).commit();


    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 321 or 124 finish the activity whatever the request was. Any other result
        // is forwarded to the fragment, and super is called on every path.
        if (LEAVEGROUPRC == resultCode) {
            finish();
        } else if (124 == resultCode) {
            finish();
        } else {
            mChatFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
