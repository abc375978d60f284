/*
 * Holds process-wide static state in nested holders: SOAP data for the version manager, the
 * transport URL, token and credentials plus a factory for ksoap2 transports, the current Activity
 * and message View, and the list of connection servers. The server list lives in the static
 * connectionServers field and is mirrored into SharedPreferences as Gson JSON under
 * "connectionServers". The selected server's ID is stored under "IDCurrentServer" and the last
 * server name under "lastNameServer". createSingletonConnectionManager loads the list and should
 * run first, since several lookups iterate connectionServers without a null check. Each method
 * here that changes the list or the last name then writes the list back through
 * saveToSharedPreferences.
 */
package cz.garbevio.wmsclient.shareable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.settings.GenericCredentials;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.NtlmTransport;
import org.ksoap2.transport.Transport;

public class Singleton {
    public static class SingletonAuthorization {
        /**
         * Null until setVersionManagerSoapData runs; it is kept until the next call replaces it.
         */
        private static SoapData VersionManagerSaop;

        public static void setVersionManagerSoapData(SoapData data) {
            VersionManagerSaop = data;
        }

        public static SoapData getVersionManagerSoapData() {
            return VersionManagerSaop;
        }
    }

    public static class SingletonTransport {
        private static String httpURL;
        private static String token;
        private static Transport transport;
        /**
         * Timeout in milliseconds for ProcessXml calls; every other SOAP method gets
         * TIMEOUT_NON_WEB in createTransport. Both are public and mutable, so a change applies
         * only to transports built afterwards.
         */
        public static int TIMEOUT_IN_MILISECONDS = 60000;
        public static int TIMEOUT_NON_WEB = 20000;
        private static GenericCredentials credentials;

        /**
         * Drops the cached transport and takes the URL and credentials from soapData; the token is
         * left as it was.
         */
        public static void setValue(SoapData soapData) {
            transport = null;
            httpURL = soapData.getURL();
            credentials = soapData.getCredentials();
        }

        public static void setToken(String token) {
            SingletonTransport.token = token;
        }

        public static String getToken() {
            return token;
        }

        public static GenericCredentials getCredentials() {
            return credentials;
        }

        public static void setCredentials(GenericCredentials cred) {
            credentials = cred;
        }

        /**
         * Builds a new transport on each call from soapData alone, not from the static URL or
         * credentials. Example: a method other than ProcessXml with NTLM credentials gets an
         * NtlmTransport with a 20000 ms timeout.
         */
        public static Transport createTransport(SoapData soapData) {
            int methodTimeout = TIMEOUT_IN_MILISECONDS;
            // The match is exact and case-sensitive, so "processxml" would get the shorter
            // timeout.
            if (!soapData.getMETHOD_NAME().equals("ProcessXml")) {
                methodTimeout = TIMEOUT_NON_WEB;
            }
            // Only NTLM credentials select NtlmTransport, which gets username, password, domain
            // and workspace; any other credentials type, or null, falls to a plain
            // HttpTransportSE.
            if (soapData.getCredentials() instanceof GenericCredentials.NTLMCredentials) {
                NtlmTransport n = new NtlmTransport(soapData.getURL(), methodTimeout);
                n.setCredentials(soapData.getCredentials().username, soapData.getCredentials().password, soapData.getCredentials().domain, soapData.getCredentials().workspace);
                return n;
            } else {
                return new HttpTransportSE(soapData.getURL(), methodTimeout);
            }
        }
    }

    public static class SingletonCurrentActivity {
        /**
         * Holds the reference until a caller replaces it, so it can still point to an Activity
         * that has since finished.
         */
        private static Activity currentActivityReference;

        /**
         * Package-private, so classes in this package can read it directly as well as through the
         * getter.
         */
        static View viewMessageReference;

        public static Activity getCurrentActivity() {
            return currentActivityReference;
        }

        public static void setCurrentActivityReference(Activity currentActivity) {
            currentActivityReference = currentActivity;
        }

