/*
 * Describes a request and runs it over SOAP. RunOnServerSync picks the response class that matches
 * the request type and lets the request prepare its SoapData. It then wraps the request properties
 * in a .NET-style SOAP 1.1 envelope, sends it through the shared transport and hands the reply
 * text to the response's ProcessResponse. Subclasses override getRequestProperties,
 * processMessageBefore and processMessageDone; HeliosMessageResponse calls the last of these when
 * its base processing finishes.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.shareable.KsoapForHeliosAuth;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HeliosMessageRequest{
    private String requestCode;
    protected SoapData soapData;

    public final String getRequestCode() {
        return requestCode;
    }
    public final SoapData getSoapData() {
        return soapData;
    }

    public HeliosMessageRequest(String requestCode, SoapData soapData) {
        this.requestCode = requestCode;
        this.soapData = soapData;
    }

    /**
     * Default payload: the request code as myCode and an empty myValue, using the namespace and
     * method name already held in soapData.
     */
    public SoapObject getRequestProperties(){
        SoapObject Request = new SoapObject(soapData.getNAMESPACE(), soapData.getMETHOD_NAME());
        Request.addProperty("myCode", getRequestCode());
        Request.addProperty("myValue", "");
        return Request;
    }

    /**
     * Always returns a response object; failures are recorded inside it rather than thrown.
     */
    public static HeliosMessageResponse RunOnServerSync(HeliosMessageRequest request, String ... input){
        HeliosMessageResponse response;
        if(request instanceof BrowseRequest){
            response = new BrowseResponse(request);
        } else if(request instanceof RunfunctionRequest){
            response = new RunFunctionResponse(request);
        }else {
            response = new HeliosMessageResponse(request);
        }

        try {
            // Must run before getRequestProperties, because subclasses such as ProcessXMLRequest
            // set here the namespace, token and URL that the properties and the call then use.
            request.processMessageBefore();
            SoapObject Request = request.getRequestProperties();
            XLog.tag("HeliosMessage-Request").v(Request);

            KsoapForHeliosAuth Envelope = new KsoapForHeliosAuth(SoapEnvelope.VER11);
            Envelope.implicitTypes = true;
            Envelope.dotNet = true;
            Envelope.setAddAdornments(false);
            Envelope.setOutputSoapObject(Request);

            List<HeaderProperty> headerList = new ArrayList<>();
            headerList.add(new HeaderProperty("Content-Type","text/xml; charset=utf-8"));
            Singleton.SingletonTransport.createTransport(request.getSoapData())
                    .call(request.getSoapData().getNAMESPACE()+request.getSoapData().getMETHOD_NAME(), Envelope,headerList);

            String responseXML =Envelope.bodyIn.toString();
            // An empty GetInfo result carries no data, so the reply is taken from the first input
            // string if one was given. Otherwise the response is left unprocessed.
            if(responseXML.equals("GetInfoResponse{GetInfoResult=anyType{}; }")){
                XLog.tag("HeliosMessage-Response").v(responseXML);
                // Empty GetInfo result: process the response passed in by the caller instead
                if(input.length>0){
                    String responseFromString = input[0];
                    if(responseFromString!=null)
                        response.ProcessResponse(responseFromString);
                }
            }
            else{
                // Other replies are cast to a primitive; a different result type throws
                // ClassCastException, which lands in the catch below and is logged.
                SoapPrimitive result = (SoapPrimitive) Envelope.getResponse();
                XLog.tag("HeliosMessage-Response").v(result);
                response.ProcessResponse(result.toString());
                XLog.tag("HeliosMessage-ProcessResponse - finished").v(result);
            }
        }catch (Exception ex){
            // This also catches failures thrown while processing the reply, not only transport
            // errors.
            if(request.getSoapData().getMETHOD_NAME().equals("LogOff")){
                // A failed LogOff call is treated as a successful logout
                response.ProcessResponse("1");
            }else {
                response.LogException(ex);
            }
        }

        return response;
    }

    public void processMessageBefore(){}
    public void processMessageDone(HeliosMessageResponse response){}
}
