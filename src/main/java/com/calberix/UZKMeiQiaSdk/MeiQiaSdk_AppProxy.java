/*
 * Reads the "meiqia_appkey" string from the application's manifest meta-data during application
 * creation. It stores that key, the Application and its context in static fields, and
 * MeiQiaSdkWXModule.init reads the key from there.
 */
package com.calberix.UZKMeiQiaSdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import io.dcloud.weex.AppHookProxy;

public class MeiQiaSdk_AppProxy implements AppHookProxy{
    private static final String TAG = "hkeda";
    static String appkey;
    static Context mCtx;
    static Application mApp;
    @Override
    public void onCreate(Application application) {
        mApp=application;
        mCtx=application.getApplicationContext();


        // Any exception, including a missing meta-data bundle, is swallowed and leaves appkey
        // null.
        try {
            ApplicationInfo ai = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            appkey = bundle.getString("meiqia_appkey");
            Log.i(TAG, "onCreate: "+appkey);
        } catch (Exception e) {

        }
    }
}
