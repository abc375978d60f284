/*
 * Drives a server-backed form screen. Form data submitted by the activity goes through
 * DataFormBuffer and is sent as a run-function request. The returned form is published through
 * currentFormLiveData, and activity actions tell the UI to disable, enable, rescan or finish.
 * Three callback handlers split the work: one for form round-trips, one for logout, and one that
 * re-authenticates after a session timeout and resends the buffered data. The first successful
 * form with a positive message interval starts a MessagesWMSThread, whose found-message signal is
 * held back until no form request is in flight.
 */
package cz.garbevio.wmsclient;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.Communication.HeliosMessage;
import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.RunFunctionResponse;
import cz.garbevio.wmsclient.Communication.RunfunctionRequest;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.settings.ServerConnect;
import cz.garbevio.wmsclient.shareable.BaseViewModel;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.UserData;
import cz.garbevio.wmsclient.xml.XmlItem;
import cz.garbevio.wmsclient.xml.XmlMultiple;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class HeliosClientViewModel extends BaseViewModel {

    /**
     * Compared, ignoring case, with the form-is-null flag of a logout reply.
     */
    private final String trueToString = "True";
    /**
     * Static, so every instance shares it; it is set before the finish action on logout and on a
     * failed reconnect.
     */
    public static boolean finishActivity = false;
    public static boolean timeout = false;
    /**
     * Keeps the last submitted data stores so Retry and reconnect can resend them, and drops form
     * IDs that are not above the last one sent.
     */
    public DataFormBuffer FormBuffer = new DataFormBuffer();
    /**
     * Created lazily by getCurrentFormLiveData, but the success handler writes this field
     * directly, so that getter must have run before the first response arrives.
     */
    private MutableLiveData<RunFunctionResponse> currentFormLiveData;
    /**
     * Stays null until the first form with a positive message interval; once set it is never
     * replaced, so at most one poll thread starts per view model.
     */
    private MessagesWMSThread messagesWMSThread;
    /**
     * Set by the poll thread's task on the main thread and cleared once the event is delivered.
     */
    private boolean WmsMessageReady;
    /**
     * True from just before a form request is sent until MessageCompleted, so message events never
     * interrupt a round-trip.
     */
    private boolean RequestInProcess;

    /**
     * Each Handler routes the results of the shared request machinery to one of the callback
     * classes below.
     */
    private Handler handlerLogout = new Handler(new HandlerLogout());
    private Handler handlerMessage = new Handler(new HandlerMessage());
    private Handler handlerReconnect = new Handler(new HandlerReconnect());

    public MutableLiveData<RunFunctionResponse> getCurrentFormLiveData() {
        if (currentFormLiveData == null) {
            currentFormLiveData = new MutableLiveData<RunFunctionResponse>();
        }
        return currentFormLiveData;
    }

    /**
     * Delivers a pending message event only when idle. If a request is running, the flag stays set
     * and MessageCompleted calls this again, so the event is delayed, not lost.
     */
    private void postNewWmsMessageEvent() {
        if (RequestInProcess == false && WmsMessageReady)
        {
            setActivityActions("wmsMessage");
            WmsMessageReady = false;
        }
    }

    /**
     * Sends LogOff only when a non-empty token exists; HandlerLogout then stops polling and may
     * finish the activity.
     */
    public void logoutHeliosSession() {
        if (SingletonCurrentUser.getToken() != null && !SingletonCurrentUser.getToken().isEmpty())
            new HeliosMessage(new HeliosMessageRequestLogout(), handlerLogout).execute();
        else
            XLog.tag("Logout").e("Can not logout. Token is empty");
    }

    /**
     * BufferData rejects a form ID not above the last one sent, so a second submit of form 7 while
     * 7 is pending sends nothing.
     */
    public void SendFormData(List<XmlMultiple.DataStore> dataStores, int formID) {
        if (FormBuffer.BufferData(dataStores, formID))
            new HeliosMessage(new RunfunctionRequest(FormBuffer.getDataStores()), handlerMessage).execute();
    }

    @Override
    protected boolean finalizeHeliosResponseShowDialog(HeliosMessageResponse response) {
        // A session timeout shows no dialog. The server address is fetched again, and
        // HandlerReconnect re-authenticates and resends the buffer.
        if (response.isHeliosSessionTimeout()) {
            getActiveHeliosPool(handlerReconnect);
            return false;
        }
        return super.finalizeHeliosResponseShowDialog(response);
    }

    @Override
    protected List<DialogHelper.ImageButtonType> getDialogButtons(HeliosMessageResponse response) {
        // A socket timeout offers Retry, which resends the buffered data; a refused connection
        // offers only Logout or Ok.
        if (response.isSocketTimeoutException()) {
            List<DialogHelper.ImageButtonType> type = new ArrayList<DialogHelper.ImageButtonType>();
            type.add(DialogHelper.ImageButtonType.Retry);
            type.add(DialogHelper.ImageButtonType.Logout);
            return type;
        }
        if (response.isConnectException()) {
            List<DialogHelper.ImageButtonType> type = new ArrayList<DialogHelper.ImageButtonType>();
            type.add(DialogHelper.ImageButtonType.Logout);
            type.add(DialogHelper.ImageButtonType.Ok);
            return type;
        }
        return super.getDialogButtons(response);
    }

    @Override
    public void setDialogClickedButton(DialogHelper.ImageButtonType type) {
        // The base class handles the click first; Logout and Retry then add their own follow-up.
        super.setDialogClickedButton(type);
        if (type == DialogHelper.ImageButtonType.Logout) {
            logoutHeliosSession();
        }
        else if (type == DialogHelper.ImageButtonType.Retry)
        {
            repeatLastAction();
        }

    }

    /**
     * Does nothing once a successful response has cleared the buffer.
     */
    private void repeatLastAction() {
        if (!FormBuffer.IsEmptyBuffer())
            new HeliosMessage(new RunfunctionRequest(FormBuffer.getDataStores()), handlerMessage).execute();
    }

    /**
     * Only the static abort flag is set; the poll thread sees it at its next loop check, after its
     * current sleep.
     */
    @Override
    protected void onCleared() {
        // The screen is gone for good, so its polling loop ends as it does on logout.
        if (messagesWMSThread != null) MessagesWMSThread.WMSMessageCheckAborted = true;
    }

    /**
     * Handles the LogOff reply. Polling stops on any successful reply, and the screen finishes
     * when the value is the string 1 or when a run-function reply carries a non-null form-is-null
     * flag.
     */
    private final class HandlerLogout extends HeliosMessageCallBack {

        @Override
        public void handleHeliosResponseSuccess(HeliosMessageResponse response) {
            MessagesWMSThread.WMSMessageCheckAborted = true;
            if(response.getValue() instanceof String){
                if (response.getValue().equals("1")) {
                    HeliosClientViewModel.finishActivity = true;
                    XLog.tag("ClientViewModel").d("Logout");
                    setActivityActions("finish");
                }
            } else if (response instanceof RunFunctionResponse) {
                RunFunctionResponse runFunctionResponse = (RunFunctionResponse) response;
                if (runFunctionResponse.getFormIsNull() != null &&
                        (!runFunctionResponse.getFormIsNull().isEmpty() || !runFunctionResponse.getFormIsNull().equalsIgnoreCase(trueToString))) {
                    setActivityActions("finish");
                }
            }

        }
    }

    /**
     * Handles form round-trips: OnMessageSendBefore locks the UI, handleHeliosResponseSuccess
     * publishes the new form, and MessageCompleted unlocks it and flushes any held message event.
     */
    private final class HandlerMessage extends HeliosMessageCallBack {

        @Override
        public void OnMessageSendBefore(HeliosMessageRequest heliosMessageRequest) {
            RequestInProcess = true;
            setActivityActions("scannerOff");
            // LiveData setValue must be called on the main thread, so this callback has to run
            // there.
            getActivityAction().setValue("disableControls");
        }

        @Override
        public void handleHeliosResponseSuccess(HeliosMessageResponse response) {
            XLog.tag("ClientViewModel").v("Successfully received form data");
            RunFunctionResponse formResponse = (RunFunctionResponse) response;
            // Clearing first makes Retry a no-op for data the server already accepted.
            FormBuffer.ClearBuffer();
            currentFormLiveData.setValue(formResponse);
            getActivityAction().setValue("none");

            // A missing interval item or a value of 0 keeps polling off.
            XmlItem check_interval = currentFormLiveData.getValue().getItemByName("interval_zprav_wms");
            if (check_interval != null && check_interval.getValueInt() > 0 && messagesWMSThread == null)
            {
                // These lookups are dereferenced without a null check, so whenever the interval is
                // positive the form must also contain both items.
                int userId = currentFormLiveData.getValue().getItemByName("uzivatel").getValueInt();
                int templateId = currentFormLiveData.getValue().getItemByName("sablona_zprav_wms").getValueInt();
                // The poll thread posts this task to the main looper, so it runs on the main
                // thread; it marks a message as pending and tries to deliver it.
                messagesWMSThread = new MessagesWMSThread(() -> {
                    WmsMessageReady = true;
                    postNewWmsMessageEvent();
                }, userId, templateId, check_interval.getValueInt());
                messagesWMSThread.start();
            }
        }

        @Override
        public void MessageCompleted(HeliosMessageResponse response) {
            // Reset, unlike ClearBuffer, sets the last sent ID back to -1, so the same form can be
            // submitted again after a failure.
            if (!response.isSuccess()) {
                FormBuffer.Reset();

                // With no form ever loaded there is no screen to return to, so a failed first
                // request ends the session.
                if (getCurrentFormLiveData().getValue() == null) {
                    logoutHeliosSession();
                    return;
                }

                setActivityActions("enableControls");
            }
            // Runs after a success and after a failure with a form present; the scanner comes back
            // on only if the current form wants scanned codes.
            if (getCurrentFormLiveData().getValue() != null) {
                if (getCurrentFormLiveData().getValue().getWmsForm().getTriggerCodeScanned())
                    setActivityActions("scannerOn");

            }

            // Cleared last, so postNewWmsMessageEvent sees the screen as idle.
            RequestInProcess = false;
            postNewWmsMessageEvent();
        }
    }

    /**
     * Re-authenticates after a session timeout. Once the server address arrives it requests a new
     * token and, if connected, resends the buffered form data; any failed reply finishes the
     * activity.
     */
    private final class HandlerReconnect extends ConnectionCallBack {

        @Override
        public void addrAppServerReceived(String resultAddrAppServer) {
            SoapData soapData = new SoapData(getAddrAppServer() + SingletonCurrentUser.getAddrSufficAuthorisation(),
                    SingletonCurrentUser.getNamespaceAuthorisation(),
                    SingletonCurrentUser.getMethodNameAuthorisaton(),
                    SingletonCurrentUser.getCredentials());
            UserData userData;
            // Windows authentication sends no login, password or options; otherwise the stored
            // login, password and options go along.
            if (SingletonCurrentUser.isWinAuthentisation()) {
                userData = new UserData(null, null, SingletonCurrentUser.getProfile(),
                        SingletonCurrentUser.getLanguage(), null);
            } else {
                userData = new UserData(SingletonCurrentUser.getLogin(), SingletonCurrentUser.getPassword(),
                        SingletonCurrentUser.getProfile(),
                        SingletonCurrentUser.getLanguage(),
                        SingletonCurrentUser.getOptions());
            }
            // The token reply is handled by this same callback.
            new HeliosMessage(new ServerConnect.GetAuthTokenRequest(soapData, userData), handlerReconnect).execute();
        }

        @Override
        protected void authentizationTokenReceived(boolean connected) {
            if (connected){
                XLog.tag("Reconnect").d("Sucessfully connected");
                repeatLastAction();
            }
        }

        @Override
        public void MessageCompleted(HeliosMessageResponse response) {
            if (!response.isSuccess()) {
                finishActivity = true;
                setActivityActions("finish");
            }
        }

        @Override
        public void otherMessageResponseReceived(HeliosMessageResponse response) {

        }
    }

    /**
     * Builds the LogOff SOAP call; processMessageBefore, not the constructor, fills in the
     * namespace, token and URL.
     */
    private class HeliosMessageRequestLogout extends HeliosMessageRequest {
        public HeliosMessageRequestLogout() {
            super("LOGOUT", new SoapData());
            this.soapData.setMETHOD_NAME("LogOff");
        }

        @Override
        public SoapObject getRequestProperties() {
            SoapObject logout = new SoapObject(this.soapData.getNAMESPACE(), this.soapData.getMETHOD_NAME());
            // The token argument is read from the transport singleton, which the poll thread
            // updates after re-authenticating.
            logout.addProperty(
                    "sessionToken",
                    Singleton.SingletonTransport.getToken()
            );
            return logout;
        }

        @Override
        public void processMessageBefore() {
            this.soapData.setNAMESPACE("http://lcs.cz/webservices/");
            this.soapData.setToken(SingletonCurrentUser.getToken());
            // The service path is appended to the current application server address, so a
            // redirect picked up by the poll thread also changes where logout goes.
            this.soapData.setURL(SingletonCurrentUser.getAddrAppServer() + "/servicegate.asmx");
        }
    }

    /**
     * Tracks the last sent form ID and its data. With lastSendFormID -1, BufferData(list, 3)
     * stores the list and returns true; a second BufferData(list, 3) returns false and keeps the
     * old list.
     */
    public class DataFormBuffer {
        private List<XmlMultiple.DataStore> dataStores;
        /**
         * -1 means nothing has been sent yet, so any non-negative ID is accepted.
         */
        private int lastSendFormID = -1;
        /**
         * Holds the ID most recently passed to BufferData, whether it was accepted or not.
         */
        private int invalidFormID = -1;

        public boolean BufferData(List<XmlMultiple.DataStore> dataStores, int formID) {
            // Runs before the check, so the ID is marked invalid even when its data is rejected.
            InvalidateForm(formID);
            boolean result = this.lastSendFormID < formID;
            if (result) {
                this.dataStores = dataStores;
                this.lastSendFormID = formID;
            }
            return result;
        }

        //region GETTERS

        public List<XmlMultiple.DataStore> getDataStores() {
            return dataStores;
        }

        //endregion

        public boolean IsEmptyBuffer() {
            return this.dataStores == null;
        }

        public void ClearBuffer() {
            this.dataStores = null;
        }

        /**
         * invalidFormID is kept, so IsValidForm still rejects the last buffered ID after a reset.
         */
        public void Reset() {
            this.lastSendFormID = -1;
            ClearBuffer();
        }


        /**
         * After BufferData(list, 5), IsValidForm(5) is false and IsValidForm(6) is true.
         */
        public boolean IsValidForm(int formId) {
            return formId != this.invalidFormID && formId > this.lastSendFormID;
        }

        public void InvalidateForm(int formId) {
            this.invalidFormID = formId;
        }
    }
}
