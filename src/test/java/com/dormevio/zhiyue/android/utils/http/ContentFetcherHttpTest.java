/*
 * Sends ContentFetcher's requests to a local com.sun HttpServer and checks what arrives: method,
 * form or query encoding, identity headers, signature, multipart upload, streamed download with
 * progress, the error status and the vip response header. start binds the server to a free port
 * and points ZhiyueUrl.host at it, and stop restores the old host, so ZhiyueUrl.baseUrl() resolves
 * to the local server only while a test runs. The /api/echo handler records the parts of each
 * request into seen for the tests to inspect afterwards, and /api/broken always answers 500.
 */
package com.dormevio.zhiyue.android.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ContentFetcher (first commit) sending its requests through HttpUtils to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentFetcherHttpTest {

    private HttpServer server;
    private String oldHost;
    /**
     * Written on the server's handler thread and read on the test thread, hence the concurrent
     * map; each echo request overwrites the previous entries.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
    /**
     * volatile so that a value the test sets before a call is visible to the handler thread.
     */
    private volatile String vipHeader;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/echo", ex -> {
            seen.put("method", ex.getRequestMethod());
            // String.valueOf turns a missing query or header into the text "null", which the
            // unsigned-request assertion compares against.
            seen.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
            seen.put("body", read(ex.getRequestBody()));
            seen.put("contentType", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            seen.put("ua", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
            seen.put("app", String.valueOf(ex.getRequestHeaders().getFirst("app")));
            seen.put("token", String.valueOf(ex.getRequestHeaders().getFirst("token")));
            seen.put("sign", String.valueOf(ex.getRequestHeaders().getFirst("sign")));
            if (vipHeader != null)
                ex.getResponseHeaders().add("vip", vipHeader);
            send(ex, 200, "{\"ok\":\"好\"}");
        });
        server.createContext("/api/broken", ex -> send(ex, 500, "oops"));
        server.start();
        // Kept so that stop can put the shared static host back for other tests.
        oldHost = ZhiyueUrl.host;
        ZhiyueUrl.host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        ZhiyueUrl.host = oldHost;
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns 0 only for an empty buffer, so the test > 0 ends the loop at end of stream
        // (-1).
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The length given is the UTF-8 byte count, not the character count, since 好 takes three
        // bytes; an exact length sends a fixed-length body.
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static List<NameValuePair> params() {
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("clipId", "12"));
        // The Chinese text and the space let the assertions check UTF-8 percent-encoding and the
        // space written as +.
        p.add(new BasicNameValuePair("text", "你好 world"));
        return p;
    }

    private ContentFetcher fetcher(String secret) {
        // The last argument is the signing secret; passing null turns signing off, as the third
        // request in the first test shows.
        return new ContentFetcher("1492381", "dev123456", "1.0", "cv", "", new JsonParser(), false, false, secret);
    }

    @Test
    public void postAndGetCarryParamsIdentityAndSignature() throws Exception {
        ContentFetcher fetcher = fetcher("s3cret");
        ((SnsAuthHandler) fetcher.getAuthHandler()).setToken("tok");

        String body = fetcher.getContent(ZhiyueUrl.baseUrl() + "echo", params());
        assertEquals("{\"ok\":\"好\"}", body);
        assertEquals("POST", seen.get("method"));
        assertTrue(seen.get("contentType").startsWith("application/x-www-form-urlencoded"));
        // The form body keeps the order in which the parameters were added and percent-encodes the
        // Chinese text as UTF-8.
        assertEquals("clipId=12&text=%E4%BD%A0%E5%A5%BD+world", seen.get("body"));
        assertEquals("1492381", seen.get("app"));
        assertEquals("tok", seen.get("token"));
        assertTrue(seen.get("ua").startsWith("1492381 1.0 ("));
        // HttpSign: md5 (32 hex) + "_" + seconds
        assertTrue(seen.get("sign"), seen.get("sign").matches("[0-9a-f]{32}_\\d+"));

        // With false as the extra argument the request goes out as GET, and the parameters appear
        // in the query string with the same encoding.
        fetcher.getContent(ZhiyueUrl.baseUrl() + "echo", params(), false);
        assertEquals("GET", seen.get("method"));
        assertEquals("clipId=12&text=%E4%BD%A0%E5%A5%BD+world", seen.get("query"));

        // without a secret nothing is signed
        fetcher(null).getContent(ZhiyueUrl.baseUrl() + "echo", null);
        // With no secret, no sign header arrives, and the handler records that absence as "null".
        assertEquals("null", seen.get("sign"));
    }

    @Test
    public void vipHeaderOfTheServerSwitchesVipOnAndItsAbsenceBansIt() throws Exception {
        ContentFetcher fetcher = fetcher(null);
        // The handler adds the vip header only while this field is non-null, so the two calls see
        // the header present and then absent.
        vipHeader = "1";
        fetcher.getContent(ZhiyueUrl.baseUrl() + "echo", null);
        assertFalse(fetcher.isVipBaned());
        vipHeader = null;
        fetcher.getContent(ZhiyueUrl.baseUrl() + "echo", null);
        assertTrue(fetcher.isVipBaned());
    }

    @Test
    public void serverErrorIsAnHttpException() {
        try {
            fetcher(null).getContent(ZhiyueUrl.baseUrl() + "broken", null);
            fail();
        } catch (HttpException e) {
            // Only the status code is required in the message, not the body "oops".
            assertTrue(e.getMessage().contains("500"));
        }
    }

    @Test
    public void uploadSendsTheNamedFileAsMultipart() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        FileOutputStream out = new FileOutputStream(file);
        out.write("AUDIO-BYTES".getBytes(StandardCharsets.UTF_8));
        out.close();
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        // The file parameter holds a path, and the expected multipart body carries that file's
        // contents under its bare file name, while len goes as an ordinary field.
        p.add(new BasicNameValuePair("file", file.getAbsolutePath()));
        p.add(new BasicNameValuePair("len", "3"));

        String body = fetcher(null).uploadAudio(ZhiyueUrl.baseUrl() + "echo", p);
        assertNotNull(body);
        assertTrue(seen.get("contentType").startsWith("multipart/form-data; boundary="));
        String sent = seen.get("body");
        assertTrue(sent.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(sent.contains("AUDIO-BYTES"));
        // A plain field part is expected as its header, a blank line, the value and CRLF.
        assertTrue(sent.contains("name=\"len\"\r\n\r\n3\r\n"));
        file.delete();
    }

    @Test
    public void streamIsWrittenWithProgress() throws Exception {
        // An array lets the anonymous callback store values the test reads after the call: index 0
        // is the total length and index 1 the bytes downloaded.
        final int[] last = new int[2];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        boolean ok = fetcher(null).getStream(ZhiyueUrl.baseUrl() + "echo", os, new HttpUtils.GetStreamCallback() {
            @Override
            public void onUpdateProgress(int totalLength, int downloaded) {
                last[0] = totalLength;
                last[1] = downloaded;
            }
        });
        assertTrue(ok);
        byte[] expected = "{\"ok\":\"好\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals(expected.length, os.size());
        // The last progress report is expected to give both total and downloaded as the full UTF-8
        // byte count of the body.
        assertEquals(expected.length, last[0]);
        assertEquals(expected.length, last[1]);
    }
}
