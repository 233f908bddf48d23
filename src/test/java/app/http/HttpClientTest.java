/*
 * Drives HttpClient against an HttpServer on a free local port. The server records each request's
 * headers, method, URI and body in static fields, then answers from replies by path; a path with
 * no entry gets 200 with the body ok. Each test fills replies before its request and reads the
 * recorded fields after it. cookieAfter sets a Set-Cookie reply on /set and returns the Cookie
 * header that the client sends on its next request, to /next.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.error.AppException;
import app.timed.task.TimeSource;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Emulator;

/** HttpClient through the emulator's Connector against a server on this machine. */
public class HttpClientTest {
    private static HttpServer server;
    private static String base;
    /** Reply per path: status, body, then header name and value pairs. */
    private static final Map<String, String[]> replies = new HashMap<String, String[]>();
    private static volatile Headers seen;
    private static volatile String seenMethod, seenUri, seenBody;

    @BeforeClass
    public static void startServer() throws IOException {
        Emulator.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen = ex.getRequestHeaders();
            seenMethod = ex.getRequestMethod();
            seenUri = ex.getRequestURI().toString();
            // ISO-8859-1 maps each byte to one char, so the body's length equals its byte count.
            seenBody = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
            // The reply is looked up by path alone, so a query string such as ?id=7 does not
            // change it.
            String[] r = replies.get(ex.getRequestURI().getPath());
            r = r != null ? r : new String[] {"200", "ok"};
            for (int i = 2; i < r.length; i += 2) {
                ex.getResponseHeaders().add(r[i], r[i + 1]);
            }
            byte[] body = r[1].getBytes();
            ex.sendResponseHeaders(Integer.parseInt(r[0]), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void getReturnsBodyAndCodeAndSendsItsHeaders() throws Throwable {
        replies.put("/get", new String[] {"200", "hello"});
        HttpClient http = new HttpClient();
        http.setHeader("uvk", "abc");
        // A null form makes this a GET, and the header set with setHeader reaches the server.
        assertEquals("hello", http.getString(base + "/get", null));
        assertEquals(200, http.getResponseCode());
        assertEquals("GET", seenMethod);
        assertEquals("abc", seen.getFirst("uvk"));
    }

    @Test(expected = AppException.class)
    public void errorStatusThrows() throws Throwable {
        replies.put("/gone", new String[] {"404", "no"});
        new HttpClient().getBytes(base + "/gone", null);
    }

    @Test
    public void formPostSendsUrlEncodedBodyThenAPlainRequestIsAGet() throws Throwable {
        Hashtable form = new Hashtable();
        form.put("name", "a b&c");
        form.put("tag", new Object[] {"1", null});
        HttpClient http = new HttpClient();
        assertEquals("ok", http.getString(base + "/post", form));
        assertEquals("POST", seenMethod);
        assertEquals("application/x-www-form-urlencoded", seen.getFirst("Content-Type"));
        // Hashtable order is not fixed, so the fields are compared as a set. The space and the &
        // are percent-encoded, and the null element of the array is sent as an empty tag value.
        assertEquals(new HashSet<String>(Arrays.asList("name=a%20b%26c", "tag=1", "tag=")),
                new HashSet<String>(Arrays.asList(seenBody.split("&"))));
        http.getBytes(base + "/get", null);
        assertEquals("GET", seenMethod);
    }

    @Test
    public void uploadSendsPartsAndFileBetweenBoundariesAndReportsProgress() throws Throwable {
        HttpClient http = new HttpClient();
        final TimeSource info = http.getTransferInfo();
        // The transfer info counts the bytes sent, and its current value is recorded at each read
        // of the file.
        final List<Long> sentAtEachRead = new ArrayList<Long>();
        byte[] file = new byte[5000];
        Arrays.fill(file, (byte) 'z');
        InputStream in = new ByteArrayInputStream(file) {
            public int read(byte[] b) throws IOException {
                sentAtEachRead.add(info.getCurrentTime());
                return super.read(b);
            }
        };
        Hashtable form = new Hashtable();
        form.put("title", "Hi");
        replies.put("/up", new String[] {"200", "done"});
        byte[] reply = http.uploadMultipart(base + "/up", form, in, "p.jpg", "file", "image/jpeg", file.length);
        assertEquals("done", new String(reply));

        String type = seen.getFirst("Content-Type");
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        String b = "--" + type.substring(type.indexOf("boundary=") + 9);
        // The body begins with a CRLF before the first boundary. The closing boundary ends with --
        // and no CRLF.
        assertEquals("\r\n" + b + "\r\ncontent-disposition: form-data; name=\"title\"\r\n\r\nHi\r\n" + b
                + "\r\ncontent-disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n" + new String(file) + "\r\n" + b + "--", seenBody);
        // After the upload, both the start and the current values equal the length of the whole
        // body.
        assertEquals(seenBody.length(), info.getStartTime());
        assertEquals(seenBody.length(), info.getCurrentTime());
        // while the file is read, the count moves from the end of the header to the end of the file
        long header = seenBody.indexOf('z');
        // The first read comes once the header has been sent. The last read, which finds the end
        // of the 5000 bytes, sees the header plus the whole file.
        assertEquals(header, (long) sentAtEachRead.get(0));
        assertTrue(sentAtEachRead.size() > 2);
        assertEquals(header + file.length, (long) sentAtEachRead.get(sentAtEachRead.size() - 1));
    }

    @Test
    public void cancelStopsAnUpload() throws Throwable {
        final HttpClient http = new HttpClient();
        final int[] reads = {0};
        InputStream in = new ByteArrayInputStream(new byte[5000]) {
            public int read(byte[] b) throws IOException {
                reads[0]++;
                http.cancel();
                return super.read(b);
            }
        };
        // Cleared so that a request left over from an earlier test cannot satisfy the check below.
        seenMethod = null;
        // cancel is called during the first read, so the upload returns null after that one read
        // and the server never receives the request.
        assertNull(http.uploadMultipart(base + "/up", null, in, "p.jpg", "file", null, 5000));
        assertEquals(1, reads[0]);
        assertNull(seenMethod);
    }

    @Test
    public void relativeRedirectIsFollowed() throws Throwable {
        // The 302 has an empty body, a relative Location and a cookie. The client follows it to
        // /new without the query and sends that cookie there.
        replies.put("/old", new String[] {"302", "", "Location", "/new", "Set-Cookie", "moved=1; Path=/"});
        replies.put("/new", new String[] {"200", "moved"});
        HttpClient http = new HttpClient();
        assertEquals("moved", new String(http.getBytes(base + "/old?id=7", null)));
        assertEquals(200, http.getResponseCode());
        assertEquals("/new", seenUri);
        assertEquals("moved=1; Path=/;", seen.getFirst("Cookie"));
    }

    @Test
    public void cookiesAreSentBackOnlyWhereDomainPathAndExpiryAllow() throws Throwable {
        HttpClient http = new HttpClient();
        // Each step reports the Cookie header after one more Set-Cookie. A cookie for another
        // path, or for a domain other than the host, leaves sid=1 in place; an expiry in the past
        // removes sid, and a later expiry replaces it.
        assertEquals("sid=1; Path=/;", cookieAfter(http, "sid=1; Path=/"));
        assertEquals("sid=1; Path=/;", cookieAfter(http, "sid=2; Path=/elsewhere"));
        assertEquals("sid=1; Path=/;", cookieAfter(http, "sid=3; Domain=.example.com"));
        assertNull(cookieAfter(http, "sid=4; Path=/; Expires=Sun, 06 Nov 1994 08:49:37 GMT"));
        String later = cookieAfter(http, "sid=5; Path=/; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        assertTrue(later, later.startsWith("sid=5; "));
    }

    /**
     * Covers a Set-Cookie header that holds two cookies joined by a comma, with = inside a value.
     * It also covers a Secure cookie that is not sent over this http connection, a host-only
     * cookie, and the expiry of one of two stored cookies.
     */
    @Test
    public void everyCookieSetIsSentInOneHeaderToItsOwnHostAlone() throws Throwable {
        // joined by a comma, and a value holding '='
        assertEquals("a=1; Path=/; b=YQ==; Path=/;", cookieAfter(new HttpClient(), "a=1; Path=/, b=YQ==; Path=/"));
        // a Secure one goes over https alone
        assertNull(cookieAfter(new HttpClient(), "s=1; Path=/; Secure"));
        // with no Domain, a cookie goes back to the host that set it alone
        HttpClient http = new HttpClient();
        assertEquals("h=1; Path=/;", cookieAfter(http, "h=1; Path=/"));
        // The same server reached as localhost is another host, so the host-only cookie is not
        // sent.
        http.getBytes(base.replace("127.0.0.1", "localhost") + "/next", null);
        assertNull(seen.getFirst("Cookie"));
        // one that expires is dropped, and the one after it is still sent
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        http = new HttpClient();
        // The first cookie expires two seconds after it is set, and the wait below passes that
        // time, leaving only new=2.
        cookieAfter(http, "old=1; Path=/; Expires=" + gmt.format(new Date(System.currentTimeMillis() + 2000)));
        String both = cookieAfter(http, "new=2; Path=/");
        assertTrue(both, both.startsWith("old=1; ") && both.endsWith("new=2; Path=/;"));
        Thread.sleep(3000);
        http.getBytes(base + "/next", null);
        assertEquals("new=2; Path=/;", seen.getFirst("Cookie"));
    }

    /** Lets the server set the cookie, then returns the Cookie header of the next request. */
    private static String cookieAfter(HttpClient http, String setCookie) throws AppException {
        // Each call overwrites the /set reply; /next has no entry and gets the default reply.
        replies.put("/set", new String[] {"200", "ok", "Set-Cookie", setCookie});
        http.getBytes(base + "/set", null);
        http.getBytes(base + "/next", null);
        return seen.getFirst("Cookie");
    }
}
