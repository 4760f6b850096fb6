package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the Rong IM kit's list row (io.rong.imkit.model.UIConversation): one conversation
 * as the conversation list shows it, with the title the kit worked out for it.
 */
public class UIConversation {

    private final Conversation.ConversationType conversationType;

    private final String conversationTargetId;

    private final String uiConversationTitle;

    private final boolean top;

    public UIConversation(Conversation conversation, String uiConversationTitle) {
        this.conversationType = conversation.getConversationType();
        this.conversationTargetId = conversation.getTargetId();
        this.uiConversationTitle = uiConversationTitle;
        this.top = conversation.isTop();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    /** Whether the conversation was pinned when the row was made. */
    public boolean isTop() {
        return top;
    }
}
