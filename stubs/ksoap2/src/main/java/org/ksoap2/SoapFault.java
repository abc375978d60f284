// Stand-in for ksoap2-android's org.ksoap2.SoapFault, written for this project: a SOAP 1.1 Fault from the server,
// put in SoapEnvelope.bodyIn and thrown by SoapSerializationEnvelope.getResponse().
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public Object detail;

    public SoapFault(String faultcode, String faultstring, String faultactor, Object detail) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.faultactor = faultactor;
        this.detail = detail;
    }

    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
                + faultactor + "' detail: " + detail;
    }
}
