/*
 * Checks that the service layer makes HTTP requests to a local server and maps the JSON it gets
 * back. Before each test, a JDK HttpServer is bound to a free loopback port, the static
 * ZhiyueUrl.host is pointed at it, and ZhiyueService is configured. After each test, the host is
 * restored and the server is stopped. The handler records each request's method and raw query
 * under its path, so tests can assert both the mapped answers and the exact requests sent.
 */
package com.dormevio.zhiyue.android.api.io.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ZhiyueService (first commit) asking a local server through ContentFetcher and HttpUtils and
 * mapping the JSON answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZhiyueServiceHttpTest {

    private HttpServer server;
    /**
     * ZhiyueUrl.host is static and shared by every test in the JVM, so the previous value is kept
     * here and put back after each test.
     */
    private String oldHost;
    /**
     * This map is concurrent because the server's dispatcher thread writes to it while the test
     * thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() below. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", ex -> {
            // The map is keyed by path, so a repeated request to the same path replaces the
            // earlier entry. A request with no query is recorded as "GET null".
            seen.put(ex.getRequestURI().getPath(), ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            // The article-body path gets an article object. Every other /api/ path gets a counts
            // object with one ctime entry and a grab flag.
            if (path.endsWith("/article/body")) {
                send(ex, "{\"id\":\"a1\",\"title\":\"t\"}");
            } else {
                send(ex, "{\"ctime\":{\"c1\":\"5\"},\"flag\":{\"grab\":\"1\"}}");
            }
        });
        server.start();
        oldHost = ZhiyueUrl.host;
        // Every URL the service builds from the host now reaches this server.
        ZhiyueUrl.host = "127.0.0.1:" + server.getAddress().getPort();
        ZhiyueService.set("1492381", "dev123456", "1.0", "cv", "", false, false, null);
    }

    @After
    public void stop() {
        ZhiyueUrl.host = oldHost;
        // Stopping with a delay of 0 does not wait for open exchanges to finish.
        server.stop(0);
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        // The declared length must be the UTF-8 byte count, not the character count. Otherwise the
        // fixed-length response would be cut short or overrun.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void countsAreFetchedAndMappedAndArticlesAskedByItemId() throws Exception {
        ZhiyueService service = ZhiyueService.getInstance();
        AppCounts counts = service.getAppCounts(null);
        assertEquals("5", counts.getCtime().get("c1"));
        assertEquals("1", counts.getFlag().getGrab());
        // The expected path is the counts URL with the base URL cut off, placed after "/api/". On
        // failure, the message lists every recorded request.
        assertTrue(seen.toString(), seen.containsKey("/api/" + ZhiyueUrl.appCountsUrl().getUrl1().substring(ZhiyueUrl.baseUrl().length())));

        String json = service.getArticleDetailJSONFromItemId("item9", true, 1);
        assertTrue(json.contains("\"a1\""));
        // The test expects exactly this method and query for the arguments item9, true and 1,
        // including the parameter order.
        assertEquals("GET itemId=item9&type=articleId&comments=1&sort=1", seen.get("/api/article/body"));
    }
}
