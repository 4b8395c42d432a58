// Stand-in for RongCloud IMKit's UiMessage (io.rong.imkit.model): a message as listed on the conversation screen.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UiMessage {
    private final Message message;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
