/*
 * Tests how HeliosMessageResponse reads server answers and how RunOnServerSync records transport
 * failures. Each request comes from the request helper, which sets a request code, URL and SOAP
 * method. The first test passes plain answer texts straight to ProcessResponse. The second runs
 * real synchronous calls, first against a local JDK HttpServer that answers 500 and then against a
 * port with nothing listening. The session case depends on static token state held in
 * SingletonCurrentUser and Singleton.SingletonTransport.
 */
package cz.garbevio.wmsclient.Communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.settings.GenericCredentials;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HeliosMessageRequestTest {

    @Before
    public void setUp() {
        // Logging is set up in the Robolectric application's files folder before each test. The
        // two string arguments are passed through as given.
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
    }

    /**
     * The request code picks how the answer is read (FORM, LOGOUT, GETTOKEN, GETPROFILES). The
     * namespace and the empty basic credentials stay the same for every request.
     */
    private static HeliosMessageRequest request(String code, String url, String method) {
        return new HeliosMessageRequest(code, new SoapData(url, "http://lcs.cz/webservices/", method, new GenericCredentials.BasicCredentials()));
    }

    @Test
    public void errorAndSessionTextsFromTheServer() {
        HeliosMessageResponse error = new HeliosMessageResponse(request("FORM", "http://127.0.0.1", "ProcessXml"));
        error.ProcessResponse("ERROR: no stock");
        assertFalse(error.isSuccess());
        // The text after "ERROR:" is kept as it is, including its leading space: "ERROR: no stock"
        // gives " no stock".
        assertEquals(" no stock", error.getMessageToDisplay());

        // Both token stores are filled first, so the assertions below can show that a lost-session
        // answer clears each of them.
        SingletonCurrentUser.setToken("12");
        Singleton.SingletonTransport.setToken("12");
        HeliosMessageResponse expired = new HeliosMessageResponse(request("FORM", "http://127.0.0.1", "ProcessXml"));
        expired.ProcessResponse("ERROR: Session is not defined on server.");
        assertTrue(expired.isHeliosSessionTimeout());
        assertFalse(expired.isSuccess());
        assertNull(SingletonCurrentUser.getToken());
        assertNull(Singleton.SingletonTransport.getToken());

        // On a LOGOUT request, the same lost-session text is read as success with the value "1".
        HeliosMessageResponse logout = new HeliosMessageResponse(request("LOGOUT", "http://127.0.0.1", "LogOff"));
        logout.ProcessResponse("ERROR: Session is not defined on server.");
        assertTrue(logout.isSuccess());
        assertEquals("1", logout.getValue());

        HeliosMessageResponse unauthorized = new HeliosMessageResponse(request("GETTOKEN", "http://127.0.0.1", "LogOn"));
        // A raw HTTP 401 text on a GETTOKEN (LogOn) request is a failure.
        unauthorized.ProcessResponse("401 Unauthorized");
        assertFalse(unauthorized.isSuccess());
    }

    @Test
    public void httpErrorStatusesAndLostConnectionsAreRecorded() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default. The
        // handler answers every path with status 500 and no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // The URL is built from the port the server actually bound.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data.asmx";
            HeliosMessageResponse failed = HeliosMessageRequest.RunOnServerSync(request("GETPROFILES", url, "GetInfo"));
            assertFalse(failed.isSuccess());
            assertEquals("HTTP request failed, HTTP status: 500", failed.getMessageToDisplay());
            // A failed LogOff still counts as logged out.
            assertEquals("1", HeliosMessageRequest.RunOnServerSync(request("LOGOUT", url, "LogOff")).getValue());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
        // Binding a ServerSocket and closing it again yields a port with nothing listening, so the
        // next call should be refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HeliosMessageResponse refused = HeliosMessageRequest.RunOnServerSync(request("GETPROFILES", "http://127.0.0.1:" + closedPort + "/data.asmx", "GetInfo"));
        // A refused connection is flagged as a connect exception and is not a success.
        assertTrue(refused.isConnectException());
        assertFalse(refused.isSuccess());
    }

    @Test
    public void soapDataIsNeverEqualToNullOrAnotherType() {
        // A SoapData built with the no-argument constructor is enough to check equals against null
        // and against a String.
        SoapData data = new SoapData();
        assertFalse(data.equals(null));
        assertFalse(data.equals("http://127.0.0.1"));
    }
}
