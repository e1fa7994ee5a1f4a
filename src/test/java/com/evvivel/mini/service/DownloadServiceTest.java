/*
 * Drives DownloadService against a local HTTP server that serves one 64 KiB byte pattern under
 * paths that each act as a different server: one honouring ranges, one stalling, one sending half
 * of each range, one with no length, one without HEAD, and one refusing the file. Two latches hold
 * parts of the responses back until a test or the teardown opens them. Tests start downloads with
 * onStartCommand and read them from downloadDb as ids 1 and 2 in start order. They poll with
 * waitFor since transfers run on other threads, and expect status 1 when done, 2 when paused and 3
 * when failed.
 */
package com.evvivel.mini.service;

import static app.ui.BrowserDataTest.idle;
import static app.ui.BrowserDataTest.tab;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.activity.BrowserActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Config;
import android.widget.TextView;
import app.ui.BrowserDataTest;
import app.ui.DownloadsFragment;
import com.evvivel.mini.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import db.DownloadInfo;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class DownloadServiceTest {
    // 64 × 1024 = 65536 bytes, so half the file, which several tests wait for, is 32768.
    private final byte[] file = new byte[64 * 1024];
    // Held closed until counted down: GETs to stalls.bin wait on it, and half.bin sends only half
    // of each range while it is closed and the rest once it opens.
    private final CountDownLatch network = new CountDownLatch(1);
    // Holds back the last part of slow.bin until a test or the teardown counts it down.
    private final CountDownLatch rest = new CountDownLatch(1);
    // Handler threads add to this while the test thread reads and clears it, hence a concurrent
    // list.
    private final List<Integer> ranges = new CopyOnWriteArrayList<>();
    private HttpServer site;

    @Before
    public void serveFiles() throws IOException {
        for (int i = 0; i < file.length; i++) {
            // Each byte is the low eight bits of i × 31, so byte 9 is 279 & 0xFF = 23; every
            // downloaded file must match this exactly.
            file[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort();
        // binding to loopback keeps the server local.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // With no executor, HttpServer runs every handler on its one dispatch thread, so a handler
        // blocked on a latch would stall all other requests, including a second download's.
        site.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        site.createContext("/data.bin", this::answer);
        site.createContext("/stalls.bin", exchange -> {
            try {
                // Only GET waits, so a HEAD is answered at once and the size is known while the
                // body is held back, which losingTheNetworkPausesRunningDownloads relies on.
                if (exchange.getRequestMethod().equals("GET")) network.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the request is still answered.
                Thread.currentThread().interrupt();
            }
            answer(exchange);
        });
        // Sends half of each range asked for, and the rest once the network is back.
        site.createContext("/half.bin", exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                answer(exchange);
                return;
            }
            // Expects a closed range such as "bytes=0-8191", giving from 0 and length 8192.
            String[] bounds = exchange.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            int length = Integer.parseInt(bounds[1]) - from + 1;
            // While the network latch is closed, a range of 8192 bytes gets its first 4096 now;
            // once it is open, the whole range is sent at once.
            int half = network.getCount() > 0 ? length / 2 : length;
            ranges.add(from);
            // The header announces the full length even when only half follows for now.
            exchange.sendResponseHeaders(206, length);
            exchange.getResponseBody().write(file, from, half);
            exchange.getResponseBody().flush();
            try {
                // Blocks until the latch opens, then sends the rest; if the client has dropped the
                // connection meanwhile, the write's IOException is caught here.
                network.await();
                exchange.getResponseBody().write(file, from + half, length - half);
            } catch (InterruptedException | IOException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // Answers as a server that makes the file as it sends it: no length, no ranges.
        site.createContext("/streamed.bin", exchange -> {
            // In HttpServer a length of -1 sends no body and no length, and 0 sends a chunked body
            // of unknown length, so neither HEAD nor GET tells the size.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : 0);
            if (exchange.getRequestMethod().equals("GET")) exchange.getResponseBody().write(file);
            exchange.close();
        });
        // Knows no HEAD; sends the length, then the first half, a piece after 600 ms, and the rest once let.
        site.createContext("/slow.bin", exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                // 405 refuses HEAD, so the client can learn the size only from the GET's
                // Content-Length of 65536.
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length);
            try {
                // 32768 bytes go out at once, then 1024 more after 600 ms; that later piece pushes
                // the count past the half the tests wait for. The remaining 31744 bytes from
                // offset 33792 wait on rest.
                exchange.getResponseBody().write(file, 0, file.length / 2);
                exchange.getResponseBody().flush();
                Thread.sleep(600);
                exchange.getResponseBody().write(file, file.length / 2, 1024);
                exchange.getResponseBody().flush();
                rest.await();
                exchange.getResponseBody().write(file, file.length / 2 + 1024, file.length / 2 - 1024);
            } catch (InterruptedException | IOException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // Gives the size, but no part of the file.
        site.createContext("/gone.bin", exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                answer(exchange);
                return;
            }
            // HEAD still gives the size, so the download starts, and then every GET fails with
            // 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        site.start();
    }

    @After
    public void stopServing() {
        // Opening both latches lets handler threads still waiting on them finish before the server
        // stops with no delay.
        network.countDown();
        rest.countDown();
        site.stop(0);
    }

    /** Answers HEAD with the size and GET with the range asked for. */
    private void answer(HttpExchange exchange) throws IOException {
        // Ranges are inclusive, so "bytes=100-199" sends 100 bytes with 206; no Range sends all
        // 65536 with 200.
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        if (range != null) {
            String[] bounds = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(bounds[0]);
            to = Integer.parseInt(bounds[1]);
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            // The length has to be set by hand, since a response length of -1 sends no body and so
            // no Content-Length.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            exchange.getResponseBody().write(file, from, to - from + 1);
        }
        exchange.close();
    }

    // Builds the start intent with the server's real port and delivers it as start id 1, the way
    // the system would after create().
    private DownloadService start(String name) {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + site.getAddress().getPort() + "/" + name)
                .putExtra("filename", name).putExtra("mimeType", "application/octet-stream");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    @Test
    public void aDownloadIsSavedInPartsShowsOnTheDownloadsChannelAndIsListedOnTheDownloadsScreen() throws Exception {
        BrowserActivity activity = BrowserDataTest.start();
        activity.openDownloads();
        // The downloads screen is open before the download starts, so the last check shows it
        // updates without being reopened.
        idle(300);
        DownloadService service = start("data.bin");
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // The service's one channel, which it creates itself.
        String channel = notifications.getNotificationChannels().get(0).getId();
        assertEquals(1, notifications.getNotificationChannels().size());
        assertEquals(channel, shadowOf(service).getLastForegroundNotification().getChannelId());
        waitFor(() -> service.downloadDb.getDownload(1).status == 1);
        DownloadInfo done = service.downloadDb.getDownload(1);
        // The saved file must equal all 65536 bytes, so every part was written at its own offset.
        assertArrayEquals(file, Files.readAllBytes(Paths.get(done.filePath)));
        assertEquals(file.length, done.totalSize);
        // The completion text replaces the text of notification 1001 after the status is written,
        // so it is polled for as well.
        waitFor(() -> "Download complete".equals(shadowOf(shadowOf(notifications).getNotification(1001)).getContentText()));
        Notification note = shadowOf(notifications).getNotification(1001);
        assertEquals(channel, note.getChannelId());
        assertEquals("Downloads", notifications.getNotificationChannel(channel).getName().toString());
        assertEquals("data.bin", shadowOf(note).getContentTitle().toString());

        // The open screen picks the finished download up by itself.
        RecyclerView list = ((DownloadsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).downloadsRecycler;
        // Rows may not be bound yet, so a missing text view counts as not done and polling goes
        // on.
        waitFor(() -> {
            TextView info = list.getChildAt(0).findViewById(R.id.file_info);
            return info != null && info.getText().toString().endsWith("Completed");
        });
    }

    @Test
    public void aPageDownloadStartsTheServiceAndOneOfUnknownSizeComesWholeInOneStream() throws Exception {
        BrowserActivity activity = BrowserDataTest.start();
        WebView page = tab(activity).webView;
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/streamed.bin?session=1";
        // The listener gets a content length of -1 and a URL with a query; the started service's
        // filename drops the query.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "", null, "application/octet-stream", -1);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("streamed.bin", intent.getStringExtra("filename"));

        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        waitFor(() -> service.downloadDb.getDownload(1).status == 1);
        DownloadInfo done = service.downloadDb.getDownload(1);
        assertArrayEquals(file, Files.readAllBytes(Paths.get(done.filePath)));
        // The stream gave no length, so the total size here comes from the 65536 bytes actually
        // received.
        assertEquals(file.length, done.totalSize);
    }

    @Test
    public void aPausedDownloadResumesWhereItsPartsStoppedAndACancelledOneLeavesNothing() throws Exception {
        DownloadService service = start("half.bin");
        // A second half.bin download, start id 2, runs beside the first so one can be paused and
        // the other cancelled.
        service.onStartCommand(new Intent().putExtra("url", "http://127.0.0.1:" + site.getAddress().getPort() + "/half.bin")
                .putExtra("filename", "half.bin"), 0, 2);
        // With the network latch closed each part gets only half its range, so both downloads stop
        // at 32768 of 65536 bytes.
        waitFor(() -> service.downloadDb.getDownload(1).downloadedSize == file.length / 2
                && service.downloadDb.getDownload(2).downloadedSize == file.length / 2);
        service.onStartCommand(new Intent("com.evvivel.statussaver.ACTION_PAUSE").putExtra("id", 1L), 0, 3);
        // The pause is written before onStartCommand returns, so no polling is needed.
        assertEquals(2, service.downloadDb.getDownload(1).status);
        File cancelled = new File(service.downloadDb.getDownload(2).filePath);
        service.onStartCommand(new Intent("com.evvivel.statussaver.ACTION_CANCEL").putExtra("id", 2L), 0, 4);
        // Cancelling removes the record, so getDownload gives null, and it deletes the partial
        // file.
        assertEquals(null, service.downloadDb.getDownload(2));
        assertFalse(cancelled.exists());

        // Opening the latch makes half.bin send whole ranges from now on, and clearing ranges
        // keeps only the requests made by the resume.
        network.countDown();
        ranges.clear();
        service.onStartCommand(new Intent("com.evvivel.statussaver.ACTION_RESUME").putExtra("id", 1L), 0, 5);
        waitFor(() -> service.downloadDb.getDownload(1).status == 1);
        assertArrayEquals(file, Files.readAllBytes(Paths.get(service.downloadDb.getDownload(1).filePath)));
        List<Integer> resumedFrom = new ArrayList<>(ranges);
        // The parts run at once, so their ranges arrive in any order and are sorted first.
        Collections.sort(resumedFrom);
        // Eight parts of 8192 bytes each kept their first 4096 bytes, so each resumes 4096 into
        // its range: 0+4096=4096, 8192+4096=12288, and so on up to 57344+4096=61440.
        assertEquals(List.of(4096, 12288, 20480, 28672, 36864, 45056, 53248, 61440), resumedFrom);
    }

    @Test
    public void aPausedStreamStopsWithItsSizeKnownAndTheServiceGoesOnForTheOtherDownload() throws Exception {
        // stalls.bin keeps download 1 running and unfinished, so the service still has other work
        // when download 2 is paused.
        DownloadService service = start("stalls.bin");
        service.onStartCommand(new Intent().putExtra("url", "http://127.0.0.1:" + site.getAddress().getPort() + "/slow.bin")
                .putExtra("filename", "slow.bin"), 0, 2);
        waitFor(() -> service.downloadDb.getDownload(2).downloadedSize > file.length / 2);
        // slow.bin refuses HEAD, so this size can only come from the GET's Content-Length.
        assertEquals(file.length, service.downloadDb.getDownload(2).totalSize);
        service.onStartCommand(new Intent("com.evvivel.statussaver.ACTION_PAUSE").putExtra("id", 2L), 0, 3);
        // The rest of slow.bin is let go only after the pause; the paused download must not write
        // it, so the file stays shorter than 65536.
        rest.countDown();
        // Gives the server's writes, and any work posted to the main looper, time to run before
        // the checks.
        Thread.sleep(1000);
        idle(100);
        assertEquals(2, service.downloadDb.getDownload(2).status);
        assertTrue(new File(service.downloadDb.getDownload(2).filePath).length() < file.length);
        // Download 1 is still waiting on the network latch, so the service must not have stopped
        // itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStreamPausedWhileItsServerStallsStaysPaused() throws Exception {
        DownloadService service = start("slow.bin");
        waitFor(() -> service.downloadDb.getDownload(1).downloadedSize > file.length / 2);
        service.onStartCommand(new Intent("com.evvivel.statussaver.ACTION_PAUSE").putExtra("id", 1L), 0, 2);
        // The server still holds the rest back; after six seconds the download must still read as
        // paused rather than any other status.
        Thread.sleep(6000);
        idle(100);
        assertEquals(2, service.downloadDb.getDownload(1).status);
    }

    @Test
    public void aPartThatFailsFailsTheDownload() {
        DownloadService service = start("gone.bin");
        // gone.bin answers every GET with 404, so the download ends in status 3.
        waitFor(() -> service.downloadDb.getDownload(1).status == 3);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // The failure notice is posted on the main looper after the status is written.
        waitFor(() -> "Download failed".equals(shadowOf(shadowOf(notifications).getNotification(1001)).getContentText()));
        assertEquals("Download failed", shadowOf(shadowOf(notifications).getNotification(1001)).getContentText());
    }

    @Test
    public void losingTheNetworkPausesRunningDownloads() {
        DownloadService service = start("stalls.bin");
        // The size comes from the HEAD, which is answered at once while the GET stalls, so this
        // marks a download that is running.
        waitFor(() -> service.downloadDb.getDownload(1).totalSize == file.length);
        // The callback is called directly with a null network, since the test needs only the loss
        // event.
        service.networkCallback.onLost(null);
        // Runs what the callback posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.downloadDb.getDownload(1).status);
        // Comparing as lists prints the leftover keys if any download is still registered as
        // active.
        assertEquals(Arrays.asList(), Arrays.asList(service.activeDownloads.keySet().toArray()));
    }
}
