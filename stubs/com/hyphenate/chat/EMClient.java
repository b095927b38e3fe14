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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The chat client: keeps the logged-in user (remembered across restarts in the app's preferences),
 * runs server calls on a background thread and reports back on the main thread. While a user is logged in it
 * asks the chat server for new messages every {@link #POLL_MILLIS} ms; at log in (and at start for the
 * remembered user) it takes all the user's messages the server keeps.
 */
public class EMClient {

    private static final String PREFS = "em_client";
    private static final String KEY_USER = "user";
    /** Prefix of the key holding, per user, the seq of the last message this device took from the server. */
    private static final String KEY_SEQ = "seq_";
    private static final long POLL_MILLIS = 1000;

    private static EMClient sInstance;

    private final EMChatServer mServer = new EMChatServer();
    private final ScheduledExecutorService mServerThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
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
    private boolean mPolling;

    // Used on the server thread only: whose messages are fetched, the last seq taken, and up to which seq
    // messages were taken on this device before (those are not unread).
    private String mPolledUser;
    private long mPolledSeq;
    private long mReadThrough;

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    /**
     * Restores the user who was logged in when the app last ran; a starting app holds no conversations until
     * they are fetched again.
     */
    public void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clearUserData();
        mCurrentUser = mPrefs.getString(KEY_USER, null);
        final String user = mCurrentUser;
        if (user != null) {
            final long readThrough = mPrefs.getLong(KEY_SEQ + user, 0);
            mServerThread.execute(new Runnable() {
                @Override
                public void run() {
                    startFetching(user, readThrough);
                    poll();
                }
            });
        }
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
                final long readThrough = mPrefs.getLong(KEY_SEQ + userName, 0);
                startFetching(userName, readThrough);
                final List<EMChatServer.Delivery> deliveries = fetch();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentUser != null && !mCurrentUser.equals(userName)) {
                            clearUserData();
                        }
                        mCurrentUser = userName;
                        mPrefs.edit().putString(KEY_USER, userName).apply();
                        List<EMMessage> received = take(userName, deliveries, readThrough);
                        callback.onSuccess();
                        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(mConnectionListeners)) {
                            listener.onConnected();
                        }
                        mChatManager.notifyReceived(received);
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
        mServerThread.execute(new Runnable() {
            @Override
            public void run() {
                mPolledUser = null;
            }
        });
    }

    public void logout(final boolean unbindToken, final EMCallBack callback) {
        mServerThread.execute(new Runnable() {
            @Override
            public void run() {
                final String user = mCurrentUser;
                if (user != null) {
                    mServer.logout(user);
                }
                mPolledUser = null;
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

    public void removeConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.remove(listener);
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
     * Asks the server for new messages every {@link #POLL_MILLIS} ms (started once).
     */
    private synchronized void startPolling() {
        if (mPolling) {
            return;
        }
        mPolling = true;
        mServerThread.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Server thread: from now on the user's messages are fetched, starting with all the server keeps.
     */
    private void startFetching(String user, long readThrough) {
        mPolledUser = user;
        mPolledSeq = 0;
        mReadThrough = readThrough;
        startPolling();
    }

    /**
     * Server thread: the polled user's messages after the last taken (none when the server does not answer).
     */
    private List<EMChatServer.Delivery> fetch() {
        List<EMChatServer.Delivery> deliveries;
        try {
            deliveries = mServer.fetchMessages(mPolledUser, mPolledSeq);
        } catch (HyphenateException e) {
            return Collections.emptyList();
        }
        for (EMChatServer.Delivery delivery : deliveries) {
            mPolledSeq = Math.max(mPolledSeq, delivery.seq);
        }
        return deliveries;
    }

    /**
     * Server thread: fetches new messages and hands them to the chat manager on the main thread.
     */
    private void poll() {
        final String user = mPolledUser;
        if (user == null) {
            return;
        }
        final long readThrough = mReadThrough;
        final List<EMChatServer.Delivery> deliveries = fetch();
        if (deliveries.isEmpty()) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mChatManager.notifyReceived(take(user, deliveries, readThrough));
            }
        });
    }

    /**
     * Main thread: adds fetched messages to the conversations while their user is still the one logged in,
     * and remembers the last one taken.
     *
     * @return the received messages that are new and unread
     */
    private List<EMMessage> take(String user, List<EMChatServer.Delivery> deliveries, long readThrough) {
        if (!user.equals(mCurrentUser) || deliveries.isEmpty()) {
            return Collections.emptyList();
        }
        List<EMMessage> received = mChatManager.insertDelivered(deliveries, readThrough);
        long last = mPrefs.getLong(KEY_SEQ + user, 0);
        for (EMChatServer.Delivery delivery : deliveries) {
            last = Math.max(last, delivery.seq);
        }
        mPrefs.edit().putLong(KEY_SEQ + user, last).apply();
        return received;
    }

    /**
     * The conversations and groups belong to the user who was logged in.
     */
    private void clearUserData() {
        mChatManager.clear();
        mGroupManager.clear();
    }
}
