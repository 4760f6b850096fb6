package io.rong.notification;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the Rong IM push notification (io.rong.notification.PushNotificationMessage): a
 * message pushed while the app is not connected, handed to
 * RongIMClient.OnReceivePushMessageListener. There is no push server here, so none arrives on its
 * own; the getters are those the app's listener reads to build its notification.
 */
public class PushNotificationMessage {

    private final Conversation.ConversationType conversationType;

    private final String targetId;

    private final String targetUserName;

    private final String senderName;

    private final String pushContent;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId,
            String targetUserName, String senderName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.senderName = senderName;
        this.pushContent = pushContent;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The id of the conversation's other side (user or group). */
    public String getTargetId() {
        return targetId;
    }

    /** The name of the conversation's other side, the notification's title. */
    public String getTargetUserName() {
        return targetUserName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
