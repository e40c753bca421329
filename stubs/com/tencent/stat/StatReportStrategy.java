/*
 * Stand-in for the stats service SDK's report strategies (only the one the app names).
 */
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
