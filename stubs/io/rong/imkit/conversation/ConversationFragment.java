// Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit.conversation): lists the open conversation's messages, each drawn by the registered provider that accepts it.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation named by the hosting activity's intent ({@link RouteUtils#CONVERSATION_TYPE},
 * {@link RouteUtils#TARGET_ID}): the stored messages, then each message stored while it is open. A message
 * deleted from the store stays listed until the screen is opened again.
 */
public class ConversationFragment extends Fragment implements MessageStore.Listener {
    private final List<UiMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private Conversation.ConversationType type;
    private String targetId;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = requireActivity().getIntent();
        type = (Conversation.ConversationType) intent.getSerializableExtra(RouteUtils.CONVERSATION_TYPE);
        targetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        for (Message message : MessageStore.getMessages(type, targetId)) messages.add(new UiMessage(message));
        MessageStore.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the message list is built here; IMKit's fragment also has an input bar for
        // composing and sending messages, which this stub lacks.
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MessageStore.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onStored(Message message) {
        if (message.getConversationType() != type || !message.getTargetId().equals(targetId)) return;
        messages.add(new UiMessage(message));
        adapter.notifyItemInserted(messages.size() - 1);
        if (recyclerView != null) recyclerView.scrollToPosition(messages.size() - 1);
    }

    private static List<BaseMessageItemProvider<?>> providers() {
        return RongConfigCenter.conversationConfig().getMessageProviders();
    }

    private static class Row extends RecyclerView.ViewHolder {
        final ViewHolder frame;
        final ViewHolder content;

        Row(FrameLayout frame, ViewHolder content) {
            super(frame);
            this.frame = new ViewHolder(frame.getContext(), frame);
            this.content = content;
        }
    }

    /** View type = index of the provider; a message no provider accepts gets an empty row. */
    private class MessageAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            return providers().indexOf(RongConfigCenter.conversationConfig().findProvider(messages.get(position).getMessage().getContent()));
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType < 0) return new Row(frame, null);
            BaseMessageItemProvider<?> provider = providers().get(viewType);
            ViewHolder content = provider.createViewHolder(frame, viewType);
            ViewGroup.LayoutParams params = content.itemView.getLayoutParams();
            FrameLayout.LayoutParams lp = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every message here is the user's own, so it sits at the end unless its provider centres it.
            lp.gravity = provider.getConfig().centerInHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.END;
            // Only centerInHorizontal is read from the provider's config: this stub draws no
            // portrait, bubble or read state, which IMKit adds around the content when those flags
            // are set.
            frame.addView(content.itemView, lp);
            return new Row(frame, content);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            if (row.content == null) return;
            BaseMessageItemProvider<?> provider = providers().get(row.getItemViewType());
            UiMessage message = messages.get(position);
            // This stub passes null as the listener, where IMKit passes one that the provider can
            // use to report clicks and other actions.
            provider.bindViewHolder(row.content, row.frame, message, position, messages, null);
            row.content.itemView.setOnClickListener(v -> provider.clickItem(row.content, message, row.getBindingAdapterPosition(), messages, null));
        }
    }
}