        public static View getViewMessageReference() {
            return viewMessageReference;
        }

        public static void setViewMessageReference(View messagereference) {
            viewMessageReference = messagereference;
        }

    }

    public static class SingletonConnectionManager {
        private static int newID;
        private static String lastNameServer;
        /**
         * Public and mutable; null until createSingletonConnectionManager runs, and no method in
         * this class sets it back to null afterwards.
         */
        public static List<ConnectionServer> connectionServers;
        public static SharedPreferences sharedPreferences;

        /**
         * Sets the preferences and the last server name first, then loads the saved list. If the
         * key is absent, "" is read and Gson returns null, which falls through to the empty-list
         * branch.
         */
        public static void createSingletonConnectionManager(SharedPreferences prefs) {
            SingletonConnectionManager.setSharedPreferences(prefs);
            lastNameServer = prefs.getString("lastNameServer", "");
            Gson gson = new Gson();
            String json = prefs.getString("connectionServers", "");
            Type type = new TypeToken<List<ConnectionServer>>() {
            }.getType();
            connectionServers = gson.fromJson(json, type);
            if (connectionServers == null || connectionServers.size() == 0) {
                connectionServers = new ArrayList<>();
                // Writes the empty list, so the stored key then holds "[]" instead of being
                // absent.
                saveToSharedPreferences(prefs);
            }
            // Renumbers IDs on every load; a stored IDCurrentServer follows its server.
            rearangeConnectionServers(prefs);
        }

        public static SharedPreferences getSharedPreferences() {
            return sharedPreferences;
        }

        public static void setSharedPreferences(SharedPreferences sharedPreferences) {
            SingletonConnectionManager.sharedPreferences = sharedPreferences;
        }

        public static void setLastNameServer(String name, SharedPreferences prefs) {
            lastNameServer = name;
            saveToSharedPreferences(prefs);
        }

        /**
         * Returns the first server whose name matches exactly, or null when none matches or the
         * list is null or empty.
         */
        public static ConnectionServer getServerByName(String name) {
            if (connectionServers == null || connectionServers.size() == 0) {
                return null;
            } else {
                for (ConnectionServer server : connectionServers) {
                    if (server.getName().equals(name)) {
                        return server;
                    }
                }
                return null;
            }
        }

        /**
         * Returns 0 both for an empty list and for a first-position match, so callers can't tell
         * the two apart from the result.
         */
        public static int getPositionCurrentServer(SharedPreferences prefs) {
            if (connectionServers == null || connectionServers.size() == 0)
                return 0;
            else {
                for (int i = 0; i < connectionServers.size(); i++) {
                    // getCurrentConnectionServer runs on each pass and is non-null here because
                    // the list is non-empty; if the stored ID is unknown, that call stores the
                    // first server's ID, so the loop then matches at i = 0.
                    if (getCurrentConnectionServer(prefs).getID() == connectionServers.get(i).getID()) {
                        return i;
                    }

                }
                return 0;
            }
        }

        public static String getLastNameServer() {
            // Turns null into "" so saveToSharedPreferences never stores null for this key.
            if (lastNameServer == null) {
                lastNameServer = "";
            }
            return lastNameServer;
        }

        /**
         * Assigns IDs 1..n in list order, so three servers become 1, 2, 3 and newID becomes 4.
         * getNewID computes its own value from the list and does not read this field. The stored
         * IDCurrentServer gets the new ID of its server.
         */
        private static void rearangeConnectionServers(SharedPreferences prefs) {
            int currentID = prefs.getInt("IDCurrentServer", 0);
            for (int i = 0; i < connectionServers.size(); i++) {
                ConnectionServer server = connectionServers.get(i);
                // Compares against the old ID before it is overwritten; example: stored ID 7 on
                // the second server becomes IDCurrentServer 2. If two servers share the stored ID,
                // the later one wins, and each match commits at once.
                if (server.getID() == currentID)
                    prefs.edit().putInt("IDCurrentServer", i + 1).commit();
                server.setID(i + 1);
            }
            newID = connectionServers.size() + 1;
            saveToSharedPreferences(prefs);
        }

