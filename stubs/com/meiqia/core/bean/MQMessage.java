// Stand-in for the customer-service chat SDK (not served here): a text message of a conversation, from the client or from an agent.
package com.meiqia.core.bean;

public class MQMessage {
    private final long id;
    private final String conversationId;
    private final String content;
    private final MQAgent agent;
    private final long createdOn = System.currentTimeMillis();
    private boolean isRead;

    /** A null agent makes it the client's own message, which counts as read. */
    public MQMessage(long id, String conversationId, String content, MQAgent agent) {
        this.id = id;
        this.conversationId = conversationId;
        this.content = content;
        this.agent = agent;
        this.isRead = agent == null;
    }

    public long getId() { return id; }
    public String getConversationId() { return conversationId; }
    public String getContent() { return content; }
    public String getContentType() { return "text"; }
    public String getFromType() { return agent == null ? "client" : "agent"; }
    public String getAgentNickname() { return agent == null ? null : agent.getNickname(); }
    public String getAvatar() { return agent == null ? null : agent.getAvatar(); }
    public long getCreatedOn() { return createdOn; }
    public boolean isRead() { return isRead; }
    public void setIsRead(boolean isRead) { this.isRead = isRead; }
}
