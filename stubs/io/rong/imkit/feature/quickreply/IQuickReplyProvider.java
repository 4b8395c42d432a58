// Stand-in for RongCloud IMKit's IQuickReplyProvider (io.rong.imkit.feature.quickreply): the phrases offered as quick replies.
package io.rong.imkit.feature.quickreply;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IQuickReplyProvider {
    List<String> getPhraseList(Conversation.ConversationType type);
}
