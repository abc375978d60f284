// Stand-in for ksoap2-android's org.ksoap2.transport.NtlmTransport, written for this project: the NTLM handshake
// over HttpURLConnection with jcifs' NTLMSSP messages. The request goes with "Authorization: NTLM <Type1>"; a 401
// with "WWW-Authenticate: NTLM <Type2>" is answered by the same request with "Authorization: NTLM <Type3>".
package org.ksoap2.transport;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class NtlmTransport extends HttpTransportSE {
    private String user;
    private String password;
    private String domain;
    private String workstation;

    public NtlmTransport(String url, int timeout) {
        super(url, timeout);
    }

    public void setCredentials(String user, String password, String domain, String workstation) {
        this.user = user;
        this.password = password;
        this.domain = domain;
        this.workstation = workstation;
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);
        Type1Message type1 = new Type1Message(Type1Message.getDefaultFlags(), domain, workstation);
        HttpURLConnection connection = send(soapAction, request, headers, "NTLM " + Base64.encode(type1.toByteArray()));
        String challenge = null;
        if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
            for (int i = 1; connection.getHeaderField(i) != null; i++)
                if ("WWW-Authenticate".equalsIgnoreCase(connection.getHeaderFieldKey(i)) && connection.getHeaderField(i).startsWith("NTLM "))
                    challenge = connection.getHeaderField(i).substring(5).trim();
        if (challenge != null) {
            // read the 401 body to the end so the connection can be kept for the Type3 step
            InputStream es = connection.getErrorStream();
            if (es != null) {
                byte[] buffer = new byte[4096];
                while (es.read(buffer) != -1) ;
                es.close();
            }
            Type2Message type2 = new Type2Message(Base64.decode(challenge));
            Type3Message type3 = new Type3Message(type2, password, domain, user, workstation, Type3Message.getDefaultFlags(type2));
            connection = send(soapAction, request, headers, "NTLM " + Base64.encode(type3.toByteArray()));
        }
        return readResponse(envelope, connection);
    }
}
