package io.rong.imkit;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Rong IM kit's entry point (io.rong.imkit.RongIM), written from how the app
 * calls it, on top of the in-memory RongIMClient stand-in. There is no IM server and the app
 * declares no conversation screen, so starting a chat opens nothing: it records the conversation
 * (the conversation lists show it, the most recent first) and logs the call. Conversation titles
 * come from the app's user/group info providers, else the title the chat was started with, else
 * the target id. No message or push ever arrives, so the receive listeners are never called.
 */
public class RongIM {

    private static final String TAG = "RongIM";

    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider userInfoProvider;

    private static boolean cacheUserInfo;

    private static GroupInfoProvider groupInfoProvider;

    private static boolean cacheGroupInfo;

    private static ConversationListBehaviorListener conversationListBehaviorListener;

    /** What the providers or refresh*InfoCache said by id; a null value means the provider had nothing. */
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    private final Map<String, Group> groupInfoCache = new HashMap<>();

    /** Told when the conversations or their titles change. */
    private final DataSetObservable conversationListObservable = new DataSetObservable();

    private RongIM() {
        RongIMClient.getInstance().registerConversationObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                conversationListObservable.notifyChanged();
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
    }

    /** See RongIMClient.connect. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** No message arrives here, so the listener is never called. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
    }

    /** No push arrives here, so the listener is never called. */
    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
    }

    /**
     * The provider asked for a user's info the first time a private conversation with that user is
     * listed; with isCacheUserInfo its answer (also none) is kept until refreshUserInfoCache.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
        INSTANCE.userInfoCache.clear();
    }

    /** As setUserInfoProvider, for groups. */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
        INSTANCE.groupInfoCache.clear();
    }

    /** Told of clicks and long clicks on the conversation lists' rows; null for none. */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /** The listener the conversation lists tell of clicks, or null. */
    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Replaces what is known of the user (as when the provider answered late) and updates the lists. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        conversationListObservable.notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        groupInfoCache.put(group.getId(), group);
        conversationListObservable.notifyChanged();
    }

    /** Disconnects and forgets the user's conversations. */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Disconnects; the conversations are kept. */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Starts a private conversation with the user targetUserId, titled title. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    /** Starts the conversation of the group targetGroupId, titled title. */
    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** Opens the conversation: records it as the most recent one (there is no screen to show). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
            String title) {
        RongIMClient.getInstance().openConversation(type, targetId, title);
        Log.i(TAG, "start " + type.getName() + " chat " + targetId + " (" + title + "): no conversation screen here");
    }

    /** The conversations as the lists show them, in RongIMClient.getConversationList's order. */
    public List<UIConversation> getUIConversationList() {
        List<UIConversation> list = new ArrayList<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            list.add(new UIConversation(conversation, titleOf(conversation)));
        }
        return list;
    }

    public void registerConversationListObserver(DataSetObserver observer) {
        conversationListObservable.registerObserver(observer);
    }

    public void unregisterConversationListObserver(DataSetObserver observer) {
        conversationListObservable.unregisterObserver(observer);
    }

    private String titleOf(Conversation conversation) {
        String title = null;
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = userInfo(conversation.getTargetId());
            title = userInfo == null ? null : userInfo.getName();
        } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = groupInfo(conversation.getTargetId());
            title = group == null ? null : group.getName();
        }
        if (TextUtils.isEmpty(title)) {
            title = conversation.getConversationTitle();
        }
        return TextUtils.isEmpty(title) ? conversation.getTargetId() : title;
    }

    private UserInfo userInfo(String userId) {
        if (userInfoCache.containsKey(userId) || userInfoProvider == null) {
            return userInfoCache.get(userId);
        }
        UserInfo userInfo = userInfoProvider.getUserInfo(userId);
        if (cacheUserInfo) {
            userInfoCache.put(userId, userInfo);
        }
        return userInfo;
    }

    private Group groupInfo(String groupId) {
        if (groupInfoCache.containsKey(groupId) || groupInfoProvider == null) {
            return groupInfoCache.get(groupId);
        }
        Group group = groupInfoProvider.getGroupInfo(groupId);
        if (cacheGroupInfo) {
            groupInfoCache.put(groupId, group);
        }
        return group;
    }

    /** Tells the kit a user's info; null when it is not known now (refreshUserInfoCache may follow). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Tells the kit a group's info; null when it is not known now (refreshGroupInfoCache may follow). */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Told of clicks on the conversation lists' rows; returning true means the app handled it. */
    public interface ConversationListBehaviorListener {

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }
}