        /**
         * Collects names of servers with isActive set, in list order; the result is a new list and
         * is never null.
         */
        public static List<Object> getListNamesVisibleServers() {
            List<Object> servers = new ArrayList<>();
            if (connectionServers == null || connectionServers.size() == 0) {
                return servers;
            } else {
                for (ConnectionServer server : connectionServers) {
                    if(server.isActive){
                        servers.add(server.name);
                    }
                }
                return servers;
            }

        }

        /**
         * Takes the highest ID plus one, so IDs 1, 4, 2 give 5 and a null or empty list gives 1.
         * Gaps left by removals are not reused.
         */
        public static int getNewID() {
            int newID = 0;
            if (connectionServers != null)
                for (ConnectionServer server : connectionServers) {
                    if (server.getID() > newID)
                        newID = server.getID();
                }
            return newID + 1;
        }

        public static ConnectionServer getCurrentConnectionServer(SharedPreferences preferences) {
            // A stored 0 means no server is selected.
            int currentConnectionServerID = preferences.getInt("IDCurrentServer", 0);
            if (currentConnectionServerID == 0) {
                if (connectionServers == null || connectionServers.size() == 0)
                    return null;
            }
            if (connectionServers == null || connectionServers.size() == 0)
                return null;
            else {
                for (ConnectionServer server : connectionServers) {
                    if (server.getID() == currentConnectionServerID)
                        return server;
                }
                // Fallback for an unknown or zero ID: the first server is chosen and its ID is
                // stored, so this getter can write to preferences.
                ConnectionServer server = connectionServers.get(0);
                setCurrentConnectionServer(server, preferences);
                return server;
            }

        }

        /**
         * Null clears the selection by storing 0 and returns true. Otherwise the server must be in
         * the list by ID; false means nothing was written.
         */
        public static boolean setCurrentConnectionServer(ConnectionServer server, SharedPreferences prefs) {

            if (server == null) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putInt("IDCurrentServer", 0);
                prefEditor.commit();
                return true;
            }


