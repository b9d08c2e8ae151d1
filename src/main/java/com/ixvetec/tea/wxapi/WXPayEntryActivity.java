/*
 * Receives WeChat payment results, inheriting all of its handling from the DCloud payment base
 * activity.
 */
package com.ixvetec.tea.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
