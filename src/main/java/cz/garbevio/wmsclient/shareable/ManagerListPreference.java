/*
 * List preference whose choices are the connection servers held by the Singleton connection
 * manager. Server names are shown as entries, and the server IDs, turned into strings, are the
 * stored values. The constructor fills both lists at once, and setEntriesValues can be called
 * again to refresh them after the server list changes. The title shows the current server's name,
 * which is looked up through the shared preferences passed in.
 */
package cz.garbevio.wmsclient.shareable;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.heliosconnection.SettingsConnectionFragment;

import java.util.List;

public class ManagerListPreference extends ListPreference {

    SharedPreferences sharedPreferences;
    SettingsConnectionFragment settingsConnectionFragment;

    public ManagerListPreference(Context context, SharedPreferences sharedPreferences, SettingsConnectionFragment settingsConnectionFragment) {
        super(context);
        this.settingsConnectionFragment = settingsConnectionFragment;
        setLayoutResource(R.layout.list_preference);
        this.sharedPreferences = sharedPreferences;
        setEntriesValues();
    }

    public void setEntriesValues() {
        List<ConnectionServer> list = Singleton.SingletonConnectionManager.connectionServers;
        String[] values = null;
        String[] names = null;
        // Entries and values are built as parallel arrays, so index i in both refers to the same
        // server; a null or empty list yields empty arrays rather than null.
        if(list != null && list.size() > 0) {
            names = new String[list.size()];
            values = new String[list.size()];
            for (int i = 0; i < list.size(); i++){
                names[i] = list.get(i).getName();
                values[i] = String.valueOf(list.get(i).getID());
            }
        }
        else{
            names = new String[0];
            values = new String[0];
        }
        setEntries(names);
        setEntryValues(values);
        // With no current server, the title is set to an empty string.
        if (Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPreferences) != null)
            setTitle(Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPreferences).getName());
        else
            setTitle("");
    }

    public void openList(boolean b){
        // Opens the list dialog as ListPreference's own click does.
        super.onClick();
    }

    @Override
    public void onClick() {
        // Routes clicks through openList so that both paths open the same dialog.
        openList(true);
    }


}
