/*
 * Base class for requests sent to the ProcessXml SOAP method. Subclasses supply an XML string,
 * which is sent together with the session token. processMessageBefore fills the SoapData with the
 * current user's credentials, namespace, token and service URL. RunOnServerSync calls that hook
 * before it reads the request properties.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.shareable.Singleton;

import org.ksoap2.serialization.SoapObject;

public abstract class ProcessXMLRequest extends HeliosMessageRequest {

    protected abstract String getXMLStringToProcess();

    public ProcessXMLRequest(String requestCode, SoapData soapData) {
        super(requestCode, soapData);
        // Changes the SoapData passed in, so a shared instance would also be switched to
        // ProcessXml.
        soapData.setMETHOD_NAME("ProcessXml");
    }
    @Override
    public SoapObject getRequestProperties() {
        SoapObject request = new SoapObject(soapData.getNAMESPACE(), soapData.getMETHOD_NAME());

        // This token comes from the shared transport, while processMessageBefore copies the user's
        // token into soapData.
        request.addProperty("sessionToken", Singleton.SingletonTransport.getToken());
        String inputXML = getXMLStringToProcess();
        // A null or empty XML string leaves out the inputXml property entirely.
        if (inputXML != null && !inputXML.isEmpty()) {
            request.addProperty("inputXml", inputXML);
            XLog.tag("ProcessXml").xml((String) request.getProperty("inputXml"));
        }

        return request;
    }

    @Override
    public void processMessageBefore() {
        soapData.setCredentials(SingletonCurrentUser.getCredentials());
        soapData.setNAMESPACE("http://lcs.cz/webservices/");
        soapData.setToken(SingletonCurrentUser.getToken());
        String uri = SingletonCurrentUser.getAddrAppServer();
        // The service path is appended to the configured application-server address.
        uri += "/servicegate.asmx";
        soapData.setURL(uri);
    }
}
