/*
 * Holds the settings for one SOAP call: endpoint URL, namespace, method name, credentials and an
 * optional session token. The no-argument constructor fills the three strings with empty text and
 * creates fresh credentials. Equality uses the four settings, and hashCode stays consistent with
 * it by returning one constant.
 */
package cz.garbevio.wmsclient.Communication;

import cz.garbevio.wmsclient.enums.Hashcode;
import cz.garbevio.wmsclient.settings.GenericCredentials;

public class SoapData {
    private String URL;
    private String NAMESPACE;
    private String METHOD_NAME;
    /**
     * Neither constructor sets it, so it stays null until setToken is called. It plays no part in
     * equality.
     */
    private String token;

    private GenericCredentials credentials;

    public SoapData(String URL, String NAMESPACE, String METHOD_NAME,GenericCredentials credentials) {
        this.URL = URL;
        this.NAMESPACE = NAMESPACE;
        this.METHOD_NAME = METHOD_NAME;
        this.credentials = credentials;
    }

    public SoapData() {
        this.URL = "";
        this.NAMESPACE = "";
        this.METHOD_NAME = "";
        this.credentials = new GenericCredentials();
    }

    public void setCredentials() {
    }

    /**
     * Compares URL, namespace, method name and credentials. The token is not part of equality.
     * Null or another type is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SoapData)) return false;
        SoapData other = (SoapData) obj;
        // The four compared fields must be non-null on this object, since equals is called on them
        // directly.
        return this.URL.equals(other.URL) && this.NAMESPACE.equals(other.NAMESPACE) && this.METHOD_NAME.equals(other.METHOD_NAME) && this.credentials.equals(other.credentials);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same value, so equal objects always share a hash. As a
        // result, all instances land in the same bucket of a hash-based collection.
        return Hashcode.SOAPDATA.getValue();
    }

    public GenericCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(GenericCredentials credentials) {
        this.credentials = credentials;
    }

    public String getURL() {
        return URL;
    }

    public String getNAMESPACE() {
        return NAMESPACE;
    }

    public String getMETHOD_NAME() {
        return METHOD_NAME;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setNAMESPACE(String NAMESPACE) {
        this.NAMESPACE = NAMESPACE;
    }

    public void setMETHOD_NAME(String METHOD_NAME) {
        this.METHOD_NAME = METHOD_NAME;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
