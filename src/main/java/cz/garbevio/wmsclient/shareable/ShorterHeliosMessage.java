/*
 * Background task that makes one SOAP 1.1 call to the endpoint, namespace and method named by
 * SoapData. It returns the response as text, or the exception's message when the call fails.
 * LogOff and KeepAlive send the stored value as a session token, while every other method sends
 * code and value. After the call, onPostExecute wraps whatever synthesize returns in a Message for
 * the handler.
 */
package cz.garbevio.wmsclient.shareable;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.Communication.SoapData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@Deprecated
public final class ShorterHeliosMessage extends AsyncTask<String, Void, String> {
    /**
     * Supplies the URL, namespace and method name, which are used both to build the request and to
     * make the call.
     */
    protected SoapData sd;
    private Handler handlerMessage;
    private String value;
    private String code;

    public String getCode(){return code;}
    public String getValue(){return value;}

    public ShorterHeliosMessage(SoapData _sd, String _code){
        this.sd =_sd;
        this.code = _code;
    }

    public ShorterHeliosMessage(SoapData _sd, String _code, String _value){
        this.sd =_sd;
        this.code = _code;
        this.value = _value;
    }

    @Override
    protected void onPostExecute(String result) {
        Message message = Message.obtain();
        message.obj = synthesize();
        // A message is sent only when a handler is set; the string result is not put in it,
        // because obj comes from synthesize.
        if(message != null && handlerMessage != null)
            handlerMessage.sendMessage(message);
    }

    /**
     * Builds the same request parameters as the default branch of doInBackground.
     */
    protected SoapObject messageProperties(){
        SoapObject request = new SoapObject(sd.getNAMESPACE(), sd.getMETHOD_NAME());
        request.addProperty("myCode", getCode());
        request.addProperty("myValue", getValue());
        return request;
    }

    @Override
    protected String doInBackground(String... params) {
        SoapObject request = new SoapObject(sd.getNAMESPACE(), sd.getMETHOD_NAME());
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // These ksoap2 flags shape the envelope for a .NET-style service and leave out type
        // annotations on the parameters.
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        envelope.setAddAdornments(false);
//Set output SOAP object
        envelope.setOutputSoapObject(request);
        Object response = null;
        HttpTransportSE mAndroidHttpTransport;

//Create HTTP call object
        switch(request.getName()){
            // Session calls carry only the token; code is not sent for them.
            case "LogOff":
            case "KeepAlive":
                request.addProperty("sessionToken", value);
                mAndroidHttpTransport = new HttpTransportSE(sd.getURL());
                break;
            default:
                request.addProperty("myCode", code);
                request.addProperty("myValue", value);
                mAndroidHttpTransport = new HttpTransportSE(sd.getURL());
        }

        List<HeaderProperty> httpHeaders = new ArrayList<>();
        httpHeaders.add(new HeaderProperty("Content-Type", "text/xml; charset=utf-8"));

        // The SOAP action is the namespace joined directly with the method name.
        try {
            //Invoke web service
            mAndroidHttpTransport.call(sd.getNAMESPACE()+sd.getMETHOD_NAME(), envelope, httpHeaders);
            // Get the response
            response = envelope.getResponse();
            // A response mentioning anyType is replaced by the service's base address, e.g.
            // ".../svc/data.asmx" becomes ".../svc".
            if(response.toString().contains("anyType"))
                response = sd.getURL().replace("/data.asmx","");
        } catch (Exception exception) {
            // Failures are returned as their message text instead of a response, which may be
            // null.
            XLog.tag("ShorterHeliosMessage").e(String.valueOf(exception.getMessage()));
            // On failure the caller receives the exception's message text, which may be null, in
            // place of a response.
            return exception.getMessage();
        }
        android.util.Log.d("ShorterHeliosMessageRes", response.toString());
        return Objects.requireNonNull(response).toString();
    }

    /**
     * Supplies the object handed to the handler; here it returns null.
     */
    protected Object synthesize(){
      return null;
    }
}
