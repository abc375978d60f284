/*
 * Holds the outcome of one server call and turns raw reply text into flags, a value and a
 * user-facing message. The generic ProcessResponse handles plain-text replies. Subclasses parse
 * XML with the pull-parser helpers here, which fill the detail and auditlog objects and the start,
 * stop and databaseNumber fields. LogException records transport or processing failures. isSuccess
 * combines the parsed success flag with the exception and session-timeout flags, and the base
 * ProcessResponse ends by calling the request's processMessageDone hook.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.authorisation.AuthorisationModel;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("WeakerAccess")
public class HeliosMessageResponse {
    /**
     * Used once, between the request line and the stack trace in LogException; the trace lines
     * themselves are joined with a literal newline.
     */
    final String newLine = System.getProperty("line.separator");
    protected boolean isHeliosSessionTimeout;
    private boolean isException;
    private String rawOutputMessage;
    /**
     * Set only by the non-error branches of ProcessResponse, or to "1" for a LOGOUT reply
     * reporting an undefined session. The non-error value is a list of strings, the parsed
     * languages, or the raw text.
     */
    private Object value;
    HeliosMessageRequest request;

    //Detail
    protected static final  String nameColumn = "Name";
    protected static final  String dataTypeColumn = "DataType";
    protected static final  String form = "form";
    protected static final  String id = "id";
    protected static final  String entry = "entry";
    protected static final  String column = "Column";
    //parser results
    protected String start;
    protected String stop;
    protected String databaseNumber;
    private boolean isSocketTimeoutException;
    private boolean isConnectException;

    public DialogHelper.DialogType getMessageType() {
        return messageType;
    }

    public String getMessageToDisplay() {
        return messageToDisplay;
    }
    public String getMessageToDisplayDetail() {
        return messageToDisplayDetail;
    }
    /**
     * Starts false, so a response that was never processed reports failure.
     */
    protected boolean Success;

    public void setSessionTimeOut(boolean sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    /**
     * Set only by parseDetailAndTextElement, and only while Success is false.
     */
    boolean sessionTimeOut;

    public XmlAuditlog getAuditlog() {
        return auditlog;
    }

    public XmlDetail getDetail() {
        return detail;
    }

    public void setDetail(XmlDetail detail) {
        this.detail = detail;
    }

    protected DialogHelper.DialogType messageType;
    protected String messageToDisplay;
    protected String messageToDisplayDetail;
    protected XmlPullParser parser;
    protected XmlAuditlog auditlog;
    protected XmlDetail detail;

    //Const results
    protected static final  String result = "RESULT";
    protected static final  String runResult = "RUNRESULT";
    protected static final  String stateFalse = "FAIL";
    protected static final  String stateSucces = "SUCCESS";
    protected static final  String text = "TEXT";
    protected static final  String errorMessage = "errorMessage";

    protected static final  String state = "STATE";
    protected static final  String integer = "int";

    protected static final  String level = "LEVEL";
    protected static final  String severity = "severity";

    protected static final  String when = "WHEN";

    public String getRequestCode() {
        return request.getRequestCode();
    }

    @Deprecated
    public String toString(){
        return rawOutputMessage;
    }

    public boolean isHeliosSessionTimeout() {
        return isHeliosSessionTimeout;
    }

    public boolean isSocketTimeoutException() {
        return isSocketTimeoutException;
    }

    public boolean isConnectException() {
        return isConnectException;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSuccess() {
        // True only when the reply was marked successful, no exception was logged and no session
        // timeout was detected.
        return Success && !isException && !isHeliosSessionTimeout;
    }

    public HeliosMessageResponse(HeliosMessageRequest request){
        this.request = request;
    }

    /**
     * Marks the response as failed through isException and flags socket-timeout and connection
     * failures for callers.
     */
    public void LogException(Exception ex) {
        XLog.tag("HeliosMessageResponseException").e(ex.getMessage(), ex);

        isException = true;
        isSocketTimeoutException = ex instanceof SocketTimeoutException;
        isConnectException = ex instanceof ConnectException;
        messageType = DialogHelper.DialogType.Error;
        messageToDisplay = ex.getMessage();
        // Falls back to the exception class name, such as SocketTimeoutException, when the
        // exception has no message.
        if(messageToDisplay==null || messageToDisplay.isEmpty())
            messageToDisplay = ex.getClass().getSimpleName();
        StringBuilder detail = new StringBuilder();
        detail.append("Request: " + getRequestCode());
        detail.append(newLine);
        // Each stack frame is appended on its own line after the request code.
        for(int i=0;i<ex.getStackTrace().length;i++)
            detail.append("\n"+ex.getStackTrace()[i]);
        messageToDisplayDetail = detail.toString();
    }

    /**
     * Success starts true and is cleared by error text. Any exception during processing is logged,
     * and processMessageDone runs in every case through finally.
     */
    public void ProcessResponse(String response) {
        Success = true;
        try {
            rawOutputMessage=response;
            // Matches these substrings anywhere in the reply text.
            if(response.contains("Unauthorized") || response.contains("ERROR")) {
                if(response.contains("Session is not defined")) {
                    SingletonCurrentUser.setToken(null);
                    Singleton.SingletonTransport.setToken(null);
                    // Losing the session counts as success only for LOGOUT, which then returns
                    // "1"; every other request is flagged as a session timeout.
                    Success = getRequestCode().equals("LOGOUT");
                    isHeliosSessionTimeout = !Success;
                    if (Success)
                        value="1";
                } else{
                    Success = false;
                    // Removes every occurrence of "ERROR:" so the rest of the text can be shown;
                    // "ERROR:Bad code" becomes "Bad code".
                    messageToDisplay = response.replace("ERROR:", "");
                    messageType = DialogHelper.DialogType.Error;
                }
            } else {
                switch (request.getRequestCode()){
                    case "GETPROFILES":
                        // A limit of 0 drops trailing empty strings, so "A,B," gives [A, B].
                        value = Arrays.asList(response.split(",", 0));
                        break;
                    case "GETLANGUAGES":
                        value = new AuthorisationModel.XMLPullParser().readLanguages(response);
                        break;
                    default:
                        value = response;
                        break;
                }
             }
        } catch (Exception ex) {
            LogException(ex);
        }
        finally {
            request.processMessageDone(this);
        }
    }

    /**
     * Creates a fresh parser over the string. The XML helpers below read from this field, so this
     * must be called first.
     */
    protected void setParserFromXML(String xml) throws XmlPullParserException {
        XmlPullParserFactory f = XmlPullParserFactory.newInstance();
        parser = f.newPullParser();
        StringReader reader = new StringReader(xml);
        parser.setInput(reader);
    }

    protected XmlPullParser getParser() {
        return parser;
    }
    protected String getAttributeFromParser(String name) {
        return getAttributeFromParser(name, parser);
    }

    /**
     * Returns an empty string instead of null when there is no parser or the attribute is absent,
     * so callers can call string methods on the result.
     */
    protected static String getAttributeFromParser(String name, XmlPullParser parser) {
        if(parser!=null && parser.getAttributeValue(null,name)!=null)
            return parser.getAttributeValue(null,name);
        else
            return "";
    }

    /**
     * Called for each start tag. The TEXT branch expects a DETAIL tag to have come earlier,
     * because it writes into the detail object created there.
     */
    protected void parseDetailAndTextElement(String name) throws IOException, XmlPullParserException {
        if (name.equals("DETAIL")){
            detail = new XmlDetail();
            detail.setLevel(getAttributeFromParser(level));
            //ERror message v detailu
            String error = getAttributeFromParser(errorMessage);
            detail.setErrorMessage(error);
            detail.setWhen(getAttributeFromParser(when));
        }
        if(name.equals(text)){
            // nextText consumes the element's text and moves the parser to its end tag.
            String text = parser.nextText();
            detail.setText(text);
            // Success is normally already set from the result tag, so the timeout check applies
            // only to failed replies.
            if(!Success) {
                if(text!=null && text.contains("ServerToClientData is null.")) {
                    setSessionTimeOut(true);
                }else{
                    setSessionTimeOut(false);
                }
            }
        }
        if(name.equals("auditlog")){
            auditlog = new XmlAuditlog();
            auditlog.setId(getAttributeFromParser(id));
            // Reads the attribute named "state" in lower case, unlike the upper-case STATE of the
            // result tag.
            auditlog.setState(getAttributeFromParser(state.toLowerCase()));
        }
    }

    public static class XmlAuditlog {
        /**
         * Null until the first addEntry, so getEntries returns null when no entry was added.
         */
        List<RunFunctionResponse.XmlEntry> entries;
        String id;
        String state;

        public void addEntry(RunFunctionResponse.XmlEntry entry) {
            if (entries == null) {
                entries = new ArrayList<>();
            }
            entries.add(entry);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<RunFunctionResponse.XmlEntry> getEntries() {
            return entries;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    public static class XmlDetail {
        String errorMessage;
        String level;
        String text;
        String when;

        public void setLevel(String level) {
            this.level = level;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setWhen(String when) {
            this.when = when;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
