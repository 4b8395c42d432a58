// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.conversationlist): lists the stored conversations; a tap opens one.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageStore;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Each row: the target's portrait and name (from the user info cache, else its id) and the latest message's summary. */
public class ConversationListFragment extends Fragment implements MessageStore.Listener {
    private final List<Conversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final Runnable userInfoObserver = adapter::notifyDataSetChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageStore.addListener(this);
        RongUserInfoManager.getInstance().addObserver(userInfoObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroy() {
        MessageStore.removeListener(this);
        RongUserInfoManager.getInstance().removeObserver(userInfoObserver);
        super.onDestroy();
    }

    @Override
    public void onStored(Message message) {
        reload();
    }

    private void reload() {
        conversations.clear();
        conversations.addAll(MessageStore.getConversations());
        adapter.notifyDataSetChanged();
    }

    private static class Row extends RecyclerView.ViewHolder {
        final ImageView portrait;
        final TextView name;
        final TextView summary;

        Row(LinearLayout row, ImageView portrait, TextView name, TextView summary) {
            super(row);
            this.portrait = portrait;
            this.name = name;
            this.summary = summary;
        }
    }

    private class ConversationAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public int getItemCount() {
            return conversations.size();
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Rows show only the portrait, name and summary; IMKit's list rows also show the
            // latest message's time and an unread count.
            row.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
            ImageView portrait = new ImageView(context);
            row.addView(portrait, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding((int) (12 * dp), 0, 0, 0);
            TextView name = new TextView(context);
            TextView summary = new TextView(context);
            texts.addView(name);
            texts.addView(summary);
            row.addView(texts);
            return new Row(row, portrait, name, summary);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            Context context = row.itemView.getContext();
            Conversation conversation = conversations.get(position);
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            row.name.setText(info != null && info.getName() != null ? info.getName() : conversation.getTargetId());
            if (info != null && info.getPortraitUri() != null) {
                RongConfigCenter.featureConfig().getKitImageEngine()
                        .loadConversationListPortrait(context, info.getPortraitUri().toString(), row.portrait, conversation);
            } else {
                row.portrait.setImageDrawable(null);
            }
            BaseMessageItemProvider<?> provider = RongConfigCenter.conversationConfig().findProvider(conversation.getLatestMessage());
            row.summary.setText(provider == null ? null : provider.getSummary(context, conversation.getLatestMessage()));
            // Only a tap is handled here; IMKit's list also opens a menu on a long press, with
            // options such as pinning or deleting the conversation.
            row.itemView.setOnClickListener(v -> RouteUtils.routeToConversationActivity(context,
                    conversation.getConversationType(), conversation.getTargetId(), null));
        }
    }
}
