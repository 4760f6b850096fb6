package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM library's conversation (io.rong.imlib.model.Conversation): one chat
 * with a user or a group, as the in-memory RongIMClient keeps it. The title is the one the chat
 * was started with; the kit prefers the name its user/group info providers give.
 */
public class Conversation {

    /** The kinds of conversation the app lists; getName() is the name used in the kit's URIs. */
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;

    private final String targetId;

    private String conversationTitle;

    private boolean top;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /** The user id (private chat) or group id (group chat) on the other side. */
    public String getTargetId() {
        return targetId;
    }

    /** The title the chat was started with, or null. */
    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /** Whether the conversation is pinned to the top of the list. */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
