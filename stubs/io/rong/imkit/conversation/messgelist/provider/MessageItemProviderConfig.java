// Stand-in for RongCloud IMKit's MessageItemProviderConfig (io.rong.imkit.conversation.messgelist.provider): how a provider's messages are framed.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showReadState = false;
    public boolean showContentBubble = true;
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
}
