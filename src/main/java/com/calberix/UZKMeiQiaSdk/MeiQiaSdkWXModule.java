/*
 * Bridges the MeiQia customer-service SDK to Weex JavaScript. Each @JSMethod runs on the UI thread
 * and reads its parameters from a fastjson object. It then either launches a chat screen built
 * with MQIntentBuilder or calls MQManager, and reports back through the JS callback as a JSON
 * object with a "status" flag plus a "msg" or data fields. init passes the app key that
 * MeiQiaSdk_AppProxy read at application start and applies the color scheme on success.
 * registerReceiver subscribes an inner receiver to local new-message broadcasts and stores the
 * callback in a static field that MessageReceiver also uses; unregisterReceiver or destroy drops
 * the subscription.
 */
package com.calberix.UZKMeiQiaSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnEndConversationCallback;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.SimpleCallback;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.model.BaseMessage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.common.util.ReflectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Extending DestroyableModule gives the module a destroy() hook, which is used at the end of the
 * class to remove the broadcast registration.
 */
public class MeiQiaSdkWXModule extends WXSDKEngine.DestroyableModule {

    /**
     * Shared by MyBroadcastReceiver and MessageReceiver, and stays null until registerReceiver
     * first runs. It is fired with invokeAndKeepAlive, so one registration receives every later
     * message.
     */
    static JSCallback onRegisterClientCallBack;
    private MyBroadcastReceiver broadcastReceiver;
  /**
   * Kept across calls, so open merges into it rather than replacing it: open with info {a:"1"}
   * then {b:"2"} sends both a and b, and a repeated key takes the newer value.
   */
  private HashMap<String, String> info = new HashMap<>();
    /**
     * True while broadcastReceiver is registered with LocalBroadcastManager; it stops
     * registerReceiver from registering a second receiver and tells destroy whether there is
     * anything to remove.
     */
    private boolean mReceiverTag = false;

    @JSMethod(uiThread = true)
    public void init(final JSCallback callback) {

        // Set by MeiQiaSdk_AppProxy.onCreate from manifest meta-data; it stays null if that read
        // failed.
        final String appkey = MeiQiaSdk_AppProxy.appkey;

        // The Weex instance context is cast to Activity, so a non-Activity context throws
        // ClassCastException before the SDK is called.
        MQConfig.init((Activity) mWXSDKInstance.getContext(), appkey, new OnInitCallback() {
            @Override
            public void onSuccess(String s) {
                // The UI colors go into MQConfig.ui only after a successful init, so a failed init
                // leaves the SDK's default skin.
                customMeiqiaSDK();
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("status", true);
                jsonObject.put("msg", "初始化成功");
                callback.invoke(jsonObject);
            }

            // 初始化失败
            @Override
            public void onFailure(int code, String message) {

                // Only the SDK's message text reaches JavaScript; the numeric error code is
                // dropped.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("status", false);
                jsonObject.put("msg", message);
                callback.invoke(jsonObject);



            }
        });


    }


    /**
     * The assignment at the end writes the static field, so each call replaces the callback that
     * new-message events are sent to.
     */
    @JSMethod(uiThread = true)
    public void registerReceiver(JSCallback callback){
        Log.i("ContentValues", "onRegisterClient: fister");
        // On a repeated call this block is skipped, but the callback assignment below still runs,
        // so the newest JS callback wins while one receiver stays registered.
        if (!mReceiverTag) {
            broadcastReceiver = new MyBroadcastReceiver();
            Log.i("ContentValues", "onRegisterClient: tow");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_msg_received_action");
            mReceiverTag = true;
            Log.i("ContentValues", "onRegisterClient: three");
            // The application context from ReflectUtils is used, so the registration does not
            // depend on the current Activity; LocalBroadcastManager delivers only broadcasts sent
            // inside this process.
            LocalBroadcastManager.getInstance(ReflectUtils.getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);
        }
        onRegisterClientCallBack = callback;
    }
    @JSMethod(uiThread = true)
    public void unregisterReceiver(JSCallback callback){
        //注销广播
        LocalBroadcastManager.getInstance(ReflectUtils.getApplicationContext()).unregisterReceiver(broadcastReceiver);
        // Clearing the flag lets a later registerReceiver create and register a fresh receiver.
        // The static callback is left as it was, and the reply is always a success.
        mReceiverTag = false;
        ans(true,"操作成功",callback);
    }


