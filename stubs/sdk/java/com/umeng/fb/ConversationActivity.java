/*
 * Stand-in for the Umeng feedback SDK's conversation screen, which no registry serves. There is no
 * feedback server here: the screen (built in code, the stand-in has no resources) shows the
 * messages sent so far, a text box and a send button; sending a message that is not blank adds it
 * to the conversation, which the stand-in keeps in its own SharedPreferences.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {
    private static final String KEY_MESSAGES = "messages";

    private SharedPreferences store;
    private TextView conversation;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
        conversation = new TextView(this);
        conversation.setText(store.getString(KEY_MESSAGES, ""));
        input = new EditText(this);
        input.setHint("请输入您的意见或建议");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(conversation);
        layout.addView(input);
        layout.addView(send);
        setContentView(layout);
    }

    private void send() {
        String message = input.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        String messages = store.getString(KEY_MESSAGES, "");
        messages = messages.isEmpty() ? message : messages + "\n" + message;
        store.edit().putString(KEY_MESSAGES, messages).apply();
        conversation.setText(messages);
        input.setText("");
    }
}
