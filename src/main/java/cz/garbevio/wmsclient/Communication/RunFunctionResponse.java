/*
 * Turns the server's answer to a RUN request into a result state, named values and a screen
 * description. ProcessResponse passes any answer without a run-result or result opening tag to the
 * base class. Otherwise parseResponse walks the XML once: it declares items from column elements,
 * fills them from later elements of the same name, and collects audit entries and detail text. On
 * success the item named by the form constant holds a second XML document, which parseForm turns
 * into a WmsForm tree using a stack of open containers. On failure a session-expired text clears
 * the tokens, and any other text becomes an error message.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.wms_form.ItemCollection;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;
import cz.garbevio.wmsclient.wms_form.WmsButton;
import cz.garbevio.wmsclient.wms_form.WmsButtons;
import cz.garbevio.wmsclient.wms_form.WmsCanvas;
import cz.garbevio.wmsclient.wms_form.WmsEditText;
import cz.garbevio.wmsclient.wms_form.WmsForm;
import cz.garbevio.wmsclient.wms_form.WmsHtml;
import cz.garbevio.wmsclient.wms_form.WmsInputs;
import cz.garbevio.wmsclient.wms_form.WmsItem;
import cz.garbevio.wmsclient.wms_form.WmsLabel;
import cz.garbevio.wmsclient.wms_form.WmsPanel;
import cz.garbevio.wmsclient.wms_form.WmsPicture;
import cz.garbevio.wmsclient.wms_form.WmsRichBox;
import cz.garbevio.wmsclient.wms_form.WmsRichBoxes;
import cz.garbevio.wmsclient.wms_form.WmsTab;
import cz.garbevio.wmsclient.wms_form.WmsTabView;
import cz.garbevio.wmsclient.xml.XmlItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Answer of a RUN request: RUNRESULT/RESULT with STATE, items declared by Column elements and
 * their values, and the form item parsed into a WmsForm. An answer that is no such XML (e.g. the
 * session error text) is handled by the base class.
 */
public class RunFunctionResponse extends HeliosMessageResponse {
    /**
     * Filled in document order by parseResponse, so a value element is matched only if its column
     * declaration came earlier. A name declared twice keeps its first declaration, because
     * getItemByName returns the first match.
     */
    private final List<XmlItem> xmlItems = new ArrayList<>();
    /**
     * Starts as an empty form and is replaced only when parseForm has read the whole form
     * document. A form that throws part way keeps the earlier form here.
     */
    private WmsForm wmsForm = new WmsForm();
    /**
     * Stays null until a value element with the form name is read, which is what lets callers tell
     * "no form element" from an empty attribute.
     */
    private String formIsNull;
    /**
     * Last entry element seen; text elements that follow attach to it until the next entry
     * replaces it.
     */
    private XmlEntry xmlEntry;

    public RunFunctionResponse(HeliosMessageRequest request) {
        super(request);
    }

    /**
     * @return item declared by a Column with the given name, or null
     */
    public XmlItem getItemByName(String name) {
        // Linear search that skips items without a name, so a null argument never matches.
        for (XmlItem item : xmlItems) {
            if (item.getName() != null && item.getName().equals(name))
                return item;
        }
        return null;
    }

    /**
     * Never null: an answer without a form gives an empty form.
     */
    public WmsForm getWmsForm() {
        return wmsForm;
    }

    /**
     * IsNull attribute of the form element, "" when not given, null when no form element came.
     */
    public String getFormIsNull() {
        return formIsNull;
    }

