/*
 * Plain stand-in for the app's web service and its ad server, so the app can run on this
 * machine: one HTTP server (JDK com.sun.net.httpserver) on the port given as first argument,
 * started from the project folder:
 *
 *   java -cp target/classes service.TagService 8080 [data-folder]
 *
 * It keeps accounts and uploaded tags in memory, and in data-folder/state.ser when a folder is
 * given. The challenges come from stubs/service/challenges.xml. It checks what the client sends
 * (password, auth token, uvk = md5(rn + auth + pkey), bvk) with the pkey of /app.properties and
 * answers in the XML the app parses; a wrong request gets an <error>. It also serves the ad of
 * each ad id in app.properties, the ad picture, and plain HTML pages listing what it holds.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TagService {

    private static final String CHALLENGES = "stubs/service/challenges.xml";
    private static final String LATIN1 = "ISO-8859-1";

    static final class Account implements Serializable {
        private static final long serialVersionUID = 1L;
        String uid, name, password, email, mobile, auth;
    }

    static final class Tag implements Serializable {
        private static final long serialVersionUID = 1L;
        int id;
        String uid, cid, catId, lat, longi, ele, title, type;
        byte[] picture;
    }

    private String pkey;
    private final Set<String> adIds = new HashSet<String>();
    /** Each challenge's elements and their text, in the order of the data file. */
    private final List<Map<String, String>> challenges = new ArrayList<Map<String, String>>();
    private final File dataDir;
    private final byte[] adPicture;
    private final SecureRandom random = new SecureRandom();
    private ArrayList<Account> accounts = new ArrayList<Account>();
    private ArrayList<Tag> tags = new ArrayList<Tag>();

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: service.TagService port [data-folder]");
            System.exit(2);
        }
        final TagService service = new TagService(args.length > 1 ? new File(args[1]) : null);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> service.handle(exchange));
        server.start();
        System.out.println("service listening on port " + args[0]);
    }

    @SuppressWarnings("unchecked")
    TagService(File dataDir) throws Exception {
        this.dataDir = dataDir;
        InputStream in = TagService.class.getResourceAsStream("/app.properties");
        if (in == null) {
            throw new IOException("/app.properties not on the classpath");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, LATIN1));
        for (String line; (line = reader.readLine()) != null;) {
            line = line.trim();
            int colon = line.indexOf(':');
            if (colon > 0 && !line.startsWith("#") && !line.startsWith("/")) {
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1).trim();
                if (key.equals("pkey")) {
                    pkey = value;
                } else if (key.startsWith("adfonic.ad_id.")) {
                    adIds.add(value);
                }
            }
        }
        reader.close();

        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(CHALLENGES)).getElementsByTagName("challenge");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> challenge = new LinkedHashMap<String, String>();
            for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    challenge.put(n.getNodeName(), n.getTextContent().trim());
                }
            }
            challenges.add(challenge);
        }

        File state = dataDir == null ? null : new File(dataDir, "state.ser");
        if (state != null && state.exists()) {
            ObjectInputStream stored = new ObjectInputStream(new FileInputStream(state));
            accounts = (ArrayList<Account>) stored.readObject();
            tags = (ArrayList<Tag>) stored.readObject();
            stored.close();
        }

        BufferedImage image = new BufferedImage(160, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int x = 0; x < 160; x += 8) {
            g.setColor(new Color(40 + x, 90, 200 - x));
            g.fillRect(x, 0, 8, 24);
        }
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 159, 23);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        adPicture = png.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/index.php")) {
                if ("POST".equals(ex.getRequestMethod())) {
                    readBody(ex, p);
                }
                reply(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<response>" + service(ex, p) + "</response>");
            } else if (path.equals("/ad/banner.png")) {
                reply(ex, 200, "image/png", adPicture);
            } else if (path.startsWith("/ad/") && adIds.contains(path.substring(4))) {
                reply(ex, 200, "text/html", "<a href=\"" + host + "/wap/challenges\"><img src=\""
                        + host + "/ad/banner.png\"/></a>");
            } else if (path.equals("/wap/picture") && tag(p.get("id")) != null) {
                reply(ex, 200, tag(p.get("id")).type, tag(p.get("id")).picture);
            } else if (path.startsWith("/wap/")) {
                reply(ex, 200, "text/html; charset=utf-8", "<html><body>" + page(path, p)
                        + "<p><a href=\"/wap/home\">home</a> | <a href=\"/wap/challenges\">"
                        + "challenges</a> | <a href=\"/wap/tags\">tags</a></p></body></html>");
            } else {
                reply(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", e.toString());
        }
    }

    /** The answer to index.php?f=..., without its root element. */
    private String service(HttpExchange ex, Map<String, String> p) throws Exception {
        String f = p.get("f");
        if (("join".equals(f) || "login".equals(f)) && !"POST".equals(ex.getRequestMethod())) {
            return error("send the account in a POST body, not in the URL");
        }
        if ("join".equals(f)) {
            String name = p.get("username");
            if (isEmpty(name) || isEmpty(p.get("password"))) {
                return error("username and password are required");
            }
            if (account(name) != null) {
                return error("the username " + name + " is already taken");
            }
            Account a = new Account();
            a.uid = "" + (accounts.size() + 1);
            a.name = name;
            a.password = p.get("password");
            a.email = p.get("email");
            a.mobile = p.get("mobile");
            byte[] token = new byte[16];
            random.nextBytes(token);
            a.auth = hex(token);
            accounts.add(a);
            save();
            return "<uid>" + a.uid + "</uid><auth_token>" + a.auth + "</auth_token>";
        } else if ("login".equals(f)) {
            Account a = account(p.get("u"));
            if (a == null || !a.password.equals(p.get("p"))) {
                return error("wrong username or password");
            }
            return "<uid>" + a.uid + "</uid><auth_token>" + a.auth + "</auth_token>";
        }
        Account user = user(p.get("rn"), p.get("auth"), ex.getRequestHeaders().getFirst("uvk"));
        if (!"new".equals(f) && !"add_tag".equals(f)) {
            return error("unknown request: " + f);
        } else if (user == null) {
            return error("not signed in (auth or uvk wrong)");
        } else if ("new".equals(f)) {
            StringBuilder list = new StringBuilder();
            for (Map<String, String> challenge : challenges) {
                list.append("<challenge>");
                for (Map.Entry<String, String> e : challenge.entrySet()) {
                    list.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                            .append("</").append(e.getKey()).append('>');
                }
                list.append("</challenge>");
            }
            return list.toString();
        }

        // add_tag
        if (!user.uid.equals(p.get("uid"))) {
            return error("uid does not belong to this auth");
        }
        String file = p.get("tag_file");
        if (file == null || file.length() < 100) {
            return error("no picture in tag_file");
        }
        byte[] picture = file.getBytes(LATIN1);
        String bvk = md5(user.uid.getBytes(LATIN1)) + md5(Arrays.copyOf(picture, 100))
                + md5(("" + picture.length).getBytes(LATIN1));
        if (!(bvk.substring(48) + bvk.substring(0, 48)).equals(ex.getRequestHeaders().getFirst("bvk"))) {
            return error("bvk wrong");
        }
        Map<String, String> challenge = challenge(p.get("cid"));
        if (challenge == null && !"0".equals(p.get("cid"))) {
            return error("unknown challenge " + p.get("cid"));
        }
        if (challenge != null && "2".equals(challenge.get("cat_id")) && !"2".equals(p.get("cat_id"))) {
            return error("this challenge needs a GPS location");
        }
        Tag t = new Tag();
        t.id = tags.size() + 1;
        t.uid = user.uid;
        t.cid = p.get("cid");
        t.catId = p.get("cat_id");
        t.lat = p.get("lat");
        t.longi = p.get("longi");
        t.ele = p.get("ele");
        t.title = p.get("title") == null ? "" : URLDecoder.decode(p.get("title"), LATIN1);
        t.type = p.get("tag_file.type");
        t.picture = picture;
        tags.add(t);
        save();
        return "<result>1</result>";
    }

    /** The body of a web page; the app opens them with rn, auth and uvk added. */
    private String page(String path, Map<String, String> p) throws Exception {
        StringBuilder html = new StringBuilder();
        if (path.equals("/wap/home")) {
            Account user = user(p.get("rn"), p.get("auth"), p.get("uvk"));
            html.append("<h1>Home</h1><p>").append(tags.size()).append(" tags, ")
                    .append(challenges.size()).append(" challenges, ").append(accounts.size())
                    .append(" users.</p>");
            if (user != null) {
                html.append("<h2>Tags of ").append(escape(user.name)).append("</h2>");
                listTags(html, "uid", user.uid);
            }
        } else if (path.equals("/wap/tags")) {
            Map<String, String> challenge = challenge(p.get("cid"));
            html.append("<h1>").append(challenge == null ? "Tags" : "Entries to "
                    + escape(challenge.get("title"))).append("</h1>");
            listTags(html, "cid", p.get("cid"));
        } else if (path.equals("/wap/challenges")) {
            html.append("<h1>Challenges</h1>");
            for (Map<String, String> c : challenges) {
                html.append("<h2>").append(escape(c.get("title"))).append("</h2><p>")
                        .append(escape(c.get("description"))).append("<br/>points: ")
                        .append(escape(c.get("value"))).append(", by ")
                        .append(escape(c.get("username")))
                        .append("2".equals(c.get("cat_id")) ? ", requires GPS location" : "")
                        .append("<br/><a href=\"/wap/tags?cid=").append(escape(c.get("id")))
                        .append("\">entries</a></p>");
            }
        } else {
            html.append("<h1>No such page</h1>");
        }
        return html.toString();
    }

    /** Lists the tags whose uid or cid (by) is the given value, or all tags for null. */
    private void listTags(StringBuilder html, String by, String value) {
        for (Tag t : tags) {
            if (value == null || value.equals("uid".equals(by) ? t.uid : t.cid)) {
                Account owner = accounts.get(Integer.parseInt(t.uid) - 1);
                html.append("<p><img src=\"/wap/picture?id=").append(t.id).append("\"/><br/>")
                        .append(escape(t.title)).append(" by ").append(escape(owner.name))
                        .append(challenge(t.cid) == null ? "" : ", entry to "
                                + escape(challenge(t.cid).get("title")))
                        .append("2".equals(t.catId) ? ", at " + escape(t.lat) + ", "
                                + escape(t.longi) + " (elevation " + escape(t.ele) + ")" : "")
                        .append("</p>");
            }
        }
    }

    /**
     * Adds the fields of a URL-encoded form body, or the parts of a multipart/form-data body, to
     * the parameters, each part as its bytes in ISO-8859-1; a file part also gives NAME.filename
     * and NAME.type.
     */
    private static void readBody(HttpExchange ex, Map<String, String> p) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(query(new String(readAll(ex.getRequestBody()), LATIN1)));
            return;
        }
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(LATIN1);
        byte[] body = readAll(ex.getRequestBody());
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, LATIN1);
            String name = headerValue(head, " name=\"");
            String value = new String(body, headEnd + 4, next - 2 - (headEnd + 4), LATIN1);
            if (name != null) {
                p.put(name, value);
                if (headerValue(head, "filename=\"") != null) {
                    p.put(name + ".filename", headerValue(head, "filename=\""));
                    int ct = head.toLowerCase().indexOf("content-type:");
                    p.put(name + ".type", ct < 0 ? "application/octet-stream"
                            : head.substring(ct + 13).split("\r\n")[0].trim());
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String prefix) {
        int at = head.indexOf(prefix);
        return at < 0 ? null : head.substring(at + prefix.length(), head.indexOf('"',
                at + prefix.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** The account whose auth is given, when uvk is md5(rn + auth + pkey); else null. */
    private Account user(String rn, String auth, String uvk) throws Exception {
        if (rn == null || auth == null || uvk == null
                || !uvk.equals(md5((rn + auth + pkey).getBytes(LATIN1)))) {
            return null;
        }
        for (Account a : accounts) {
            if (a.auth.equals(auth)) {
                return a;
            }
        }
        return null;
    }

    private Account account(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, String> challenge(String id) {
        for (Map<String, String> c : challenges) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Tag tag(String id) {
        for (Tag t : tags) {
            if (("" + t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private void save() throws IOException {
        if (dataDir != null) {
            dataDir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(
                    new FileOutputStream(new File(dataDir, "state.ser")));
            out.writeObject(accounts);
            out.writeObject(tags);
            out.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), LATIN1));
                }
            }
        }
        return p;
    }

    private static String error(String message) {
        return "<error>" + escape(message) + "</error>";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return s.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String body)
            throws IOException {
        reply(ex, code, type, body.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
