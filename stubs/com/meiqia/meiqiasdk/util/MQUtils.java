// Stand-in for the customer-service chat SDK (not served here): conversions from the core's beans to the screen's models.
package com.meiqia.meiqiasdk.util;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.BaseMessage;

public class MQUtils {

    public static BaseMessage parseMQMessageToBaseMessage(MQMessage message) {
        return message == null ? null : new BaseMessage(message);
    }

    public static BaseMessage parseMQMessageToClueCardMessage(MQMessage message) {
        return parseMQMessageToBaseMessage(message);
    }

    public static Agent parseMQAgentToAgent(MQAgent agent) {
        return agent == null ? null : new Agent(agent);
    }
}
