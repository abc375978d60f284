/*
 * Interprets the server's reply to a BROWSE call. ProcessResponse parses only replies containing a
 * BROWSERESULT or RESULT tag and otherwise defers to the base class. Parsing walks the XML with a
 * pull parser. It sets the success flag and the positional attributes from the result tag, the
 * total row count from the browse tag, and the detail and text through the inherited
 * parseDetailAndTextElement. A failed result is then classified either as a session timeout, which
 * clears the stored tokens, or as an error with a message for display.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BrowseResponse extends HeliosMessageResponse {

    /**
     * Stays -1 unless a browse tag carrying totalRowCount was parsed.
     */
    private int totalRowCount = -1;

    public int getTotalRowCount() {
        return totalRowCount;
    }

    public BrowseResponse(HeliosMessageRequest request){
        super(request);
    }

    /**
     * Parser and IO errors are printed and swallowed, so fields keep whatever was set before the
     * failure.
     */
    private void parseBrowseResponseXml(String response) throws RuntimeException {
        try {
            setParserFromXML(response);

            int eventType = getParser().getEventType();
            String name;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        name = getParser().getName();
                        if (name.equalsIgnoreCase("BROWSERESULT") ||
                                name.equalsIgnoreCase("RESULT")) {
                            String state = getParser().getAttributeValue(null, "STATE");
                            // Any STATE other than SUCCESS, compared case-insensitively, marks the
                            // response as failed.
                            this.Success = state.equalsIgnoreCase("SUCCESS");
                            this.start = getAttributeFromParser("START");
                            this.stop = getAttributeFromParser("STOP");
                            this.databaseNumber = getAttributeFromParser("DATABASENUMBER");
                        }
                        if (name.equalsIgnoreCase("browse")) {
                            totalRowCount = Integer.valueOf(getAttributeFromParser("totalRowCount"));
                        }
                        // Runs for every start tag, so DETAIL, TEXT and auditlog elements are
                        // captured wherever they sit in the document.
                        parseDetailAndTextElement(name);
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        XLog.tag("TEXT").v("TEXT");
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        XLog.tag("END_TAG").v("END_TAG");
                        break;
                    }
                }
                // Advancing after the switch handles each event once; the loop ends at
                // END_DOCUMENT.
                eventType = getParser().next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ProcessResponse(String response) {

        // A plain substring check; replies without either tag go through the generic
        // HeliosMessageResponse processing instead.
        if (response.contains("<BROWSERESULT") || response.contains("<RESULT")) {
            // This branch does not call request.processMessageDone or record the raw reply, both
            // of which the base ProcessResponse does.
            parseBrowseResponseXml(response);

            if(!Success) {
                if (getDetail() != null) {
                    String text = getDetail().getText();
                    if(text!=null) {
                        // These two texts mark an expired or invalid session. Both stored tokens
                        // are cleared and no error message is set, so isSuccess returns false
                        // through the timeout flag.
                        if (text.contains("ServerToClientData is null") || text.contains("sessionToken is not valid")) {
                            XLog.w("ServerToClientData is null");
                            isHeliosSessionTimeout=true;
                            SingletonCurrentUser.setToken(null);
                            Singleton.SingletonTransport.setToken(null);
                            return;
                        }
                    }

                    //Neni session timeout, tak vyvsla chyba
                    messageType = DialogHelper.DialogType.Error;
                    // The detail's errorMessage attribute becomes the headline and its text
                    // becomes the detail shown with it.
                    messageToDisplay = getDetail().getErrorMessage();
                    messageToDisplayDetail = text;
                }
            }
        }else{
            super.ProcessResponse(response);
        }
    }
}