    @JSMethod(uiThread = true)
    public void open(JSONObject params) {
        final Activity context = (Activity)mWXSDKInstance.getContext();
        // Without params the chat opens with the builder's defaults and none of the stored client
        // info.
        if(params==null){
            context.startActivity(new MQIntentBuilder(context).build());
            Log.i("ContentValues", "openxxxxxxxxxxxxxxxxxxxxxxxxx");
            return;
        }
        // fastjson returns null for a missing key, so absent fields reach the builder as null.
        String message = params.getString("message");
        String agentId = params.getString("agentId");
        String groupId = params.getString("groupId");
        String clientId = params.getString("clientId");
        String customizedId = params.getString("customizedId");
        JSONObject object = params.getJSONObject("info");
        if (object != null) {
            Log.i("ContentValues", "open: hhjhhh");
            info.putAll(JsonObjectToHashMap(object));
            Log.i("ContentValues", "open: xwwwwwwxxxx");
        }
        Log.i("ContentValues", "open: xxxxx");

        // Every builder option is applied on each call, including the fixed schedule rule, and the
        // accumulated info map is passed along.
        context.startActivity(new MQIntentBuilder(context)
                .setPreSendTextMessage(message)  // 预发送消息
                .setScheduledAgent(agentId)  // 指定客服
                .setScheduledGroup(groupId) // 指定客服组
                .setClientId(clientId) // 设置 clientId
                .setCustomizedId(customizedId)
                .setClientInfo(info)
                .setScheduleRule(MQScheduleRule.REDIRECT_ENTERPRISE)
                .build());
    }

    @JSMethod(uiThread = true)
    public void setClientId(JSONObject params){
        // The id only travels in the intent that opens the chat screen; nothing is stored in the
        // module.
        String clientId = params.getString("clientId");

        final Activity context = (Activity)mWXSDKInstance.getContext();
        context.startActivity(new MQIntentBuilder(context)
                .setClientId(clientId)
                .build());
    }
    @JSMethod(uiThread = true)
    public void setCustomizedId(JSONObject params){
        String customizedId = params.getString("customizedId");

        Activity context = (Activity)mWXSDKInstance.getContext();
        context.startActivity(new MQIntentBuilder(context)
                .setCustomizedId(customizedId)
                .build());
    }

