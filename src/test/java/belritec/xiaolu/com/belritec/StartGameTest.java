/*
 * Robolectric tests of what the Start button does: download then install, install of an APK
 * already on disk, launch of an installed game, a network failure, a failed download, and pausing
 * a download. A local GameServer plays the game host, reached by pointing the JVM's HTTP proxy
 * properties at it, and TestSupport binds FileDownloader's service in-process before each test.
 * Each test taps Start through tapStart, then polls the main looper with within until the status
 * text, the stats log or the started activities show the outcome.
 */
package belritec.xiaolu.com.belritec;

import static belritec.xiaolu.com.belritec.TestSupport.statLog;
import static belritec.xiaolu.com.belritec.TestSupport.within;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import belritec.xiaolu.com.belritec.business.BelriTecBusiness;
import belritec.xiaolu.com.belritec.utils.DirUtils;
import belritec.xiaolu.com.belritec.utils.KyxDownloadManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import gamehost.GameServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    /**
     * 256 KiB of zeros served as the game APK; its content only matters for the byte-for-byte
     * comparison.
     */
    private static final byte[] GAME = new byte[256 * 1024];
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Where the app is expected to save the download.
     */
    private final File apk = new File(DirUtils.getDownloadDir(), "poke.apk");
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.bindDownloadService();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100); // room for the game
        // A file left over from an earlier test would send Start down the install-without-download
        // path that startInstallsAnApkDownloadedBefore checks.
        apk.delete();
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService(); // the next test's app binds its own service
        // Only serveGame sets server, so tests that serve nothing leave it null.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Points the app's HTTP at the port, as the JVM's proxy, then opens the app and taps Start. */
    private void tapStart(int proxyPort) {
        // The properties are JVM-wide and outlive the test; each test sets them again through
        // tapStart.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_game_start).performClick();
    }

    private int serveGame(File served) throws Exception {
        // Port 0 lets the OS pick a free port, read back so it can be used as the proxy port.
        server = GameServer.start(0, served);
        return server.getAddress().getPort();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.tv_game_text)).getText().toString();
    }

    private Intent startedActivity() throws Exception {
        // The shadow records started activities instead of launching them, so this polls until one
        // is queued, then takes it off the queue.
        assertTrue(within(10000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertInstallStarted() throws Exception {
        Intent install = startedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at the file in the download directory.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void startDownloadsTheGameAndInstallsIt() throws Exception {
        File served = folder.newFile("poke.apk");
        Files.write(served.toPath(), GAME);
        // GameServer answers the lookup with an APK URL built from the request's Host header, so
        // the download comes back to this same server.
        tapStart(serveGame(served));
        // Waits for the status text the app shows once the download has finished.
        assertTrue(within(10000, () -> "游戏下载完成".equals(text())));
        assertArrayEquals(GAME, Files.readAllBytes(apk.toPath()));
        ProgressBar bar = activity.findViewById(R.id.pb_game_process);
        assertTrue(bar.isShown());
        // Progress off zero shows that progress callbacks reached the bar.
        assertTrue(bar.getProgress() > 0);
        assertInstallStarted();
        // Exactly these two download events, in this order, with no error between them.
        assertEquals(Arrays.asList(" game_laucher {download=download_start}",
                " game_laucher {download=download_complete}"), statLog("trackCustomKVEvent"));
        apk.delete();
        // Downloads the same URL again straight through KyxDownloadManager; the cast shows the
        // view two parents above the bar is the listener, and a second install must follow with
        // the same bytes.
        KyxDownloadManager.getInstance().downloadGame(BelriTecBusiness.getInstance().getGame().getGameUrl(),
                (KyxDownloadManager.DownloadListener) bar.getParent().getParent());
        assertInstallStarted();
        assertArrayEquals(GAME, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void startInstallsAnApkDownloadedBefore() throws Exception {
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), GAME);
        // gone.apk is never created, so any download would get a 404; the install must come from
        // the file already in place.
        tapStart(serveGame(new File(folder.getRoot(), "gone.apk")));
        assertInstallStarted();
        // No download event at all is tracked on this path.
        assertTrue(statLog("trackCustomKVEvent").isEmpty());
    }

    @Test
    public void startLaunchesTheInstalledGame() throws Exception {
        PackageInfo game = new PackageInfo();
        // With this package reported as installed, Start launches the game instead of downloading.
        game.packageName = "com.nianticlabs.xiaolu.pokemongo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        tapStart(serveGame(new File(folder.getRoot(), "gone.apk")));
        Intent launch = startedActivity();
        // The game is started through an implicit intent with this action, not by package name.
        assertEquals("com.xiaolu.pokemon.main", launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_DEFAULT));
        // The flags must equal NEW_TASK alone, not merely contain it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());
        assertEquals(Collections.singletonList(" game_laucher {game=game_into}"), statLog("trackCustomKVEvent"));
    }

    @Test
    public void serverDownIsReportedAndNothingStarts() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the proxy
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        tapStart(closedPort);
        assertTrue(within(10000, () -> !statLog("trackCustomKVEvent").isEmpty()));
        // Only the network error is tracked; no download event follows the failed lookup.
        assertEquals(Collections.singletonList(" game_laucher {net=own_net_error}"), statLog("trackCustomKVEvent"));
        // Null means neither an install nor a launch was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadAsksForARetry() throws Exception {
        // The lookup succeeds but the APK URL answers 404, so the download itself fails.
        tapStart(serveGame(new File(folder.getRoot(), "gone.apk")));
        // 重试 ("retry") is the label shown after the failed download.
        assertTrue(within(10000, () -> "重试".equals(text())));
        assertTrue(statLog("trackCustomKVEvent").contains(" game_laucher {download=download_error}"));
        // The failed download leaves no file at the target path.
        assertFalse(apk.exists());
    }

    @Test
    public void pauseStopsTheRunningDownload() throws Exception {
        // No activity is built in this test, so the shared context is set here.
        KyxSDKGlobal.mContext = RuntimeEnvironment.getApplication();
        MockWebServer web = new MockWebServer();
        // 64 KiB at 8 KiB per 100 ms takes about 800 ms per response, leaving time to pause
        // mid-download.
        MockResponse slowGame = new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(8 * 1024, 100, TimeUnit.MILLISECONDS);
        web.enqueue(slowGame); // FileDownloader's trial connection
        // The second copy answers the actual download after the trial connection.
        web.enqueue(slowGame);
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        KyxDownloadManager.getInstance().downloadGame(web.url("/poke.apk").toString(), apk.getPath(),
                new KyxDownloadManager.DownloadListener() {
                    public void onPend() {
                        calls.add("pend");
                    }

                    public void onComplete() {
                        calls.add("complete");
                    }

                    public void onProgress(int soFarBytes, int totalBytes) {
                    }

                    public void onError(Throwable e) {
                        calls.add("error");
                    }
                });
        assertTrue(within(10000, () -> calls.contains("pend")));
        KyxDownloadManager.getInstance().pause();
        // For 3 s after the pause no callback beyond pend may arrive: neither complete nor error.
        assertFalse(within(3000, () -> calls.size() > 1));
        web.shutdown();
    }
}
