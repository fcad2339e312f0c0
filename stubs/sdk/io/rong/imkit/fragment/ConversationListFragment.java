/*
 * Replacement for the RongCloud IM kit's conversation list: lists the signed-in user's
 * conversations (of the types named in the uri's query, all when none), newest first, each with its
 * title, unread count and latest message; a tap opens the conversation.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment implements RongIMClient.OnStoreChangedListener {

    private final List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
                    : newRow(parent.getContext());
            Conversation conversation = conversations.get(position);
            String title = conversation.getConversationTitle();
            if (title == null || title.length() == 0) {
                title = conversation.getTargetId();
            }
            int unread = conversation.getUnreadMessageCount();
            ((TextView) row.getChildAt(0)).setText(unread > 0 ? title + " (" + unread + ")" : title);
            ((TextView) row.getChildAt(1)).setText(MessageSummary.summary(conversation.getLatestMessage()));
            return row;
        }
    };

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView summary = new TextView(context);
        summary.setTextSize(14);
        summary.setSingleLine(true);
        row.addView(title);
        row.addView(summary);
        return row;
    }

    /** Shows the conversation types named as query parameters of uri (all when none is named). */
    public void setUri(Uri uri) {
        types.clear();
        if (uri != null && uri.isHierarchical()) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only the parameter's presence counts here; the kit also reads its value, where
                // "true" folds that type into one aggregated row.
                if (uri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        reload();
    }

    public List<Conversation> getConversations() {
        return new ArrayList<Conversation>(conversations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        // A tap is the only action here; the kit's list also offers pinning and deleting a
        // conversation on a long press.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM kit = RongIM.getInstance();
                if (kit != null) {
                    kit.startConversation(view.getContext(), conversation.getConversationType(),
                            conversation.getTargetId(), conversation.getConversationTitle());
                }
            }
        });
        RongIMClient.getInstance().addStoreListener(this);
        reload();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onStoreChanged() {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    private void reload() {
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList(
                types.toArray(new Conversation.ConversationType[types.size()])));
        adapter.notifyDataSetChanged();
    }
}
