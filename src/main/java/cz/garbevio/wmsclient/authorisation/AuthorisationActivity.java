/*
 * Login screen that sets up logging and the connection manager, binds its content to an
 * AuthorisationViewModel and offers a drawer with connection, settings and log screens. onResume
 * refills the connection spinner and selects the current server. When the view model posts a
 * UserConnection, the credentials and the chosen profile, language and authorisation settings are
 * copied into SingletonCurrentUser, and the main client activity is started.
 */
package cz.garbevio.wmsclient.authorisation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.databinding.ActivityAuthorisationBinding;
import cz.garbevio.wmsclient.databinding.ContentMainBinding;
import cz.garbevio.wmsclient.settings.LogFiles.LogItemListActivity;
import cz.garbevio.wmsclient.settings.SettingsActivity;
import cz.garbevio.wmsclient.settings.heliosconnection.HeliosConnectionListActivity;
import cz.garbevio.wmsclient.shareable.BaseViewModel;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.ConnectionStrings;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

/**
 * Login screen: connection, login, password, profile and language, then the main client.
 */
public class AuthorisationActivity extends HeliosCommunicationBaseActivity {
    /**
     * Default preferences, read again in onResume and userConnected.
     */
    private SharedPreferences sharedPref;
    private ActivityAuthorisationBinding binding;

    /**
     * The cast holds because InitViewModel supplies an AuthorisationViewModel.
     */
    public AuthorisationViewModel getViewModel() {
        return (AuthorisationViewModel) baseViewModel;
    }

    @Override
    protected BaseViewModel InitViewModel() {
        // ViewModelProviders returns the same instance to this activity across configuration
        // changes.
        return ViewModelProviders.of(this).get(AuthorisationViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // XLog must be ready before anything logs, and the pool request needs the connection defaults.
        XLogHelper.initXLog(getExternalFilesDir(null), sharedPref.getString("list_logs", "1"), sharedPref.getString("deleteLogsAfterDays", "30"));
        // With readAgain false, the connection defaults are applied only the first time, so values
        // the user has saved are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_connection, false);
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(sharedPref);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_authorisation);
        ContentMainBinding content = binding.appBarMain.contentmain;
        content.setViewmodel(getViewModel());
        // Needed so that LiveData used in the layout's binding expressions updates the views.
        binding.setLifecycleOwner(this);
        // The base activity uses this progress bar for its busy state.
        progressBar = content.progressBar;
        content.tvVerze.setText(R.string.versionName);

        setSupportActionBar(binding.appBarMain.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        binding.appBarMain.toolbarTitle.setText(R.string.app_name);
        // The toggle ties the drawer to the toolbar's navigation button; syncState then shows the
        // icon that matches the drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.appBarMain.toolbar, R.string.app_name, R.string.app_name);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Any item closes the drawer, and returning true marks the item as selected. Items other
        // than the three below only close the drawer.
        binding.navView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_connections)
                startActivity(new Intent(this, HeliosConnectionListActivity.class));
            else if (item.getItemId() == R.id.nav_settings)
                startActivity(new Intent(this, SettingsActivity.class));
            else if (item.getItemId() == R.id.nav_logs)
                startActivity(new Intent(this, LogItemListActivity.class));
            binding.drawerLayout.closeDrawers();
            return true;
        });

        // The view model writes these LiveData fields directly, so they must exist before any selection.
        getViewModel().getCurrentLanguageCodeLiveData().observe(this, SingletonCurrentUser::setLanguage);
        // The manager spinner is enabled or disabled as the view model says.
        getViewModel().getFormControlsEnabilityLiveData().observe(this, content.spinnerManager::setEnabled);
        getViewModel().getUserConnectionLiveData().observe(this, this::userConnected);
        registerActivityBaseObservers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again on every return: a login clears the connected pool, so the lists are loaded anew.
        getViewModel().spinnerConnectionModel.setSpinnerItems(Singleton.SingletonConnectionManager.getListNamesVisibleServers());
        ConnectionServer currentServer = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPref);
        // With no current server a toast is shown and no connection is set in the view model, so
        // the other lists stay as they were.
        if (currentServer == null)
            Toast.makeText(this, R.string.noConnectionMain, Toast.LENGTH_LONG).show();
        else
            getViewModel().setHeliosConnection(currentServer.getName());
    }

    /**
     * The logged-in user goes to SingletonCurrentUser (the main client and its reconnects read it there).
     * This screen stays open: logout comes back to it.
     */
    private void userConnected(AuthorisationViewModel.UserConnection userConnection) {
        // A null value, for example before any login, is ignored.
        if (userConnection == null) return;
        AuthorisationViewModel viewModel = getViewModel();
        SingletonCurrentUser.setLogin(userConnection.login);
        SingletonCurrentUser.setPassword(userConnection.password);
        SingletonCurrentUser.setDomain(userConnection.domain);
        SingletonCurrentUser.setWinAuthentisation(userConnection.IsWinAut);
        // Profile and language come from the spinners' current selection, turned into text.
        SingletonCurrentUser.setProfile(viewModel.spinnerProfilesModel.getSelectedItem().toString());
        SingletonCurrentUser.setLanguage(viewModel.spinnerLanguageModel.getSelectedItem().toString());
        SingletonCurrentUser.setOptions(sharedPref.getString(ConnectionStrings.OPTION_AUTHORISATION, ""));
        SingletonCurrentUser.setAddrSufficAuthorisation(viewModel.getAddrSuffixAuthorisation());
        SingletonCurrentUser.setNamespaceAuthorisation(viewModel.getNamespaceAuthorisation());
        SingletonCurrentUser.setMethodNameAuthorisaton(viewModel.getMethodNameAuthorisation());
        SingletonCurrentUser.setCredentials(viewModel.getCredentials());
        // The screen does not finish here, so ending the client returns to this login screen.
        startActivity(new Intent(this, HeliosClientActivity.class));
    }
}
