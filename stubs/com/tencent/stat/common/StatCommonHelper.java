/*
 * Stand-in for the stats service SDK's StatCommonHelper: hands out its logger.
 */
package com.tencent.stat.common;

public class StatCommonHelper {
    private static final StatLogger LOGGER = new StatLogger("StatService");

    public static StatLogger getLogger() {
        return LOGGER;
    }
}
