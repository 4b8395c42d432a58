// Stand-in for RongCloud's Message (io.rong.imlib.model): a message content addressed to a conversation.
package io.rong.imlib.model;

public class Message {
    /**
     * Only two states here; the SDK's SentStatus also has FAILED, RECEIVED and READ, among others.
     */
    public enum SentStatus {
        SENDING, SENT
    }

    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private final MessageContent content;
    int messageId;
    SentStatus sentStatus = SentStatus.SENDING;

    private Message(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    /** 0 until the message is stored. */
    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", " + conversationType + " " + targetId + ", " + sentStatus + ", " + content + "}";
    }
}
