// Stand-in for the Weex runtime of the uni-app host (not served here): the base of every module.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    /** Set by the host to the page the module serves. */
    public WXSDKInstance mWXSDKInstance;
}
