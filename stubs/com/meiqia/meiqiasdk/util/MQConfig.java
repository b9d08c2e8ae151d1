// Stand-in for the customer-service chat SDK (not served here): start-up and the settings of the chat screen.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    public static final UI ui = new UI();
    public static boolean isVoiceSwitchOpen = true;
    public static boolean isSoundSwitchOpen = true;
    public static boolean isLoadMessagesFromNativeOpen = true;
    public static boolean isShowClientAvatar = true;

    /** Colour resource ids of the chat screen; 0 keeps the screen's default. */
    public static class UI {
        public int titleBackgroundResId;
        public int titleTextColorResId;
        public int leftChatBubbleColorResId;
        public int leftChatTextColorResId;
        public int rightChatBubbleColorResId;
        public int rightChatTextColorResId;
    }

    public static void init(Context context, String appKey, OnInitCallback callback) {
        MQManager.getInstance(context).init(appKey, callback);
    }
}
