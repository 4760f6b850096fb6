package io.rong.imlib;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velnorel.base.pref.UserPrefManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the Rong IM library's client (io.rong.imlib.RongIMClient), written from how the app
 * calls it. There is no IM server, so the client lives in memory for the life of the process:
 * - connect accepts a non-empty token for the user the app has stored as logged in (the token
 *   itself names no user, and there is no server to ask whose it is);
 * - the conversations are those the kit opened (a chat was started) or pinned, until they are
 *   removed or the user logs out; no message ever arrives, so none has unread messages.
 * Results reach callbacks and the status listener on the main thread, after the call returned.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;

    /** The connected user's id, null while not connected. */
    private String connectedUserId;

    private ConnectionStatusListener connectionStatusListener;

    /** The conversations by type and target id, the least recently opened first. */
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();

    /** Told whenever a conversation is opened, pinned, unpinned or removed. */
    private final DataSetObservable conversationObservable = new DataSetObservable();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Called by the kit's init with the app's context, where the logged-in user is stored. */
    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    /**
     * Connects the user whose token this is: an empty token, or one without a stored logged-in
     * user, gets onTokenIncorrect; otherwise the callback gets onSuccess(user id) and the status
     * listener CONNECTED.
     */
    public static void connect(String token, final ConnectCallback callback) {
        long userId = TextUtils.isEmpty(token) ? 0L : UserPrefManager.getUserId(INSTANCE.context);
        if (userId == 0L) {
            Log.i(TAG, "connect: token incorrect");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        INSTANCE.connectedUserId = String.valueOf(userId);
        Log.i(TAG, "connect: connected as " + userId);
        callback.onCallback(INSTANCE.connectedUserId);
        INSTANCE.reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** Disconnects; the conversations are kept for the next connect. */
    public void disconnect() {
        if (connectedUserId != null) {
            connectedUserId = null;
            reportStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and forgets the user's conversations. */
    public void logout() {
        disconnect();
        conversations.clear();
        conversationObservable.notifyChanged();
    }

    /** The listener of later connection changes (setting it reports nothing); null for none. */
    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    private void reportStatus(final ConnectionStatusListener.ConnectionStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = connectionStatusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    /**
     * Opens the conversation with targetId, creating it if there is none, and makes it the most
     * recent one. A non-empty title replaces the one it had. Used by the kit when a chat starts.
     */
    public Conversation openConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = conversations.remove(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
        }
        if (!TextUtils.isEmpty(title)) {
            conversation.setConversationTitle(title);
        }
        conversations.put(key(type, targetId), conversation);
        conversationObservable.notifyChanged();
        return conversation;
    }

    /** The conversations, the pinned ones first, each part the most recently opened first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        List<Conversation> sorted = new ArrayList<>();
        for (Conversation conversation : list) {
            if (conversation.isTop()) {
                sorted.add(conversation);
            }
        }
        for (Conversation conversation : list) {
            if (!conversation.isTop()) {
                sorted.add(conversation);
            }
        }
        return sorted;
    }

    /** The kit's lists watch the conversations through this. */
    public void registerConversationObserver(DataSetObserver observer) {
        conversationObservable.registerObserver(observer);
    }

    public void unregisterConversationObserver(DataSetObserver observer) {
        conversationObservable.unregisterObserver(observer);
    }

    /** Removes the conversation; answers whether there was one. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = conversations.remove(key(type, targetId)) != null;
        if (removed) {
            conversationObservable.notifyChanged();
        }
        return removed;
    }

    /** Removes the conversation; the callback (may be null) gets whether there was one. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        boolean removed = removeConversation(type, targetId);
        if (callback != null) {
            callback.onCallback(removed);
        }
    }

    /**
     * Marks the conversation's messages read. No message ever arrives here, so there is nothing
     * to mark: answers whether the conversation exists.
     */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        return conversations.containsKey(key(type, targetId));
    }

    /**
     * Pins (top true) or unpins the conversation. Pinning one there is not yet creates it, so the
     * conversations the app pins are listed first; unpinning one there is not changes nothing. The
     * callback (may be null) gets true.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
            ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null && top) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        if (conversation != null) {
            conversation.setTop(top);
            conversationObservable.notifyChanged();
        }
        if (callback != null) {
            callback.onCallback(true);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Told of connection changes. */
    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            /** The same user connected from another device; the stand-in has no other device. */
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** Told of each message received; returning true means the app handled it. None arrives here. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told of each push received; returning true means the app handled it. None arrives here. */
    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    /** Why a call failed. */
    public static class ErrorCode {

        private final int code;

        private final String message;

        public ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + " " + message;
        }
    }

    /**
     * The result of a call. The client delivers through onCallback / onFail, which hand the
     * result to onSuccess / onError on the main thread.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);

        public void onCallback(final T t) {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        }

        public void onFail(final ErrorCode errorCode) {
            post(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode);
                }
            });
        }

        public void onFail(int errorCode) {
            onFail(new ErrorCode(errorCode, "error " + errorCode));
        }
    }

    /** The result of connect: the user id, or a token the server does not know. */
    public static abstract class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }
}
