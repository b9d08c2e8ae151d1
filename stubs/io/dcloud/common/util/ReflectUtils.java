// Stand-in for the uni-app host (not served here): finds the running application by reflection.
package io.dcloud.common.util;

import android.content.Context;

public class ReflectUtils {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
