/*
 * Keeps a shared static Context and runs work on the main thread, inline when the caller is
 * already on it.
 */
package belritec.xiaolu.com.belritec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KyxSDKGlobal {
    public static Context mContext;

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Off the main thread the runnable is queued, so this call returns before it runs.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
