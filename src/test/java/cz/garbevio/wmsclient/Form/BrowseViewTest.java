/*
 * Tests BrowseView on its own inside a bare Robolectric activity. Covered are the filter bar
 * (column spinner, operator spinner and filter field), header sorting, row selection by touch and
 * by keys, row colours and the navigation keys. definition builds a WmsBrowse with a hidden key
 * column and three rows. show attaches a listener that records each callback as a string in sent,
 * so each test compares the order of recorded events. The view-search and tap helpers come from
 * FormManagerTest.
 */
package cz.garbevio.wmsclient.Form;

import static cz.garbevio.wmsclient.Form.FormManagerTest.find;
import static cz.garbevio.wmsclient.Form.FormManagerTest.operatorSpinner;
import static cz.garbevio.wmsclient.Form.FormManagerTest.row;
import static cz.garbevio.wmsclient.Form.FormManagerTest.select;
import static cz.garbevio.wmsclient.Form.FormManagerTest.tap;
import static cz.garbevio.wmsclient.Form.FormManagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseViewTest {
    private Activity activity;
    /**
     * Filled by the listener in show. JUnit makes a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes a plain Activity to the resumed state so it can host the view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Hidden key column, Item (text), Qty (number), Note (text), RGB colour column; rows 101-103. */
    private WmsBrowse definition(boolean multiSelect, String filterColumn, String filterOperator, String filterValue) {
        WmsBrowse b = new WmsBrowse();
        b.setId(View.generateViewId());
        b.setXmlID("br");
        b.setRowFilter(true);
        b.setFilterColumn(filterColumn);
        b.setFilterOperator(filterOperator);
        b.setFilterValue(filterValue);
        // MultiSelect is passed as the string "True" or "False".
        b.setMultiSelect(multiSelect ? "True" : "False");
        b.setNavOk(true);
        b.setNavZrusit(true);
        // The hidden ID column supplies the values 101-103 that selection and delete send. It does
        // not appear in the column spinner.
        WmsBrowse.Column key = new WmsBrowse.Column("System.Int32", "ID");
        key.setInvisible(true);
        b.addColumn(key);
        b.addColumn(new WmsBrowse.Column("System.String", "Item"));
        b.addColumn(new WmsBrowse.Column("System.Decimal", "Qty"));
        b.addColumn(new WmsBrowse.Column("System.String", "Note"));
        WmsBrowse.Column rgb = new WmsBrowse.Column("System.String", "Colour");
        // A column of type RGB gives the row its background colour, and its values are not shown
        // as cell text.
        rgb.setColumnType("RGB");
        b.addColumn(rgb);
        // Row 101 has a colour that cannot be parsed, 102 a pink colour and 103 white.
        String[][] rows = {{"101", "Bolt", "250", "a", "no colour"}, {"102", "Nut", "75.5", "b", "#FFCDD2"}, {"103", "Washer", "1200", "c", "#FFFFFF"}};
        for (String[] r : rows) {
            // Each row is started with addEmptyRow, then its cells are appended in column order.
            b.addEmptyRow();
            for (String cell : r) b.addLastRowVal(cell);
        }
        return b;
    }

    private BrowseView show(WmsBrowse definition) {
        BrowseView view = new BrowseView(definition, activity);
        // Navigation types are stored exactly as they arrive. All other callbacks are stored with
        // a prefix and their arguments.
        view.setBrowseListener(new BrowseView.BrowseEventListener() {
            public void onNavigate(String type) { sent.add(type); }
            public void onBrowseFilter(String value, int columnIndex, String type) { sent.add("filter " + value + " " + columnIndex + " " + type); }
            public void onColumnSort(int columnIndex) { sent.add("sort " + columnIndex); }
            public void onRowDelete(String rowValue) { sent.add("delete " + rowValue); }
            public void onRowCustom(String rowValue) { sent.add("custom " + rowValue); }
            public void onRowsSelected(String rowValue) { sent.add("select " + rowValue); }
            public void onCancel() { sent.add("cancel"); }
            public void onArrowHwKeyUp(boolean next) { sent.add("arrow " + (next ? "next" : "prev")); }
        });
        activity.setContentView(view);
        // Idling the main looper runs any posted layout and focus work before the test touches the
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** A key pressed on the device: it reaches the focused view. */
    private void key(int action, int keyCode) {
        // Dispatching through the activity delivers the key to whichever view has focus.
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) out.add(s.getItemAtPosition(i).toString());
        return out;
    }

    @Test
    public void operatorListFollowsTheFilterColumnsTypeAndChangesRefilterOnlyWithAValue() {
        // The stored filter column "1" selects Item. The RGB column and the hidden key column do
        // not appear in the column spinner.
        BrowseView browse = show(definition(false, "1", "Contains", ""));
        Spinner column = find(browse, Spinner.class), operator = operatorSpinner(browse);
        assertEquals(List.of("Item", "Qty", "Note"), items(column));
        // Item is a text column and offers 10 operators. The Decimal column Qty offers 6, without
        // starts-with and not-contains.
        assertEquals(10, operator.getCount());
        assertEquals(activity.getString(R.string.filter_operator_contains), operator.getSelectedItem());

        select(column, "Qty");
        List<String> numberOperators = items(operatorSpinner(browse));
        assertEquals(6, numberOperators.size());
        assertFalse(numberOperators.contains(activity.getString(R.string.filter_operator_starts)));
        assertFalse(numberOperators.contains(activity.getString(R.string.filter_operator_not_contains)));
        // Changing the operator while the filter field is empty sends nothing.
        select(operator, activity.getString(R.string.filter_operator_greater));
        assertEquals("nothing is sent without a filter value", List.of(), sent);

        EditText filter = find(browse, EditText.class);
        filter.setText("100");
        // With "100" typed in, an operator change sends the value, the column index 2 and the
        // operator type LessThan.
        select(operator, activity.getString(R.string.filter_operator_less));
        assertEquals(List.of("filter 100 2 LessThan"), sent);
        // IME Done sends the same filter again. After the text changes to "90", Enter released on
        // the focused field sends the new value.
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        filter.setText("90");
        filter.requestFocus();
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals(List.of("filter 100 2 LessThan", "filter 100 2 LessThan", "filter 90 2 LessThan"), sent);
    }

    @Test
    public void changingTheColumnKeepsTheShownOperatorWhereTheNewListHasIt() {
        // Equal is also in the number list, so switching the column to Qty keeps it selected.
        BrowseView browse = show(definition(false, "1", "Equal", ""));
        select(find(browse, Spinner.class), "Qty");
        assertEquals(activity.getString(R.string.filter_operator_equal), operatorSpinner(browse).getSelectedItem());
    }

    @Test
    public void storedFilterColumnCountsVisibleColumnsAndMayBeUnset() {
        WmsBrowse definition = definition(false, "2", "StartsWith", "");
        // With Item hidden, the stored column "2" points at Note. Without the hidden column, "2"
        // would point at Qty.
        definition.getColumns().get(1).setInvisible(true);
        BrowseView browse = show(definition);
        assertEquals("Note", find(browse, Spinner.class).getSelectedItem());
        assertEquals(activity.getString(R.string.filter_operator_starts), operatorSpinner(browse).getSelectedItem());

        // A null filter column selects the first column listed, Item.
        browse = show(definition(false, null, "StartsWith", ""));
        assertEquals("Item", find(browse, Spinner.class).getSelectedItem());
    }

    @Test
    public void enterOnAButtonClicksItOnce() {
        BrowseView browse = show(definition(false, "1", "StartsWith", ""));
        TextView cancel = text(browse, activity.getString(R.string.btn_cancel));
        // Both Enter down and Enter up are dispatched, and only one cancel is recorded.
        cancel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        cancel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(List.of("cancel"), sent);
    }

    @Test
    public void otherKeysOnTheBrowseAreTypedIntoTheFilterReplacingItsText() {
        // The filter field starts with "old". The first key typed on the browse replaces that
        // text.
        BrowseView browse = show(definition(false, "1", "StartsWith", "old"));
        browse.requestFocus();
        EditText filter = find(browse, EditText.class);
        // N pressed while the browse has focus is typed into the filter, and focus moves to the
        // filter.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N);
        assertEquals("n", filter.getText().toString());
        assertTrue(filter.hasFocus());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U);
        // The sequence is n, then u giving "nu", then DEL giving "n", then U giving "nu" again.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U);
        assertEquals("nu", filter.getText().toString());
        // Enter released in the filter sends its text with column index 1 and StartsWith.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals(List.of("filter nu 1 StartsWith"), sent);
    }

    @Test
    public void selectedRowValuesAreJoinedWithTildeInRowOrder() {
        BrowseView browse = show(definition(true, "1", "StartsWith", ""));
        // In multi-select mode a single tap toggles a row. After Washer then Bolt, OK sends
        // "101~103", in row order rather than tap order. Tapping Bolt again unmarks it and leaves
        // 103.
        tap(row(browse, "Washer"), false);
        tap(row(browse, "Bolt"), false);
        text(browse, "OK").performClick();
        tap(row(browse, "Bolt"), false);
        text(browse, "OK").performClick();
        assertEquals(List.of("select 101~103", "select 103"), sent);
        assertEquals("103", browse.getSelectedRowValues());

        // A double tap on an unselected row moves the selection there and sends nothing. A second
        // double tap on the now-selected row sends it.
        tap(row(browse, "Nut"), true);
        assertEquals("a double tap outside the selection only moves it there", "102", browse.getSelectedRowValues());
        assertEquals(2, sent.size());
        tap(row(browse, "Nut"), true);
        assertEquals("select 102", sent.get(2));
    }

    @Test
    public void singleSelectKeepsOnlyTheLastTappedRow() {
        BrowseView browse = show(definition(false, "1", "StartsWith", ""));
        // Tapping Bolt and then Nut leaves only Nut selected, and Enter sends 102. The two down
        // presses then end on the last row, Washer, and Enter sends 103.
        tap(row(browse, "Bolt"), false);
        tap(row(browse, "Nut"), false);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals(List.of("select 102", "select 103"), sent);
    }

    @Test
    public void multiSelectKeysMarkRowsAndActionKeysReachTheListener() {
        WmsBrowse definition = definition(true, "1", "StartsWith", "");
        definition.setNavDelete(true);
        definition.setNavNew(true);
        definition.setNavnext(true);
        BrowseView browse = show(definition);
        browse.requestFocus();
        // The two spaces mark 101 and 102, so each space marks the cursor row and moves down. Up
        // then returns to 102, and NUMPAD_MULTIPLY unmarks it.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("the cursor alone selects nothing", "", browse.getSelectedRowValues());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
        assertEquals("101~102", browse.getSelectedRowValues());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_MULTIPLY);
        assertEquals("101", browse.getSelectedRowValues());
        // DEL sends the marked 101. NUMPAD_ADD sends browse_new, right sends nav_next, left
        // reports the previous arrow and ESCAPE cancels. F5 records nothing.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_ADD);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5);
        assertEquals(List.of("delete 101", "browse_new", "nav_next", "arrow prev", "cancel"), sent);
    }

    @Test
    public void headersShowTheSortDirectionAndSendTheIndexAmongAllColumns() {
        // Item is hidden and Qty is sorted descending. The header index counts all columns, hidden
        // ones included, so Note sends 3 and Qty sends 2.
        WmsBrowse definition = definition(false, "2", "StartsWith", "");
        definition.getColumns().get(1).setInvisible(true);
        definition.getColumns().get(2).setSorting("DESC");
        BrowseView browse = show(definition);
        // A hidden column has no header, and a descending column's caption gets a ">" prefix.
        assertNull(header(browse, "Item"));
        assertNotNull(header(browse, ">Qty"));
        header(browse, "Note").performClick();
        header(browse, ">Qty").performClick();
        assertEquals(List.of("sort 3", "sort 2"), sent);

        // With sorting disabled, the ascending "<Item" caption is still shown, but clicking it
        // sends nothing.
        definition = definition(false, "1", "StartsWith", "");
        definition.getColumns().get(1).setSorting("ASC");
        definition.setEnableSorting(false);
        browse = show(definition);
        header(browse, "<Item").performClick();
        assertEquals(2, sent.size());
    }

    private static TextView header(BrowseView browse, String caption) {
        // Searching only the TableLayout keeps matches from the filter bar out, since its column
        // spinner shows the same captions.
        return text(find(browse, TableLayout.class), caption);
    }

    @Test
    public void rowsTakeTheRgbColumnsColourOrTheParityShadeAndSelectedRowsTurnBlue() {
        BrowseView browse = show(definition(false, "1", "StartsWith", ""));
        // Bolt's colour cannot be parsed, so its row takes the odd-row shade 0xFFEFE2E6.
        assertEquals("a bad colour falls back to the odd row's shade", 0xFFEFE2E6, colour(browse, "Bolt"));
        assertEquals(0xFFFFCDD2, colour(browse, "Nut"));
        // The RGB value is not shown as cell text.
        assertNull(text(browse, "#FFCDD2"));
        tap(row(browse, "Nut"), false);
        // A selected row turns 0xFF4269E7. In single-select mode, tapping Washer deselects Nut,
        // and Nut returns to its RGB colour.
        assertEquals(0xFF4269E7, colour(browse, "Nut"));
        tap(row(browse, "Washer"), false);
        assertEquals(0xFFFFCDD2, colour(browse, "Nut"));
    }

    private static int colour(BrowseView browse, String cell) {
        // The cell background is expected to be a ColorDrawable; any other drawable makes this
        // cast throw.
        return ((ColorDrawable) text(browse, cell).getBackground()).getColor();
    }
}
