// Stand-in for RongCloud IMKit's RongConfigCenter (io.rong.imkit.config): keeps the quick replies, image engine and message providers.
package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.quickreply.IQuickReplyProvider;

import java.util.ArrayList;
import java.util.List;

public class RongConfigCenter {
    private static final FeatureConfig featureConfig = new FeatureConfig();
    private static final ConversationConfig conversationConfig = new ConversationConfig();

    public static FeatureConfig featureConfig() {
        return featureConfig;
    }

    public static ConversationConfig conversationConfig() {
        return conversationConfig;
    }

    public static class FeatureConfig {
        private IQuickReplyProvider quickReplyProvider;
        private GlideKitImageEngine kitImageEngine = new GlideKitImageEngine();

        public void enableQuickReply(IQuickReplyProvider provider) {
            quickReplyProvider = provider;
        }

        public void setKitImageEngine(GlideKitImageEngine engine) {
            kitImageEngine = engine;
        }

        public GlideKitImageEngine getKitImageEngine() {
            return kitImageEngine;
        }
    }

    public static class ConversationConfig {
        /**
         * This list starts empty in this stub, whereas IMKit's conversation config comes with its
         * built-in providers, such as text and image, already registered.
         */
        private final List<BaseMessageItemProvider<?>> messageProviders = new ArrayList<>();

        public void addMessageProvider(BaseMessageItemProvider<?> provider) {
            messageProviders.add(provider);
        }

        public List<BaseMessageItemProvider<?>> getMessageProviders() {
            return messageProviders;
        }

        /** The first provider that draws this content, or null. */
        public BaseMessageItemProvider<?> findProvider(io.rong.imlib.model.MessageContent content) {
            for (BaseMessageItemProvider<?> provider : messageProviders) {
                if (provider.isItemViewType(content)) return provider;
            }
            return null;
        }
    }
}
