/*
 * Robolectric test that opens the app as the launcher would and checks the first screen, the
 * download folder made on external storage and the stats calls made while starting. It reads the
 * stats log through TestSupport.statLog and waits on background work with TestSupport.within,
 * which runs the main looper while polling.
 */
package belritec.xiaolu.com.belritec;

import static belritec.xiaolu.com.belritec.TestSupport.statLog;
import static belritec.xiaolu.com.belritec.TestSupport.within;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import belritec.xiaolu.com.belritec.business.StatBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheGameScreenAndStartsTheStatsServiceOnce() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("belritec.xiaolu.com.belritec");
        // The package's launch intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(((TextView) activity.findViewById(R.id.tv_game_text)).isShown());
        TextView start = activity.findViewById(R.id.btn_game_start);
        assertTrue(start.isShown() && start.getText().length() > 0);
        // Before Start is tapped the progress bar is GONE, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_game_process).getVisibility());
        // Opening the activity must have created the xiaolu folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "xiaolu").isDirectory());

        // A second activity from the same intent; the assertions below require still exactly one
        // startStatService entry and one onResume entry.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Polls for up to 10 s until StatBusiness has no pending task and onResume has been
        // logged.
        assertTrue(within(10000, () -> !StatBusiness.getInstance().isHasTask() && !statLog("onResume").isEmpty()));
        // Each entry keeps the space that follows the method name in the logged message.
        assertEquals(Collections.singletonList(" YOUR_MTA_APP_KEY 2.2.0"), statLog("startStatService"));
        assertEquals(Collections.singletonList(" MainActivity"), statLog("onResume"));
    }
}
