/*
 * Receives WeChat login callbacks, inheriting all of its handling from the DCloud OAuth base
 * activity.
 */
package com.ixvetec.tea.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
