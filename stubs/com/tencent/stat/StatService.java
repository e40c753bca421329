/*
 * Stand-in for the stats service SDK's StatService: it logs what it is given and sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

import com.tencent.stat.common.StatCommonHelper;

import java.util.Properties;

public class StatService {

    public static void startStatService(Context context, String appKey, String sdkVersion) {
        StatCommonHelper.getLogger().d("startStatService " + appKey + " " + sdkVersion);
    }

    public static void onResume(Context context) {
        StatCommonHelper.getLogger().d("onResume " + context.getClass().getSimpleName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        StatCommonHelper.getLogger().d("trackCustomKVEvent " + eventId + " " + properties);
    }
}
