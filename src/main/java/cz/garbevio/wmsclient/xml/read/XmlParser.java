/*
 * Turns the XML text of a server response into an XmlMessage, then turns any embedded form
 * definition into a WmsForm tree. parse walks the response with a pull parser. The
 * RUNRESULT/RESULT tag picks the success or fail subtype. Column tags declare named items, and
 * later tags with those names fill the items' values. DETAIL, TEXT, auditlog, entry and text tags
 * fill the error and audit parts. After the walk, a success message that holds a "form" item goes
 * to parseForm, which pulls that item's string through a second parser. readAttribute is shared by
 * both passes and maps every missing attribute to an empty string.
 */
package cz.garbevio.wmsclient.xml.read;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.wms_form.WmsBody;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;
import cz.garbevio.wmsclient.wms_form.WmsButton;
import cz.garbevio.wmsclient.wms_form.WmsButtons;
import cz.garbevio.wmsclient.wms_form.WmsEditText;
import cz.garbevio.wmsclient.wms_form.WmsForm;
import cz.garbevio.wmsclient.wms_form.WmsHtml;
import cz.garbevio.wmsclient.wms_form.WmsInputs;
import cz.garbevio.wmsclient.wms_form.WmsLabel;
import cz.garbevio.wmsclient.wms_form.WmsPanel;
import cz.garbevio.wmsclient.wms_form.WmsPicture;
import cz.garbevio.wmsclient.wms_form.WmsRichBox;
import cz.garbevio.wmsclient.wms_form.WmsRichBoxes;
import cz.garbevio.wmsclient.wms_form.WmsTab;
import cz.garbevio.wmsclient.wms_form.WmsTabView;
import cz.garbevio.wmsclient.xml.XmlItem;
import cz.garbevio.wmsclient.xml.read.XmlMessage.XmlMessageFail;
import cz.garbevio.wmsclient.xml.read.XmlMessage.XmlMessageSucces;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

    /**
     * Tag and attribute names. RUNRESULT/RESULT, form and Column are matched with
     * equalsIgnoreCase. DETAIL, TEXT, auditlog, entry and text are matched with case-sensitive
     * equals, so TEXT and text reach different branches.
     */
    private static final String runResult = "RUNRESULT";
    private static final String result = "RESULT";

    private static final String stateFalse = "FAIL";
    private static final String stateSucces = "SUCCESS";

    private static final String state = "STATE";
    private static final String start = "START";
    private static final String stop = "STOP";
    private static final String databaseNumber = "DATABASENUMBER";

    private static final String nameColumn = "Name";
    private static final String dataTypeColumn= "DataType";

    private static final String integer = "int";

    /**
     * Static, so one value is shared by every call to parse. Each RUNRESULT/RESULT tag overwrites
     * it with that tag's STATE attribute.
     */
    private static String valueState;

    private static final String detail = "DETAIL";
    private static final String level = "LEVEL";
    private static final String errorMessage = "errorMessage";
    private static final String when = "WHEN";
    private static final String text = "TEXT";


    private static  final String auditlog ="auditlog";
    private static  final String id ="id";
    private static  final String entry = "entry";
    private static final String severity = "severity";


    //WMS Form

    private static final String form = "form";
    private static final String column = "Column";

    /*
    *
    * Metoda pro parsování z XML na Java obket se správným převodem na správný formát pro správné parsovaní
    * @param - String
    * */

    @Deprecated
    public static XmlMessage parse(String xmlStringFromOkhttpClient) throws RuntimeException{

        // Starts as the base type and is replaced by a subtype only when a status tag with SUCCESS
        // or FAIL arrives. Any other STATE value leaves it the base type.
        XmlMessage xmlMessage = new XmlMessage();

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xmlStringFromOkhttpClient));


            int eventType = pullParser.getEventType();

            /*
            *
            *  Elementy pro správné uložení dat po tom co se rozparsují
            * */

            XmlMessage.XmlDetail xmlDetail = new XmlMessage.XmlDetail();
            // These objects exist before any tag is read. A TEXT, text or entry tag that comes
            // before its parent DETAIL or auditlog therefore writes into an object that is
            // attached to nothing, rather than into null.
            XmlMessage.XmlAuditlog xmlAuditLog = new XmlMessage.XmlAuditlog();
            XmlMessage.XmlEntry xmlEntry = new XmlMessage.XmlEntry();

            /*
            *
            *   Dokud není konec
            * */

            while(eventType != XmlPullParser.END_DOCUMENT )
            {
                // Each START_TAG runs through every check below as separate ifs, not else-ifs. A
                // tag named "form" that was also declared by a Column is handled both by the form
                // branch and by the item branch.
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:

                        String name = pullParser.getName();
                        /*
                        *
                        *   Kontrola SUCCESS or FAIL
                        * */
                        if(name.equalsIgnoreCase(runResult)|| name.equalsIgnoreCase(result))
                        {
                            // The STATE attribute decides the subtype. For example,
                            // STATE="success" matches the SUCCESS branch because the comparison
                            // ignores case.
                            valueState = pullParser.getAttributeValue(null,state);
                            if(valueState.equalsIgnoreCase(stateSucces))
                            {
                                // The new object is built from the message collected so far, and
                                // every later step writes into this replacement.
                                xmlMessage = new XmlMessage.XmlMessageSucces(xmlMessage);
                                xmlMessage.Success = true;
                            }
                            else if(valueState.equalsIgnoreCase(stateFalse))
                            {
                                xmlMessage = new XmlMessage.XmlMessageFail(xmlMessage);
                                xmlMessage.Success = false;
                            }

                            // readAttribute turns a missing attribute into an empty string, so
                            // these three fields are never null.
                            xmlMessage.start = readAttribute(start,pullParser);
                            xmlMessage.stop = readAttribute(stop,pullParser);
                            xmlMessage.databaseNumber = readAttribute(databaseNumber,pullParser);

                        }

                        /*
                        *
                        *  Metoda pro debug xmlString Form
                        * */

                        if(name.equalsIgnoreCase(form)) {
                            // The cast assumes an earlier status tag made the message an
                            // XmlMessageSucces. The form's IsNull attribute is stored as a string,
                            // empty when absent.
                            XLog.tag("form").v(form);

                            XmlMessageSucces xmlMessageSucces =  (XmlMessageSucces) xmlMessage;
                            xmlMessageSucces.formIsNull = readAttribute("IsNull",pullParser);

                        }



                        if(name.equalsIgnoreCase(column))
                        {
                            //*********************** LOG ****************
                            XLog.tag("column").v("column");
                            // Declares an item from the Name and DataType attributes. Example:
                            // <Column Name="form" DataType="string"/> followed later by
                            // <form>…</form> puts the form XML into that item as a string, and
                            // parseForm reads it later.
                            xmlMessage.addItems(new XmlItem(pullParser.getAttributeValue(null,nameColumn), pullParser.getAttributeValue(null,dataTypeColumn)));

                        }

                        /*
                        *   Kontrola Nazvů - xmlItem
                        * */

                        if(xmlMessage.isContainsItem(name))
                        {
                            XLog.tag("name").v("name");

                            // Only tags whose name matches a declared item reach here. The item's
                            // declared DataType decides how the element's text is stored.
                            XmlItem xmlItem = xmlMessage.getItemByName(name);

                            // Only the exact type "int" is read as a number. nextText reads the
                            // element's text and leaves the parser on its END_TAG. Text "42"
                            // stores 42. Text "4x" throws, the stack trace is printed, the item
                            // keeps its earlier value and parsing goes on.
                            if(xmlItem.getDataType().equals(integer))
                            {

                                try
                                {
                                    int valueInt = Integer.parseInt(pullParser.nextText());
                                    XLog.tag("name").v(String.valueOf(valueInt));
                                    xmlItem.setValueInt(valueInt);

                                }catch (Exception e)
                                {e.printStackTrace();}
                            }

                            else
                            {
                                // Every other data type keeps the raw text, which is how nested
                                // form XML survives this pass.
                                xmlItem.setValueString(pullParser.nextText());

                                XLog.tag("name").v(xmlItem.getValueString());
                            }

                        }
                        /*
                        *   Kontrola STARTU tagu DETAIL
                        * */

                        if(name.equals(detail))
                        {
                            // Each DETAIL replaces the current detail and attaches it to the
                            // message. A later TEXT tag fills whichever detail came last.
                            xmlDetail = new XmlMessage.XmlDetail();
                            xmlDetail.setLevel(readAttribute(level, pullParser));
                            xmlDetail.setErrorMessage(readAttribute(errorMessage,pullParser));
                            xmlDetail.setWhen(readAttribute(when,pullParser));
                            xmlMessage.setDetail(xmlDetail);
                        }

                        if(name.equals(text))
                        {
                            // Upper-case TEXT gives the detail's text. On a fail message, a text
                            // containing the server's "Session is not defined" sentence marks a
                            // session timeout, and any other text clears the mark.
                            String errorMessageXml = pullParser.nextText();
                            xmlDetail.setText(errorMessageXml);

                            if(xmlMessage instanceof  XmlMessageFail)
                            {
                                if(errorMessageXml != null && errorMessageXml.contains("ServerToClientData is null. Session is not defined on server."))
                                    ((XmlMessageFail) xmlMessage).setSessionTimeOut(true);
                                else
                                    ((XmlMessageFail) xmlMessage).setSessionTimeOut(false);

                            }

                        }

                        if(name.equals(auditlog))
                        {
                            // The audit log reads lower-case attributes: state.toLowerCase() looks
                            // up "state", not "STATE".
                            xmlAuditLog = new XmlMessage.XmlAuditlog();
                            xmlAuditLog.setId(readAttribute(id,pullParser));
                            xmlAuditLog.setState(readAttribute(state.toLowerCase(),pullParser));

                            // The log is stored only on a success or fail subtype. On a base
                            // message it still collects entries but is not attached.
                            if(xmlMessage instanceof XmlMessageFail)
                                ((XmlMessageFail)xmlMessage).setAuditlog(xmlAuditLog);

                            if(xmlMessage instanceof  XmlMessageSucces)
                                ((XmlMessageSucces)xmlMessage).setAuditlog(xmlAuditLog);
                        }

                        if(name.equals(entry)){
                            // Each entry joins the most recent auditlog, reading the lower-case
                            // "when" and "level" attributes.
                            xmlEntry = new XmlMessage.XmlEntry();
                            xmlEntry.setId(readAttribute(id,pullParser));
                            xmlEntry.setWhen(readAttribute(when.toLowerCase(), pullParser));
                            xmlEntry.setSeverity(readAttribute(severity, pullParser));
                            xmlEntry.setLevel(readAttribute(level.toLowerCase(),pullParser));
                            xmlAuditLog.addEntry(xmlEntry);
                        }

                        // Lower-case text fills the most recent entry, whereas upper-case TEXT
                        // fills the detail.
                        if(name.equals(text.toLowerCase()))
                        {
                            xmlEntry.setText(pullParser.nextText());
                        }



                        break;

                    // END_TAG and TEXT events are only logged. Element text is consumed by
                    // nextText inside the START_TAG branches instead.
                    case XmlPullParser.END_TAG:

                        XLog.tag("END_TAG").v("END_TAG");

                        break;

                    case XmlPullParser.TEXT:

                        XLog.tag("TEXT").v("TEXT");

                        break;
                }

                eventType = pullParser.next();

            }

        }catch(Exception e)
        {
            // Any parser or I/O exception is wrapped, so callers only ever see a RuntimeException.
            throw new RuntimeException(e);

        }

        // Deserace
        if(xmlMessage instanceof XmlMessageSucces)
        {
            // The form is parsed only after the whole response is read. This needs both the
            // success subtype and a declared "form" item.
            if(xmlMessage.isContainsItem(form)) {
                xmlMessage = parseForm((XmlMessageSucces)xmlMessage);
            }

        }

        if(xmlMessage instanceof XmlMessageFail)
        {
            //toto je pro fail
        }

        return xmlMessage;

    }

    /**
     * Rebuilds the form definition held in the "form" item as a WmsForm and stores it on the same
     * message, which is also returned. A failure at any point is rethrown as a RuntimeException,
     * and the form is then never set.
     */
    private static XmlMessageSucces parseForm(XmlMessageSucces xmlMessage) {

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();

            // **** - this is main xml data for deserialize

            String xmlNode = xmlMessage.getItemByName(form).getValueString();

            // Pretty-prints to the log only when the string looks like XML. It is handed to the
            // parser whatever its content.
            if(!xmlNode.isEmpty() && xmlNode.startsWith("<"))
                XLog.tag("FORM-DEFINITION").xml(xmlNode);

            System.out.println(xmlNode);

            pullParser.setInput(new StringReader(xmlNode));

            int eventType = pullParser.getEventType();

            WmsForm wmsForm = new WmsForm();

            /*
            *  Pomocné proměné, které se při parsování naplňují
            * */

            String tag = "";
            // The container that new form items are added to. Panel and TabControl replace it.
            // Buttons, RichBoxes and Inputs create one, inside a Fill panel, only when none exists
            // yet.
            WmsBody body = null;
            WmsTabView tabView = null;
            // Each of these holds the most recently opened container of its kind. Child tags (Col,
            // DR, DC, Button, RichBox, Input, Tab, and text after Picture) attach to it, so
            // children must come after their parent in the document.
            WmsPicture wmsPicture = null;
            WmsBrowse wmsBrowse = null;
            WmsButtons wmsButtons = null;
            WmsInputs wmsInputs = null;
            WmsRichBoxes wmsRichBoxes = null;


            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {

                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        // Remembers the name of the last opened tag for the TEXT case. It is not
                        // cleared on END_TAG.
                        tag = pullParser.getName();
                        switch (tagName)
                        {
                            case "WmsForm":
                                //Trigger codeScanned
                                wmsForm.setTitle(readAttribute( "Title", pullParser));
                                wmsForm.setFocusedObject(readAttribute( "FocusedObject", pullParser));
                                // Only the exact string "False" turns the trigger off. "false" or
                                // a missing attribute leaves WmsForm's own default.
                                if(readAttribute( "TriggerCodeScanned", pullParser).equals("False")) {
                                    wmsForm.setTriggerCodeScanned(false);
                                }
                                String bgColor = readAttribute("BgColor", pullParser);
                                if(!bgColor.equals(""))
                                    wmsForm.setBgColor(bgColor);
                                break;
                            case "Panel":
                                WmsPanel panel = new WmsPanel();
                                body = new WmsBody();
                                panel.setBody(body);
                                // Dock chooses the form slot: Top, Fill or Bottom. Any other value
                                // leaves the panel out of the form, yet its body still becomes the
                                // current one.
                                switch (readAttribute("Dock", pullParser))
                                {
                                    case "Top":
                                        wmsForm.setTopFilter(panel);
                                        break;
                                    case "Fill":
                                        wmsForm.setMiddle(panel);
                                        break;
                                    case "Bottom":
                                        wmsForm.setBottom(panel);
                                        break;
                                }
                                // The panel's Name attribute is what is passed to setDirection.
                                panel.setDirection(readAttribute( "Name", pullParser));
                                break;
                            case "Browse":
                                // Browse is added to the current body, so a Panel or TabControl
                                // must come first. It also becomes the target for the following
                                // Col, DR and DC tags.
                                wmsBrowse = new WmsBrowse();
                                wmsBrowse.setXmlID(readAttribute("ID", pullParser));
                                wmsBrowse.setFilterColumn(readAttribute("FilterColumn", pullParser));
                                wmsBrowse.setFilterOperator(readAttribute("FilterOperator", pullParser));
                                wmsBrowse.setFilterValue(readAttribute("FilterValue", pullParser));
                                // Boolean attributes compare case-sensitively, and only the value
                                // that differs from the default is applied. RowFilter="True" sets
                                // true, while "true" is ignored.
                                if(readAttribute("RowFilter", pullParser).equals("True")) {
                                    wmsBrowse.setRowFilter(true);
                                }
                                if(readAttribute("EnableSelecting", pullParser).equals("False")) {
                                    wmsBrowse.setEnableSelecting(false);
                                }
                                if(readAttribute("EnableSorting", pullParser).equals("False")) {
                                    wmsBrowse.setEnableSorting(false);
                                }
                                if(readAttribute("ButtonOK", pullParser).equals("True")) {
                                    wmsBrowse.setNavOk(true);
                                }
                                if(readAttribute("ButtonCancel", pullParser).equals("True")) {
                                    wmsBrowse.setNavZrusit(true);
                                }
                                if(readAttribute("NavNext", pullParser).equals("True")) {
                                    wmsBrowse.setNavnext(true);
                                }
                                if(readAttribute("NavPrev", pullParser).equals("True")) {
                                    wmsBrowse.setNavprev(true);
                                }
                                if(readAttribute("ButtonNew", pullParser).equals("True")) {
                                    wmsBrowse.setNavNew(true);
                                }
                                if(readAttribute("ButtonDelete", pullParser).equals("True")) {
                                    wmsBrowse.setNavDelete(true);
                                }
                                if(readAttribute("ButtonCustom", pullParser).equals("True")) {
                                    wmsBrowse.setNavCustom(true);
                                    // The custom label is read only when ButtonCustom is "True".
                                    wmsBrowse.setNavCustomLabel(readAttribute("ButtonCustomLabel", pullParser));
                                }
                                body.addItem(wmsBrowse);
                                break;
                            case "Col":
                                // DataType and Caption feed the constructor. An absent Sorting
                                // attribute is passed on as an empty string.
                                WmsBrowse.Column columnBrw = new WmsBrowse.Column(readAttribute("DataType", pullParser),readAttribute("Caption", pullParser));
                                columnBrw.setSorting(readAttribute("Sorting", pullParser));
                                if(readAttribute("Invisible", pullParser).equals("True")) {
                                    columnBrw.setInvisible(true);
                                }
                                wmsBrowse.addColumn(columnBrw);
                                break;
                            case "DR":
                                // DR opens a new empty row and each DC appends to the last row.
                                // Example: <DR><DC>5</DC><DC>A</DC></DR> yields one row holding
                                // "5" and "A".
                                wmsBrowse.addEmptyRow();
                                break;
                            case "DC":
                                // Steps onto the DC's content so getText returns its text. The
                                // loop's own next() then moves past that event.
                                pullParser.next();
                                wmsBrowse.addLastRowVal(pullParser.getText());
                                break;
                            case "Buttons":
                                wmsButtons = new WmsButtons();
                                wmsButtons.setOrientation(readAttribute("Direction", pullParser));
                                // With no panel seen yet, the buttons get a new Fill panel. Later
                                // items share this body until another Panel or TabControl replaces
                                // it.
                                if(body == null) {
                                    body = new WmsBody();
                                    WmsPanel panelBtn = new WmsPanel();
                                    panelBtn.setBody(body);
                                    wmsForm.setMiddle(panelBtn);
                                }
                                wmsButtons.setDock(readAttribute("Dock", pullParser));
                                body.addItem(wmsButtons);
                                break;
                            case "Button":
                                WmsButton wmsButton = new WmsButton();
                                wmsButton.setXmlID(readAttribute("ID", pullParser));
                                wmsButton.setLabel(readAttribute("Label", pullParser));
                                if(readAttribute("Enabled", pullParser).equals("False")) {
                                    wmsButton.setEnabled(false);
                                }
                                // A Button that appears before any Buttons tag is dropped.
                                if(wmsButtons != null) {
                                    wmsButtons.getList().add(wmsButton);
                                }
                                break;
                            case "RichBoxes":
                                wmsRichBoxes = new WmsRichBoxes();
                                if(body == null) {
                                    body = new WmsBody();
                                    WmsPanel panelInp = new WmsPanel();
                                    panelInp.setBody(body);
                                    wmsForm.setMiddle(panelInp);
                                }
                                body.addItem(wmsRichBoxes);
                                break;
                            case "RichBox":
                                WmsRichBox wmsRichBox = new WmsRichBox();
                                wmsRichBox.setXmlID(readAttribute("ID", pullParser));
                                readAttribute("InputText", pullParser);
                                // Only "False" turns input text off, and a missing attribute keeps
                                // the default.
                                if(readAttribute("InputText", pullParser).equals("False")) {
                                    wmsRichBox.setInputText(false);
                                }
                                wmsRichBox.setNote(readAttribute("Note", pullParser));
                                wmsRichBox.setPlaceholder(readAttribute("Placeholder", pullParser));
                                wmsRichBox.setLabel(readAttribute("Label", pullParser));
                                wmsRichBox.setText(readAttribute("Text", pullParser));
                                if(readAttribute("Valid", pullParser).equals("False")) {
                                    wmsRichBox.setValid(false);
                                }
                                if(readAttribute("ReadOnly", pullParser).equals("True")) {
                                    wmsRichBox.setReadOnly(true);
                                }
                                // Pinned has three outcomes: "False" sets false, "True" sets true,
                                // anything else leaves the default.
                                if(readAttribute("Pinned", pullParser).equals("False")) {
                                    wmsRichBox.setPinned(false);
                                }else if(readAttribute("Pinned", pullParser).equals("True")) {
                                    wmsRichBox.setPinned(true);
                                }
                                if(readAttribute("Confirmed", pullParser).equals("True")) {
                                    wmsRichBox.setConfirmed(true);
                                }
                                wmsRichBox.setNoteColor(readAttribute("NoteColor", pullParser));
                                wmsRichBoxes.add(wmsRichBox);
                                break;
                            case "Inputs":
                                wmsInputs = new WmsInputs();
                                wmsInputs.setLabelPosition(readAttribute("LabelPosition", pullParser));
                                // An empty value skips the setter. Proportional="3" sets 3, and a
                                // non-numeric value throws, which fails the whole form parse.
                                String proportional = readAttribute("Proportional", pullParser);
                                if(!proportional.equals(""))
                                    wmsInputs.setProportional(Integer.parseInt(proportional));

                                if(body == null) {
                                    body = new WmsBody();
                                    WmsPanel panelInp = new WmsPanel();
                                    panelInp.setBody(body);
                                    wmsForm.setMiddle(panelInp);
                                }

                                body.addItem(wmsInputs);
                                break;
                            case "Input":
                                WmsEditText wmsEditText = new WmsEditText();
                                wmsEditText.setXmlID(readAttribute("ID", pullParser));
                                wmsEditText.setLabel(readAttribute("Label", pullParser));

                                if(readAttribute("Enabled", pullParser).equals("False")) {
                                    wmsEditText.setIsEnabled(false);
                                }

                                wmsEditText.setValue(readAttribute("Text", pullParser));
                                wmsEditText.setPlaceholder(readAttribute("Placeholder", pullParser));


                                // Unlike most flags, Multiline is always set explicitly, so
                                // anything but "True" gives false.
                                if(readAttribute("Multiline", pullParser).equals("True")) {
                                    wmsEditText.setMultiline(true);
                                }else {
                                    wmsEditText.setMultiline(false);
                                }
                                // An absent Lines attribute keeps the default. A non-numeric value
                                // throws, as Proportional does.
                                String lines = readAttribute("Lines", pullParser);
                                if(!lines.equals(""))
                                    wmsEditText.setLines(Integer.parseInt(lines));

                                if(readAttribute("ClearButton", pullParser).equals("True")) {
                                    wmsEditText.setClearButton(true);
                                }

                                // Always set explicitly, so anything but "True" gives false.
                                if(readAttribute("TriggerInputChanged", pullParser).equals("True")) {
                                    wmsEditText.setTriggerInputChanged(true);
                                }else {
                                    wmsEditText.setTriggerInputChanged(false);
                                }

                                // Requires a preceding Inputs tag, because the edit text joins the
                                // list of the last Inputs seen.
                                wmsInputs.getList().add(wmsEditText);

                                break;
                            case "Label":
                                WmsLabel label = new WmsLabel();
                                label.setLabel(readAttribute("Text", pullParser));
                                if(readAttribute("Bold", pullParser).equals("True")) {
                                    label.setBold(true);
                                }
                                // A Label that appears before any body exists is dropped.
                                if(body!=null) {
                                    body.addItem(label);
                                }
                                break;
                            case "TabControl":
                                // Always starts a fresh body holding the tab view. Items after it,
                                // such as NestedHtml or Picture, go into the tab panel beside the
                                // tabs.
                                body = new WmsBody();
                                WmsPanel tabBody = new WmsPanel();
                                tabView = new WmsTabView();
                                tabView.setSelectedIndex(readAttribute("SelectedIndex", pullParser));

                                body.addItem(tabView);
                                tabBody.setBody(body);
                                wmsForm.setTabPanel(tabBody);
                                break;
                            case "Tab":
                                WmsTab wmsTab = new WmsTab();
                                wmsTab.setName(readAttribute("Label", pullParser));
                                wmsTab.setXmlID(readAttribute("ID", pullParser));
                                // A Tab joins the last TabControl's view. Without a TabControl it
                                // is dropped.
                                if(body != null && tabView != null) tabView.addTab(wmsTab);
                                break;
                            case "NestedHtml":
                                // The HTML arrives in the Content attribute, not as element text.
                                String contents = readAttribute("Content", pullParser);
                                WmsHtml htmlView = new WmsHtml();
                                htmlView.setHtmlString(contents);
                                body.addItem(htmlView);
                                break;
                            case "Picture":
                                // The Picture is added with only its ID. Its image data comes from
                                // the TEXT event that follows.
                                wmsPicture = new WmsPicture();
                                wmsPicture.setXmlID(readAttribute("ID", pullParser));
                                body.addItem(wmsPicture);
                                break;
                        }

                        break;

                    case XmlPullParser.TEXT:

                        // text following the last opened Picture tag is its image data
                        if(tag.equals("Picture")) {
                            if(wmsPicture != null) {
                                wmsPicture.setImgCode(pullParser.getText());
                            }
                        }


                        break;
                }

                // Advances to the next event, so every case above must leave the parser where the
                // next event can still be read.
                eventType = pullParser.next();

            }

            // Reached only when the whole definition was read without an exception.
            xmlMessage.setWmsForm(wmsForm);


        }catch (Exception e)
        {
            throw new RuntimeException(e);
        }


        return xmlMessage;
    }

    /**
     * A null namespace makes the pull parser match the attribute by name alone. A missing
     * attribute yields "", which lets callers call equals without a null check.
     */
    private static String readAttribute(String attribute, XmlPullParser xmlPullParser)
    {
        return  xmlPullParser.getAttributeValue(null,attribute) != null ? xmlPullParser.getAttributeValue(null,attribute) : "";
    }

}
