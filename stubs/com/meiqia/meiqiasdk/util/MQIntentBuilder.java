// Stand-in for the customer-service chat SDK (not served here): the Intent that opens the chat screen.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    public static final String CLIENT_ID = "clientId";
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String PRE_SEND_TEXT = "preSendText";
    public static final String SCHEDULED_AGENT = "scheduledAgent";
    public static final String SCHEDULED_GROUP = "scheduledGroup";
    public static final String SCHEDULE_RULE = "scheduleRule";
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        return put(PRE_SEND_TEXT, text);
    }

    public MQIntentBuilder setScheduledAgent(String agentId) {
        return put(SCHEDULED_AGENT, agentId);
    }

    public MQIntentBuilder setScheduledGroup(String groupId) {
        return put(SCHEDULED_GROUP, groupId);
    }

    public MQIntentBuilder setClientId(String clientId) {
        return put(CLIENT_ID, clientId);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        return put(CUSTOMIZED_ID, customizedId);
    }

    /** A copy is kept, as Android keeps one when the Intent is sent. */
    public MQIntentBuilder setClientInfo(HashMap<String, String> info) {
        if (info != null) {
            intent.putExtra(CLIENT_INFO, new HashMap<>(info));
        }
        return this;
    }

    public MQIntentBuilder setScheduleRule(MQScheduleRule rule) {
        if (rule != null) {
            intent.putExtra(SCHEDULE_RULE, rule);
        }
        return this;
    }

    public Intent build() {
        return intent;
    }

    private MQIntentBuilder put(String key, String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
        return this;
    }
}
