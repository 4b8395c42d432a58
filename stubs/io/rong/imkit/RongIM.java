// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit): no chat service here; connect checks the token, and sent or inserted messages go to the local in-memory store.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageStore;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static String currentUserId;

    public static RongIM getInstance() {
        return instance;
    }

    /** Nothing to set up: there is no service to reach. */
    public static void init(Context context, String appKey, boolean enablePush) {
    }

    /** Succeeds for any non-empty token, which then names the signed-in user. */
    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        currentUserId = token;
        callback.onSuccess(token);
    }

    public static void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    /** The conversation screen here has no new-message or unread icons to switch. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    public void logout() {
        currentUserId = null;
    }

    /** Stores the message as given (on the main thread, after the caller returns) and answers with it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        // The sentTime is ignored in this stub; RongIM keeps it as the message's sent time.
        Message message = Message.obtain(targetId, type, content);
        new Handler(Looper.getMainLooper()).post(() -> {
            MessageStore.store(message, sentStatus);
            callback.onSuccess(message);
        });
    }

    /** Stores the message as sent (on the main thread, after the caller returns); push texts have no receiver here. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAttached(message);
            MessageStore.store(message, Message.SentStatus.SENT);
            callback.onSuccess(message);
        });
    }
}