    @JSMethod(uiThread = true)
    public void setClientInfo(JSONObject params, final JSCallback jsCallback){
        // This local map shadows the info field, so unlike open it sends only the keys given in
        // this call.
        HashMap<String, String> info = new HashMap<>();
        JSONObject jsonObject = params.getJSONObject("info");
        info.putAll(JsonObjectToHashMap(jsonObject));
        MQManager.getInstance(mWXSDKInstance.getContext())
                .setClientInfo(info, new OnClientInfoCallback() {
                    @Override
                    public void onSuccess() {
                        ans(true,"设置成功",jsCallback);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ans(false,message,jsCallback);
                    }
                });

    }
    @JSMethod(uiThread = true)
    public void updateClientInfo(JSONObject params, final JSCallback jsCallback){
        HashMap<String, String> info = new HashMap<>();
        JSONObject jsonObject = params.getJSONObject("info");
        // Built the same way as in setClientInfo, but handed to updateClientInfo instead.
        info.putAll(JsonObjectToHashMap(jsonObject));
        MQManager.getInstance(mWXSDKInstance.getContext())
                .updateClientInfo(info, new OnClientInfoCallback() {

                    @Override
                    public void onSuccess() {
                        ans(true,"更新成功",jsCallback);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ans(false,message,jsCallback);
                    }
                });

    }
    @JSMethod(uiThread = true)
    public void getCurrentAgent(final JSCallback jsCallback){
        Log.i("ContentValues", "getCurrentAgent: ewew");
        // A synchronous lookup with no network callback, so the reply is sent before this method
        // returns.
        MQAgent mqAgent = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentAgent();
         if(mqAgent!=null){
             // js is the outer reply with status, msg and data; jsonObject holds the ten agent
             // fields and goes under "data".
             JSONObject js = new JSONObject();
             //已设置 agent
            JSONObject jsonObject = new JSONObject();

             jsonObject.put("avatar", mqAgent.getAvatar());      // 客服头像
             jsonObject.put("agentId", mqAgent.getAgentId());
             jsonObject.put("cellphone", mqAgent.getCellphone());
             jsonObject.put("email", mqAgent.getEmail());
             jsonObject.put("enterprise_id", mqAgent.getEnterprise_id());
             jsonObject.put("id", mqAgent.getId());
             jsonObject.put("nickname", mqAgent.getNickname());
             jsonObject.put("privilege", mqAgent.getPrivilege());
             jsonObject.put("public_email", mqAgent.getPublic_email());
             jsonObject.put("qq", mqAgent.getQq());
             js.put("status",true);
             js.put("msg", "获取数据成功");
             js.put("data",jsonObject);
             jsCallback.invoke(js);
        }else{
             //未设置 Agent
             ans(false,"暂无客服信息",jsCallback);
         }
    }
    @JSMethod(uiThread = true)
    public void getCurrentClientId(final JSCallback jsCallback){

        // The status is true even when clientId is null, so callers should check the
        // "CurrentClientId" value itself.
        String clientId = MQManager.getInstance(mWXSDKInstance.getContext()).getCurrentClientId();
        JSONObject js = new JSONObject();
        js.put("status",true);
        js.put("CurrentClientId",clientId);
        jsCallback.invoke(js);

    }
    @JSMethod(uiThread = true)
    public void createMQClient(final JSCallback jsCallback){
        MQManager.getInstance(mWXSDKInstance.getContext()).createMQClient(new OnGetMQClientIdCallBackOn() {
            @Override
            public void onSuccess(String clientId) {
                JSONObject data = new JSONObject();
                data.put("status", true);
                // The new id is returned under "ClientId", a different key from the one
                // getCurrentClientId uses.
                data.put("ClientId", clientId);
                jsCallback.invoke(data);
            }
            @Override
            public void onFailure(int code, String message) {
                ans(false,message,jsCallback);
            }
        });
    }
    @JSMethod(uiThread = true)
    public void setCurrentClient(JSONObject params, final JSCallback jsCallback){
        // A single string is passed through, and the SDK accepts either a client id or a
        // customized id in it.
        String clientIdOrCustomizedId = params.getString("clientIdOrCustomizedId");
        MQManager.getInstance(mWXSDKInstance.getContext()).setCurrentClient(clientIdOrCustomizedId, new SimpleCallback() {
            @Override
            public void onSuccess() {
                ans(true,"切换成功",jsCallback);
            }

            @Override
            public void onFailure(int code, String message) {

                ans(false,message,jsCallback);

            }
        });

    }
    @JSMethod(uiThread = true)
    public void getUnreadMessages(final JSCallback jsCallback){
        MQManager.getInstance(mWXSDKInstance.getContext()).getUnreadMessages(new OnGetMessageListCallback() {

            @Override
            public void onSuccess(List<MQMessage> unreadMessages) {
                JSONObject object = new JSONObject();
                object.put("status",true);
                object.put("msg", "获取数据成功");
                // Only the size of the unread list is returned; the messages themselves are not
                // sent to JavaScript.
                object.put("count", unreadMessages.size());
                jsCallback.invoke(object);
            }
            @Override
            public void onFailure(int code, String message) {
                ans(false,message,jsCallback);
            }
        });

    }
    @JSMethod(uiThread = true)
    public void endCurrentConversation(final JSCallback jsCallback){
        MQManager.getInstance(mWXSDKInstance.getContext()).endCurrentConversation(new OnEndConversationCallback() {
            @Override
            public void onSuccess() {
                ans(true,"操作成功",jsCallback);
            }

            @Override
            public void onFailure(int code, String message) {
                ans(false,message,jsCallback);
            }
        });
    }
    @JSMethod(uiThread = true)
    public void sendClientInputtingWithContent(){
        // A fixed text is sent and there is no callback, so JavaScript gets no result.
        MQManager.getInstance(mWXSDKInstance.getContext()).sendClientInputtingWithContent("正在输入");

    }
    @JSMethod(uiThread = true)
    public void setClientOffline(JSCallback callback){
        MQManager.getInstance(mWXSDKInstance.getContext()).setClientOffline();
        // The success reply is sent right after the call, without waiting on any SDK result.
        ans(true,"操作成功",callback);
    }
    @JSMethod(uiThread = true)
    public void openMessage(){
        Activity context = (Activity)mWXSDKInstance.getContext();
        // Opens the SDK's message-form screen directly with a plain Intent instead of going
        // through MQIntentBuilder.
        context.startActivity(new Intent(context, MQMessageFormActivity.class));
    }
    @JSMethod(uiThread = true)
    public void setChatViewStyle(JSONObject itemJSONObj,JSCallback callback){
        // Always answers failure and ignores the style object.
        ans(false,"该接口只对ios生效",callback);
    }


