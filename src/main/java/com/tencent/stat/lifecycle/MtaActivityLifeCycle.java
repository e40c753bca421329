/*
 * Registers an MtaActivityLifecycleCallback with an Application by wrapping it in
 * MtaActivityLifecycleCallbackWrapper. It returns false without registering when the application
 * or callback is null, or on API levels below Ice Cream Sandwich, where
 * registerActivityLifecycleCallbacks does not exist. It returns true once registration succeeds.
 */
package com.tencent.stat.lifecycle;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.tencent.stat.common.StatCommonHelper;
import com.tencent.stat.common.StatLogger;

public class MtaActivityLifeCycle {

    /**
     * Shared with the wrapper, which logs pause and resume through it.
     */
    static StatLogger logger = StatCommonHelper.getLogger();

    /**
     * 注册ActivityLifecycleCallbacks
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Boolean registerActivityLifecycleCallbacks(Application application, MtaActivityLifecycleCallback callback){
        Boolean result = false;
        if(application == null || callback == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return result;
        }
        try {
            logger.d("............ start registerActivityLifecycleCallbacks.");
            application.registerActivityLifecycleCallbacks(new MtaActivityLifecycleCallbackWrapper(callback));
            logger.d("............ end registerActivityLifecycleCallbacks.");
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
