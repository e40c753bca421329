/*
 * Stand-in for the stats service SDK's lifecycle callback: the calls that MtaActivityLifecycleCallbackWrapper forwards.
 */
package com.tencent.stat.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface MtaActivityLifecycleCallback {
    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle bundle);

    void onActivityDestroyed(Activity activity);
}
