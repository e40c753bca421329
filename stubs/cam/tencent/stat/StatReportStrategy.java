/*
 * Stand-in for the stats service SDK's report strategies (only the one the app names).
 */
package cam.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
