/*
 * Robolectric tests of StatBusiness and the stats SDK's lifecycle hook: the entry each event
 * method leaves in the stats log, how intervalEvent buckets a value, doTask's threads and
 * cancellation, and the forwarding of activity lifecycle calls. StatBusiness is a singleton shared
 * by all tests here, and setUp gives KyxSDKGlobal the application context before each one.
 */
package belritec.xiaolu.com.belritec.business;

import static belritec.xiaolu.com.belritec.TestSupport.statLog;
import static belritec.xiaolu.com.belritec.TestSupport.within;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import belritec.xiaolu.com.belritec.KyxSDKGlobal;

import com.tencent.stat.lifecycle.MtaActivityLifeCycle;
import com.tencent.stat.lifecycle.MtaActivityLifecycleCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private final StatBusiness stat = StatBusiness.getInstance();

    @Before
    public void setUp() {
        KyxSDKGlobal.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachEventReachesTheStatsService() {
        // With two arguments the value is logged under the key count; with three, the second
        // argument is the key.
        stat.onEvent("share", "weixin");
        stat.onEvent("setting", "sound", "off");
        // A single argument goes under game_laucher with key download, as onGameEvent and
        // onNetEvent do with keys game and net.
        stat.onEvent("download_start");
        stat.onGameEvent("game_into");
        stat.onNetEvent("own_net_error");
        assertEquals(Arrays.asList(" share {count=weixin}", " setting {sound=off}",
                " game_laucher {download=download_start}", " game_laucher {game=game_into}",
                " game_laucher {net=own_net_error}"), statLog("trackCustomKVEvent"));
    }

    @Test
    public void intervalEventReportsTheBucketOfTheValue() {
        // Min 0, max 10000 and step 1000 put 3500 in [3000, 4000), logged scaled by the unit as
        // [3, 4).
        stat.intervalEvent("load", "time", "sub", 0, 10000, 1000, 3500, TimeUnit.SECONDS);
        // A value below min gives the open lower bucket (-∞, 0).
        stat.intervalEvent("load", "time", "sub", 0, 10000, 1000, -1, TimeUnit.SECONDS);
        // A value above max gives (10, +∞), 10000 scaled by the unit.
        stat.intervalEvent("load", "time", "sub", 0, 10000, 1000, 20000, TimeUnit.SECONDS);
        // Step 1 logs the value alone, 3500 scaled to 3.
        stat.intervalEvent("load", "time", "sub", 0, 10000, 1, 3500, TimeUnit.SECONDS);
        // A null unit logs the bucket unscaled, [3000, 4000).
        stat.intervalEvent("load", "time", "sub", 0, 10000, 1000, 3500, null);
        // Min above max logs nothing: seven calls yield only five entries.
        stat.intervalEvent("load", "time", "sub", 10000, 0, 1000, 3500, TimeUnit.SECONDS);
        // Step 0 logs nothing either.
        stat.intervalEvent("load", "time", "sub", 0, 10000, 0, 3500, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(" load {time=sub[3, 4)}", " load {time=sub(-\u221e, 0)}",
                " load {time=sub(10, +\u221e)}", " load {time=sub3}", " load {time=sub[3000, 4000)}"),
                statLog("trackCustomKVEvent"));
    }

    @Test
    public void doTaskWorksOnThePoolAndCallsBackOnTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final List<Object> seen = Collections.synchronizedList(new ArrayList<>());
        stat.doTask(() -> {
            seen.add(Thread.currentThread());
            return "done";
        }, result -> {
            seen.add(Thread.currentThread());
            seen.add(result);
        });
        // The task counts as pending right after doTask returns, before the pool has run it.
        assertTrue(stat.isHasTask());
        assertTrue(within(10000, () -> !stat.isHasTask()));
        assertEquals(3, seen.size());
        // The work ran off the test's thread, while the callback ran on it and got the work's
        // result.
        assertNotSame(main, seen.get(0));
        assertSame(main, seen.get(1));
        assertEquals("done", seen.get(2));

        // This form takes an id (7) and a flag, and accepts a null callback.
        stat.doTask(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                seen.add(e);
            }
            return null;
        }, null, 7, false);
        // Waits until task 7 is actually running, so the cancel reaches a busy worker.
        assertTrue(within(10000, () -> stat.isHasWorkingTask(7)));
        // Cancelling interrupts the sleeping worker; its caught InterruptedException becomes the
        // fourth entry.
        stat.cancelTask(7);
        assertTrue(within(10000, () -> !stat.isHasTask(7) && seen.size() == 4));
    }

    @Test
    public void lifecycleHookForwardsEachActivityCall() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each interface method called, so the forwarded
        // lifecycle calls show up in order.
        MtaActivityLifecycleCallback callback = (MtaActivityLifecycleCallback) Proxy.newProxyInstance(
                MtaActivityLifecycleCallback.class.getClassLoader(), new Class<?>[]{MtaActivityLifecycleCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        Application application = RuntimeEnvironment.getApplication();
        // A null application or a null callback is refused with false.
        assertFalse(MtaActivityLifeCycle.registerActivityLifecycleCallbacks(null, callback));
        assertFalse(MtaActivityLifeCycle.registerActivityLifecycleCallbacks(application, null));
        assertTrue(MtaActivityLifeCycle.registerActivityLifecycleCallbacks(application, callback));

        // Takes one activity through its whole lifecycle; the expected list shows each step
        // forwarded exactly once, in order.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().saveInstanceState(new Bundle()).destroy();
        assertEquals(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed", "onActivityPaused",
                "onActivityStopped", "onActivitySaveInstanceState", "onActivityDestroyed"), calls);
    }
}
