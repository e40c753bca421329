/*
 * Adapts Application.ActivityLifecycleCallbacks to MtaActivityLifecycleCallback by forwarding each
 * of the seven framework calls, with the same arguments, to the wrapped callback. Pause and resume
 * are also logged with the activity's simple class name. The class and its constructor are
 * package-private, so only code in this package creates instances.
 */
package com.tencent.stat.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class MtaActivityLifecycleCallbackWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Not null when built by MtaActivityLifeCycle, which rejects a null callback first; the
     * constructor itself does not check.
     */
    final MtaActivityLifecycleCallback callback;

    MtaActivityLifecycleCallbackWrapper(MtaActivityLifecycleCallback callback){
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        callback.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        callback.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Logged before forwarding, so the log line appears even if the callback throws.
        MtaActivityLifeCycle.logger.d("onActivityPaused " + activity.getClass().getSimpleName());
        callback.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MtaActivityLifeCycle.logger.d("onActivityResumed " + activity.getClass().getSimpleName());
        callback.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        callback.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        callback.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callback.onActivityStopped(activity);
    }
}
