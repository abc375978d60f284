/*
 * Shows the connection servers held by the shared connection manager and lets the user add one
 * with the floating button, or rename, copy or show one as a QR code from a long-press menu. It
 * also imports a connection by scanning such a code. Each change goes through the manager together
 * with the default SharedPreferences, which are set in onCreateChild before any handler can run,
 * and the whole list is saved once more in onDestroy. The shared barcode reader sends scans to
 * this activity between onResume and onPause.
 */
package cz.garbevio.wmsclient.settings.heliosconnection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import cz.garbevio.wmsclient.BarCodeReader.OnScannerReadData;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.share.IRecyclerItem;
import cz.garbevio.wmsclient.settings.share.QRActivity;
import cz.garbevio.wmsclient.settings.share.RecyclerBaseActivity;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An activity listing the Helios server connections. Connections can be
 * added, renamed, copied, shown as a QR code or imported by scanning one;
 * touching an item shows it in {@link HeliosConnectionItemDetailActivity}.
 */
public class HeliosConnectionListActivity extends RecyclerBaseActivity implements OnScannerReadData {

    private List<ConnectionServer> ConnectionServers;
    /**
     * Default preferences, assigned in onCreateChild and passed to every manager call that adds,
     * removes or saves connections.
     */
    private SharedPreferences sharedPreferences;

    private FloatingActionButton fabAddNew;

    @Override
    protected void onResume()
    {
        super.onResume();
        // The reader is static and shared by other screens, so this activity takes it over as
        // listener and enables it each time it comes to the front.
        HeliosCommunicationBaseActivity.BarcodeReader.onResume(this);
        HeliosCommunicationBaseActivity.BarcodeReader.setOnReadDataListener(this);
        HeliosCommunicationBaseActivity.BarcodeReader.enable(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        HeliosCommunicationBaseActivity.BarcodeReader.onPause(this);
    }
    
    @Override
    protected List<IRecyclerItem> loadItems() 
    {
        // Copies the references into a new list, so the view's list is separate from the manager's
        // list, but both still hold the same ConnectionServer objects.
        List<IRecyclerItem> connections = new ArrayList<>();
        connections.addAll(Singleton.SingletonConnectionManager.connectionServers);
        return connections;
    }

    @Override
    protected void deleteItem(IRecyclerItem item)
    {
        Singleton.SingletonConnectionManager.removeConnectionServer(sharedPreferences, item.getID());
    }

    @Override
    protected void onDestroy() {
        // Saving happens before super.onDestroy, on leaving the screen.
        Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPreferences);
        super.onDestroy();
    }

    /**
     * A null item means add, a non-null item with bCopy means copy under a new name, and otherwise
     * it means rename. Each path needs a name the manager reports as unique; otherwise nothing
     * changes and the dialog still closes, as AlertDialog buttons dismiss it by default.
     */
    private void addRenameConnection(IRecyclerItem item, boolean bCopy)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.message_new_name_server));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        // The holder lets the click lambda replace the null item with the newly created server,
        // which a plain local variable captured by the lambda could not do.
        AtomicReference<ConnectionServer> connectionServer = new AtomicReference<>((ConnectionServer) item);
        input.setText(connectionServer.get() != null ? connectionServer.get().getName()  : "");
        builder.setView(input);
        input.setSelectAllOnFocus(true);

        builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {

            String nameServer = input.getText().toString();

            if (Singleton.SingletonConnectionManager.isUniqueNameServer(nameServer))
            {
                if (connectionServer.get() == null)
                {
                    // A new server is built from the typed name and fixed defaults. It reaches the
                    // view and opens in the detail screen only if the manager accepts it.
                    connectionServer.set(new ConnectionServer(0, nameServer, "", false, "", true));
                    if (Singleton.SingletonConnectionManager.addConnectionServer(sharedPreferences, connectionServer.get()))
                    {
                        this.AddRecycleItemToView(connectionServer.get());
                        this.ShowDetail(connectionServer.get());
                    }
                }
                else
                {
                    if (bCopy)
                    {
                        // The copy gets the typed name and is added as its own entry, so the list
                        // then shows both.
                        ConnectionServer copiedServer = connectionServer.get().getCopy();
                        copiedServer.setName(nameServer);
                        if (Singleton.SingletonConnectionManager.addConnectionServer(sharedPreferences, copiedServer))
                        {
                            this.AddRecycleItemToView(copiedServer);
                        }
                    }
                    else 
                    {
                        // The rename changes the shared object in place and is saved at once.
                        // Refreshing the list redraws it.
                        connectionServer.get().setName(nameServer);
                        Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPreferences);
                        this.RefreshList();
                    }
                }
                dialog.dismiss();
            }
        });
        
        builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * The Gson JSON placed in the "QR" extra is the same form that onScannerReadData parses, so
     * scanning a code shown here on another device imports that connection.
     */
    private void connectionToQr(ConnectionServer connection)
    {
        Gson gson = new Gson();
        String json = gson.toJson(connection);

        Intent intent = new Intent(this, QRActivity.class);
        intent.putExtra("QR", json);
        startActivity(intent);
    }

    @Override
    protected void onItemLongClick(IRecyclerItem item, View anchor)
    {
        PopupMenu popup = new PopupMenu(this, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.connection_popup, popup.getMenu());
        // Returning true marks the menu item as handled; an unknown id returns false.
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.rename_connection)
            {
                this.addRenameConnection(item, false);
                return true;
            }
            else if (menuItem.getItemId() == R.id.copy_connection)
            {
                this.addRenameConnection(item, true);
                return true;
            }
            else if (menuItem.getItemId() == R.id.QRCode) {
                connectionToQr((ConnectionServer) item);
                return true;
            }            else {
                return false;
            }
        });
        popup.show();
    }

    @Override
    protected void onCreateChild()
    {
        // Set before the button listener is attached, because adding a connection needs these
        // preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        fabAddNew = findViewById(R.id.fabAddConnection);
        if (fabAddNew != null)
        {
            fabAddNew.setOnClickListener((view) -> {
                addRenameConnection(null, false);
            });
        }
    }

    @Override
    protected Fragment getFragmentForItem() {
        return new SettingsConnectionFragment();
    }

    @Override
    protected Class<?> getDetailActivityClass() {
        return HeliosConnectionItemDetailActivity.class;
    }

    @Override
    public void onScannerReadData(String barcode, String barcodeType)
    {
        try {
            Gson gson = new Gson();
            ConnectionServer connection = gson.fromJson(barcode, ConnectionServer.class);

            // Appends "#" until the name is free, e.g. "Main" taken gives "Main#", and if that is
            // taken too, "Main##".
            while (!Singleton.SingletonConnectionManager.isUniqueNameServer(connection.getName())) {
                connection.setName(connection.getName() + "#");
            }

            // Adding the connection to the view and then refreshing the list shows the imported
            // connection at once.
            if (Singleton.SingletonConnectionManager.addConnectionServer(sharedPreferences, connection))
            {
                this.AddRecycleItemToView(connection);
                this.RefreshList();
            }
        }
        catch (Exception e)
        {
            // Scanned data that is not a connection is ignored
        }
    }

    @Override
    protected int getRecycleLayout() {
        return R.layout.heliosconnection_activity_item_list;
    }


}