            if (connectionServers == null) {
                return false;
            } else {
                for (ConnectionServer connectionServer : connectionServers) {
                    if (connectionServer.getID() == server.getID()) {
                        SharedPreferences.Editor prefEditor = prefs.edit();
                        prefEditor.putInt("IDCurrentServer", connectionServer.getID());
                        prefEditor.commit();
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Empty names count as taken, so addConnectionServer rejects them; the name comparison is
         * case-sensitive.
         */
        public static boolean isUniqueNameServer(String name) {
            if (name.equals("")) {
                return false;
            }
            if (connectionServers == null || connectionServers.size() == 0) {
                return true;
            } else {
                for (ConnectionServer server : connectionServers) {
                    if (server.getName().equals(name))
                        return false;
                }
                return true;
            }
        }

        /**
         * Iterates without a null check, so the list must be loaded before this is called.
         */
        public static ConnectionServer getServerByID(int id) {
            for (ConnectionServer server : connectionServers) {
                if (server.getID() == id)
                    return server;
            }
            return null;
        }

        /**
         * Keeps the caller's ID instead of generating one; a duplicate ID or name is only printed
         * to stdout, and nothing is added or saved.
         */
        public static void addNewConnectionServer(SharedPreferences prefs, int id, String name, String url, boolean isImportantVersion, String rawCredentials, boolean isActive) {
            if (isConnectionServerID(id) || connectionNameExists(name)) {
                System.out.println("id or name already exists");
            } else {
                final ConnectionServer server = new ConnectionServer(id, name, url, isImportantVersion, rawCredentials, isActive);
                connectionServers.add(server);
                saveToSharedPreferences(prefs);
            }
        }

        public static boolean removeAllServers(SharedPreferences prefs) {
            connectionServers = new ArrayList<>();
            saveToSharedPreferences(prefs);
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putInt("IDCurrentServer", 0);
            prefEditor.commit();
            return true;
        }

        /**
         * Rejects empty or taken names, then overwrites the server's own ID with getNewID before
         * adding and saving. Example: with IDs 1 and 3 present, the new server gets ID 4.
         */
        public static boolean addConnectionServer(SharedPreferences prefs, ConnectionServer server) {
            if (isUniqueNameServer(server.getName())) {
                server.setID(getNewID());
                connectionServers.add(server);
                saveToSharedPreferences(prefs);
                return true;
            } else {
                return false;
            }
        }

        private static boolean isConnectionServerID(int id) {
            for (ConnectionServer server : connectionServers) {
                if (server.getID() == id)
                    return true;
            }
            return false;
        }

        private static boolean connectionNameExists(String name) {
            for (ConnectionServer server : connectionServers) {
                if (server.getName().equals(name))
                    return true;
            }
            return false;
        }

        /**
         * ID 0 is treated as not new; any other ID is new when no listed server has it, and a null
         * or empty list makes every nonzero ID new.
         */
        public static boolean isNewServer(ConnectionServer server) {
            int id = server.getID();
            if (id == 0)
                return false;

            if (connectionServers == null || connectionServers.size() == 0) {
                return true;
            } else {
                for (ConnectionServer con : connectionServers) {

                    if (con.getID() == id) {
                        return false;
                    }
                }

            }
            return true;
        }

        /**
         * Returns the cyclic successor by ID, with the last server wrapping to the first. It
         * returns null for fewer than two servers or when the server isn't listed. Example: with
         * three servers, the third's successor is the first.
         */
        private static ConnectionServer getNextConnectionServer(ConnectionServer server) {
            if (connectionServers == null || connectionServers.size() <= 1)
                return null;

            for (int i = 0; i < connectionServers.size(); i++) {
                if (connectionServers.get(i).getID() == server.getID()) {
                    if (connectionServers.size() - 1 == i)
                        return connectionServers.get(0);
                    return connectionServers.get(i + 1);
                }

            }
            return null;

        }

        public static boolean removeCurrentConnectionServer(SharedPreferences prefs) {
            // requireNonNull throws when there is no current server, which happens when the list
            // is null or empty.
            int id = Objects.requireNonNull(getCurrentConnectionServer(prefs)).getID();
            // The successor is chosen while the current server is still listed. With a single
            // server the successor is null, so the stored ID becomes 0 before the removal.
            setCurrentConnectionServer(getNextConnectionServer(getCurrentConnectionServer(prefs)), prefs);
            return removeConnectionServer(prefs, id);
        }

        public static boolean removeConnectionServer(SharedPreferences prefs, int id) {
            if (connectionServers == null || connectionServers.size() == 0) {
                return false;
            } else {
                for (int i = 0; i < connectionServers.size(); i++) {
                    if (connectionServers.get(i).getID() == id) {
                        // Removes only the first server with this ID and saves; the stored current
                        // ID is not touched here.
                        connectionServers.remove(i);
                        saveToSharedPreferences(prefs);
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Commits the list first; an exception from that commit is logged and the method goes on
         * to write lastNameServer with a second commit of the same editor.
         */
        public static void saveToSharedPreferences(SharedPreferences sPrefs) {
            Gson gson = new Gson();
            SharedPreferences.Editor prefsEditor = sPrefs.edit();
            // A null list is written as the JSON text null, which reads back as null and so
            // becomes an empty list on the next load.
            String json = gson.toJson(connectionServers);
            prefsEditor.putString("connectionServers", json);
            try {
                prefsEditor.commit();
            } catch (Exception ex) {
                XLog.e("error", ex.toString());
            }
            // This second commit has no try block, so an exception here reaches the caller.
            prefsEditor.putString("lastNameServer", getLastNameServer());
            prefsEditor.commit();
        }
    }
}
