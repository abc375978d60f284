/*
 * Tests how RunFunctionResponse parses ProcessXml answers to form events. Covered are the
 * RUNRESULT or RESULT envelope with its Columns schema, int items, form XML sent either escaped or
 * as CDATA and built into a WmsForm tree, FAIL details, plain ERROR texts and lost-session
 * answers. Every answer goes through read, which also checks that the request's processMessageDone
 * callback ran exactly once with that response. read then clears the shared done list for the next
 * call. The lost-session test also depends on static token state.
 */
package cz.garbevio.wmsclient.Communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;
import cz.garbevio.wmsclient.wms_form.ItemCollection;
import cz.garbevio.wmsclient.wms_form.WmsButtons;
import cz.garbevio.wmsclient.wms_form.WmsEditText;
import cz.garbevio.wmsclient.wms_form.WmsForm;
import cz.garbevio.wmsclient.wms_form.WmsInputs;
import cz.garbevio.wmsclient.wms_form.WmsItem;
import cz.garbevio.wmsclient.wms_form.WmsLabel;
import cz.garbevio.wmsclient.wms_form.WmsPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunFunctionResponseTest {
    /**
     * The schema gives each column its data type. CID, interval_zprav_wms and uzivatel are
     * declared int, so their text is read as a number, and the text "seven" in uzivatel ends up as
     * -1.
     */
    private static final String COLUMNS = "<Columns><Column Name=\"CID\" DataType=\"int\"/><Column Name=\"form\" DataType=\"string\"/>"
            + "<Column Name=\"interval_zprav_wms\" DataType=\"int\"/><Column Name=\"uzivatel\" DataType=\"int\"/></Columns>";
    /**
     * The form nests a panel inside a panel, with an Inputs inside the inner panel. One label
     * follows the inner panel and another follows the Buttons. This checks that parsing carries on
     * in the right container after each closing tag. Vibrate is read as the int 300.
     */
    private static final String FORM = "<WmsForm Title=\"Příjem\" FocusedObject=\"edCode\" TriggerCodeScanned=\"False\" Audio=\"warning\" Vibrate=\"300\">"
            + "<Panel Dock=\"Top\"><Panel Dock=\"Bottom\"><Inputs><Input ID=\"edCode\" Text=\"A &amp; B\"/></Inputs></Panel>"
            + "<Label ID=\"lblAfter\" Text=\"after the inner panel\"/></Panel>"
            + "<Buttons Dock=\"Bottom\"><Button ID=\"btnOk\" Label=\"OK\"/></Buttons><Label ID=\"lblLast\" Text=\"last\"/></WmsForm>";
    /**
     * Collects every processMessageDone call. read checks the list and empties it after each
     * answer.
     */
    private final List<HeliosMessageResponse> done = new ArrayList<>();

    @Before
    public void setUp() {
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
    }

    /** The answer as the app reads a ProcessXml result of a form event. */
    private RunFunctionResponse read(String answer) {
        // An anonymous RunfunctionRequest with an empty parameter list records the callback
        // instead of doing the app's own handling.
        RunFunctionResponse response = new RunFunctionResponse(new RunfunctionRequest(new ArrayList<>()) {
            @Override
            public void processMessageDone(HeliosMessageResponse r) {
                done.add(r);
            }
        });
        response.ProcessResponse(answer);
        // List.of(response) matches only a one-element list holding this same response, so a
        // missing or repeated callback fails here.
        assertEquals("processMessageDone once", List.of(response), done);
        done.clear();
        return response;
    }

    private static String escape(String xml) {
        // The ampersand is replaced first so that the entities made by the later replacements are
        // not escaped again. For example, "A &amp; B" in FORM becomes "A &amp;amp; B". The answer
        // parser turns this back into "A &amp; B", and the form parser then gives "A & B".
        return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<WmsItem> items(ItemCollection c) {
        return c.getSubItemList();
    }

    @Test
    public void successReadsIntItemsAndTheFormWithNestedContainers() {
        // The CID text " 17 " has spaces around it and still reads as 17. The form XML sits
        // escaped inside the form element.
        RunFunctionResponse r = read("<RUNRESULT STATE=\"SUCCESS\" START=\"\" STOP=\"\" DATABASENUMBER=\"1\">" + COLUMNS
                + "<DataRow><CID> 17 </CID><form IsNull=\"False\">" + escape(FORM) + "</form>"
                + "<interval_zprav_wms>30</interval_zprav_wms><uzivatel>seven</uzivatel></DataRow></RUNRESULT>");
        assertTrue(r.isSuccess());
        assertNull(r.getMessageToDisplay());
        assertEquals(17, r.getItemByName("CID").getValueInt());
        assertEquals(30, r.getItemByName("interval_zprav_wms").getValueInt());
        assertEquals("a bad number is left unset", -1, r.getItemByName("uzivatel").getValueInt());
        // The DataRow wrapper is not an item itself; only its child columns are.
        assertNull(r.getItemByName("DataRow"));
        // The IsNull attribute is kept as text.
        assertEquals("False", r.getFormIsNull());

        WmsForm form = r.getWmsForm();
        assertEquals("Příjem", form.getTitle());
        assertEquals("edCode", form.getFocusedObject());
        assertFalse(form.getTriggerCodeScanned());
        assertEquals("warning", form.getAudio());
        assertEquals(300, form.getVibrate_duration());
        List<WmsItem> top = items(form);
        // The top level holds the outer panel, the Buttons and the last label. The label placed
        // after the inner panel belongs to the outer panel.
        assertEquals(3, top.size());
        WmsPanel outer = (WmsPanel) top.get(0);
        assertEquals("Top", outer.getDock());
        assertEquals("Bottom", top.get(1).getDock());
        assertEquals("btnOk", items((WmsButtons) top.get(1)).get(0).getXmlID());
        assertEquals("lblLast", top.get(2).getXmlID());
        WmsPanel inner = (WmsPanel) items(outer).get(0);
        assertEquals("Bottom", inner.getDock());
        assertTrue(items(outer).get(1) instanceof WmsLabel);
        WmsEditText code = (WmsEditText) items((WmsInputs) items(inner).get(0)).get(0);
        assertEquals("A & B", code.getTextValue());
        // Lookup by XML id also finds items inside nested containers.
        assertEquals(code, form.getWmsItemByXmlId("edCode"));
        // Each XML id is given its own layout id.
        assertNotEquals(form.getLayoutIDByXmlId("edCode"), form.getLayoutIDByXmlId("btnOk"));

        // A RESULT envelope with no DataRow is read the same way, and CDATA form XML needs no
        // unescaping. Without an IsNull attribute, getFormIsNull gives "".
        RunFunctionResponse cdata = read("<RESULT STATE=\"SUCCESS\">" + COLUMNS + "<CID>18</CID><form><![CDATA[" + FORM + "]]></form></RESULT>");
        assertEquals(18, cdata.getItemByName("CID").getValueInt());
        assertEquals("Příjem", cdata.getWmsForm().getTitle());
        assertEquals("", cdata.getFormIsNull());

        RunFunctionResponse noForm = read("<RUNRESULT STATE=\"SUCCESS\">" + COLUMNS + "<CID>19</CID><form IsNull=\"True\"/></RUNRESULT>");
        assertEquals("True", noForm.getFormIsNull());
        // IsNull="True" still produces a form object, with no items.
        assertNotNull(noForm.getWmsForm());
        assertTrue(items(noForm.getWmsForm()).isEmpty());
    }

    @Test
    public void failShowsTheErrorMessageWithTheDetailText() {
        // In a FAIL answer, the errorMessage attribute becomes the main message and the TEXT
        // element becomes the detail.
        RunFunctionResponse r = read("<RUNRESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"Stock is locked\" WHEN=\"\">"
                + "<TEXT>Row 4711 is locked by eva</TEXT></DETAIL></RUNRESULT>");
        assertFalse(r.isSuccess());
        assertFalse(r.isHeliosSessionTimeout());
        assertEquals(DialogHelper.DialogType.Error, r.getMessageType());
        assertEquals("Stock is locked", r.getMessageToDisplay());
        assertEquals("Row 4711 is locked by eva", r.getMessageToDisplayDetail());

        // When errorMessage is empty, the TEXT element is used as the main message.
        RunFunctionResponse textOnly = read("<RUNRESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"\" WHEN=\"\"><TEXT>No such pallet</TEXT></DETAIL></RUNRESULT>");
        assertEquals("No such pallet", textOnly.getMessageToDisplay());

        RunFunctionResponse plain = read("ERROR: Stock is locked");
        assertFalse(plain.isSuccess());
        assertEquals(" Stock is locked", plain.getMessageToDisplay());
    }

    @Test
    public void lostSessionClearsTheTokensAndShowsNoMessage() {
        // Both the plain text and a FAIL detail carrying the same text count as a lost session.
        for (String answer : new String[]{"ERROR: Session is not defined on server.",
                "<RUNRESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"\" WHEN=\"\"><TEXT>ERROR: Session is not defined on server.</TEXT></DETAIL></RUNRESULT>"}) {
            // The tokens are set again on every pass because the previous pass cleared them.
            SingletonCurrentUser.setToken("123456789");
            Singleton.SingletonTransport.setToken("123456789");
            RunFunctionResponse r = read(answer);
            assertTrue(answer, r.isHeliosSessionTimeout());
            assertFalse(r.isSuccess());
            assertNull(r.getMessageToDisplay());
            assertNull(SingletonCurrentUser.getToken());
            assertNull(Singleton.SingletonTransport.getToken());
        }
    }

    @Test
    public void brokenAnswerOrFormBecomesAnErrorMessage() {
        // The first answer breaks off after "<form>". The second is a complete envelope, but its
        // form XML leaves a Panel unclosed.
        for (String answer : new String[]{"<RUNRESULT STATE=\"SUCCESS\">" + COLUMNS + "<CID>5</CID><form>",
                "<RUNRESULT STATE=\"SUCCESS\">" + COLUMNS + "<CID>5</CID><form>" + escape("<WmsForm Title=\"x\"><Panel></WmsForm>") + "</form></RUNRESULT>"}) {
            RunFunctionResponse r = read(answer);
            assertFalse(answer, r.isSuccess());
            assertEquals(DialogHelper.DialogType.Error, r.getMessageType());
            // Only the presence of a message is checked, not its wording.
            assertNotNull(r.getMessageToDisplay());
        }
    }
}
