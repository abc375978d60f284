/*
 * Checks a configured server in two SOAP round trips and shows the result. runTest disables the
 * fragment's buttons and sends GETREDIRECTINFO to the version-manager endpoint; the response
 * arrives through a Handler in HandlerCallBack, which stores the returned active pool URL and
 * sends GETPROFILES to that pool. The profiles response re-enables the buttons and shows the pool
 * URL and profile list in a dialog. Failures re-enable the buttons, and any message carried by a
 * response is shown, with a fixed text for HTTP status 401.
 */
package cz.garbevio.wmsclient.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import cz.garbevio.wmsclient.Communication.HeliosMessage;
import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.heliosconnection.SettingsConnectionFragment;
import cz.garbevio.wmsclient.shareable.ConnectionStrings;
import cz.garbevio.wmsclient.shareable.DialogHelper;

public class TestConnection
{
    /**
     * Set by each runTest call and read again when the GETREDIRECTINFO answer builds the profiles
     * request.
     */
    private GenericCredentials credentials;
    private SettingsConnectionFragment settingsConnectionFragment;
    private SharedPreferences sharedPreferences;
    private Handler testServerCallback;

    public TestConnection(SettingsConnectionFragment fragment, SharedPreferences preferences)
    {
        settingsConnectionFragment = fragment;
        sharedPreferences = preferences;
        // A Handler built this way is bound to the looper of the constructing thread, so the
        // constructor must run on a thread with a looper, and the callback runs on that thread.
        testServerCallback = new Handler(new HandlerCallBack());
    }

    public void runTest(GenericCredentials credentials)
    {
        try
        {
            this.credentials = credentials;
            // The buttons stay disabled until a response or the catch block below re-enables them.
            settingsConnectionFragment.btnsEnable(false);

            String urlPath = settingsConnectionFragment.currentConnectionServer.getURL();

            // Namespace and method name default to empty strings when their keys are not stored.
            String namespace = sharedPreferences.getString(ConnectionStrings.NAMESPACE_VERSION_MANAGER, "");
            String methodName = sharedPreferences.getString(ConnectionStrings.METHOD_NAME_VERSION_MANAGER, "");
            String addressSuffix = sharedPreferences.getString(ConnectionStrings.KEY_SUFFIX_VERSION_MANAGER, ConnectionStrings.SUFFIX_DATA_ASMX);

            // The target is the server URL followed by the stored version-manager suffix,
            // SUFFIX_DATA_ASMX by default as in BaseViewModel.getActiveHeliosPool.
            SoapData data = new SoapData(urlPath + addressSuffix, namespace, methodName, this.credentials);

            HeliosMessageRequest request = new HeliosMessageRequest("GETREDIRECTINFO", data);

            HeliosMessage msg = new HeliosMessage(request, testServerCallback);
            msg.execute(urlPath);
        }
        catch (Exception e)
        {
            DialogHelper.ShowMessageDialog(settingsConnectionFragment.getActivity(), e);
            settingsConnectionFragment.btnsEnable(true);
        }
    }

    private class HandlerCallBack implements Handler.Callback
    {
        /**
         * Written on the GETREDIRECTINFO response and read on the GETPROFILES one; both arrive
         * through this same callback instance, which keeps the value between them.
         */
        private String serverActivePoolURL;

        @Override
        public boolean handleMessage(Message msg)
        {
            // Messages whose obj is not a HeliosMessageResponse are ignored, and every message is
            // reported as handled.
            if(msg.obj instanceof HeliosMessageResponse)
            {
                HeliosMessageResponse response = (HeliosMessageResponse) msg.obj;

                try
                {
                    // An unsuccessful response only re-enables the buttons here; what the user
                    // sees comes from the finally block.
                    if(response.isSuccess())
                    {
                        if(response.getRequestCode().equals("GETREDIRECTINFO"))
                        {
                            serverActivePoolURL = response.getValue().toString();

                            String namespace = sharedPreferences.getString(ConnectionStrings.NAMESPACE_GET_PROFILES, "");
                            String methodName = sharedPreferences.getString(ConnectionStrings.METHOD_NAME_GET_PROFILES, "");
                            String addressSuffix = sharedPreferences.getString(ConnectionStrings.ADDRESS_SUFFIX_GET_PROFILES, ConnectionStrings.SUFFIX_DATA_ASMX);

                            // The second request reuses the credentials passed to runTest. As at
                            // login, "/data.asmx" is stripped from the pool URL before the suffix.
                            SoapData data = new SoapData(serverActivePoolURL.replace(ConnectionStrings.SUFFIX_DATA_ASMX, "") + addressSuffix,
                                    namespace,
                                    methodName,
                                    credentials);

                            HeliosMessageRequest request = new HeliosMessageRequest("GETPROFILES", data);

                            HeliosMessage message = new HeliosMessage(request, testServerCallback);
                            message.execute();
                        }
                        else if(response.getRequestCode().equals("GETPROFILES"))
                        {
                            settingsConnectionFragment.btnsEnable(true);

                            String newLine = System.getProperty("line.separator");

                            Resources res = settingsConnectionFragment.getActivity().getResources();
                            // The text is the active-pool label, the pool URL, a blank line, the
                            // profiles title and the profiles value, joined with the platform line
                            // separator.
                            String msgToDisplay =  res.getString(R.string.active_pool) + newLine +
                                    serverActivePoolURL + newLine + newLine +
                                    res.getString(R.string.title_db_profiles) + newLine +
                                    response.getValue().toString();

                            DialogHelper.ShowMessageDialog(settingsConnectionFragment.getActivity(), msgToDisplay);
                        }
                    }
                    else
                    {
                        settingsConnectionFragment.btnsEnable(true);
                    }
                }
                catch (Exception e)
                {
                    // An exception while handling a response goes to the response's own logging
                    // and is not rethrown.
                    response.LogException(e);
                }
                finally
                {
                    // Runs for every response, successful or not: whenever it carries a message,
                    // the buttons are re-enabled and the message is shown.
                    if(response.getMessageToDisplay() != null)
                    {
                        settingsConnectionFragment.btnsEnable(true);

                        // The 401 case is recognized by exact message text and shows the server
                        // URL with a request, in Czech, to adjust the connection for Windows
                        // authentication; other messages are shown as received.
                        if (response.getMessageToDisplay().equals("HTTP request failed, HTTP status: 401"))
                        {
                            DialogHelper.ShowMessageDialog(settingsConnectionFragment.getActivity(),
                                    "Server " + settingsConnectionFragment.currentConnectionServer.getURL() +
                                            " vyžaduje win autentizaci, upravte si prosím parametry připojení.",
                                    response.getMessageToDisplayDetail(), response.getMessageType());
                        }
                        else
                            {
                            DialogHelper.ShowMessageDialog(settingsConnectionFragment.getActivity(),
                                    response.getMessageToDisplay(), response.getMessageToDisplayDetail(),
                                    response.getMessageType());
                        }
                    }
                }
            }
            return true;
        }
    }
}
