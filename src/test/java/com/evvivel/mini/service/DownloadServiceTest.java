package com.evvivel.mini.service;

import static app.ui.BrowserDataTest.host;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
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
public class DownloadServiceTest {
    private final byte[] file = new byte[64 * 1024];
    private final CountDownLatch network = new CountDownLatch(1);
    private HttpServer site;

    @Before
    public void serveFiles() throws IOException {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31);
        }
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        site.createContext("/data.bin", this::answer);
        site.createContext("/stalls.bin", exchange -> {
            try {
                if (exchange.getRequestMethod().equals("GET")) network.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange);
        });
        site.start();
    }

    @After
    public void stopServing() {
        network.countDown();
        site.stop(0);
    }

    /** Answers HEAD with the size and GET with the range asked for. */
    private void answer(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        if (range != null) {
            String[] bounds = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(bounds[0]);
            to = Integer.parseInt(bounds[1]);
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            exchange.getResponseBody().write(file, from, to - from + 1);
        }
        exchange.close();
    }

    private DownloadService start(String name) {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + site.getAddress().getPort() + "/" + name)
                .putExtra("filename", name).putExtra("mimeType", "application/octet-stream");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    @Test
    public void aDownloadIsSavedInPartsAndListedOnTheDownloadsScreen() throws Exception {
        DownloadsFragment screen = host(new DownloadsFragment());
        DownloadService service = start("data.bin");
        waitFor(() -> service.downloadDb.getDownload(1).status == 1);
        DownloadInfo done = service.downloadDb.getDownload(1);
        assertArrayEquals(file, Files.readAllBytes(Paths.get(done.filePath)));
        assertEquals(file.length, done.totalSize);

        // The open screen picks the finished download up by itself.
        waitFor(() -> {
            TextView info = screen.downloadsRecycler.getChildAt(0).findViewById(R.id.file_info);
            return info != null && info.getText().toString().endsWith("Completed");
        });
    }

    @Test
    public void aDownloadShowsInTheForegroundAndEndsOnTheDownloadsChannel() {
        DownloadService service = start("data.bin");
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // The service's one channel, which it creates itself.
        String channel = notifications.getNotificationChannels().get(0).getId();
        assertEquals(1, notifications.getNotificationChannels().size());
        assertEquals(channel, shadowOf(service).getLastForegroundNotification().getChannelId());
        waitFor(() -> service.downloadDb.getDownload(1).status == 1);
        waitFor(() -> "Download complete".equals(shadowOf(shadowOf(notifications).getNotification(1001)).getContentText()));
        Notification done = shadowOf(notifications).getNotification(1001);
        assertEquals(channel, done.getChannelId());
        assertEquals("Downloads", notifications.getNotificationChannel(channel).getName().toString());
        assertEquals("data.bin", shadowOf(done).getContentTitle().toString());
    }

    @Test
    public void losingTheNetworkPausesRunningDownloads() {
        DownloadService service = start("stalls.bin");
        waitFor(() -> service.downloadDb.getDownload(1).totalSize == file.length);
        service.networkCallback.onLost(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.downloadDb.getDownload(1).status);
        assertEquals(Arrays.asList(), Arrays.asList(service.activeDownloads.keySet().toArray()));
    }
}