    //setConfig
    @JSMethod(uiThread = true)
    public void setConfig(JSONObject params,JSCallback callback){
        // getBooleanValue yields false for a missing key, so every call sets all four switches:
        // {isVoiceSwitchOpen:true} turns voice on and the other three off.
        boolean isVoiceSwitchOpen = params.getBooleanValue("isVoiceSwitchOpen");
        boolean isSoundSwitchOpen = params.getBooleanValue("isSoundSwitchOpen");
        boolean isLoadMessagesFromNativeOpen = params.getBooleanValue("isLoadMessagesFromNativeOpen");
        boolean isShowClientAvatar = params.getBooleanValue("isShowClientAvatar");

        MQConfig.isVoiceSwitchOpen = isVoiceSwitchOpen;
        MQConfig.isSoundSwitchOpen = isSoundSwitchOpen;
        MQConfig.isLoadMessagesFromNativeOpen = isLoadMessagesFromNativeOpen;
        MQConfig.isShowClientAvatar = isShowClientAvatar;

        ans(true,"操作成功",callback);
    }



    //获取 MeiQiaSDK 版本号

    @JSMethod(uiThread = true)
    public void getMeiqiaSDKVersion(JSCallback callback){

        // A static call that needs no context or init. The reply key is spelled "veesion", and
        // that is the name callers must read.
        String version = MQManager.getMeiqiaSDKVersion();
        JSONObject object = new JSONObject();
        object.put("status",true);
        object.put("veesion", version);
        callback.invoke(object);

    }

    //关闭美洽客服系统
    @JSMethod(uiThread = true)
    public void closeMeiqiaService(JSCallback callback){

        // As with openMeiqiaService, success is reported as soon as the call returns.
        MQManager.getInstance(mWXSDKInstance.getContext()).closeMeiqiaService();
        ans(true,"操作成功",callback);

    }

    //恢复美洽客服系统
    @JSMethod(uiThread = true)
    public void openMeiqiaService(JSCallback callback){

        MQManager.getInstance(mWXSDKInstance.getContext()).openMeiqiaService();
        ans(true,"操作成功",callback);

    }








//功能方法


