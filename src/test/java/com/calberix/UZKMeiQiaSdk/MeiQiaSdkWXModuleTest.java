/*
 * Tests the uni-app module against the chat SDK under Robolectric, each test starting as the host
 * does: it runs the app-start hook, then makes a fresh module bound to an activity. One JSCallback
 * records one-shot answers in answers and keep-alive pushes in kept, so assertions read the newest
 * answer or count the pushes. Agent messages go in through MQAgentSide.write, and the main looper
 * is drained after each so that broadcasts reach registered receivers. Screens the module starts
 * are built by hand, so their onCreate applies the intent extras to MQManager before a test checks
 * the result.
 */
package com.calberix.UZKMeiQiaSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvetec.tea.wxapi.WXEntryActivity;
import com.ixvetec.tea.wxapi.WXPayEntryActivity;
import com.meiqia.core.MQAgentSide;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeiQiaSdkWXModuleTest {
    /**
     * Both lists cast what they get to JSONObject, so the module must answer with JSONObject;
     * answers holds invoke results and kept holds invokeAndKeepAlive pushes such as new-message
     * events.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private final List<JSONObject> kept = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            kept.add((JSONObject) data);
        }
    };
    private Application app;
    private MeiQiaSdkWXModule module;

    @Before
    public void startAsHost() {
        // Clears LocalBroadcastManager's cached static instance, which would otherwise carry
        // receivers registered in an earlier test, bound to that test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        new MeiQiaSdk_AppProxy().onCreate(app);
        module = new MeiQiaSdkWXModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Reads only the newest answer, so it must follow the call under test directly; with no
     * answers yet it throws IndexOutOfBoundsException.
     */
    private void assertAnswer(boolean status, String msg) {
        JSONObject answer = answers.get(answers.size() - 1);
        assertEquals(status, answer.getBooleanValue("status"));
        assertEquals(msg, answer.getString("msg"));
    }

    /**
     * Idling after the write delivers the agent-change and new-message broadcasts before the test
     * goes on.
     */
    private void agentWrites(String content) {
        MQAgentSide.write(app, Collections.singletonMap("nickname", "小美"), content);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens, as Android would, the screen that the last call started, and returns its Intent. */
    private Intent openStarted() {
        // Takes the oldest started intent not yet read, so tests call this once per call that
        // opens the chat. Building the chat activity runs its onCreate, which is where the client
        // id, info and text in the intent reach MQManager.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MQConversationActivity.class, intent).setup();
        return intent;
    }

    @Test
    public void appStartKeepsTheManifestKeyOrNullWithout() {
        assertEquals("PUT_YOUR_MEIQIA_ENTERPRISE_APPKEY_HERE", MeiQiaSdk_AppProxy.appkey);

        // The appkey comes from the manifest meta-data meiqia_appkey. Removing it and running the
        // hook again leaves null, and init then answers with the SDK's failure message.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("meiqia_appkey");
        new MeiQiaSdk_AppProxy().onCreate(app);
        assertNull(MeiQiaSdk_AppProxy.appkey);
        module.init(callback);
        assertAnswer(false, "appkey is empty");
    }

    @Test
    public void initSucceedsAndSetsTheSkin() {
        // Zeroes two colours first, so the check proves init writes them and does not just find
        // earlier values in the static MQConfig.ui.
        MQConfig.ui.titleBackgroundResId = MQConfig.ui.rightChatTextColorResId = 0;
        module.init(callback);
        assertAnswer(true, "初始化成功");
        MQConfig.UI ui = MQConfig.ui;
        assertArrayEquals(new int[] {R.color.mq_titleBackground, R.color.mq_titleTextColor,
                        R.color.mq_leftChatBubbleColor, R.color.mq_leftChatTextColor,
                        R.color.mq_rightChatBubbleColor, R.color.mq_rightChatTextColor},
                new int[] {ui.titleBackgroundResId, ui.titleTextColorResId, ui.leftChatBubbleColorResId,
                        ui.leftChatTextColorResId, ui.rightChatBubbleColorResId, ui.rightChatTextColorResId});
    }

    @Test
    public void registeredCallbackGetsEachNewMessageUntilUnregistered() {
        module.init(callback);
        module.registerReceiver(callback);
        agentWrites("您好");
        agentWrites("在吗");
        // Two writes give two keep-alive pushes, and the second push carries the second message,
        // its agent's nickname and isRead false, since no screen has opened it.
        assertEquals(2, kept.size());
        JSONObject data = kept.get(1).getJSONObject("data");
        assertTrue(kept.get(1).getBooleanValue("status"));
        assertEquals("在吗", data.getString("content"));
        assertEquals("小美", data.getString("agentNickname"));
        assertFalse(data.getBooleanValue("isRead"));

        // A write after unregister, and a write after register followed by destroy, push nothing,
        // so kept stays at 2; destroy must drop the registration as well.
        module.unregisterReceiver(callback);
        agentWrites("还在吗");
        module.registerReceiver(callback);
        module.destroy();
        agentWrites("再见");
        assertEquals(2, kept.size());
    }

    @Test
    public void openAppliesItsOptionsAndInfoAccumulates() {
        module.init(callback);
        agentWrites("您好");
        // open(null) puts no extras on the intent at all, so getExtras is null rather than an
        // empty bundle.
        module.open(null);
        assertNull(openStarted().getExtras());

        module.open(JSON.parseObject("{\"message\":\"我想查询订单\",\"groupId\":\"3\",\"info\":{\"name\":\"张三\"}}"));
        Intent intent = openStarted();
        assertEquals("我想查询订单", intent.getStringExtra("preSendText"));
        assertEquals("3", intent.getStringExtra("scheduledGroup"));
        // Opening the chat marked the agent's message read, so the unread count is 0.
        module.getUnreadMessages(callback);
        assertEquals(0, answers.get(answers.size() - 1).getIntValue("count"));

        module.open(JSON.parseObject("{\"info\":{\"tel\":\"138\"}}"));
        // This extra holds name from the earlier open as well as the new tel, so the module keeps
        // info across open calls.
        assertEquals("{name=张三, tel=138}", openStarted().getSerializableExtra("clientInfo").toString());
    }

    @Test
    public void setCustomizedIdAndSetClientIdOpenTheChatForThatClient() {
        module.init(callback);
        String first = MQManager.getInstance(app).getCurrentClientId();
        // No client is bound to user-42 yet, so the chat creates one and makes it current, and the
        // current id changes; setClientId with the first id then switches back.
        module.setCustomizedId(JSON.parseObject("{\"customizedId\":\"user-42\"}"));
        openStarted();
        assertNotEquals(first, MQManager.getInstance(app).getCurrentClientId());

        module.setClientId(JSON.parseObject("{\"clientId\":\"" + first + "\"}"));
        openStarted();
        assertEquals(first, MQManager.getInstance(app).getCurrentClientId());
    }

    @Test
    public void clientInfoNeedsAClient() {
        JSONObject info = JSON.parseObject("{\"info\":{\"name\":\"张三\",\"tel\":null}}");
        // With no current client, before init, the manager refuses the info; after init both the
        // set and the update succeed.
        module.setClientInfo(info, callback);
        assertAnswer(false, "no client yet: init first");
        module.init(callback);
        module.setClientInfo(info, callback);
        assertAnswer(true, "设置成功");
        module.updateClientInfo(info, callback);
        assertAnswer(true, "更新成功");
    }

    @Test
    public void currentAgentOnlyOnceAnAgentWrites() {
        module.init(callback);
        // Until an agent writes, the current client has no agent, so the module answers with a
        // failure.
        module.getCurrentAgent(callback);
        assertAnswer(false, "暂无客服信息");
        agentWrites("您好");
        module.getCurrentAgent(callback);
        assertAnswer(true, "获取数据成功");
        assertEquals("小美", answers.get(answers.size() - 1).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void clientsAreCreatedAndSwitched() {
        module.init(callback);
        module.getCurrentClientId(callback);
        String first = answers.get(answers.size() - 1).getString("CurrentClientId");
        // createMQClient makes a new client but does not make it current; only setCurrentClient
        // switches to it.
        module.createMQClient(callback);
        String created = answers.get(answers.size() - 1).getString("ClientId");
        assertNotEquals(first, created);
        assertEquals(first, MQManager.getInstance(app).getCurrentClientId());

        module.setCurrentClient(JSON.parseObject("{\"clientIdOrCustomizedId\":\"" + created + "\"}"), callback);
        assertAnswer(true, "切换成功");
        module.getCurrentClientId(callback);
        assertEquals(created, answers.get(answers.size() - 1).getString("CurrentClientId"));
        // nobody matches neither a client id nor a customized id, so the switch fails with the
        // SDK's message.
        module.setCurrentClient(JSON.parseObject("{\"clientIdOrCustomizedId\":\"nobody\"}"), callback);
        assertAnswer(false, "no client has the id nobody");
    }

    @Test
    public void unreadMessagesAreCounted() {
        module.init(callback);
        agentWrites("您好");
        agentWrites("在吗");
        // The chat screen never opened, so both agent messages are still unread: count 2.
        module.getUnreadMessages(callback);
        assertAnswer(true, "获取数据成功");
        assertEquals(2, answers.get(answers.size() - 1).getIntValue("count"));
    }

    @Test
    public void endCurrentConversationNeedsOne() {
        module.init(callback);
        agentWrites("您好");
        // The agent's write opened a conversation; ending it clears that conversation, so the
        // second end finds none.
        module.endCurrentConversation(callback);
        assertAnswer(true, "操作成功");
        module.endCurrentConversation(callback);
        assertAnswer(false, "no conversation is open");
    }

    @Test
    public void inputtingTextReachesTheAgent() {
        module.init(callback);
        // The call takes no text; the assertion shows the module sends 正在输入 as what the client is
        // typing.
        module.sendClientInputtingWithContent();
        assertEquals("正在输入", MQAgentSide.clientInputting(app));
    }

    @Test
    public void closedServiceOrOfflineClientGetsNoBroadcast() {
        module.init(callback);
        module.registerReceiver(callback);
        // Trace: 一 is written while the service is closed and gets no broadcast, 二 is pushed, and
        // 三 is written after the client went offline and is not pushed, so kept holds only 二.
        module.closeMeiqiaService(callback);
        assertAnswer(true, "操作成功");
        agentWrites("一");
        module.openMeiqiaService(callback);
        agentWrites("二");
        module.setClientOffline(callback);
        agentWrites("三");
        assertEquals(1, kept.size());
        assertEquals("二", kept.get(0).getJSONObject("data").getString("content"));
    }

    @Test
    public void openMessageOpensTheForm() {
        // Needs no init: the message form starts straight away.
        module.openMessage();
        assertEquals(MQMessageFormActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatViewStyleIsIosOnly() {
        // On Android the style call only answers with a failure.
        module.setChatViewStyle(new JSONObject(), callback);
        assertAnswer(false, "该接口只对ios生效");
    }

    @Test
    public void setConfigTurnsOffWhatIsLeftOut() {
        // Sets two flags true first, so the check shows that setConfig turns off every flag it is
        // not given.
        MQConfig.isSoundSwitchOpen = MQConfig.isShowClientAvatar = true;
        module.setConfig(JSON.parseObject("{\"isVoiceSwitchOpen\":true,\"isLoadMessagesFromNativeOpen\":true}"), callback);
        assertAnswer(true, "操作成功");
        assertTrue(MQConfig.isVoiceSwitchOpen && MQConfig.isLoadMessagesFromNativeOpen);
        assertFalse(MQConfig.isSoundSwitchOpen || MQConfig.isShowClientAvatar);
    }

    @Test
    public void versionIsTheSdks() {
        module.getMeiqiaSDKVersion(callback);
        assertEquals(MQManager.getMeiqiaSDKVersion(), answers.get(0).getString("veesion"));
    }

    @Test
    public void messageReceiverForwardsNewMessagesAndKeepsTheConversation() {
        module.init(callback);
        module.registerReceiver(callback);
        module.unregisterReceiver(callback);
        // The module's own receiver was unregistered, so the push in kept can only come through
        // this receiver, which still reaches the callback registered earlier and keeps the
        // message's conversation id in mConversationId.
        MessageReceiver receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter("new_msg_received_action");
        filter.addAction("agent_change_action");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        agentWrites("您好");
        assertEquals("您好", kept.get(0).getJSONObject("data").getString("content"));
        assertEquals(kept.get(0).getJSONObject("data").getString("conversationid"),
                ReflectionHelpers.getField(receiver, "mConversationId"));
    }

    @Test
    public void weChatCallbacksOpenFromTheManifestAndPayAnswersUnpaid() throws Exception {
        // Each WeChat callback screen must be exported in the manifest so that WeChat can launch
        // it, and it finishes as soon as it is set up.
        for (Class<? extends Activity> type : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            Intent response = new Intent().setClassName(app, type.getName());
            assertTrue(app.getPackageManager().getActivityInfo(response.getComponent(), 0).exported);
            assertTrue(Robolectric.buildActivity(type, response).setup().get().isFinishing());
        }
        // Started with no payment response, the pay screen sets RESULT_CANCELED.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
