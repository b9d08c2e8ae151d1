// Stand-in for the customer-service chat SDK (not served here): the failure half of every callback.
package com.meiqia.core.callback;

public interface OnFailureCallBack {
    void onFailure(int code, String message);
}
