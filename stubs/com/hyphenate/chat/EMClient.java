// Stand-in for the Easemob (Hyphenate) chat SDK: com.hyphenate.chat.EMClient. Not the vendor's code.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The chat client: keeps the logged-in user (remembered across restarts in the app's preferences),
 * runs server calls on a background thread and reports back on the main thread.
 */
public class EMClient {

    private static final String PREFS = "em_client";
    private static final String KEY_USER = "user";

    private static EMClient sInstance;

    private final EMChatServer mServer = new EMChatServer();
    private final ExecutorService mServerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "chat-server");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final EMChatManager mChatManager = new EMChatManager(this);
    private final EMGroupManager mGroupManager = new EMGroupManager(this);
    private final List<EMConnectionListener> mConnectionListeners = new ArrayList<EMConnectionListener>();
    private SharedPreferences mPrefs;
    private volatile String mCurrentUser;

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    /**
     * Restores the user who was logged in when the app last ran.
     */
    public void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mCurrentUser = mPrefs.getString(KEY_USER, null);
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        mServerThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mServer.login(userName, password);
                } catch (final HyphenateException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getErrorCode(), e.getMessage());
                        }
                    });
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentUser != null && !mCurrentUser.equals(userName)) {
                            clearUserData();
                        }
                        mCurrentUser = userName;
                        mPrefs.edit().putString(KEY_USER, userName).apply();
                        callback.onSuccess();
                        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(mConnectionListeners)) {
                            listener.onConnected();
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs out at once, on the calling thread.
     */
    public void logout(boolean unbindToken) {
        if (mCurrentUser != null) {
            mServer.logout(mCurrentUser);
        }
        clearUserData();
        mCurrentUser = null;
        mPrefs.edit().remove(KEY_USER).apply();
    }

    public void logout(final boolean unbindToken, final EMCallBack callback) {
        mServerThread.execute(new Runnable() {
            @Override
            public void run() {
                final String user = mCurrentUser;
                if (user != null) {
                    mServer.logout(user);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearUserData();
                        mCurrentUser = null;
                        mPrefs.edit().remove(KEY_USER).apply();
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    public boolean isLoggedInBefore() {
        return mCurrentUser != null;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    EMChatServer getServer() {
        return mServer;
    }

    void runOnServerThread(Runnable task) {
        mServerThread.execute(task);
    }

    void runOnMainThread(Runnable task) {
        mMainHandler.post(task);
    }

    /**
     * The conversations and groups belong to the user who was logged in.
     */
    private void clearUserData() {
        mChatManager.clear();
        mGroupManager.clear();
    }
}
