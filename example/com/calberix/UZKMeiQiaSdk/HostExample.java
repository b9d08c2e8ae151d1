/*
 * Runs the module's JavaScript methods from a script file under Robolectric. Each line that is not
 * blank and does not start with # holds a method name, optionally followed by one JSON object. The
 * name agent makes the line an agent's chat message; any other name goes by reflection to the
 * module method with that name that carries @JSMethod. After each line the main looper is drained,
 * and every activity the step started is created and printed with its extras. Callbacks print
 * whatever the module answers.
 */
package com.calberix.UZKMeiQiaSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meiqia.core.MQAgentSide;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the uni-app host under Robolectric: starts the app, then hands each line of a calls file
 * (-Dcalls=..., default example/calls.txt) to the module as a JavaScript call would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the app-start hook before any module call, as the host does when the app launches.
        new MeiQiaSdk_AppProxy().onCreate(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MeiQiaSdkWXModule module = new MeiQiaSdkWXModule();
        // Binds the module to an Activity that has been built and set up, the page a JavaScript
        // call would come from.
        module.mWXSDKInstance = new WXSDKInstance(page);

        // Reads the file given by the calls system property, or example/calls.txt if none is set.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            // Without a space the method gets null as its JSON: a bare init line passes null,
            // while open {"groupId":"3"} passes that object.
            JSONObject json = space < 0 ? null : JSON.parseObject(line.substring(space + 1));
            // An agent line must carry a JSON object. Its content field becomes the message text,
            // and every remaining field is turned into a string and kept as an agent field, e.g.
            // agent {"nickname":"a","content":"hi"}.
            if (method.equals("agent")) {
                String content = (String) json.remove("content");
                Map<String, String> agent = new HashMap<>();
                json.forEach((key, value) -> agent.put(key, String.valueOf(value)));
                MQAgentSide.write(app, agent, content);
            } else {
                call(module, method, json);
            }
            // Draining the main looper runs the work and the broadcasts the step posted, so their
            // output prints before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes each activity the step started off the queue in order and builds it, so its
            // onCreate runs; the chat screen applies its intent extras there.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                String name = started.getComponent().getClassName();
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
                System.out.println("opened " + name + " " + extras(started.getExtras()));
            }
        }
    }

    private static void call(MeiQiaSdkWXModule module, String name, JSONObject json) throws Exception {
        for (Method method : MeiQiaSdkWXModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == JSCallback.class ? printer(name) : json;
                }
                method.invoke(module, args);
                return;
            }
        }
        System.out.println(name + ": no such method");
    }

    /**
     * One-shot and keep-alive answers print the same way, tagged with the method name, so a call
     * to init prints lines that start with init ->.
     */
    private static JSCallback printer(String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /**
     * Copies each extra into a JSON object for printing; an intent without extras prints {}.
     */
    private static String extras(Bundle bundle) {
        JSONObject extras = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extras.put(key, bundle.get(key));
            }
        }
        return extras.toJSONString();
    }
}
