/*
 * Keeps one in-memory map of chat targets (users and groups) with nickname and avatar, backed by a
 * SharedPreferences file. init must run first: it starts the chat client, registers the message
 * listener and reloads the map from the file. Each received message can add or update entries
 * through saveUser, which writes both the map and the file. Other screens read the map through
 * getContactList.
 */
package com.zensaria.hy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.zensaria.bean.GMesExpenBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信的帮助类: 初始化聊天客户端, 保存聊天对象(用户和群组)的昵称和头像, 置顶和免打扰的会话
 */
public class DemoHelper {

    /**
     * Each entry key is a chat id; its value is a JSON string with "nick" and "avatar".
     */
    private static final String PREFS_CONTACTS = "hy_contacts";

    /**
     * Created lazily in the synchronized getInstance, so all callers share one instance.
     */
    private static DemoHelper sInstance;

    /** 置顶的会话 */
    public List<String> mTops = new ArrayList<String>();
    /** 免打扰的群组 */
    public List<String> mNoDistrubs = new ArrayList<String>();

    /**
     * getContactList returns this map itself, so callers see later saves.
     */
    private final Map<String, EaseUser> mContactList = new HashMap<String, EaseUser>();
    private SharedPreferences mContactPrefs;
    private String mCurrentUserName;

    /**
     * 收到的消息带着发送者的昵称和头像(nickName, avatarUrl), 群消息还带着群的名称和头像(group): 把发送者和
     * 还不认识的群存为聊天对象, 会话列表和聊天界面才能显示它们, 点头像时能打开发送者的主页
     */
    private final EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Messages without a nickName attribute leave the sender untouched.
                String nick = message.getStringAttribute("nickName", null);
                if (nick != null) {
                    saveUser(message.getFrom(), nick, message.getStringAttribute("avatarUrl", null));
                }
                String group = message.getStringAttribute("group", null);
                // A group is saved only the first time it is seen; later messages never overwrite
                // a name already stored.
                if (message.getChatType() == EMMessage.ChatType.GroupChat && group != null
                        && !mContactList.containsKey(message.getTo())) {
                    GMesExpenBean bean = new Gson().fromJson(group, GMesExpenBean.class);
                    saveUser(message.getTo(), bean.groupName, bean.groupAvatarUrl);
                }
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public static synchronized DemoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DemoHelper();
        }
        return sInstance;
    }

    /**
     * 初始化聊天客户端, 读出保存过的聊天对象, 开始从收到的消息里保存发送者
     */
    public void init(Context context) {
        EMClient.getInstance().init(context);
        // Removing before adding keeps a repeated init from registering the listener twice.
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
        mContactPrefs = context.getApplicationContext().getSharedPreferences(PREFS_CONTACTS, Context.MODE_PRIVATE);
        // Cleared before reloading, so a second init replaces entries rather than merging stale
        // ones.
        mContactList.clear();
        for (Map.Entry<String, ?> entry : mContactPrefs.getAll().entrySet()) {
            try {
                // Values are read as JSON strings; one that fails to parse is logged and skipped,
                // and the rest still load.
                JSONObject json = new JSONObject((String) entry.getValue());
                EaseUser user = new EaseUser(entry.getKey());
                user.setNick(json.optString("nick", null));
                user.setAvatar(json.optString("avatar", null));
                mContactList.put(entry.getKey(), user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCurrentUserName(String userName) {
        mCurrentUserName = userName;
    }

    /**
     * 保存聊天对象(环信用户名或群组id)的昵称和头像
     */
    public void saveUser(String id, String nick, String avatar) {
        EaseUser user = new EaseUser(id);
        user.setNick(nick);
        user.setAvatar(avatar);
        mContactList.put(id, user);
        JSONObject json = new JSONObject();
        try {
            json.put("nick", nick);
            json.put("avatar", avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mContactPrefs is set in init, so init must run before the first save; apply writes in
        // the background.
        mContactPrefs.edit().putString(id, json.toString()).apply();
    }

    /**
     * 聊天对象, 以环信用户名或群组id为键
     */
    public Map<String, EaseUser> getContactList() {
        return mContactList;
    }
}
