// Stand-in for the uni-app host's WeChat sign-in callback (not served here). No sign-in is done:
// the response is handed nothing and the screen closes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
