/*
 * Holds one configured server connection as a list item, with its ID and name feeding the recycler
 * list. It also carries the URL, login, domain, authentication and active flags, language and
 * profile. isSameData compares two instances, changeDataByServer and restoreServer copy field
 * values from another instance, and getCopy builds a new instance through restoreServer.
 */
package cz.garbevio.wmsclient.shareable;

import cz.garbevio.wmsclient.settings.share.IRecyclerItem;

public class ConnectionServer implements IRecyclerItem {
    int ID;
    String name;
    String URL;
    String login;
    boolean isWinAuthentication;
    String domain;
    boolean isActive;
    String selectedLanguage;
    String selectedProfile;

    public String getDomain() {return domain;}
    public boolean isActive() {return isActive;}
    public void setActive(boolean active) {isActive = active;}
    public void setDomain(String domain) {this.domain = domain;}
    public boolean isWinAuthentication() {return isWinAuthentication;}
    public void setWinAuthentication(boolean winAuthentication) {isWinAuthentication = winAuthentication;}

    public ConnectionServer(){}

    @Override
    public int getID() {return ID;}
    public void setID(int ID) {this.ID = ID;}
    @Override
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getURL() {
        return URL;
    }
    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getSelectedProfile() {
        return selectedProfile;
    }

    public void setSelectedProfile(String selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Language and profile start empty rather than null, while login stays null.
     */
    public ConnectionServer(int ID, String name, String uRL, boolean isAuthentication, String domain, boolean active) {
        this.ID = ID;
        this.name = name;
        this.URL = uRL;
        this.isWinAuthentication = isAuthentication;
        this.domain = domain;
        this.isActive = active;
        this.selectedLanguage = "";
        this.selectedProfile = "";
    }

    /**
     * Compares ID, name, URL, domain and both flags; the negate-then-differ pattern on each flag
     * is true exactly when the two values are equal. Login, language and profile are not compared,
     * and a null argument gives false.
     */
    public boolean isSameData(ConnectionServer connectionServer) {
        return connectionServer != null &&
                connectionServer.getID() == this.getID() &&
                connectionServer.getName().equals(this.getName()) &&
                connectionServer.getURL().equals(this.getURL()) &&
                connectionServer.getDomain().equals(this.getDomain()) &&
                (!connectionServer.isWinAuthentication()) != this.isWinAuthentication &&
                (!connectionServer.isActive()) != this.isActive;
    }

    /**
     * Copies the editable fields but keeps this instance's ID; login, language and profile stay as
     * they were.
     */
    public void changeDataByServer(ConnectionServer connectionServer){
        this.setName(connectionServer.getName());
        this.setURL(connectionServer.getURL());
        this.setDomain(connectionServer.getDomain());
        this.setWinAuthentication(connectionServer.isWinAuthentication);
        this.setActive(connectionServer.isActive);
    }

    /**
     * Same as changeDataByServer, plus the ID.
     */
    public void restoreServer(ConnectionServer connectionServer){
        this.setID(connectionServer.getID());
        this.setName(connectionServer.getName());
        this.setURL(connectionServer.getURL());
        this.setDomain(connectionServer.getDomain());
        this.setWinAuthentication(connectionServer.isWinAuthentication);
        this.setActive(connectionServer.isActive);
    }

    /**
     * The copy's login, language and profile are null, since the no-argument constructor sets
     * nothing and restoreServer does not copy them.
     */
    public ConnectionServer getCopy(){
        ConnectionServer returnVal = new ConnectionServer();
        returnVal.restoreServer(this);
        return returnVal;
    }
}
