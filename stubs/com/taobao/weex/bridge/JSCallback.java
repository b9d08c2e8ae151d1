// Stand-in for the Weex runtime of the uni-app host (not served here): a JavaScript callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls back once; the host then drops the callback. */
    void invoke(Object data);

    /** Calls back and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
