// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, written for this project (ksoap2-android is not served
// by the package registries). Only the members the app uses; Transport writes and parses the envelope.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    /** First child of the response Body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /** The request object, set by setOutputSoapObject. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
