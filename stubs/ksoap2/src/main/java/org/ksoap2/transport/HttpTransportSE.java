// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE, written for this project: POSTs the
// envelope with HttpURLConnection. A status other than 200 throws
// IOException("HTTP request failed, HTTP status: " + code), unless the answer is a SOAP Fault (then bodyIn holds
// it and getResponse() throws it). Network exceptions (SocketTimeoutException, ConnectException) pass unwrapped.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        return readResponse(envelope, send(soapAction, createRequestData(envelope), headers, null));
    }

    /** Posts the request; the timeout is used for connect and for read. */
    protected HttpURLConnection send(String soapAction, byte[] request, List headers, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        // soapAction is sent exactly as passed. ksoap2's HttpTransportSE replaces a null
        // soapAction with an empty quoted string, and this stub does not.
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        if (authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if (headers != null)
            for (Object header : headers)
                connection.setRequestProperty(((HeaderProperty) header).getKey(), ((HeaderProperty) header).getValue());
        OutputStream os = connection.getOutputStream();
        os.write(request);
        os.close();
        return connection;
    }

    protected List readResponse(SoapEnvelope envelope, HttpURLConnection connection) throws IOException, XmlPullParserException {
        int status = connection.getResponseCode();
        envelope.bodyIn = null;
        if (status == 200) {
            try (InputStream is = connection.getInputStream()) {
                parseResponse(envelope, is);
            }
        } else {
            String type = connection.getContentType();
            try (InputStream is = connection.getErrorStream()) {
                if (is != null && type != null && type.contains("xml"))
                    parseResponse(envelope, is);
            } catch (XmlPullParserException ignored) {
                // no SOAP answer: the status tells it
            }
            if (!(envelope.bodyIn instanceof SoapFault))
                throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        List<HeaderProperty> responseHeaders = new ArrayList<>();
        for (int i = 0; connection.getHeaderField(i) != null; i++)
            if (connection.getHeaderFieldKey(i) != null)
                responseHeaders.add(new HeaderProperty(connection.getHeaderFieldKey(i), connection.getHeaderField(i)));
        return responseHeaders;
    }
}