    @Override
    public void ProcessResponse(String response) {
        // Only checks that an opening tag with either name appears somewhere in the text. A
        // plain-text answer, such as a session error message, has neither tag and goes to the base
        // class unchanged.
        if (response == null || !(response.contains("<" + runResult) || response.contains("<" + result))) {
            super.ProcessResponse(response);
            return;
        }
        try {
            parseResponse(response);
            // Success was set by parseResponse from the state attribute of the root element.
            if (Success) {
                XmlItem formItem = getItemByName(form);
                // A missing or empty form value skips parsing, so getWmsForm keeps returning the
                // previous form, which is the initial empty one for a new response.
                if (formItem != null && formItem.getValueString() != null && !formItem.getValueString().isEmpty())
                    parseForm(formItem.getValueString());
            } else {
                String text = getDetail() != null ? getDetail().getText() : null;
                // Only this exact substring of the detail text marks a timeout. Both token copies
                // are cleared and the flag is set instead of an error message.
                if (text != null && text.contains("Session is not defined")) {
                    // Session na serveru vypršela - přihlásí se znovu a akce se zopakuje
                    SingletonCurrentUser.setToken(null);
                    Singleton.SingletonTransport.setToken(null);
                    isHeliosSessionTimeout = true;
                } else {
                    messageType = DialogHelper.DialogType.Error;
                    String error = getDetail() != null ? getDetail().getErrorMessage() : "";
                    // The error message wins, and the detail text is used only when the error is
                    // empty. For example, error "" and text "X" shows "X", while error "" and text
                    // null shows "".
                    messageToDisplay = (error == null || error.isEmpty()) && text != null ? text : error;
                    messageToDisplayDetail = text;
                }
            }
        } catch (Exception ex) {
            // Parse and form errors are logged, not rethrown; whatever was set before the failure,
            // such as Success or some item values, stays as it was.
            LogException(ex);
        } finally {
            // Runs after success, failure and exceptions alike, so on this path the request is
            // always told the message is done.
            request.processMessageDone(this);
        }
    }

