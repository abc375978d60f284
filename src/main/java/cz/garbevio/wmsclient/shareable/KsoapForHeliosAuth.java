package cz.garbevio.wmsclient.shareable;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * SOAP envelope for the Helios requests (HeliosMessageRequest.RunOnServerSync).
 */
public class KsoapForHeliosAuth extends SoapSerializationEnvelope {
    public KsoapForHeliosAuth(int version) {
        super(version);
    }
}
