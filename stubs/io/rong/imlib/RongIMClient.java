// Stand-in for RongCloud's RongIMClient (io.rong.imlib): message types, deleting stored messages, and the callback types.
package io.rong.imlib;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageStore;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Set<Class<? extends MessageContent>> messageTypes = new LinkedHashSet<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Records the app's message content types; each must carry a {@link MessageTag}. */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            if (!type.isAnnotationPresent(MessageTag.class)) throw new IllegalArgumentException(type + " has no @MessageTag");
            messageTypes.add(type);
        }
    }

    /** Removes the messages from the local store; answers whether every id was found. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        // The callback runs before this returns, while RongIMClient answers asynchronously.
        callback.onSuccess(MessageStore.delete(messageIds));
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** No operation here fails, so there are no codes. */
    public enum ErrorCode {
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }
}
