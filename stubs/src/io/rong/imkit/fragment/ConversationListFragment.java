package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Rong IM kit's conversation list (io.rong.imkit.fragment.ConversationListFragment):
 * a plain fragment listing the stand-in's conversations by title, pinned ones first (on a grey
 * row), kept up to date while it is started. A click or long click goes to the listener set with
 * RongIM.setConversationListBehaviorListener; a click it leaves alone opens the conversation
 * again. The kit's URI names the conversation types to list as query parameters (their value,
 * whether to fold a type into one row, is not followed: every conversation has its own row).
 */
public class ConversationListFragment extends Fragment {

    private static final int TOP_ROW_COLOR = 0xFFF0F0F0;

    private Uri uri;

    private ArrayAdapter<UIConversation> adapter;

    private final DataSetObserver conversationsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showConversations();
        }
    };

    /** The kit's URI of the list; without one every conversation type is listed. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        adapter = new ArrayAdapter<UIConversation>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<UIConversation>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                UIConversation conversation = getItem(position);
                row.setText(conversation.getUIConversationTitle());
                row.setBackgroundColor(conversation.isTop() ? TOP_ROW_COLOR : Color.TRANSPARENT);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, conversation)) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null
                        && listener.onConversationLongClick(getActivity(), view, adapter.getItem(position));
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIM.getInstance().registerConversationListObserver(conversationsObserver);
        showConversations();
    }

    @Override
    public void onStop() {
        RongIM.getInstance().unregisterConversationListObserver(conversationsObserver);
        super.onStop();
    }

    private void showConversations() {
        List<UIConversation> shown = new ArrayList<>();
        for (UIConversation conversation : RongIM.getInstance().getUIConversationList()) {
            if (isListed(conversation.getConversationType())) {
                shown.add(conversation);
            }
        }
        adapter.clear();
        adapter.addAll(shown);
    }

    private boolean isListed(Conversation.ConversationType type) {
        return uri == null || uri.getQueryParameter(type.getName()) != null;
    }
}
