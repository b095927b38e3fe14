package com.zensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zensaria.activity.ChatActivity;
import com.zensaria.hy.ChatRowNotify;
import com.zensaria.hy.DemoHelper;
import com.zensaria.login.LoginActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.UpPicUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.GroupApi;
import stubserver.Store;

/**
 * Helpers of the message and group chat tests: members as their profile edit leaves them, follows, groups, log in,
 * chats, and screens started and finished as Android does it (intents and results copied, finished screens destroyed).
 */
public abstract class ChatTestBase extends AppTestBase {

    private static final Map<Activity, ActivityController<?>> sControllers = new HashMap<>();

    /** An account after its profile edit (UserTextDataActivity): an uploaded avatar and a located place. */
    protected static Store.User member(String phone, String nick) throws Exception {
        Store.User user = account(phone, "secret", nick);
        user.province = "浙江省";
        user.city = "杭州市";
        user.area = "西湖区";
        user.imageUrl = sServer.store.imageUrl(uploadAvatar());
        return user;
    }

    /** Uploads a small picture with the app's uploader; its key. */
    private static String uploadAvatar() throws Exception {
        UpPicUtil.getImageToken();
        waitFor(() -> UpPicUtil.mImageToken != null);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        final String[] key = new String[1];
        UpPicUtil.getUploadManager().put(out.toByteArray(), null, UpPicUtil.mImageToken, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                key[0] = response.optString("key");
            }
        }, null);
        waitFor(() -> key[0] != null);
        return key[0];
    }

    /** a follows b. */
    protected static void follow(Store.User a, Store.User b) {
        sServer.store.follows.computeIfAbsent(a.userCode, k -> new HashSet<>()).add(b.userCode);
    }

    /** Logs the account in on this device through LoginActivity (the chat client switches to it). */
    protected static void logIn(Store.User user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, user.userName);
        type(login, R.id.et_password, "secret");
        click(login, R.id.bt_login);
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        waitFor(() -> CacheUtils.getString(login, "userJson", "").contains("\"nickName\":\"" + user.nickName + "\""));
    }

    /** The first view of the type under root (with the text, when given). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A single chat as the people screens open one (OtherUserActivity: the partner saved, then ChatActivity). */
    protected static ChatActivity chatWith(Store.User partner) {
        DemoHelper.getInstance().saveUser(partner.imUserName, partner.nickName, partner.imageUrl);
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", partner.imUserName)).setup().get();
    }

    /** Types the text into the chat's input, sends it and waits until the chat server took it. */
    protected static void send(ChatActivity chat, String text) throws Exception {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        find(root, Button.class, "发送").performClick();
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(chat.userId).getLastMessage().status()
                == EMMessage.Status.SUCCESS);
    }

    /** The chat's rows as shown: "notice: text" for rows drawn by ChatRowNotify, else "name line | text". */
    protected static List<String> rows(ChatActivity chat) {
        ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ChatRowNotify) {
                rows.add("notice: " + ((TextView) row.findViewById(R.id.tv_notify)).getText());
            } else {
                ViewGroup text = (ViewGroup) row;
                rows.add(((TextView) text.getChildAt(0)).getText().toString().split("  ")[0] + " | "
                        + ((TextView) text.getChildAt(1)).getText());
            }
        }
        return rows;
    }

    /** The screen the activity started last (not started here), by class name. */
    protected static String opened(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** A group the server keeps, as a create through StartGChatActivity leaves it. */
    protected static GroupApi.Group group(String id, String name, Store.User owner, Store.User... members) {
        GroupApi.Group group = new GroupApi.Group();
        group.groupId = id;
        group.groupName = name;
        group.owner = owner.imUserName;
        group.imageUrl = owner.imageUrl;
        group.members.add(owner.imUserName);
        for (Store.User member : members) {
            group.members.add(member.imUserName);
        }
        sServer.store.groups.put(id, group);
        return group;
    }

    /** The group list's first group, opened. */
    protected static ChatActivity openFirstGroup() throws Exception {
        return openFirstGroup(Robolectric.buildActivity(AllGChatActivity.class).setup().get());
    }

    protected static ChatActivity openFirstGroup(AllGChatActivity groups) throws Exception {
        ListView list = (ListView) groups.findViewById(R.id.lv_gchat);
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(groups, ChatActivity.class);
    }

    /** Waits until the screen starts its next screen and starts it as Android would, with a copy of the intent. */
    protected static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, copy(started[0])).setup();
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The main screen, started as after a log in; {@link #close} it when done (its tab fragments are kept app-wide). */
    protected static MainActivity mainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user leaves the screen: Android destroys it. */
    protected static void close(Activity screen) {
        sControllers.remove(screen).pause().stop().destroy();
    }

    /** The screen finished: Android destroys it and hands its result (copied) to the screen that started it. */
    protected static void back(Activity screen, Activity to) {
        assertTrue(screen.isFinishing());
        close(screen);
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                result == null ? null : copy(result));
    }

    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The group chat's details screen, opened from its title bar. */
    protected static GChatMesActivity details(ChatActivity chat) throws Exception {
        find(chat.getWindow().getDecorView(), TextView.class, "详情").performClick();
        return open(chat, GChatMesActivity.class);
    }
}
