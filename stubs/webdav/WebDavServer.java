/*
 * Serves one local folder over WebDAV for the app's disk code to talk to. The handle method logs
 * each request to requests, including ones that fail authentication, and then checks the Basic
 * credentials. It maps the decoded path to a file inside the served folder through resolve and
 * passes the exchange to one handler per method. Each handler reads the request body before it
 * answers.
 */
package webdav;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN, not app code: a small WebDAV server that takes the place of the remote WebDAV disk
 * (pref prefYDiskURL) that ServiceYndexDisk and DialogSelectFolderYDisk talk to, which cannot be
 * had here. It serves one local folder on the loopback address only and asks HTTP Basic
 * authentication for one user and password given at start (401 otherwise).
 *
 * It answers PROPFIND (Depth 0 or 1, multistatus in the "d:" prefix that the app's parsers look
 * for, with the quota properties when they are asked), GET, PUT, MKCOL, MOVE (Destination as an
 * absolute URL or a path) and DELETE.
 *
 * Run: java webdav.WebDavServer PORT FOLDER USER PASSWORD (PORT 0 takes a free port), then point
 * prefYDiskURL at http://127.0.0.1:PORT.
 */
public final class WebDavServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final File root;
    private final String credentials;
    /** Every request as "METHOD path Depth" (Depth "-" when not sent), in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private WebDavServer(int port, File folder, String user, String password) throws IOException {
        this.root = folder.getCanonicalFile();
        this.credentials = user + ":" + password;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static WebDavServer start(int port, File folder, String user, String password) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("not a folder: " + folder);
        }
        WebDavServer s = new WebDavServer(port, folder, user, password);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: java webdav.WebDavServer PORT FOLDER USER PASSWORD");
            System.exit(2);
        }
        WebDavServer s = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
        System.out.println("WebDAV stand-in: " + s.root + " at http://127.0.0.1:" + s.getPort() + "/ (user " + args[2] + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String depthHeader = ex.getRequestHeaders().getFirst("Depth");
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " " + (depthHeader == null ? "-" : depthHeader));
        try {
            if (!isAuthorized(ex)) {
                readBody(ex);
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"WebDAV\"");
                sendText(ex, 401, "401: not authorized");
                return;
            }
            String path = decode(ex.getRequestURI().getRawPath());
            File file = resolve(path);
            if (file == null) {
                readBody(ex);
                sendText(ex, 403, "403: path outside the disk");
                return;
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (method.equals("PROPFIND")) {
                propfind(ex, file);
            } else if (method.equals("GET")) {
                get(ex, file);
            } else if (method.equals("PUT")) {
                put(ex, file);
            } else if (method.equals("MKCOL")) {
                mkcol(ex, file);
            } else if (method.equals("MOVE")) {
                move(ex, file);
            } else if (method.equals("DELETE")) {
                delete(ex, file);
            } else {
                readBody(ex);
                ex.getResponseHeaders().set("Allow", "PROPFIND, GET, PUT, MKCOL, MOVE, DELETE");
                sendText(ex, 405, "405: method not allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(ex, 500, "500: " + e);
            } catch (Exception ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private boolean isAuthorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String given = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            return given.equals(credentials);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- methods

    private void propfind(HttpExchange ex, File file) throws IOException {
        Set<String> wanted = requestedProperties(readBody(ex));
        if (!file.exists()) {
            sendText(ex, 404, "404: the file or folder was not found");
            return;
        }
        String depth = ex.getRequestHeaders().getFirst("Depth");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:multistatus xmlns:d=\"DAV:\">\n");
        appendResponse(xml, file, wanted);
        // A missing Depth header gives only one level here, and so does Depth infinity, while RFC
        // 4918 treats a missing Depth on PROPFIND as infinity and lists the whole tree.
        if (file.isDirectory() && !(depth != null && depth.trim().equals("0"))) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    appendResponse(xml, child, wanted);
                }
            }
        }
        xml.append("</d:multistatus>\n");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(207, body.length);
        ex.getResponseBody().write(body);
    }

    /**
     * The names inside the request's prop element, or null for allprop (an empty body, an allprop
     * or propname request, or a body that does not parse).
     */
    private static Set<String> requestedProperties(byte[] body) {
        if (body.length == 0) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element propfind = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            NodeList nodes = propfind.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE && "prop".equals(n.getLocalName())) {
                    Set<String> names = new HashSet<>();
                    NodeList props = n.getChildNodes();
                    for (int j = 0; j < props.getLength(); j++) {
                        if (props.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            names.add(props.item(j).getLocalName());
                        }
                    }
                    return names;
                }
            }
        } catch (Exception e) {
            // unreadable body: answer as allprop
        }
        return null;
    }

    /**
     * One response block. Known properties only; the quota ones come only when asked (RFC 4331),
     * for folders. The root has an empty display name and the href "/".
     */
    private void appendResponse(StringBuilder xml, File file, Set<String> wanted) {
        boolean dir = file.isDirectory();
        xml.append("<d:response><d:href>").append(escape(href(file))).append("</d:href><d:propstat><d:prop>");
        if (wanted == null || wanted.contains("displayname")) {
            xml.append("<d:displayname>").append(file.equals(root) ? "" : escape(file.getName())).append("</d:displayname>");
        }
        if (wanted == null || wanted.contains("resourcetype")) {
            xml.append(dir ? "<d:resourcetype><d:collection/></d:resourcetype>" : "<d:resourcetype/>");
        }
        if (!dir && (wanted == null || wanted.contains("getcontentlength"))) {
            xml.append("<d:getcontentlength>").append(file.length()).append("</d:getcontentlength>");
        }
        if (!dir && (wanted == null || wanted.contains("getcontenttype"))) {
            xml.append("<d:getcontenttype>").append(contentType(file.getName())).append("</d:getcontenttype>");
        }
        if (wanted == null || wanted.contains("getlastmodified")) {
            xml.append("<d:getlastmodified>").append(httpDate(file.lastModified())).append("</d:getlastmodified>");
        }
        if (dir && wanted != null && wanted.contains("quota-available-bytes")) {
            xml.append("<d:quota-available-bytes>").append(root.getUsableSpace()).append("</d:quota-available-bytes>");
        }
        if (dir && wanted != null && wanted.contains("quota-used-bytes")) {
            xml.append("<d:quota-used-bytes>").append(sizeOf(root)).append("</d:quota-used-bytes>");
        }
        // Requested properties that the stub does not know are left out, and every property it
        // returns shares this one 200 propstat; RFC 4918 instead reports each unknown requested
        // property in its own propstat with status 404.
        xml.append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>\n");
    }

    private void get(HttpExchange ex, File file) throws IOException {
        readBody(ex);
        if (!file.exists()) {
            sendText(ex, 404, "404: the file or folder was not found");
            return;
        }
        if (file.isDirectory()) {
            sendText(ex, 405, "405: a folder cannot be downloaded");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Last-Modified", httpDate(file.lastModified()));
        long length = file.length();
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length > 0) {
            try (InputStream in = new FileInputStream(file)) {
                copy(in, ex.getResponseBody());
            }
        }
    }

    private void put(HttpExchange ex, File file) throws IOException {
        if (file.isDirectory()) {
            readBody(ex);
            sendText(ex, 405, "405: a folder has this name");
            return;
        }
        File parent = file.getParentFile();
        if (parent == null || !parent.isDirectory()) {
            readBody(ex);
            sendText(ex, 409, "409: the folder was not found");
            return;
        }
        boolean existed = file.exists();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(ex.getRequestBody(), out);
        }
        ex.sendResponseHeaders(existed ? 204 : 201, -1);
    }

    private void mkcol(HttpExchange ex, File file) throws IOException {
        // Any MKCOL body is read and ignored, while RFC 4918 has a server answer 415 to a request
        // body it does not support.
        readBody(ex);
        if (file.exists()) {
            sendText(ex, 405, "405: the folder already exists");
        } else if (file.getParentFile() == null || !file.getParentFile().isDirectory()) {
            sendText(ex, 409, "409: the parent folder was not found");
        } else if (file.mkdir()) {
            ex.sendResponseHeaders(201, -1);
        } else {
            sendText(ex, 500, "500: the folder could not be made");
        }
    }

    private void move(HttpExchange ex, File file) throws IOException {
        readBody(ex);
        String destination = ex.getRequestHeaders().getFirst("Destination");
        if (destination == null || destination.trim().length() == 0) {
            sendText(ex, 400, "400: no Destination header");
            return;
        }
        File target = resolve(decode(destinationPath(destination.trim())));
        if (!file.exists()) {
            sendText(ex, 404, "404: the file or folder was not found");
            return;
        }
        if (target == null || file.equals(root) || target.equals(root) || target.equals(file)
                || target.getPath().startsWith(file.getPath() + File.separator)) {
            sendText(ex, 403, "403: cannot move there");
            return;
        }
        if (target.getParentFile() == null || !target.getParentFile().isDirectory()) {
            sendText(ex, 409, "409: the target folder was not found");
            return;
        }
        boolean existed = target.exists();
        if (existed && "F".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Overwrite"))) {
            sendText(ex, 412, "412: the target exists");
            return;
        }
        if (existed) {
            deleteTree(target);
        }
        if (!file.renameTo(target)) {
            sendText(ex, 500, "500: the move failed");
            return;
        }
        ex.sendResponseHeaders(existed ? 204 : 201, -1);
    }

    private void delete(HttpExchange ex, File file) throws IOException {
        readBody(ex);
        if (file.equals(root)) {
            sendText(ex, 403, "403: the disk root cannot be deleted");
        } else if (!file.exists()) {
            sendText(ex, 404, "404: the file or folder was not found");
        } else if (deleteTree(file)) {
            ex.sendResponseHeaders(204, -1);
        } else {
            sendText(ex, 500, "500: the delete failed");
        }
    }

    // ---------------------------------------------------------------- paths

    /**
     * The local file for a decoded request path, or null when a segment is "." or ".." or the
     * result lies outside the served folder. Empty segments ("//") are skipped.
     */
    private File resolve(String path) {
        File f = root;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..") || segment.indexOf('\\') >= 0) {
                return null;
            }
            f = new File(f, segment);
        }
        try {
            String canonical = f.getCanonicalPath();
            if (!canonical.equals(root.getPath()) && !canonical.startsWith(root.getPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    /**
     * The path part of a Destination header: "http://host:port/a/b" gives "/a/b", and a path is
     * kept as it is.
     */
    private static String destinationPath(String destination) {
        int scheme = destination.indexOf("://");
        if (scheme > 0 && destination.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            int slash = destination.indexOf('/', scheme + 3);
            return slash < 0 ? "/" : destination.substring(slash);
        }
        return destination;
    }

    /**
     * Percent-decoding as UTF-8; a "+" stays a "+" (it is a path, not a form).
     */
    private static String decode(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "/";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); ) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()
                    && Character.digit(raw.charAt(i + 1), 16) >= 0 && Character.digit(raw.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int end = i + Character.charCount(raw.codePointAt(i));
                byte[] b = raw.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The percent-encoded href of a served file; folders end with "/".
     */
    private String href(File file) {
        String rel = file.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
        StringBuilder sb = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/-._~".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        if (sb.length() == 0 || (file.isDirectory() && sb.charAt(sb.length() - 1) != '/')) {
            sb.append('/');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (lower.endsWith(".ogg")) {
            return "audio/ogg";
        }
        if (lower.endsWith(".m4a")) {
            return "audio/mp4";
        }
        if (lower.endsWith(".m3u") || lower.endsWith(".m3u8")) {
            return "audio/x-mpegurl";
        }
        String guess = URLConnection.guessContentTypeFromName(name);
        return guess != null ? guess : "application/octet-stream";
    }

    private static String httpDate(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteTree(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(ex.getRequestBody(), out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
