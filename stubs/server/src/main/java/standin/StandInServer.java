// Plain stand-in of the ERP server for development and tests (not the real server): SOAP 1.1 (.NET style)
// endpoints data.asmx (GetInfo) and servicegate.asmx (LogOn, LogOff, KeepAlive, ProcessXml), NTLM handshake,
// sessions kept in memory only. Data files: users.txt, config.txt, forms.xml, stock.txt, messages.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

public class StandInServer {
    public static final String NS = "http://lcs.cz/webservices/";
    public static final String NO_SESSION = "ERROR: Session is not defined on server.";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    final File dataDir;
    /** login in lower case -> {login, password, user id} */
    final Map<String, String[]> users = new LinkedHashMap<>();
    final Properties config = new Properties();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final FormEngine engine;
    boolean verbose;

    /** Sets up the server on 127.0.0.1:port (0 = a free port) with the data files of dataDir; call start(). */
    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String[] u : readTable("users.txt")) users.put(u[0].toLowerCase(), u);
        try (var r = Files.newBufferedReader(new File(dataDir, "config.txt").toPath(), StandardCharsets.UTF_8)) {
            config.load(r);
        }
        engine = new FormEngine(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path reaches this one handler, so each operation is answered at data.asmx, at
        // servicegate.asmx or at any other URL, whereas an ASP.NET .asmx service only answers the
        // operations declared in its own file.
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    /** Starts a server with the data files in stubs/server/data (or -Dstandin.data). */
    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static StandInServer start(int port, File dataDir) throws IOException {
        return new StandInServer(port, dataDir).start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The pool answered to GETREDIRECTINFO: http://127.0.0.1:PORT/Pool/data.asmx */
    public String getPoolUrl() {
        return getBaseUrl() + "/Pool/data.asmx";
    }

    /** Seconds between the client's message polls (interval_zprav_wms); 0 disables them. */
    public void setMessageInterval(int seconds) {
        config.setProperty("message_interval", String.valueOf(seconds));
    }

    /** Adds an unread message for the user id (seen by the BROWSE poll and the messages form). */
    public void addMessage(int userId, String text) {
        engine.addMessage(userId, text);
    }

    /** Number of sessions currently logged on. */
    public int getSessionCount() {
        return sessions.size();
    }

    static File defaultDataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer(port, args.length > 1 ? new File(args[1]) : defaultDataDir());
        s.verbose = true;
        s.start();
        System.out.println("Stand-in ERP server: pool " + s.getPoolUrl() + ", users " + s.users.keySet()
                + ", profiles " + s.config.getProperty("profiles"));
    }

    /** Lines of a data file split by ';', without empty lines and '#' comments. */
    List<String[]> readTable(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.trim().startsWith("#")) rows.add(line.trim().split("\\s*;\\s*", -1));
        }
        return rows;
    }

    int configInt(String key, int def) {
        try {
            return Integer.parseInt(config.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static DocumentBuilder builder(boolean namespaces) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance(); // the JDK parser, also beside android-all
        f.setNamespaceAware(namespaces);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler());
        return b;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // A request other than POST gets a one-line plain-text answer here, while an ASP.NET
            // .asmx service answers a GET on its URL with its HTML service help page, unless its
            // configuration turns that page off.
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "text/plain; charset=utf-8", "Stand-in ERP server. POST SOAP 1.1 to " + getPoolUrl()
                        + " (GetInfo) or " + getBaseUrl() + "/Pool/servicegate.asmx (LogOn, LogOff, ProcessXml).");
                return;
            }
            // NTLM: type 1 gets the challenge (type 2), type 3 names the Windows user of this request.
            String ntlmUser = null;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "NTLM ", 0, 5)) {
                byte[] msg = Base64.getDecoder().decode(auth.substring(5).trim());
                if (msg.length > 8 && msg[8] == 1) {
                    byte[] challenge = new byte[8];
                    random.nextBytes(challenge);
                    Type2Message t2 = new Type2Message(new Type1Message(msg), challenge, "STANDIN");
                    ex.getResponseHeaders().set("WWW-Authenticate",
                            "NTLM " + Base64.getEncoder().encodeToString(t2.toByteArray()));
                    send(ex, 401, null, null);
                    return;
                }
                ntlmUser = new Type3Message(msg).getUser();
                if (ntlmUser == null || !users.containsKey(ntlmUser.toLowerCase())) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "NTLM");
                    send(ex, 401, null, null);
                    return;
                }
            }
            Element op = null;
            Document doc = builder(true).parse(new ByteArrayInputStream(body));
            // The operation is taken from the first element inside the SOAP Body, and the
            // SOAPAction header is never read, while an ASP.NET .asmx service routes a SOAP 1.1
            // request by its SOAPAction header by default.
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "Body".equals(n.getLocalName())) {
                    for (Node c = n.getFirstChild(); c != null && op == null; c = c.getNextSibling())
                        if (c instanceof Element) op = (Element) c;
                }
            }
            if (op == null) throw new IllegalArgumentException("No operation in the SOAP body");
            Map<String, String> p = new HashMap<>();
            for (Node c = op.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    Element e = (Element) c;
                    boolean nil = "true".equals(e.getAttributeNS(XSI, "null")) || "true".equals(e.getAttributeNS(XSI, "nil"));
                    p.put(e.getLocalName(), nil ? null : e.getTextContent());
                }
            }
            String name = op.getLocalName();
            String result;
            switch (name) {
                case "LogOn":
                    if (p.get("username") == null && ntlmUser == null) {
                        ex.getResponseHeaders().set("WWW-Authenticate", "NTLM");
                        send(ex, 401, null, null);
                        return;
                    }
                    result = logOn(p.get("profile"), p.get("username"), p.get("password"), p.get("language"), ntlmUser);
                    break;
                case "LogOff":
                    sessions.remove(String.valueOf(p.get("sessionToken")));
                    result = "1";
                    break;
                case "KeepAlive":
                    result = sessions.containsKey(String.valueOf(p.get("sessionToken"))) ? "1" : NO_SESSION;
                    break;
                case "ProcessXml":
                    result = engine.process(sessions.get(String.valueOf(p.get("sessionToken"))), p.get("inputXml"));
                    break;
                default:
                    if (!p.containsKey("myCode")) throw new IllegalArgumentException("Unknown operation " + name);
                    result = getInfo(p.get("myCode"));
            }
            if (verbose) System.out.println(name + " " + p.keySet() + " -> "
                    + (result.length() > 200 ? result.substring(0, 200) + "..." : result));
            send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI
                    + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + name + "Response xmlns=\"" + NS
                    + "\"><" + name + "Result>" + esc(result) + "</" + name + "Result></" + name
                    + "Response></soap:Body></soap:Envelope>");
        } catch (Exception e) {
            if (verbose) e.printStackTrace();
            send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        }
    }

    private void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    String getInfo(String code) {
        switch (String.valueOf(code)) {
            case "GETREDIRECTINFO":
                return getPoolUrl();
            case "GETLANGUAGES":
                return "<Languages><Language Code=\"CZ\"/><Language Code=\"EN\"/><Language Code=\"SK\"/></Languages>";
            case "GETPROFILES":
                return config.getProperty("profiles", "").trim();
            default:
                return "ERROR: Unknown info code " + code + ".";
        }
    }

    String logOn(String profile, String username, String password, String language, String ntlmUser) {
        boolean windows = username == null || (ntlmUser != null && ntlmUser.equalsIgnoreCase(username));
        String login = username == null ? ntlmUser : username;
        String[] u = users.get(login.toLowerCase());
        if (u == null) return "ERROR: Unknown user " + login + ".";
        if (!windows && !u[1].equals(password)) return "ERROR: Wrong password for user " + login + ".";
        if (profile != null && !profile.isEmpty() && Arrays.stream(config.getProperty("profiles", "").split(","))
                .noneMatch(x -> x.trim().equalsIgnoreCase(profile)))
            return "ERROR: Unknown profile " + profile + ".";
        String token;
        do {
            token = String.valueOf(100000000 + random.nextInt(900000000));
        } while (sessions.containsKey(token));
        sessions.put(token, new Session(u[0], Integer.parseInt(u[2]), profile, language));
        return token;
    }
}
