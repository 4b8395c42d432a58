// Stand-in for RongCloud's Conversation (io.rong.imlib.model): a chat with one target and its latest message.
package io.rong.imlib.model;

public class Conversation {
    /**
     * Only PRIVATE here; the SDK's enum also has GROUP, CHATROOM and SYSTEM.
     */
    public enum ConversationType {
        PRIVATE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latestMessage;

    Conversation(ConversationType conversationType, String targetId, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage.getContent();
    }
}
