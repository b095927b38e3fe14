package com.zensaria.hy;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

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

    private static final String PREFS_CONTACTS = "hy_contacts";

    private static DemoHelper sInstance;

    /** 置顶的会话 */
    public List<String> mTops = new ArrayList<String>();
    /** 免打扰的群组 */
    public List<String> mNoDistrubs = new ArrayList<String>();

    private final Map<String, EaseUser> mContactList = new HashMap<String, EaseUser>();
    private SharedPreferences mContactPrefs;
    private String mCurrentUserName;

    public static synchronized DemoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DemoHelper();
        }
        return sInstance;
    }

    /**
     * 初始化聊天客户端, 读出保存过的聊天对象
     */
    public void init(Context context) {
        EMClient.getInstance().init(context);
        mContactPrefs = context.getApplicationContext().getSharedPreferences(PREFS_CONTACTS, Context.MODE_PRIVATE);
        mContactList.clear();
        for (Map.Entry<String, ?> entry : mContactPrefs.getAll().entrySet()) {
            try {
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
        mContactPrefs.edit().putString(id, json.toString()).apply();
    }

    /**
     * 聊天对象, 以环信用户名或群组id为键
     */
    public Map<String, EaseUser> getContactList() {
        return mContactList;
    }
}