    private void parseResponse(String response) throws XmlPullParserException, IOException {
        // Loads the response into the shared parser that this loop and the base helpers read.
        setParserFromXML(response);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // The root names are matched ignoring case, while column, entry and form names
                // below need an exact match.
                if (name.equalsIgnoreCase(runResult) || name.equalsIgnoreCase(result)) {
                    // Success only when the state attribute equals the success constant, ignoring
                    // case; any other state takes the failure branch in ProcessResponse.
                    Success = getAttributeFromParser(state).equalsIgnoreCase(stateSucces);
                    start = getAttributeFromParser("START");
                    stop = getAttributeFromParser("STOP");
                    databaseNumber = getAttributeFromParser("DATABASENUMBER");
                } else if (name.equals(column)) {
                    // Declares an item from its name and data type attributes; its value arrives
                    // later in an element named after it.
                    xmlItems.add(new XmlItem(getAttributeFromParser(nameColumn), getAttributeFromParser(dataTypeColumn)));
                } else if (getItemByName(name) != null) {
                    XmlItem item = getItemByName(name);
                    if (name.equals(form))
                        formIsNull = getAttributeFromParser("IsNull");
                    // Integer items are trimmed and parsed: " 42 " gives 42, while "4a" is logged
                    // and leaves the value unset.
                    if (item.getDataType().equals(integer)) {
                        try {
                            item.setValueInt(Integer.parseInt(parser.nextText().trim()));
                        } catch (NumberFormatException e) {
                            XLog.tag("RunFunctionResponse").e("Item %s is no number", name);
                        }
                    } else {
                        // nextText consumes the element up to its end tag, so the loop's next()
                        // continues after it.
                        item.setValueString(parser.nextText());
                    }
                } else if (name.equals(entry)) {
                    // Each entry element opens a new current entry, which goes to the audit log
                    // only when one is attached.
                    xmlEntry = new XmlEntry();
                    xmlEntry.setId(getAttributeFromParser(id));
                    xmlEntry.setWhen(getAttributeFromParser(when.toLowerCase()));
                    xmlEntry.setSeverity(getAttributeFromParser(severity));
                    xmlEntry.setLevel(getAttributeFromParser(level.toLowerCase()));
                    if (auditlog != null)
                        auditlog.addEntry(xmlEntry);
                } else if (name.equals(text.toLowerCase())) {
                    if (xmlEntry != null)
                        xmlEntry.setText(parser.nextText());
                } else {
                    // Every other element goes to the base class's detail and text handling.
                    parseDetailAndTextElement(name);
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Parses the form document. Containers (Panel, Buttons, Inputs, RichBoxes, TabControl) hold
     * the items up to their end tag; every item is registered in the form, which gives it its id.
     */
    private void parseForm(String xmlForm) throws XmlPullParserException, IOException {
        XLog.tag("FORM-DEFINITION").v(xmlForm);
        // A separate parser, so the shared response parser is left untouched.
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setInput(new StringReader(xmlForm));

        WmsForm newForm = new WmsForm();
        // The top of the stack is the parent of each new item. The form sits at the bottom, so
        // items outside any container go straight into the form.
        Deque<ItemCollection> containers = new ArrayDeque<>();
        containers.push(newForm);
        // Most recent Browse; later Col, DR and DC elements add to it.
        WmsBrowse wmsBrowse = null;

        int eventType = p.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                ItemCollection parent = containers.peek();
                WmsItem item = null;
                switch (p.getName()) {
                    // Flags that default on switch off only on an exact "False", and those that
                    // default off switch on only on an exact "True", so any other value keeps the
                    // default.
                    case "WmsForm":
                        newForm.setTitle(attr(p, "Title"));
                        newForm.setFocusedObject(attr(p, "FocusedObject"));
                        if (attr(p, "TriggerCodeScanned").equals("False"))
                            newForm.setTriggerCodeScanned(false);
                        if (!attr(p, "BgColor").isEmpty())
                            newForm.setBgColor(attr(p, "BgColor"));
                        newForm.setAudio(attr(p, "Audio"));
                        // The form's vibrate duration is changed only when ParseIntValue gives a
                        // number.
                        Integer vibrate = WmsItem.ParseIntValue(attr(p, "Vibrate"));
                        if (vibrate != null)
                            newForm.setVibrate_duration(vibrate);
                        newForm.setAutoGetPicture(attr(p, "AutoGetPicture").equals("True"));
                        // chybějící zdroj (null) = fotoaparát i galerie
                        newForm.setPictureSource(p.getAttributeValue(null, "PictureSource"));
                        break;
                    // Each container is created with its parent, pushed so that nested items
                    // attach to it, and popped at its matching end tag.
                    case "Panel":
                        WmsPanel panel = new WmsPanel(parent);
                        item = panel;
                        containers.push(panel);
                        break;
                    case "Buttons":
                        WmsButtons buttons = new WmsButtons(parent);
                        buttons.setOrientation(attr(p, "Direction"));
                        item = buttons;
                        containers.push(buttons);
                        break;
                    case "Button":
                        // Leaf items are not pushed, so anything nested inside them attaches to
                        // the enclosing container.
                        WmsButton button = new WmsButton();
                        button.setLabel(attr(p, "Label"));
                        if (attr(p, "Enabled").equals("False"))
                            button.setEnabled(false);
                        button.setAction(attr(p, "Action"));
                        button.setPictureSource(p.getAttributeValue(null, "PictureSource"));
                        item = button;
                        break;
                    case "Inputs":
                        WmsInputs inputs = new WmsInputs(parent);
                        inputs.setLabelPosition(attr(p, "LabelPosition"));
                        Integer proportional = WmsItem.ParseIntValue(attr(p, "Proportional"));
                        if (proportional != null)
                            inputs.setProportional(proportional);
                        item = inputs;
                        containers.push(inputs);
                        break;
                    case "Input":
                        WmsEditText editText = new WmsEditText();
                        editText.setLabelText(attr(p, "Label"));
                        if (attr(p, "Enabled").equals("False"))
                            editText.setEnabled(false);
                        editText.setTextValue(attr(p, "Text"));
                        editText.setPlaceholder(attr(p, "Placeholder"));
                        editText.setMultiline(attr(p, "Multiline").equals("True"));
                        Integer lines = WmsItem.ParseIntValue(attr(p, "Lines"));
                        if (lines != null)
                            editText.setLines(lines);
                        editText.setClearButton(attr(p, "ClearButton").equals("True"));
                        // až po textu - nastavení triggeru smaže příznak změny textu
                        editText.setTriggerInputChanged(attr(p, "TriggerInputChanged").equals("True"));
                        editText.setInputType(attr(p, "InputType"));
                        if (attr(p, "SelectAll").equals("False"))
                            editText.setSelectAll(false);
                        item = editText;
                        break;
                    case "RichBoxes":
                        WmsRichBoxes richBoxes = new WmsRichBoxes(parent);
                        item = richBoxes;
                        containers.push(richBoxes);
                        break;
                    case "RichBox":
                        WmsRichBox richBox = new WmsRichBox();
                        if (attr(p, "InputText").equals("False"))
                            richBox.setInputText(false);
                        richBox.setNote(attr(p, "Note"));
                        richBox.setPlaceholder(attr(p, "Placeholder"));
                        richBox.setLabelText(attr(p, "Label"));
                        richBox.setLabelColor(attr(p, "LabelColor"));
                        richBox.setTextValue(attr(p, "Text"));
                        if (attr(p, "Valid").equals("False"))
                            richBox.setValid(false);
                        if (attr(p, "ReadOnly").equals("True"))
                            richBox.setReadOnly(true);
                        // Three ways: "False" and "True" set the value, and anything else keeps
                        // the rich box's own default.
                        if (attr(p, "Pinned").equals("False"))
                            richBox.setPinned(false);
                        else if (attr(p, "Pinned").equals("True"))
                            richBox.setPinned(true);
                        if (attr(p, "Confirmed").equals("True"))
                            richBox.setConfirmed(true);
                        richBox.setNoteColor(attr(p, "NoteColor"));
                        item = richBox;
                        break;
                    case "Label":
                        WmsLabel label = new WmsLabel();
                        label.setLabel(attr(p, "Text"));
                        if (attr(p, "Bold").equals("True"))
                            label.setBold(true);
                        label.setLabelTextColor(attr(p, "TextColor"));
                        item = label;
                        break;
                    case "TabControl":
                        // Only the TabControl is pushed. A Tab is a leaf, so elements nested
                        // inside a Tab element become children of the TabControl.
                        WmsTabView tabView = new WmsTabView(parent);
                        tabView.setSelectedIndex(attr(p, "SelectedIndex"));
                        item = tabView;
                        containers.push(tabView);
                        break;
                    case "Tab":
                        WmsTab tab = new WmsTab();
                        tab.setName(attr(p, "Label"));
                        item = tab;
                        break;
                    case "Browse":
                        // The Browse is added to its parent like other items, but its columns and
                        // rows are not form items.
                        wmsBrowse = new WmsBrowse();
                        wmsBrowse.setFilterColumn(attr(p, "FilterColumn"));
                        wmsBrowse.setFilterOperator(attr(p, "FilterOperator"));
                        wmsBrowse.setFilterValue(attr(p, "FilterValue"));
                        wmsBrowse.setRowFilter(attr(p, "RowFilter").equals("True"));
                        if (attr(p, "EnableSelecting").equals("False"))
                            wmsBrowse.setEnableSelecting(false);
                        if (attr(p, "EnableSorting").equals("False"))
                            wmsBrowse.setEnableSorting(false);
                        wmsBrowse.setNavOk(attr(p, "ButtonOK").equals("True"));
                        wmsBrowse.setNavZrusit(attr(p, "ButtonCancel").equals("True"));
                        wmsBrowse.setNavnext(attr(p, "NavNext").equals("True"));
                        wmsBrowse.setNavprev(attr(p, "NavPrev").equals("True"));
                        wmsBrowse.setNavNew(attr(p, "ButtonNew").equals("True"));
                        wmsBrowse.setNavDelete(attr(p, "ButtonDelete").equals("True"));
                        if (attr(p, "ButtonCustom").equals("True")) {
                            wmsBrowse.setNavCustom(true);
                            wmsBrowse.setNavCustomLabel(attr(p, "ButtonCustomLabel"));
                        }
                        wmsBrowse.setMultiSelect(attr(p, "MultiSelect"));
                        wmsBrowse.setFilterSelectAll(p.getAttributeValue(null, "FilterSelectAll"));
                        item = wmsBrowse;
                        break;
                    case "Col":
                        // Columns join the most recent Browse in document order.
                        WmsBrowse.Column col = new WmsBrowse.Column(attr(p, "DataType"), attr(p, "Caption"));
                        col.setSorting(attr(p, "Sorting"));
                        if (attr(p, "Invisible").equals("True"))
                            col.setInvisible(true);
                        col.setColumnType(attr(p, "Type"));
                        wmsBrowse.addColumn(col);
                        break;
                    // DR appends an empty row, and each DC adds its text to the last row. For
                    // example, <DR><DC>a</DC><DC>b</DC></DR> gives the row [a, b].
                    case "DR":
                        wmsBrowse.addEmptyRow();
                        break;
                    case "DC":
                        wmsBrowse.addLastRowVal(p.nextText());
                        break;
                    case "NestedHtml":
                        WmsHtml html = new WmsHtml();
                        html.setHtmlString(attr(p, "Content"));
                        item = html;
                        break;
                    // ID, dock and registration are done here, before nextText moves past the
                    // start tag and its attributes. Leaving item null keeps the shared block below
                    // from repeating them.
                    case "Picture":
                        WmsPicture picture = new WmsPicture();
                        picture.setXmlID(attr(p, "ID"));
                        setDock(picture, p);
                        newForm.addWmsItem(picture);
                        parent.getSubItemList().add(picture);
                        // obrázek v base64 je text elementu
                        picture.setImgCode(p.nextText().trim());
                        break;
                    case "Canvas":
                        WmsCanvas canvas = new WmsCanvas();
                        canvas.setWidth(attr(p, "Width"));
                        canvas.setHeight(attr(p, "Height"));
                        canvas.setLineColor(attr(p, "LineColor"));
                        canvas.setLineWidth(attr(p, "LineWidth"));
                        item = canvas;
                        break;
                }
                // Common step for items: set ID and dock, register with the form so it assigns an
                // id, and add to the current parent. Unknown tags leave item null and are ignored,
                // while their children are still parsed.
                if (item != null) {
                    item.setXmlID(attr(p, "ID"));
                    setDock(item, p);
                    newForm.addWmsItem(item);
                    parent.getSubItemList().add(item);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Only container end tags pop, mirroring the pushes, so for well-formed input the
                // form stays at the bottom of the stack.
                switch (p.getName()) {
                    case "Panel":
                    case "Buttons":
                    case "Inputs":
                    case "RichBoxes":
                    case "TabControl":
                        containers.pop();
                        break;
                }
            }
            eventType = p.next();
        }
        // The new form replaces the old one only once the whole document has been read.
        wmsForm = newForm;
    }

    /**
     * Dock only when given, so items docked Fill by default keep it.
     */
    private static void setDock(WmsItem item, XmlPullParser p) {
        // An empty Dock leaves the item's default dock in place.
        String dock = attr(p, "Dock");
        if (!dock.isEmpty())
            item.setDock(dock);
    }

    /**
     * Short form of the base helper, with an explicit parser so that the form parser is read
     * rather than the shared one.
     */
    private static String attr(XmlPullParser p, String name) {
        return getAttributeFromParser(name, p);
    }

    /**
     * One audit entry from the response, filled by parseResponse through the setters; the fields
     * are package-private.
     */
    public static class XmlEntry {
        String id;
        String when;
        String severity;
        String level;
        String text;

        public void setId(String id) {
            this.id = id;
        }

        public void setWhen(String when) {
            this.when = when;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
