// Part of the RongCloud stand-in (io.rong.imlib): the in-memory local message store, one list per conversation (not an SDK class).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageStore {
    public interface Listener {
        void onStored(Message message);
    }

    private static final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static int lastMessageId;

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Gives the message an id and the status, keeps it, and tells the listeners. */
    public static void store(Message message, Message.SentStatus status) {
        message.messageId = ++lastMessageId;
        message.sentStatus = status;
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> messages = conversations.get(key);
        if (messages == null) conversations.put(key, messages = new ArrayList<>());
        messages.add(message);
        for (Listener listener : new ArrayList<>(listeners)) listener.onStored(message);
    }

    /** Removes the messages with these ids; true when every id was found. */
    public static boolean delete(int[] messageIds) {
        int found = 0;
        for (List<Message> messages : conversations.values()) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                int id = it.next().messageId;
                if (Arrays.stream(messageIds).anyMatch(i -> i == id)) {
                    it.remove();
                    found++;
                }
            }
        }
        return found == messageIds.length;
    }

    public static List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** Conversations that hold messages, the most recently active first. */
    public static List<Conversation> getConversations() {
        List<Message> latest = new ArrayList<>();
        for (List<Message> messages : conversations.values()) {
            if (!messages.isEmpty()) latest.add(messages.get(messages.size() - 1));
        }
        latest.sort((a, b) -> b.messageId - a.messageId);
        List<Conversation> result = new ArrayList<>();
        for (Message m : latest) result.add(new Conversation(m.getConversationType(), m.getTargetId(), m));
        return result;
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
