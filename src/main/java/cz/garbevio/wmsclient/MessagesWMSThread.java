/*
 * Background poller that repeatedly runs a filtered browse for the given user and template.
 * Whenever any matching row exists, it posts the caller's task to the main thread. When the server
 * reports a session timeout, it re-reads the redirect address and requests new tokens until one
 * succeeds or polling is aborted, writing the results into the shared user and transport
 * singletons. The loop ends when the static abort flag is set, which the view model does on logout
 * or when it is cleared.
 */
package cz.garbevio.wmsclient;

import android.os.Handler;
import android.os.Looper;

import cz.garbevio.wmsclient.Communication.BrowseRequest;
import cz.garbevio.wmsclient.Communication.BrowseResponse;
import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.settings.ServerConnect;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.UserData;

public class MessagesWMSThread extends Thread {
    /**
     * Static and volatile, so the view model can stop the thread from the main thread; all
     * instances share it.
     */
    public static volatile boolean WMSMessageCheckAborted;
    private int userId;
    private int template;
    private Runnable task;
    private int check_interval;
    private Handler taskHandler;

    public MessagesWMSThread(Runnable task, int userId, int template, int check_interval){
        this.userId = userId;
        this.task = task;
        // Converts seconds to milliseconds: an interval of 30 gives a 30000 ms sleep.
        this.check_interval = check_interval * 1000;
        this.template = template;
        // Bound to the main looper so the task runs on the UI thread, not on this one.
        taskHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Reset when run starts, so an abort set before that point has no effect.
        WMSMessageCheckAborted = false;
        while (!WMSMessageCheckAborted) {
            try {
                // Asks only for the total row count, without column info, over this user's rows
                // with state N.
                BrowseRequest request = new BrowseRequest(22264, BrowseRequest.BrowseLookUp.idDefined,
                        new BrowseRequest.BrowseID(BrowseRequest.BrowseType.template ,template));
                request.includeColumnInfo = false;
                request.includeTotalRowCount = true;
                request.getRowFilter().getRowFilterItems().add(new BrowseRequest.RowFilterItem("uzivatel",
                        new BrowseRequest.CompareFilterCondition(BrowseRequest.CompareOperator.Equal, userId)));

                request.getRowFilter().getRowFilterItems().add(new BrowseRequest.RowFilterItem("stav",
                        new BrowseRequest.CompareFilterCondition(BrowseRequest.CompareOperator.Equal, "N")));
                // A blocking call, which is acceptable here because this runs on a background
                // thread.
                BrowseResponse response = (BrowseResponse) HeliosMessageRequest.RunOnServerSync(request);

                if (response.isSuccess()) {
                    // Posts once per poll while matching rows remain, so the task may be queued
                    // again every interval.
                    if (response.getTotalRowCount() > 0)
                        taskHandler.post(task);
                }

                else if (response.isHeliosSessionTimeout()) {
                    UserData userData;
                    // Same credential rules as the view model's reconnect, except that options are
                    // never sent.
                    if (SingletonCurrentUser.isWinAuthentisation()) {
                        userData = new UserData(null, null, SingletonCurrentUser.getProfile(),
                                SingletonCurrentUser.getLanguage(), null);
                    } else {
                        userData = new UserData(SingletonCurrentUser.getLogin(), SingletonCurrentUser.getPassword(),
                                SingletonCurrentUser.getProfile(),
                                SingletonCurrentUser.getLanguage(),
                                null);
                    }
                    boolean connected = false;
                    // Retries with no pause between attempts until a token arrives or polling is
                    // aborted.
                    while (!connected && !WMSMessageCheckAborted) {
                        HeliosMessageResponse resultRedirect = HeliosMessageRequest.RunOnServerSync(new HeliosMessageRequest("GETREDIRECTINFO",
                                Singleton.SingletonAuthorization.getVersionManagerSoapData()));
                        if (resultRedirect.isSuccess()) {
                            String addrAppServer = (String)resultRedirect.getValue();
                            // Only a value containing http replaces the address, and the data
                            // service suffix is stripped so the authorisation suffix can be
                            // appended later.
                            if (addrAppServer.contains("http")) {
                                SingletonCurrentUser.setAddrAppServer(addrAppServer.replace("/data.asmx", ""));
                            }
                        }
                        SoapData soapData = new SoapData(SingletonCurrentUser.getAddrAppServer() + SingletonCurrentUser.getAddrSufficAuthorisation(),
                                SingletonCurrentUser.getNamespaceAuthorisation(),
                                SingletonCurrentUser.getMethodNameAuthorisaton(),
                                SingletonCurrentUser.getCredentials());

                        HeliosMessageResponse resultConnect = HeliosMessageRequest.RunOnServerSync( new ServerConnect.GetAuthTokenRequest(soapData, userData));

                        if (resultConnect.isSuccess()){
                            // Both singletons get the new token, so later browse and logout calls
                            // use it.
                            SingletonCurrentUser.setToken((String) resultConnect.getValue());
                           Singleton.SingletonTransport.setToken(SingletonCurrentUser.getToken());
                           connected = true;
                        }
                    }
                }

                // Also reached after a reconnect, so the next poll waits a full interval.
                Thread.sleep(check_interval);
            } catch (InterruptedException error) {
                error.printStackTrace();
            }
        }
    }
}