    public static HashMap<String, String> JsonObjectToHashMap(JSONObject jsonObject){
        // Each value becomes Objects.toString(value, null), so non-string values turn into text
        // and JSON nulls stay null: {"age":3,"vip":true} becomes {"age":"3","vip":"true"}. Each
        // pair and the result are also printed to stdout.
        HashMap<String, String> hm = new HashMap<>();
        for (Map.Entry<String, Object> item : jsonObject.entrySet()) {
             System.out.println(item.getKey() + item.getValue());
             hm.put(item.getKey(),Objects.toString(item.getValue(),null));
        }
        System.out.println(hm);
        return hm;
    }


    /**
     * Builds the common {status, msg} reply. It uses invoke rather than invokeAndKeepAlive, so the
     * callback serves this one answer.
     */
    private void ans(boolean status,String msg,JSCallback callback){
        JSONObject object = new JSONObject();
        if(status){
            object.put("status",true);
        }else{
            object.put("status",false);
        }
        object.put("msg", msg);
        callback.invoke(object);

    }


    /**
     * 自定义美洽SDK皮肤
     */
    private void customMeiqiaSDK() {
        // Each field takes a color resource id from this package's R.color, and the colors are
        // resolved later by the SDK's chat screens.
        MQConfig.ui.titleBackgroundResId = R.color.mq_titleBackground;//顶部导航条-颜色
        MQConfig.ui.titleTextColorResId = R.color.mq_titleTextColor;//顶部导航条-标题颜色
        MQConfig.ui.leftChatBubbleColorResId = R.color.mq_leftChatBubbleColor;//对话框样式-客服侧的背景色
        MQConfig.ui.leftChatTextColorResId = R.color.mq_leftChatTextColor;//客服文字颜色
        MQConfig.ui.rightChatBubbleColorResId = R.color.mq_rightChatBubbleColor;//对话框样式-用户侧的背景色
        MQConfig.ui.rightChatTextColorResId = R.color.mq_rightChatTextColor;//用户文字颜色
    }


    /**
     * A non-static inner class, so it holds a reference to the module. It handles only the
     * new-message action and forwards through the static callback.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MQMessageManager mqMessageManager = MQMessageManager.getInstance(context);
            if ("new_msg_received_action".equals(action)) {
                String messageId = intent.getStringExtra("msgId");
                // The broadcast carries only the message id; the full message is loaded from
                // MQMessageManager, and an unknown or missing id gives null, so nothing is sent.
                MQMessage mqMessage = mqMessageManager.getMQMessage(messageId);


                if (mqMessage != null) {
                    // 将 MQMessage 转化成通用 BaseMessage
                    BaseMessage baseMessage = MQUtils.parseMQMessageToBaseMessage(mqMessage);
                    if (baseMessage != null) {
                        JSONObject object = new JSONObject();
                        JSONObject data = new JSONObject();
                        object.put("status", true);
                        data.put("type", baseMessage.getType());    //消息类型 用来判断
                        data.put("contentType", baseMessage.getContentType());    //内容类型
                        data.put("agentNickname", baseMessage.getAgentNickname());    //客服名
                        data.put("avatar", baseMessage.getAvatar());    //客服头像
                        data.put("content", baseMessage.getContent());    //消息内容
                        data.put("id", baseMessage.getId());    //消息id
                        data.put("conversationid", baseMessage.getConversationId());    //会话id
                        data.put("createdon", baseMessage.getCreatedOn());    //消息创建时间
                        data.put("ItemViewType", baseMessage.getItemViewType());    //消息视图类型
                        data.put("isRead", baseMessage.isRead());    //是否阅读
                        object.put("data", data);
                        // The same payload shape as in MessageReceiver, so JavaScript sees
                        // identical data whichever receiver delivered it.
                        onRegisterClientCallBack.invokeAndKeepAlive(object);
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Checking the flag avoids unregistering when registerReceiver never ran or
        // unregisterReceiver already removed the receiver.
        if (mReceiverTag) {
            LocalBroadcastManager.getInstance(ReflectUtils.getApplicationContext()).unregisterReceiver(broadcastReceiver);
            mReceiverTag = false;
        }
    }
}
