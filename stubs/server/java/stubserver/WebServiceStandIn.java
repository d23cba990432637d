// Stand-in of the institute's .asmx web service (http://<host>/EduApplet3/UserDetails.asmx),
// written from the app's callers: SOAP 1.1 calls and form posts, each answered from the data in
// stubs/server/data and from what the app sent earlier in the same run. Runs on the JDK's
// HTTP server; started in-process by the tests, or from the command line by main.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStandIn {
    static final String PATH = "/EduApplet3/UserDetails.asmx";
    private static HttpServer server;
    private static Store store;

    /** The request's parameters by name (form keys may repeat), and the host it was sent to. */
    static class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        String host;

        /** First value, or null when absent or sent as nil. */
        String get(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String str(String name) {
            String v = get(name);
            return v == null ? "" : v;
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        void put(String name, String value) {
            if (!params.containsKey(name)) params.put(name, new ArrayList<String>());
            params.get(name).add(value);
        }
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with fresh data; returns the bound port. */
    public static synchronized int start(int port) {
        stop();
        try {
            store = new Store(new File("stubs/server/data"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", WebServiceStandIn::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Web service stand-in on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req();
            req.host = ex.getRequestHeaders().getFirst("Host");
            if (req.host == null) req.host = "127.0.0.1:" + server.getAddress().getPort();
            if (ex.getRequestMethod().equals("GET")) {
                Object[] file = path.startsWith("/files/uploads/") && store.uploads.containsKey(path)
                        ? new Object[]{"application/octet-stream", store.uploads.get(path)} : TestsArea.file(store, path, ex.getRequestURI().getQuery());
                if (file == null) file = AttArea.file(store, path);
                if (file == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, (String) file[0], (byte[]) file[1]);
            } else if (path.equals(PATH)) {
                soap(ex, req);
            } else if (path.startsWith(PATH + "/")) {
                form(ex, req, path.substring(PATH.length() + 1));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void soap(HttpExchange ex, Req req) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(read(ex.getRequestBody()))).getDocumentElement();
        Element body = child(env, "Body");
        Element call = body == null ? null : child(body, null);
        String method = call == null ? "" : call.getLocalName();
        for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) req.put(n.getLocalName(), nil((Element) n) ? null : n.getTextContent());
        }
        JsonObject json = call(method, req);
        if (json == null) {
            send(ex, 500, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape("Unknown method: " + method)
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(Store.GSON.toJson(json))
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static void form(HttpExchange ex, Req req, String method) throws IOException {
        for (String pair : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            req.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        JsonObject json = call(method, req);
        if (json == null) {
            send(ex, 500, "text/plain", ("Unknown method: " + method).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">"
                + escape(Store.GSON.toJson(json)) + "</string>").getBytes(StandardCharsets.UTF_8));
    }

    /** The reply of the method, or null when the service has no such method. */
    private static JsonObject call(String method, Req req) {
        JsonObject r = LoginArea.call(store, method, req);
        if (r == null) r = TestsArea.call(store, method, req);
        if (r == null) r = CommArea.call(store, method, req);
        if (r == null) r = AttArea.call(store, method, req);
        return r;
    }

    /** A form value, URL-decoded; text that is no valid escape is taken as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static boolean nil(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String name = a.getLocalName() == null ? a.getName() : a.getLocalName();
            if ((name.equals("nil") || name.equals("null")) && (a.getValue().equals("true") || a.getValue().equals("1"))) return true;
        }
        return false;
    }

    /** First child element with that local name (any name when null). */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
