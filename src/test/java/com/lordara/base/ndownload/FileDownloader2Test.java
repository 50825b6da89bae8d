/*
 * Runs FileDownloader2 against a local HTTP server under Robolectric. Each call to download builds
 * a downloader for a path, records the file or exception its listener reports, and pumps the main
 * looper until one of them arrives. The test first downloads with CONTENT's real MD5 and expects
 * the bytes on disk, then uses another digest and expects an MD5Error and no file. The helper and
 * the test share the file and error fields, so both are reset for each download.
 */
package com.lordara.base.ndownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.util.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** The downloader keeps only files whose MD5 matches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileDownloader2Test {
    private static final byte[] CONTENT = "apk bytes of the new version".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private File file;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which download reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so /a.apk and /b.apk both get CONTENT.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, CONTENT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CONTENT);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private FileDownloader2 download(String path, String md5) throws Exception {
        file = null;
        error = null;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // Each download gets a fresh folder, so the second file cannot collide with the first.
        FileDownloader2 downloader = FileDownloader.obtain(url).setSaveDir(folder.newFolder().getAbsolutePath()).setMd5(md5);
        downloader.addListener(new DownloadListener() {
            @Override
            public void onSuccess(FileDownloader2 downloader, File f) {
                file = f;
            }

            @Override
            public void onUpdate(FileDownloader2 downloader, int progress) {
            }

            @Override
            public void onFailure(FileDownloader2 downloader, String msg, Exception e) {
                error = e;
            }
        });
        // Runs up to 3000 rounds, each advancing Robolectric's clock by 100 ms and running due
        // main-looper tasks, then sleeping 5 ms of real time for other threads. It stops as soon
        // as either callback has fired.
        for (int i = 0; i < 3000 && file == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return downloader;
    }

    @Test
    public void md5DecidesWhetherTheFileIsKept() throws Exception {
        FileDownloader2 done = download("/a.apk", Md5Utils.md5OfBytes(CONTENT));
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        done.cancel(); // too late: the file stays downloaded, no failure follows
        // Runs any task that cancel queued, so a late failure callback would show up in error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, error);

        // Any digest other than CONTENT's makes the downloader reject the file.
        download("/b.apk", "0123456789abcdef0123456789abcdef");
        assertTrue(String.valueOf(error), error instanceof MD5Error);
        assertEquals(null, file);
    }
}
