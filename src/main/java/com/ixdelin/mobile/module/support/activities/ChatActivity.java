/*
 * Runs a chat with one support agent, taken from the member extra, over a single message list that
 * the adapter and both callbacks share. onCreate shows the agent's welcome text at once, then
 * loads the stored history. Sending posts a message and appends the server's copy only on success.
 * When the agent is not online, the offline auto-reply is added locally after it. The adapter gets
 * this activity as its MessageListener, so it can also send through sendMessage.
 */
package com.ixdelin.mobile.module.support.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.adapter.MessageAdapter;
import com.ixdelin.mobile.module.support.api.SupportApi;
import com.ixdelin.mobile.module.support.listener.MessageListener;
import com.ixdelin.mobile.module.support.models.Member;
import com.ixdelin.mobile.module.support.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一位客服（extra member）的会话：消息取自后台，发送的消息写入后台
 */
public class ChatActivity extends AppCompatActivity implements MessageListener {

    private static final int TYPE_TEXT = 0;

    private final List<Message> messages = new ArrayList<>();
    private Member member;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msupport_activity_chat);
        // The member extra is required; its nickname and id are used right away.
        member = (Member) getIntent().getSerializableExtra("member");
        setTitle(member.getNickName());
        recyclerView = (RecyclerView) findViewById(R.id.chat_messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, messages, this);
        recyclerView.setAdapter(adapter);
        if (member.getWelcomeMsg() != null) { // 客服的欢迎语，打开会话时显示在已有消息之后，不存入后台
            messages.add(new Message(member.getId(), TYPE_TEXT, member.getWelcomeMsg(), false));
        }
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only whitespace counts as empty and sends nothing.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendMessage(text, TYPE_TEXT);
                }
            }
        });
        SupportApi.getInstance().getMessages(member.getId(), new ApiCallbacks.ApiCallback<MaxResponse<Message>>() {
            @Override
            public void onSuccess(MaxResponse<Message> result) {
                // With welcome text W already in the list and history H1, H2 arriving, inserting
                // at 0 gives H1, H2, W.
                messages.addAll(0, result.getResults());
                adapter.notifyDataSetChanged();
                // Scrolls to the last item so the newest line is visible.
                recyclerView.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ChatActivity.this, error);
            }
        });
    }

    @Override
    public void sendMessage(String content, int type) {
        SupportApi.getInstance().sendMessage(new Message(member.getId(), type, content), new ApiCallbacks.ApiCallback<Message>() {
            @Override
            public void onSuccess(Message result) {
                // Appends the Message returned by the server, not the one that was sent.
                messages.add(result);
                if (!member.isOnline() && member.getOffLineAutoReplyMsg() != null) { // 离线客服的自动回复，不存入后台
                    messages.add(new Message(member.getId(), TYPE_TEXT, member.getOffLineAutoReplyMsg(), false));
                }
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size() - 1);
                // Cleared only on success, so a failed send keeps the typed text for another try.
                input.setText("");
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(ChatActivity.this, error);
            }
        });
    }
}
