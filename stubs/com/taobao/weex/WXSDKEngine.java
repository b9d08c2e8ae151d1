// Stand-in for the Weex runtime of the uni-app host (not served here): only the module base type.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    public static abstract class DestroyableModule extends WXModule {
        /** Called by the host when the page goes away. */
        public abstract void destroy();
    }
}
