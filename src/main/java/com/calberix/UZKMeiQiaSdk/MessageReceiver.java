/*
 * Reacts to MeiQia broadcasts by action name, and first shows a toast with the action for every
 * broadcast it gets. For a new message it loads the message, builds the same JSON payload as the
 * module's inner receiver and sends it through MeiQiaSdkWXModule's static callback, which
 * registerReceiver must have set. Agent-change broadcasts update the stored conversation id;
 * withdraw, card and evaluation broadcasts only read their extras.
 */
package com.calberix.UZKMeiQiaSdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.BaseMessage;
import com.meiqia.meiqiasdk.util.MQUtils;

import io.dcloud.common.util.ReflectUtils;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Set through setConversationId or by an agent-change broadcast that carries a non-empty
     * conversation id.
     */
    private String mConversationId;

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Shown before any action check, so every broadcast this receiver gets produces a toast.
        Toast.makeText(ReflectUtils.getApplicationContext(),"four" + action, Toast.LENGTH_SHORT).show();

        MQMessageManager mqMessageManager = MQMessageManager.getInstance(context);

        if ("new_msg_received_action".equals(action)) {
            String messageId = intent.getStringExtra("msgId");
            // Only the id arrives in the intent; the message is looked up in MQMessageManager, and
            // null at either lookup stops the forwarding.
            MQMessage mqMessage = mqMessageManager.getMQMessage(messageId);
            if (mqMessage != null) {
                // 将 MQMessage 转化成通用 BaseMessage
                BaseMessage baseMessage = MQUtils.parseMQMessageToBaseMessage(mqMessage);
                if (baseMessage != null) {

                    JSONObject object = new JSONObject();
                    JSONObject data = new JSONObject();
                    object.put("status", true);
                    data.put("type",baseMessage.getType());    //消息类型 用来判断
                    data.put("contentType",baseMessage.getContentType());    //内容类型
                    data.put("agentNickname",baseMessage.getAgentNickname());    //客服名
                    data.put("avatar",baseMessage.getAvatar());    //客服头像
                    data.put("content",baseMessage.getContent());    //消息内容
                    data.put("id",baseMessage.getId());    //消息id
                    data.put("conversationid",baseMessage.getConversationId());    //会话id
                    data.put("createdon",baseMessage.getCreatedOn());    //消息创建时间
                    data.put("ItemViewType",baseMessage.getItemViewType());    //消息视图类型
                    data.put("isRead",baseMessage.isRead());    //是否阅读
                    object.put("data", data);
                    // The callback was stored with invokeAndKeepAlive semantics in mind, so each
                    // new message reuses the same JS function.
                    MeiQiaSdkWXModule.onRegisterClientCallBack.invokeAndKeepAlive(object);
                }
            }
        }
        else if ("withdraw_msg".equals(action)) {
            // 后台撤回了消息
            String hintContent = intent.getStringExtra("nickname");
            // Defaults to -1 when the intent has no "id" extra.
            long messageId = intent.getLongExtra("id", -1L);
        } else if ("agent_send_card".equals(action)) {
            String clueCardMsgId = intent.getStringExtra("clueCardMessageId");
            MQUtils.parseMQMessageToClueCardMessage(mqMessageManager.getAgentClueCardMessage(clueCardMsgId));
        }
        else if ("agent_change_action".equals(action)) {
            MQAgent mqAgent = mqMessageManager.getCurrentAgent();
            boolean isRedirected = intent.getBooleanExtra("client_is_redirected", false);
            Agent agent = MQUtils.parseMQAgentToAgent(mqAgent);
            String conversationId = intent.getStringExtra("conversation_id");
            // A missing or empty conversation_id keeps the previously stored value.
            if (!TextUtils.isEmpty(conversationId)) {
                mConversationId = conversationId;
            }
        } else if ("invite_evaluation".equals(action)) {
            String convId = intent.getStringExtra("conversation_id");
            convId.equals(mConversationId);
        }
    }
}
