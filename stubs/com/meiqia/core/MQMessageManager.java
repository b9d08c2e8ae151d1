// Stand-in for the customer-service chat SDK (not served here): looks up the messages and agent that MQManager keeps.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

public class MQMessageManager {
    private final MQManager manager;

    private MQMessageManager(MQManager manager) {
        this.manager = manager;
    }

    public static MQMessageManager getInstance(Context context) {
        return new MQMessageManager(MQManager.getInstance(context));
    }

    public MQMessage getMQMessage(String id) {
        return manager.messages.get(id);
    }

    public MQMessage getAgentClueCardMessage(String id) {
        return manager.messages.get(id);
    }

    public MQAgent getCurrentAgent() {
        return manager.getCurrentAgent();
    }
}
