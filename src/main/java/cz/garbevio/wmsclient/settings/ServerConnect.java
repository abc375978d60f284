/*
 * Builds the SOAP body for the request that asks the server for an authentication token, tagged
 * with the request code GETTOKEN.
 */
package cz.garbevio.wmsclient.settings;

import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.shareable.UserData;

import org.ksoap2.serialization.SoapObject;

public class ServerConnect {


    // CLASS FOR SOAP REQUEST
    public static class GetAuthTokenRequest extends HeliosMessageRequest
    {
        private UserData userData;

        public GetAuthTokenRequest(SoapData data, UserData userData)
        {
            super("GETTOKEN", data);
            this.userData = userData;
        }

        @Override
        public SoapObject getRequestProperties()
        {
            // Namespace and method name come from the SoapData, and the five properties are read
            // from userData each time the body is built, so changes made to userData after
            // construction are sent.
            SoapObject retVal = new SoapObject(this.soapData.getNAMESPACE(), this.soapData.getMETHOD_NAME());
            retVal.addProperty("profile", this.userData.getProfile());
            retVal.addProperty("username", this.userData.getUserName());
            retVal.addProperty("password", this.userData.getPassword());
            retVal.addProperty("language", this.userData.getLanguage());
            retVal.addProperty("options", this.userData.getOptions());
            return retVal;
        }
    }

}
