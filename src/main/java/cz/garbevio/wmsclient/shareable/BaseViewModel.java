/*
 * Keeps the state that activities observe while talking to the server: a progress item, a one-shot
 * action stream and the current message dialog. Activities must call getActivityAction and
 * getCurrentMessageDialog first, because those create the live data that the setters and dialog
 * methods write. The inner callback handles handler messages. A request turns progress on and
 * fires a before-send hook, while a response goes to a success or failure hook, after which
 * progress is turned off and any message from the response is shown. Completion runs at once when
 * no dialog is up, or waits until the user presses Ok, which setDialogClickedButton reports.
 * ConnectionCallBack adds handling for the redirect address and the token.
 */
package cz.garbevio.wmsclient.shareable;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.Communication.HeliosMessage;
import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.IHeliosResponseHandler;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.authorisation.ModelViewItem;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel extends ViewModel {
    /**
     * Values pushed through the action live data; actionNone is the idle value set after every
     * batch.
     */
    public static final String actionScannerOn = "scannerOn";
    public static final String actionScannerOff = "scannerOff";
    public static final String actionNone = "none";
    public static final String actionFinishActivity = "finish";
    public static final String actionEnableControls = "enableControls";
    public static final String actionDisableControls = "disableControls";
    public static final String actionSendNewWmsMessageEvent = "wmsMessage";
    private String addrAppServer;
    /**
     * Completion waiting for the user to press Ok on the displayed dialog; null when nothing is
     * waiting.
     */
    private Runnable runnableMessageCompleted;
    Runnable defaultRunnableMessageCompleted = null;
    private MutableLiveData<String> activityAction;
    private MutableLiveData<MessageDialogContainer> currentMessageDialog;
    /**
     * Bound to the main looper, so a posted completion runs on the UI thread.
     */
    private Handler handler;

    /**
     * Progress starts hidden and disabled until a request is announced.
     */
    public BaseViewModel() {
        progress = new ModelViewItem();
        progress.setVisibility(View.INVISIBLE);
        progress.setEnabled(false);
        handler = new Handler(Looper.getMainLooper());
    }

    protected SharedPreferences sharedPref;
    public void setSharedPref(SharedPreferences sharedPref) {
        this.sharedPref = sharedPref;
    }
    public String getAddrAppServer() { return addrAppServer; }

    /**
     * Everything one dialog needs; the button list names the buttons that may close it.
     */
    public class MessageDialogContainer {
        public String Message;
        public String Detail;
        public DialogHelper.DialogType Type;
        List<DialogHelper.ImageButtonType> dismmissButtons = new ArrayList<>();
        public boolean PlaySound = true;

        public MessageDialogContainer() {
        }
    }

    /**
     * Each action is set in turn so observers see all of them. The value then goes back to none,
     * so an observer that subscribes later, which LiveData hands the current value, does not run
     * the last action again.
     */
    protected void setActivityActions(String... actions) {
        for (String action : actions) {
            activityAction.setValue(action);
        }
        activityAction.setValue(actionNone);
    }

    public MutableLiveData<String> getActivityAction() {
        if (activityAction == null) {
            activityAction = new MutableLiveData<>();
        }
        return activityAction;
    }

    public MutableLiveData<MessageDialogContainer> getCurrentMessageDialog() {
        if (currentMessageDialog == null) {
            currentMessageDialog = new MutableLiveData<>();
        }
        return currentMessageDialog;
    }

    /**
     * The dialog is cleared first. A pending completion is posted to the main looper on Ok and
     * dropped for any other button; the posted runnable clears itself after it runs.
     */
    public void setDialogClickedButton(DialogHelper.ImageButtonType buttonType) {
        currentMessageDialog.setValue(null);
        if (runnableMessageCompleted != null) {
            if (buttonType == DialogHelper.ImageButtonType.Ok){
                handler.post(runnableMessageCompleted);
            } else {
                runnableMessageCompleted = null;
            }
        }
        XLog.tag("MessageDialog").d("Clicked button %s", buttonType.name());
    }

    /**
     * The detail lists each stack frame on its own line, each preceded by a newline, so the text
     * starts with one.
     */
    protected void showMessageDialog(Exception ex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ex.getStackTrace().length; i++) {
            sb.append(String.format("\n%s", ex.getStackTrace()[i]));
        }
        showMessageDialog(ex.getMessage(), sb.toString(), DialogHelper.DialogType.Error);
    }

    /**
     * Plain dialogs offer only Ok and are logged before being published.
     */
    protected void showMessageDialog(String message, String detail, DialogHelper.DialogType typeToDisplay) {
        MessageDialogContainer mdc = new MessageDialogContainer();
        mdc.Message = message;
        mdc.Detail = detail;
        mdc.Type = typeToDisplay;
        mdc.dismmissButtons.add(DialogHelper.ImageButtonType.Ok);
        XLogHelper.logDialogMessage(message, detail, typeToDisplay);
        currentMessageDialog.setValue(mdc);
    }

    /**
     * Default button set for response dialogs; subclasses can add more, and any choice other than
     * Ok cancels the pending completion.
     */
    protected List<DialogHelper.ImageButtonType> getDialogButtons(HeliosMessageResponse response) {
        List<DialogHelper.ImageButtonType> returnVal = new ArrayList<>();
        returnVal.add(DialogHelper.ImageButtonType.Ok);
        return returnVal;
    }

    public ModelViewItem progress;
    /**
     * A dialog counts as shown while the live data holds a non-null value.
     */
    protected final boolean isDialogDisplayed() { return currentMessageDialog.getValue() != null; }

    public class HeliosMessageCallBack implements Handler.Callback, IHeliosResponseHandler {
        protected HeliosMessageCallBack() {
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // In the response branch, exceptions from the hooks are logged on the response instead
            // of escaping, and the finally block turns progress off whatever happened.
            if (msg.obj instanceof HeliosMessageResponse) {
                final HeliosMessageResponse response = (HeliosMessageResponse) msg.obj;
                try {
                    if (response.isSuccess()) {
                        handleHeliosResponseSuccess(response);
                    } else {
                        handleHeliosResponseFail(response);
                    }
                } catch (Exception ex) {
                    response.LogException(ex);
                } finally {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setEnabled(false);
                    // True means no dialog is up, so completion runs now; otherwise it waits and
                    // runs only after Ok.
                    if (finalizeHeliosResponseShowDialog(response)){
                        MessageCompleted(response);
                    } else {
                        // complete the message once the displayed dialog is confirmed
                        if (isDialogDisplayed()) runnableMessageCompleted = new Runnable() {
                            @Override
                            public void run() {
                                MessageCompleted(response);
                                runnableMessageCompleted = null;
                            }
                        };
                    }
                }
                return true;
            }
            else if(msg.obj instanceof HeliosMessageRequest) {
                progress.setVisibility(View.VISIBLE);
                progress.setEnabled(true);
                OnMessageSendBefore((HeliosMessageRequest) msg.obj);
                return true;
            } else {
                return false;
            }
        }

        public void MessageCompleted(HeliosMessageResponse response){ }

        public void OnMessageSendBefore(HeliosMessageRequest msgSendBefore){ }

        public void handleHeliosResponseFail(HeliosMessageResponse response) { }

        @Override
        public void handleHeliosResponseSuccess(HeliosMessageResponse response) {

        }

    }

    /**
     * Publishes the response's message, if it has one, with buttons from getDialogButtons. Setting
     * null first makes observers see the old dialog go before the new one arrives. The method
     * returns whether no dialog is shown, which also counts a dialog left open from earlier.
     */
    protected boolean finalizeHeliosResponseShowDialog(HeliosMessageResponse response) {
        if (response.getMessageToDisplay() != null) {
            MessageDialogContainer mdc = new MessageDialogContainer();
            mdc.Message = response.getMessageToDisplay();
            mdc.Detail = response.getMessageToDisplayDetail();
            mdc.Type = response.getMessageType();
            mdc.dismmissButtons.addAll(getDialogButtons(response));
            XLogHelper.logDialogMessage(mdc.Message, mdc.Detail, mdc.Type);
            currentMessageDialog.setValue(null);
            currentMessageDialog.setValue(mdc);
        }
        return !isDialogDisplayed();
    }

    /**
     * Needs setSharedPref first. It builds the version manager endpoint from the current server
     * URL plus a stored suffix, which defaults to the data service suffix, with namespace and
     * method name defaulting to empty. It registers that endpoint with the authorization singleton
     * and sends it a redirect info request, passing the given handler.
     */
    protected void getActiveHeliosPool(Handler handler) {
        ConnectionServer cs = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPref);
        String verSuffix = sharedPref.getString(ConnectionStrings.KEY_SUFFIX_VERSION_MANAGER, ConnectionStrings.SUFFIX_DATA_ASMX);
        String verNamespace = sharedPref.getString(ConnectionStrings.NAMESPACE_VERSION_MANAGER, "");
        String verMethodName = sharedPref.getString(ConnectionStrings.METHOD_NAME_VERSION_MANAGER, "");

        SoapData soapDataVersionManager = new SoapData(cs.getURL()+verSuffix, verNamespace, verMethodName, SingletonCurrentUser.getCredentials());
        Singleton.SingletonAuthorization.setVersionManagerSoapData(soapDataVersionManager);

        HeliosMessage task = new HeliosMessage(new HeliosMessageRequest(ConnectionStrings.GETREDIRECTINFO, soapDataVersionManager), handler);
        task.execute(cs.getURL()+verSuffix);
    }

    public abstract class ConnectionCallBack extends HeliosMessageCallBack {

        protected ConnectionCallBack() {
            super();
        }

        public abstract void addrAppServerReceived(String adrress);

        /**
         * Dispatches on the request code: redirect info, token, or anything else to
         * otherMessageResponseReceived.
         */
        @Override
        public void handleHeliosResponseSuccess(HeliosMessageResponse response) {
            if (response.getRequestCode().equals(ConnectionStrings.GETREDIRECTINFO)) {
                // A missing value falls back to the current server URL. Only an address containing
                // http is used: every data service suffix is removed from it, so one ending in
                // /data.asmx ends at the path before that suffix. The result is stored for the
                // user and passed to addrAppServerReceived; otherwise nothing is stored or
                // reported.
                if (response.getValue() == null) {
                    addrAppServer = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPref).getURL();
                } else {
                    addrAppServer = response.getValue().toString();
                }
                if (addrAppServer.contains("http")) {
                    addrAppServer = addrAppServer.replace(ConnectionStrings.SUFFIX_DATA_ASMX, "");
                    SingletonCurrentUser.setAddrAppServer(addrAppServer);
                    addrAppServerReceived(addrAppServer);
                    XLog.tag("ConnectionCallBack").d("Active pool: %s", addrAppServer);
                }
            }
            else if (response.getRequestCode().equals(ConnectionStrings.GET_TOKEN)) {
                // the token is valid only if it is a number, optionally with a comma-separated part
                String receivedToken =  (String) response.getValue();
                // For example, 123 and 123,45 pass, while 123, and 12a fail.
                boolean isValidToken = receivedToken.matches("\\d+(?:\\,\\d+)?");
                // A valid token is saved for the user and then copied to the transport singleton.
                if (isValidToken) {
                    SingletonCurrentUser.setToken(receivedToken);
                    Singleton.SingletonTransport.setToken(SingletonCurrentUser.getToken());
                }
                // The hook is called either way, with the validity flag.
                authentizationTokenReceived(isValidToken);
            }
            else {
                otherMessageResponseReceived(response);
            }
        }

        protected void authentizationTokenReceived(boolean isResponseValid) {

        }

        public abstract void otherMessageResponseReceived(HeliosMessageResponse response);
    }
}
