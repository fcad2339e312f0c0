/*
 * Replacement for the RongCloud IM kit's conversation screen: shows the messages of the
 * signed-in user's conversation named by the uri (rong://<package>/conversation/<type>?targetId=...),
 * each drawn by the item provider of its content class (plain text otherwise, sent ones on the
 * right), and sends the typed text into the conversation (RongIMClient delivers it). Opening it marks
 * the conversation read.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.OnStoreChangedListener {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private ListView listView;
    private EditText input;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            final UIMessage uiMessage = UIMessage.obtain(message);
            final IContainerItemProvider.MessageProvider provider = MessageSummary.providerFor(message.getContent());
            if (provider == null) {
                return textRow(parent.getContext(), message);
            }
            View view = convertView != null && viewProviders.get(convertView) == provider ? convertView : null;
            if (view == null) {
                view = provider.newView(parent.getContext(), parent);
            }
            viewProviders.put(view, provider);
            provider.bindView(view, position, uiMessage);
            final View bound = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(bound, position, message.getContent(), uiMessage);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    provider.onItemLongClick(bound, position, message.getContent(), uiMessage);
                    return true;
                }
            });
            return view;
        }
    };

    /** The provider that made each item view, so a view is only reused by its own provider. */
    private final Map<View, IContainerItemProvider.MessageProvider> viewProviders =
            new WeakHashMap<View, IContainerItemProvider.MessageProvider>();

    private static View textRow(Context context, Message message) {
        TextView text = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(15);
        text.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        text.setText(MessageSummary.summary(message.getContent()));
        return text;
    }

    /** Shows the conversation of uri: the type is its last path segment, the target its targetId. */
    public void setUri(Uri uri) {
        conversationType = null;
        targetId = null;
        if (uri != null && uri.isHierarchical()) {
            String typeName = uri.getLastPathSegment();
            if (typeName != null) {
                try {
                    conversationType = Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    conversationType = null;
                }
            }
            targetId = uri.getQueryParameter("targetId");
            if (conversationType != null && targetId != null) {
                RongIMClient.getInstance().obtainConversation(conversationType, targetId, uri.getQueryParameter("title"));
            }
        }
        reload();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Only a text box and a send button here; the kit's input bar also offers voice, emoticons
        // and plugins.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIMClient.getInstance().addStoreListener(this);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        listView = null;
        input = null;
        super.onDestroyView();
    }

    /** Sends the typed text (if any) into this conversation. */
    void sendText() {
        if (input == null || conversationType == null || targetId == null) {
            return;
        }
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text));
        input.setText("");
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
        messages.clear();
        if (conversationType != null && targetId != null) {
            messages.addAll(RongIMClient.getInstance().getMessages(conversationType, targetId));
            if (listView != null) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
