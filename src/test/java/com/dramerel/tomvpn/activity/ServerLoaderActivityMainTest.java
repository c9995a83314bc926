/*
 * Drives ServerLoaderActivityMain under Robolectric against a local server that sends the list in
 * two parts and holds back the rest until a latch opens, so the downloading text can be caught
 * before the parsing text. After parsing, the test steps the looper clock to pin when success
 * shows, when the analytics event is logged and when ServerActivityMain opens with the best
 * server. Two more tests cover the shortcut when a server is already connected and a download that
 * fails or has no address, where the screen stays as launched.
 */
package com.dramerel.tomvpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerel.tomvpn.R;
import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.usage.ServerDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServerLoaderActivityMainTest {
    /**
     * A header line, a column line, a two-field line and three servers; only the three servers get
     * stored. Quality works out as fi-slow 1, fi-fast 1+3+3+2 = 9 and pe-mid 1+2+0+1 = 4, since
     * its "-" ping adds nothing.
     */
    private static final String CSV = "*vpn_servers\n#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,...\n"
            + "fi-slow,127.0.0.1,100,300,100,Finland,FI,100,1,1,1,2weeks,op,,cfg\n"
            + "fi-fast,127.0.0.2,100,20,60000000,Finland,FI,5,1,1,1,2weeks,op,,cfg\n"
            + "short,line\n"
            + "pe-mid,127.0.0.3,100,-,20000000,Peru,PE,20,1,1,1,2weeks,op,,cfg\n";
    /**
     * The main looper does not run on its own here: idle() runs only what is due now, and
     * idleFor() also moves its clock.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    /**
     * Opened by the test to let the server send the rest of the list.
     */
    private final CountDownLatch restOfList = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // currentServer is static, and left set it would make the next loader open
        // ServerActivityMain at once.
        BaseActivity.currentServer = null;
    }

    private String serveCsv() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served, so the loader must fetch the mxd base followed by the value2
        // file name.
        server.createContext("/list/tvpn.csv", exchange -> {
            byte[] body = CSV.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends the first 20 bytes and flushes them, then waits up to 5 s, so the download
                // is seen in progress with a progress bar above 0.
                out.write(body, 0, 20);
                out.flush();
                restOfList.await(5, TimeUnit.SECONDS);
                out.write(body, 20, body.length - 20);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/list/";
    }

    /** Runs the main looper, without moving its clock, until the condition holds (5 s at most). */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms of real sleep give the download thread about 5 s, while the looper
        // clock stays put.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            mainLooper.idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent loaderIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ServerLoaderActivityMain.class);
    }

    private static String text(ServerLoaderActivityMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheListThenOpensTheBestServer() throws Exception {
        Intent intent = loaderIntent().putExtra("mxd", serveCsv()).putExtra("value2", "tvpn.csv")
                .putExtra("firstPremiumLoad", true);
        ServerLoaderActivityMain activity = Robolectric.buildActivity(ServerLoaderActivityMain.class, intent).setup().get();
        // Shown at once because the intent carries firstPremiumLoad true; without it the failure
        // test finds it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loaderPremiumText).getVisibility());
        runUntil(() -> text(activity, R.id.commentsText).equals(activity.getString(R.string.downloading_csv_text)));
        assertTrue(((ProgressBar) activity.findViewById(R.id.number_progress_bar)).getProgress() > 0);
        restOfList.countDown();
        runUntil(() -> text(activity, R.id.commentsText).equals(activity.getString(R.string.parsing_csv_text)));
        ServerDatabase store = new ServerDatabase(activity);
        assertEquals(3, store.countServers());
        // Finland-2 because fi-slow came first in the list and took Finland-1.
        assertEquals("Finland-2", store.getServerByHostName("fi-fast").getCountryLong());
        assertEquals("Peru-1", store.getServerByHostName("pe-mid").getCountryLong());

        // The looper clock is stepped from here: success at 200 ms, the analytics entry by 700 ms,
        // and the screen opens at 8,700 ms but not at 8,699 ms.
        mainLooper.idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(R.string.successfully_loaded), text(activity, R.id.commentsText));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.number_progress_bar)).getProgress());
        mainLooper.idleFor(Duration.ofMillis(500));
        // The analytics stub writes each event to the log under the tag Answers.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.startsWith("Time servers loading"));
        mainLooper.idleFor(Duration.ofMillis(7999));
        assertNull(shadowOf(activity).getNextStartedActivity());
        mainLooper.idleFor(Duration.ofMillis(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("YES", opened.getStringExtra("firstTime"));
        ServerInfo2 best = (ServerInfo2) opened.getSerializableExtra(ServerInfo2.class.getCanonicalName());
        // fi-fast wins on its quality of 9 against 1 and 4.
        assertEquals("fi-fast", best.getHostName());
        ServerActivityMain screen = Robolectric.buildActivity(ServerActivityMain.class, opened).setup().get();
        assertEquals("Finland-2 127.0.0.2", screen.getTitle().toString());
    }

    @Test
    public void connectedServerOpensAtOnce() {
        // A hand-built server with quality 5; no list is served in this test.
        BaseActivity.currentServer = new ServerInfo2("connected", "127.0.0.9", "1", "1", "1", "Chile-1", "CL",
                "1", "1", "1", "1", "", "", "", "", 5, null, 1, null, 0, 0);
        ServerLoaderActivityMain activity = Robolectric.buildActivity(ServerLoaderActivityMain.class, loaderIntent()).setup().get();
        // Started during setup itself, with no looper run and no download, and the loader
        // finishes.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerActivityMain.class.getName(), opened.getComponent().getClassName());
        assertEquals("connected",
                ((ServerInfo2) opened.getSerializableExtra(ServerInfo2.class.getCanonicalName())).getHostName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadLeavesTheScreenLoading() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // unreachable points at a closed port; noAddress carries no extras at all; neither sets
        // firstPremiumLoad.
        Intent unreachable = loaderIntent().putExtra("mxd", "http://127.0.0.1:" + closedPort + "/").putExtra("value2", "tvpn.csv");
        Intent noAddress = loaderIntent();
        for (Intent intent : new Intent[] {unreachable, noAddress}) {
            ShadowLog.clear();
            ServerLoaderActivityMain activity = Robolectric.buildActivity(ServerLoaderActivityMain.class, intent).setup().get();
            // Waits for the networking stub's error log, then lets 10 s of looper time pass to
            // show that nothing follows: empty status, zero progress, no stored servers and no
            // screen opened.
            runUntil(() -> !ShadowLog.getLogsForTag("AndroidNetworking").isEmpty());
            mainLooper.idleFor(Duration.ofSeconds(10));
            assertEquals("", text(activity, R.id.commentsText));
            assertEquals(0, ((ProgressBar) activity.findViewById(R.id.number_progress_bar)).getProgress());
            assertEquals(View.GONE, activity.findViewById(R.id.loaderPremiumText).getVisibility());
            assertEquals(0, new ServerDatabase(activity).countServers());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
