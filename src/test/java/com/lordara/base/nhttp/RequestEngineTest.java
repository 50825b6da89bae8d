/*
 * Tests the V2 GET path of the request engine against a local JDK HTTP server whose answers each
 * test sets. The server counts hits. It answers failStatus for the first failures hits and a
 * sealed ok body after that, and it stalls on /slow. send issues a GetRequest with a 500 ms
 * timeout. One shared observer writes the outcome into result and errorCode, and run polls these
 * while advancing the Robolectric main looper so that queued retries and callbacks get to run.
 */
package com.lordara.base.nhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.nhttp.base.GetRequest;
import com.lordara.base.nhttp.base.V2WireFormatTest;
import com.lordara.base.nhttp.error.SocketTimeoutError;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.reporter.ReportResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Retries of server errors and the codes that failures are reported with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestEngineTest {
    private HttpServer server;
    /**
     * Counts the requests the server receives during one test. The server thread increments it and
     * the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /** Status of the answers before the server answers 200. */
    private volatile int failStatus;
    /**
     * The number of first hits that get failStatus. Hit n fails when n <= failures, so a value of
     * 2 fails hits 1 and 2 and answers 200 to hit 3.
     */
    private volatile int failures;

    /**
     * The observer writes these. A null result means no answer has arrived yet, and that is what
     * run and the cancel test wait on.
     */
    private Object result;
    private int errorCode;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int n = hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    // 1500 ms is three times the 500 ms timeout set in send, so a request to /slow
                    // times out.
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = new byte[0];
            int status = n <= failures ? failStatus : 200;
            try {
                // Only a 200 carries a body, sealed in the V2 wire format so the request can turn
                // it into a ReportResult.
                if (status == 200) body = V2WireFormatTest.seal("{\"result\":\"ok\"}").getBytes(StandardCharsets.US_ASCII);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // For the JDK server, -1 means no body follows, while 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private final HttpObserver observer = new HttpObserver() {
        @Override
        public void onHttpSuccess(String taskId, Object response) {
            result = response;
        }

        @Override
        public void onHttpError(String taskId, int code, VolleyError error) {
            errorCode = code;
            result = error;
        }
    };

    /** Sends a V2 GET; returns its task id. */
    private String send(final String url, int maxRetry) {
        // Cleared first so that an answer left over from an earlier call is not taken for this
        // one.
        result = null;
        GetRequest request = new GetRequest() {
            @Override
            public String apiUrl() {
                return url;
            }

            @Override
            public int timeout() {
                return 500;
            }
        };
        // The returned task id lets the cancel test ask RequestManager whether the task is still
        // loading.
        return request.setMaxRetry(maxRetry).execute(observer, ReportResult.class);
    }

    /** Runs a V2 GET and waits, moving the main looper's clock, until the observer hears of it. */
    private void run(final String url, int maxRetry) throws Exception {
        send(url, maxRetry);
        // Runs up to 3000 rounds, each moving the looper clock by 100 ms so that retry delays on
        // the main looper come due. The short sleep gives the network thread time to answer.
        for (int i = 0; i < 3000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void serverErrorIsRetriedUntilItAnswers() throws Exception {
        failStatus = 500;
        failures = 2;
        run(url("/v2/api"), 3);
        assertEquals("ok", ((ReportResult) result).getResult());
        // Two 500 answers and then a 200 make three hits in all, within a maxRetry of 3.
        assertEquals(3, hits.get());
    }

    @Test
    public void serverErrorGivesUpAfterMaxRetry() throws Exception {
        failStatus = 503;
        failures = 100;
        run(url("/v2/api"), 2);
        assertEquals(503, errorCode);
        // A maxRetry of 2 allows the first try plus two retries, which is three hits. The status
        // of the last answer, 503, becomes the reported code.
        assertEquals(3, hits.get());
    }

    @Test
    public void aCancelledObserverHearsNothingMoreAndNothingIsRetried() throws Exception {
        failStatus = 500;
        failures = 100;
        String taskId = send(url("/v2/api"), 3);
        // until the server error is in and its retry waits
        for (int i = 0; i < 1000 && (hits.get() == 0 || RequestManager.INSTANCE.isLoading(taskId)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Cancelling by observer while the retry waits must drop that retry and any callback still
        // to come.
        RequestManager.INSTANCE.cancelRequest(observer);
        // Gives the looper ten seconds of clock time, so a retry still queued would have had time
        // to run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals(1, hits.get());
        assertNull(result);
    }

    @Test
    public void failuresMapToTheirCodes() throws Exception {
        failStatus = 404;
        failures = 100;
        run(url("/v2/api"), 3);
        assertEquals(404, errorCode);
        // A 404 is not retried even with a maxRetry of 3, so there is only one hit.
        assertEquals(1, hits.get());

        run(url("/slow"), 0);
        // A timeout is reported as code 599 with a SocketTimeoutError.
        assertEquals(599, errorCode);
        assertTrue(result instanceof SocketTimeoutError);

        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        run("http://127.0.0.1:" + closedPort + "/v2/api", 0);
        assertEquals(597, errorCode);
        assertTrue(result instanceof NoConnectionError);

        // A string that is not a URL is reported as code 999.
        run("not a url", 0);
        assertEquals(999, errorCode);
    }
}
