// Stand-in for the uni-app host (not served here): the app-start hook it creates and calls.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
