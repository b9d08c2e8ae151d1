// Stand-in for the customer-service chat SDK (not served here): a message as the chat screen shows it.
package com.meiqia.meiqiasdk.model;

import com.meiqia.core.bean.MQMessage;

public class BaseMessage {
    /** Item view types: the agent's messages on the left, the client's on the right. */
    public static final int ITEM_LEFT = 0;
    public static final int ITEM_RIGHT = 1;
    private final MQMessage message;

    public BaseMessage(MQMessage message) {
        this.message = message;
    }

    public String getType() { return message.getFromType(); }
    public String getContentType() { return message.getContentType(); }
    public String getAgentNickname() { return message.getAgentNickname(); }
    public String getAvatar() { return message.getAvatar(); }
    public String getContent() { return message.getContent(); }
    public long getId() { return message.getId(); }
    public String getConversationId() { return message.getConversationId(); }
    public long getCreatedOn() { return message.getCreatedOn(); }
    public int getItemViewType() { return "agent".equals(getType()) ? ITEM_LEFT : ITEM_RIGHT; }
    public boolean isRead() { return message.isRead(); }
}
