// Stand-in for the customer-service chat SDK (not served here): the SDK's client side, kept in the app's
// process: clients, their info and conversations, and the messages of each.
package com.meiqia.core;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every client, conversation and message in memory in this process and sends nothing over
 * the network, where the real SDK exchanges them with the chat service's servers; agent messages
 * appear only through MQAgentSide.write.
 */
public class MQManager {
    private static final int ERROR_APPKEY = 1;
    private static final int ERROR_NO_CLIENT = 2;
    private static final int ERROR_NO_CONVERSATION = 3;
    private static final String VERSION = "1.0.0-standin";
    private static MQManager instance;

    final Map<String, Client> clients = new LinkedHashMap<>();
    final Map<String, MQMessage> messages = new HashMap<>();
    Client current;
    boolean serviceClosed;
    private final Context context;
    private long lastId;

    static class Client {
        final String id;
        final Map<String, String> info = new HashMap<>();
        final List<MQMessage> messages = new ArrayList<>();
        String customizedId;
        boolean online = true;
        String inputting;
        String conversationId;
        MQAgent agent;
        String scheduledAgent;
        String scheduledGroup;
        MQScheduleRule scheduleRule;

        Client(String id) {
            this.id = id;
        }
    }

    private MQManager(Context context) {
        this.context = context;
    }

    /** One per application. */
    public static synchronized MQManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MQManager(app);
        }
        return instance;
    }

    /**
     * Returns the fixed VERSION string, where the real SDK reports the version of its own library.
     */
    public static String getMeiqiaSDKVersion() {
        return VERSION;
    }

    /** Called by MQConfig.init: a key makes the SDK ready, with a current client. */
    public void init(String appKey, OnInitCallback callback) {
        // Any non-empty key succeeds here without a server check, unlike the real SDK, which
        // registers the key with the chat service.
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(ERROR_APPKEY, "appkey is empty");
            return;
        }
        if (current == null) {
            current = newClient();
        }
        callback.onSuccess(current.id);
    }

    public void createMQClient(OnGetMQClientIdCallBackOn callback) {
        callback.onSuccess(newClient().id);
    }

    public void setCurrentClient(String clientIdOrCustomizedId, SimpleCallback callback) {
        Client client = clients.get(clientIdOrCustomizedId);
        if (client == null) {
            client = boundTo(clientIdOrCustomizedId);
        }
        if (client == null) {
            callback.onFailure(ERROR_NO_CLIENT, "no client has the id " + clientIdOrCustomizedId);
            return;
        }
        current = client;
        callback.onSuccess();
    }

    public String getCurrentClientId() {
        return current == null ? null : current.id;
    }

    public void setClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        changeInfo(info, true, callback);
    }

    public void updateClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        changeInfo(info, false, callback);
    }

    public MQAgent getCurrentAgent() {
        return current == null ? null : current.agent;
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        List<MQMessage> unread = new ArrayList<>();
        if (current != null) {
            for (MQMessage message : current.messages) {
                if (!message.isRead()) {
                    unread.add(message);
                }
            }
        }
        callback.onSuccess(unread);
    }

    public void endCurrentConversation(OnEndConversationCallback callback) {
        if (current == null || current.conversationId == null) {
            callback.onFailure(ERROR_NO_CONVERSATION, "no conversation is open");
            return;
        }
        current.conversationId = null;
        current.agent = null;
        callback.onSuccess();
    }

    /** The agent side shows this text as what the client is typing. */
    public void sendClientInputtingWithContent(String content) {
        if (current != null) {
            current.inputting = content;
        }
    }

    /** Offline until the chat screen opens again. */
    public void setClientOffline() {
        if (current != null) {
            current.online = false;
        }
    }

    public void closeMeiqiaService() {
        serviceClosed = true;
    }

    public void openMeiqiaService() {
        serviceClosed = false;
    }

    /**
     * Called by the chat screen as it opens: applies its settings to the client it chats for and
     * returns that client's messages, all read now.
     */
    public List<MQMessage> openConversation(String clientId, String customizedId, Map<String, String> info,
            String preSendText, String agentId, String groupId, MQScheduleRule rule) {
        if (clientId != null) {
            // An id made elsewhere (another device of the client) becomes known here.
            current = clients.containsKey(clientId) ? clients.get(clientId) : newClient(clientId);
        }
        if (customizedId != null) {
            current = boundTo(customizedId);
            if (current == null) {
                current = newClient();
                current.customizedId = customizedId;
            }
        }
        if (current == null) {
            current = newClient();
        }
        if (info != null) {
            current.info.putAll(info);
        }
        current.scheduledAgent = agentId;
        current.scheduledGroup = groupId;
        current.scheduleRule = rule;
        if (preSendText != null) {
            addMessage(current, preSendText, null);
        }
        for (MQMessage message : current.messages) {
            message.setIsRead(true);
        }
        current.online = true;
        return current.messages;
    }

    /** Adds a message to the client's conversation, starting one if none is open. */
    MQMessage addMessage(Client client, String content, MQAgent agent) {
        if (client.conversationId == null) {
            client.conversationId = String.valueOf(++lastId);
        }
        MQMessage message = new MQMessage(++lastId, client.conversationId, content, agent);
        client.messages.add(message);
        messages.put(String.valueOf(message.getId()), message);
        return message;
    }

    private Client newClient() {
        return newClient(UUID.randomUUID().toString());
    }

    private Client newClient(String id) {
        Client client = new Client(id);
        clients.put(client.id, client);
        return client;
    }

    private Client boundTo(String customizedId) {
        for (Client client : clients.values()) {
            if (customizedId.equals(client.customizedId)) {
                return client;
            }
        }
        return null;
    }

    private void changeInfo(Map<String, String> info, boolean replace, OnClientInfoCallback callback) {
        if (current == null) {
            callback.onFailure(ERROR_NO_CLIENT, "no client yet: init first");
            return;
        }
        if (replace) {
            current.info.clear();
        }
        current.info.putAll(info);
        callback.onSuccess();
    }
}
