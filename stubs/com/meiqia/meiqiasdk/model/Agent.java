// Stand-in for the customer-service chat SDK (not served here): an agent as the chat screen shows it.
package com.meiqia.meiqiasdk.model;

import com.meiqia.core.bean.MQAgent;

public class Agent {
    public final String id;
    public final String nickname;
    public final String avatar;

    public Agent(MQAgent agent) {
        id = agent.getId();
        nickname = agent.getNickname();
        avatar = agent.getAvatar();
    }
}
