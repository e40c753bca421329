/*
 * Stand-in for the stats service SDK's StatLogger: writes to android.util.Log.
 */
package com.tencent.stat.common;

import android.util.Log;

public class StatLogger {
    private final String tag;

    public StatLogger(String tag) {
        this.tag = tag;
    }

    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
