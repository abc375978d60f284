// Stand-in for ksoap2-android's org.ksoap2.transport.Transport, written for this project. Writes the SOAP 1.1
// request envelope (.NET style: operation element with xmlns=namespace, unprefixed children without types, null
// as i:null="true") and parses the response Body into SoapObject/SoapPrimitive (or a SoapFault).
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class Transport {
    protected String url;
    protected int timeout = 20000;

    public Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Sends the envelope's bodyOut to soapAction and puts the answer in bodyIn; returns the response headers. */
    public abstract List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException;

    protected byte[] createRequestData(SoapEnvelope envelope) {
        StringBuilder xml = new StringBuilder("<v:Envelope xmlns:i=\"" + SoapEnvelope.XSI
                + "\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\""
                + SoapEnvelope.ENV + "\"><v:Header /><v:Body>");
        SoapObject request = (SoapObject) envelope.bodyOut;
        xml.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null)
                xml.append('<').append(name).append(" i:null=\"true\" />");
            else
                xml.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
        }
        xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** bodyIn becomes the first child of Body: named after its element; inner elements are properties. */
    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, null);
        envelope.bodyIn = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")
                    && SoapEnvelope.ENV.equals(parser.getNamespace())) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    boolean fault = parser.getName().equals("Fault") && SoapEnvelope.ENV.equals(parser.getNamespace());
                    Object body = read(parser, parser.getName());
                    envelope.bodyIn = fault ? toFault(body) : body;
                }
                return;
            }
        }
    }

    /** A text element gives a SoapPrimitive, an element with children a SoapObject; nested and empty ones are named "anyType". */
    private static Object read(XmlPullParser parser, String typeName) throws XmlPullParserException, IOException {
        // This stub never reads attributes. An element marked i:null or xsi:nil therefore comes
        // back as an empty SoapObject, whereas ksoap2's SoapSerializationEnvelope gives null for
        // it. The href and id multi-references that ksoap2 resolves are not followed here either.
        String namespace = parser.getNamespace();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null)
                    object = new SoapObject(namespace, typeName);
                String name = parser.getName();
                object.addProperty(name, read(parser, "anyType"));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object != null)
            return object;
        if (text.length() == 0)
            return new SoapObject(namespace, typeName);
        return new SoapPrimitive(namespace, typeName, text.toString());
    }

    private static SoapFault toFault(Object body) {
        String code = null, string = null, actor = null;
        Object detail = null;
        if (body instanceof SoapObject) {
            SoapObject fault = (SoapObject) body;
            for (int i = 0; i < fault.getPropertyCount(); i++) {
                String value = String.valueOf(fault.getProperty(i));
                switch (fault.getPropertyName(i)) {
                    case "faultcode": code = value; break;
                    case "faultstring": string = value; break;
                    case "faultactor": actor = value; break;
                    case "detail": detail = fault.getProperty(i); break;
                }
            }
        }
        return new SoapFault(code, string, actor, detail);
    }
}
