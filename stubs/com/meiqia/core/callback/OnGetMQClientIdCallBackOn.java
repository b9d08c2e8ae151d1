// Stand-in for the customer-service chat SDK (not served here): a callback type.
package com.meiqia.core.callback;

public interface OnGetMQClientIdCallBackOn extends OnFailureCallBack {
    void onSuccess(String clientId);
}
