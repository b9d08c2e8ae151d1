// Stand-in for the customer-service chat SDK (not served here): the chat screen, with plain views built
// in code: a title bar and the conversation's messages in MQConfig.ui's colours.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.model.BaseMessage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.Map;

import static com.meiqia.meiqiasdk.util.MQIntentBuilder.*;

/**
 * Only lists the conversation: there is no input field, so nothing can be sent from this screen,
 * unlike the real SDK's chat screen.
 */
public class MQConversationActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Iterable<MQMessage> messages = MQManager.getInstance(this).openConversation(
                intent.getStringExtra(CLIENT_ID), intent.getStringExtra(CUSTOMIZED_ID),
                (Map<String, String>) intent.getSerializableExtra(CLIENT_INFO),
                intent.getStringExtra(PRE_SEND_TEXT), intent.getStringExtra(SCHEDULED_AGENT),
                intent.getStringExtra(SCHEDULED_GROUP), (MQScheduleRule) intent.getSerializableExtra(SCHEDULE_RULE));

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        MQConfig.UI ui = MQConfig.ui;
        list.addView(text("在线客服", ui.titleBackgroundResId, ui.titleTextColorResId),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (MQMessage message : messages) {
            BaseMessage item = MQUtils.parseMQMessageToBaseMessage(message);
            boolean left = item.getItemViewType() == BaseMessage.ITEM_LEFT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = left ? Gravity.START : Gravity.END;
            list.addView(text(item.getContent(),
                    left ? ui.leftChatBubbleColorResId : ui.rightChatBubbleColorResId,
                    left ? ui.leftChatTextColorResId : ui.rightChatTextColorResId), params);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private TextView text(CharSequence content, int backgroundResId, int textColorResId) {
        TextView view = new TextView(this);
        view.setText(content);
        view.setPadding(24, 16, 24, 16);
        if (backgroundResId != 0) {
            view.setBackgroundColor(getColor(backgroundResId));
        }
        if (textColorResId != 0) {
            view.setTextColor(getColor(textColorResId));
        }
        return view;
    }
}
