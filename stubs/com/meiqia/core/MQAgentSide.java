// Stand-in for the customer-service chat SDK (not served here): the server side, played when an agent
// writes to the current client. The project's code never calls it; the example and the tests do.
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.Map;
import java.util.Objects;

public class MQAgentSide {

    /**
     * The agent becomes the agent of the current client's conversation and the text is kept for
     * that client, unread. Unless the service is closed or the client offline, the app is told.
     */
    public static MQMessage write(Context context, Map<String, String> agentFields, String content) {
        MQManager manager = MQManager.getInstance(context);
        MQManager.Client client = manager.current;
        MQAgent agent = new MQAgent(agentFields);
        boolean changed = client.agent == null || !Objects.equals(client.agent.getId(), agent.getId());
        client.agent = agent;
        MQMessage message = manager.addMessage(client, content, agent);
        if (!manager.serviceClosed && client.online) {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
            if (changed) {
                broadcasts.sendBroadcast(new Intent("agent_change_action")
                        .putExtra("conversation_id", client.conversationId));
            }
            broadcasts.sendBroadcast(new Intent("new_msg_received_action")
                    .putExtra("msgId", String.valueOf(message.getId())));
        }
        return message;
    }

    /** What the agent sees the current client typing. */
    public static String clientInputting(Context context) {
        MQManager.Client client = MQManager.getInstance(context).current;
        return client == null ? null : client.inputting;
    }
}
