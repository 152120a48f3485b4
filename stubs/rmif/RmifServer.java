// Stand-in for the app's back end (the real SOAP services under /RMIF/ cannot be had): a small
// HTTP server speaking SOAP 1.1 as .NET ASMX does, on 127.0.0.1, port from -Drmif.port (default
// 8090, 0 = a free port). Tests: RmifServer s = RmifServer.start(0); s.getPort(); s.db; s.stop();
package rmif;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves SOAP 1.1 calls posted to any /RMIF/<name>.asmx path from one shared Handlers over the
 * seed Db, and two fixed GET resources under /RMIF/adv/; faults go back as HTTP 500 envelopes.
 */
public class RmifServer {
    /** A SOAP Fault answer (HTTP 500). */
    static class Fault extends RuntimeException {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The stand-in's data: read or change it from tests. */
    public final Db db;
    private final Handlers handlers;
    private final HttpServer http;
    private final ExecutorService pool;

    private RmifServer(int port) throws IOException {
        db = Db.load();
        handlers = new Handlers(db);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rmif");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/RMIF/", this::handle);
        http.start();
    }

    /** Starts a stand-in with fresh seed data on 127.0.0.1 (port 0 = a free port). */
    public static RmifServer start(int port) throws IOException {
        return new RmifServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        RmifServer s = start(Integer.getInteger("rmif.port", 8090));
        System.out.println("RMIF stand-in listening on http://127.0.0.1:" + s.getPort() + "/RMIF/<Service>.asmx");
        System.out.println("Seeded users (user / password: name, client):");
        for (Db.User u : s.db.Users) {
            Db.Client c = s.db.client(u.ClientID);
            System.out.println("  " + u.UserName + " / " + u.Password + ": " + u.RealName + ", " + (c == null ? "-" : c.FullName
                    + " (ClientType " + c.ClientType + ")") + (u.LocationAuthentication == 1 ? ", location check in " + u.OfficialCityName : "")
                    + (u.Enabled == 0 ? ", disabled" : ""));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + getPort();
            if (ex.getRequestMethod().equals("GET") && path.matches("/RMIF/adv/\\d+\\.png")) {
                try (InputStream in = RmifServer.class.getResourceAsStream("/rmif-adv.png")) {
                    if (in == null) {
                        send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "image/png", in.readAllBytes());
                    }
                }
            } else if (ex.getRequestMethod().equals("GET") && path.equals("/RMIF/adv/promo.html")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>海韵夏季促销</h1><p>会员购买海韵经典啤酒每听额外赠送1积分。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("POST") && path.matches("(?i)/RMIF/\\w+\\.asmx")) {
                soap(ex, host);
            } else {
                // A GET on a .asmx path, including ?WSDL, ends here with 404, while ASMX answers
                // Service.asmx?WSDL with the service's WSDL.
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The method is taken from the first element inside soap:Body, and the SOAPAction header is
     * never read, whereas ASMX by default routes SOAP 1.1 calls by SOAPAction. The .asmx name in
     * the path is ignored here, so every service path reaches the same handlers.
     */
    private void soap(HttpExchange ex, String host) throws IOException {
        String method = null, ns = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element body = child(doc.getDocumentElement(), "Body");
            Element call = body == null ? null : child(body, null);
            if (call == null) throw new IllegalArgumentException("no method in soap:Body");
            method = call.getLocalName();
            ns = call.getNamespaceURI();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
        } catch (Exception e) {
            fault(ex, "soap:Client", "请求无法解析：" + e.getMessage());
            return;
        }
        List<Object[]> outs;
        try {
            outs = handlers.call(method, params, host);
        } catch (Fault e) {
            fault(ex, e.code, e.getMessage());
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            fault(ex, "soap:Server", "服务器错误：" + e);
            return;
        }
        StringBuilder sb = new StringBuilder(envelopeStart()).append('<').append(method).append("Response xmlns=\"")
                .append(escape(ns == null ? "http://tempuri.org/" : ns)).append("\">");
        for (Object[] o : outs) {
            String name = o[0] == null ? method + "Result" : (String) o[0];
            sb.append('<').append(name).append('>').append(escape(String.valueOf(o[1]))).append("</").append(name).append('>');
        }
        sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    private static String envelopeStart() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        String xml = envelopeStart() + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
