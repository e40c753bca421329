/*
 * Stand-in for the stats service SDK's StatConfig: it logs the settings it is given.
 */
package com.tencent.stat;

import com.tencent.stat.common.StatCommonHelper;

public class StatConfig {

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        StatCommonHelper.getLogger().d("setStatSendStrategy " + strategy);
    }

    public static void setInstallChannel(String channel) {
        StatCommonHelper.getLogger().d("setInstallChannel " + channel);
    }

    public static void setAppVersion(String version) {
        StatCommonHelper.getLogger().d("setAppVersion " + version);
    }
}
