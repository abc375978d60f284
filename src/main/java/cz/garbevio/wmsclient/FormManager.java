/*
 * Builds an Android view tree from a form description held in a RunFunctionResponse, and turns
 * user actions on it into events for the activity's view model. createFormFromXml reads the CID,
 * then createFormControls clears the base layout and has makeLayout render each optional section
 * through addWmsItem. Listeners on the created views record focus and text in shared static
 * fields. Small builders each fill an InputParams data store with the CID and an event_type.
 * sendFormActionWithValues adds a FormValues store read from the edit texts when the CID is
 * positive, and passes both stores to sendFormData.
 */
package cz.garbevio.wmsclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cz.garbevio.wmsclient.Communication.RunFunctionResponse;
import cz.garbevio.wmsclient.enums.FilterOperator;
import cz.garbevio.wmsclient.shareable.CustomTabLayout;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.wms_form.WmsBody;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;
import cz.garbevio.wmsclient.wms_form.WmsButton;
import cz.garbevio.wmsclient.wms_form.WmsButtons;
import cz.garbevio.wmsclient.wms_form.WmsEditText;
import cz.garbevio.wmsclient.wms_form.WmsHtml;
import cz.garbevio.wmsclient.wms_form.WmsInputs;
import cz.garbevio.wmsclient.wms_form.WmsItem;
import cz.garbevio.wmsclient.wms_form.WmsLabel;
import cz.garbevio.wmsclient.wms_form.WmsPicture;
import cz.garbevio.wmsclient.wms_form.WmsRichBox;
import cz.garbevio.wmsclient.wms_form.WmsRichBoxes;
import cz.garbevio.wmsclient.wms_form.WmsTab;
import cz.garbevio.wmsclient.wms_form.WmsTabView;
import cz.garbevio.wmsclient.xml.XmlMultiple;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormManager {
    /**
     * Fixed id given to the browse filter EditText. sendScanDataToForm compares focusedView's id
     * with it to tell that a scan should refine the browse filter. Any other view carrying the
     * same id would be routed the same way.
     */
    private final int ET_FILTER_ID = 1331; //Konstanta pro filtr v browse
    /**
     * Static, so one size applies to every view this class creates. createFormControls also
     * measures a "0" at this size to get measuredFontHeight and measuredFontWidth, which drive
     * most margins and paddings.
     */
    public static int fontSize = 16;
    /**
     * Copied from the form in createFormControls. It controls whether the scan menu action is
     * visible, and only while the hw_scanner preference is non-zero. sendScanDataToForm reads the
     * form's own flag again rather than this field.
     */
    public Boolean triggerCodeScanned = true;
    /**
     * Fading edge lengths. The vertical value goes to the scroll views, and the horizontal value
     * goes to the middle section, the HTML view and the browse's horizontal scroller.
     */
    public final int FADING_EDGE_HORIZONTAL = 30, FADING_EDGE_VERTICAL = 50;
    private NestedScrollView scrollView;
    /**
     * Parallel static lists: entry k of displayedItems is the model of view k in
     * displayedItemsView. Buttons, inputs, labels and browses add to both at the same time.
     * createFormControls relies on index 0 of both for default focus, and getItemById searches the
     * models by view id.
     */
    public static List<WmsItem> displayedItems;
    public static List<View> displayedItemsView;
    /**
     * The view that last gained focus or was clicked. createFormFromXml resets it to null, and
     * addWmsItem may preset it for the item named by focusedObject or lastFocused. Scans are
     * routed by it, and inputTextWatcher only updates the model when the edited text belongs to
     * it.
     */
    public static View focusedView;
    private LinearLayout layoutBrowseButtons;
    /**
     * EditTexts of inputs and rich boxes in creation order. Each is added together with its model
     * in formValues. getDatastoreFormValues reads live text from these views and finds their xml
     * ids by matching view ids against formValues.
     */
    public static List<EditText> formViewValues;
    /**
     * Taken from every response. 0 means logout and is also the only value for which getFirstForm
     * sends anything. A positive value keeps the response and is required before
     * sendFormActionWithValues appends FormValues.
     */
    private int CID = 0;
    /**
     * The last response whose CID was positive. createFormControls, makeLayout and addWmsItem read
     * the form from it, and sendScanDataToForm reads its triggerCodeScanned flag.
     */
    private RunFunctionResponse currentSuccesXmlMessage;



    /**
     * Both are reset at the start of createFormControls and set by addWmsItem while sections are
     * built, so they describe the form being built. hasBrowse decides whether the middle section
     * is wrapped in the NestedScrollView. btnsBottom decides the content gravity.
     */
    private boolean hasBrowse = false, btnsBottom = false;
    public static int lastClickedID;
    /**
     * Xml id of the last input or rich box that gained focus, or of the last browse built. It is
     * sent as focused_object_id by the input, rich box, row and form events. Being static, it
     * survives a rebuild, and addWmsItem uses it to give the same input focus again.
     */
    private static String lastFocused = "";
    /**
     * Key of the selected browse row, meaning the text of its cell 0. It is sent as row_value by
     * the OK, custom and delete buttons. One value is shared by all browses: the browse built last
     * or the row clicked last decides it.
     */
    private static String currentRowSelectedValue = "";
    private static String currentRowSelectedXmlId = "";
    /**
     * Xml id of the input whose input_changed was just sent by Enter or Done. The blur handler
     * compares against it so the same change is not sent twice.
     */
    private static String lastSentInputChanged = "";
    /**
     * Zero-based index of the selected row. After a build it is 0 when selecting is enabled.
     * oznacRadek skips recolouring this row when it is not in selectedRows.
     */
    public static int currentRowSelected;
    /**
     * Last scroll offset reported by the tab strip. Because it is static, the next tab strip built
     * after a rebuild is scrolled back to it.
     */
    static int tabScrollX, tabScrollY;
    /**
     * Parsed from the tab view's selected index. Integer.parseInt throws NumberFormatException
     * when that text is not a number.
     */
    public static int selectedTab = -1;
    /**
     * Row indexes painted as selected by oznacRadek. Every change clears the list before adding,
     * so it holds at most one index.
     */
    private List<Integer> selectedRows;
    private LinearLayout baseLayout;
    private HeliosClientActivity heliosClientActivity;
    public List<WmsItem> formValues;
    public static String focusedObject;
    /**
     * Besides the focus and click updates, each input built sets this to its starting text. After
     * createFormControls it therefore holds the last input's value until some field gains focus.
     */
    String initValue = "";
    /**
     * whiteTransparent colours the even rows of a browse. white is returned by the browse
     * ScrollView's getSolidColor.
     */
    private final int whiteTransparent = Color.parseColor("#CCFFFFFF"), white = Color.parseColor("#FFFFFF"), black = Color.parseColor("#000000");
    private final String name_cid = "CID", datatype_integer = "int", datatype_string = "string", name_login = "login", name_client_version = "client_version", name_domain = "domain";
    /**
     * Measured size of one "0" at fontSize. Divided by 8, 14 or 16, it gives paddings and margins.
     * For example, 48 px gives 6 px content padding and 3 px button margins. The filter row is
     * twice this height.
     */
    public static double measuredFontHeight, measuredFontWidth;
    /**
     * Positions of the server's filter operator in the string and non-string operator lists, each
     * -1 when it is not found. selectedOperator is the position finally applied to the operator
     * spinner.
     */
    private int soString, soNonString, selectedOperator;
    /**
     * Column spinner, operator spinner and filter EditText, in that order. It is null when the
     * form has no row filter. sendScanDataToForm reads entries 0 and 1 by position.
     */
    public static List<View> filterViews;
    /**
     * Operator spinner of the browse filter built last. It is null until a filtered browse is
     * built.
     */
    public Spinner spinOperator = null;
    /**
     * Source column index for each entry of the column spinner, the same list the filter listeners
     * use. sendScanDataToForm turns the spinner position into the column index with it.
     */
    private List<Integer> filterColumnIndexes;

    /**
     * Keeps the activity for creating views and sending data, and takes its linear layout as the
     * base layout. The static lists are replaced here, so creating a second instance also resets
     * what the first one shared.
     */
    public FormManager(HeliosClientActivity heliosClientActivity) {
        this.heliosClientActivity = heliosClientActivity;
        this.baseLayout = heliosClientActivity.getLinearLayout();
        displayedItems = new ArrayList<>();
        displayedItemsView = new ArrayList<>();
        selectedRows = new ArrayList<>();
        formValues = new ArrayList<>();
        formViewValues = new ArrayList<>();
        filterViews=null;
    }

    public int getCID() {
        return CID;
    }

    public RunFunctionResponse getXmlMessage() {
        return currentSuccesXmlMessage;
    }

    /**
     * Hlavní funkce zpracování přijatého SBformu
     *
     * @param run_function_response přijatý obsah wms formu
     */
    public void createFormFromXml(RunFunctionResponse run_function_response) {
        // Selection, focus and filter state are cleared before the CID is read, so a logout
        // response clears them as well.
        selectedRows = new ArrayList<>();
        focusedView = null;
        filterViews = null;
        // The CID picks the branch. 0 marks the form closed and logs the session out. A positive
        // value stores the response and renders it only when it carries a form. A negative value
        // changes nothing beyond the resets, and the previous response stays in
        // currentSuccesXmlMessage.
        CID = run_function_response.getItemByName("CID").getValueInt();
        if (CID == 0) {//odhlášení
            heliosClientActivity.formClosedDone=true;
            heliosClientActivity.getViewModel().logoutHeliosSession();
        } else if (CID > 0) {
            currentSuccesXmlMessage = run_function_response;
            if (run_function_response.getWmsForm() != null) {
                createFormControls();
            }
        }
    }


    private void createFormControls() {
        // measure(0, 0) uses the UNSPECIFIED mode, so the measured size is the natural size of one
        // "0" at fontSize. Every later spacing is derived from this size.
        TextView textView = new TextView(heliosClientActivity);
        textView.setText("0");
        textView.setTextSize(fontSize);
        textView.measure(0, 0);
        measuredFontHeight = textView.getMeasuredHeight();
        measuredFontWidth = textView.getMeasuredWidth();
        // The base layout is emptied and the progress bar is put back first, so it stays above
        // every section added below it.
        baseLayout = heliosClientActivity.getLinearLayout();
        baseLayout.removeAllViews();
        baseLayout.addView(heliosClientActivity.progressBar);

        // Fresh lists are created for each form. Listeners of the previous form's views still hold
        // the old lists.
        displayedItems = new ArrayList<>();
        displayedItemsView = new ArrayList<>();
        formValues = new ArrayList<>();
        formViewValues = new ArrayList<>();
        if ((currentSuccesXmlMessage.getWmsForm().getTitle() != null) && (!currentSuccesXmlMessage.getWmsForm().getTitle().isEmpty())) {
            heliosClientActivity.setTitle(currentSuccesXmlMessage.getWmsForm().getTitle());
        } else {
            heliosClientActivity.setTitle("");
        }
        scrollView = new NestedScrollView(heliosClientActivity);
        focusedObject = currentSuccesXmlMessage.getWmsForm().getFocusedObject();
        triggerCodeScanned = currentSuccesXmlMessage.getWmsForm().getTriggerCodeScanned();
        // The scan action is shown only when a hardware scanner is configured (hw_scanner is
        // non-zero) and the form asks for scans. Otherwise it is hidden. A null menuEmpty means
        // there is no menu to change.
        if (PreferenceManager.getDefaultSharedPreferences(heliosClientActivity).getInt("hw_scanner", 0) != 0) {
            if (heliosClientActivity.menuEmpty != null)
                heliosClientActivity.menuEmpty.findItem(R.id.action_scan).setVisible(triggerCodeScanned);
        } else if (heliosClientActivity.menuEmpty != null)
            heliosClientActivity.menuEmpty.findItem(R.id.action_scan).setVisible(false);
        LinearLayout layout_top_filter = null, layout_tab_view = null, layout_middle = null, layout_bottom = null;
        layoutBrowseButtons=null;
        hasBrowse = false;
        btnsBottom = false;
        // Each of the four sections is rendered only when present and when its item list is
        // non-null. All four share one try, so an exception shows a dialog and skips the remaining
        // sections, while those already built are still added below.
        try {
            if ((currentSuccesXmlMessage.getWmsForm().getTopFilter() != null) && currentSuccesXmlMessage.getWmsForm().getTopFilter().getBody().getWmsItems() != null) {
                layout_top_filter = makeLayout(currentSuccesXmlMessage.getWmsForm().getTopFilter().getBody());
            }
            if ((currentSuccesXmlMessage.getWmsForm().getTabPanel() != null) && currentSuccesXmlMessage.getWmsForm().getTabPanel().getBody().getWmsItems() != null) {
                layout_tab_view = makeLayout(currentSuccesXmlMessage.getWmsForm().getTabPanel().getBody());
            }
            if ((currentSuccesXmlMessage.getWmsForm().getMiddle() != null) && currentSuccesXmlMessage.getWmsForm().getMiddle().getBody().getWmsItems() != null) {
                layout_middle = makeLayout(currentSuccesXmlMessage.getWmsForm().getMiddle().getBody());

            }
            if ((currentSuccesXmlMessage.getWmsForm().getBottom() != null) && currentSuccesXmlMessage.getWmsForm().getBottom().getBody().getWmsItems() != null) {
                layout_bottom = makeLayout(currentSuccesXmlMessage.getWmsForm().getBottom().getBody());
            }
        }catch (Exception ex){
            DialogHelper.ShowMessageDialog(heliosClientActivity,ex);
        }
        // Color.parseColor throws IllegalArgumentException when the form's background colour is
        // not in a format it accepts.
        baseLayout.setBackgroundColor(Color.parseColor(currentSuccesXmlMessage.getWmsForm().getBgColor()));
        LinearLayout linearLayout_large_content = new LinearLayout(heliosClientActivity);
        linearLayout_large_content.setPadding((int) measuredFontHeight / 8, (int) measuredFontHeight / 8, (int) measuredFontHeight / 8, (int) measuredFontHeight / 8);
        // The content area uses weight 1 with MATCH_PARENT, so it takes the space left over.
        // paramsAll2 uses weight 0 with WRAP_CONTENT, so the top filter and tab strip keep only
        // their own height.
        LinearLayout.LayoutParams paramsAll_LargeContent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        paramsAll_LargeContent.setMargins(0, 10, 0, 0);
        LinearLayout.LayoutParams paramsAll2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        paramsAll2.setMargins(0, 10, 0, 0);

        linearLayout_large_content.setLayoutParams(paramsAll_LargeContent);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);

        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(FADING_EDGE_VERTICAL);
        // Without a browse, the middle section goes into the NestedScrollView with fillViewport,
        // so short content still fills the area and long content scrolls. A browse brings its own
        // vertical ScrollView, so in that case the middle section is added directly.
        if (!hasBrowse) {
            if (layout_middle != null) {
                layout_middle.setHorizontalFadingEdgeEnabled(true);
                layout_middle.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);
                layout_middle.setGravity(Gravity.TOP);
                scrollView.setFillViewport(true);
                scrollView.addView(layout_middle, paramsAll_LargeContent);
            } else {
                // An empty LinearLayout keeps the same structure when the form has no middle
                // section.
                scrollView.addView(new LinearLayout(heliosClientActivity));
            }
            linearLayout_large_content.setOrientation(LinearLayout.VERTICAL);
            linearLayout_large_content.addView(scrollView,lp);
        } else {
            if (layout_middle != null) {
                layout_middle.setHorizontalFadingEdgeEnabled(true);
                layout_middle.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);
                linearLayout_large_content.addView(layout_middle, paramsAll_LargeContent);
            } else {
                linearLayout_large_content.addView(new LinearLayout(heliosClientActivity));
            }
            linearLayout_large_content.setOrientation(LinearLayout.VERTICAL);
        }
        // Final order in the base layout: progress bar, top filter, tab strip, content area,
        // bottom section.
        if (layout_top_filter != null)
            baseLayout.addView(layout_top_filter, paramsAll2);
        if (layout_tab_view != null)
            baseLayout.addView(layout_tab_view, paramsAll2);
        if (layoutBrowseButtons != null)
            linearLayout_large_content.setGravity(Gravity.BOTTOM);
        else
            linearLayout_large_content.setGravity(Gravity.TOP);
        // When a button group docked at Bottom was built, the content is pulled to the bottom.
        // Otherwise it starts at the top.
        if (btnsBottom)
            linearLayout_large_content.setGravity(Gravity.BOTTOM);
        else
            linearLayout_large_content.setGravity(Gravity.TOP);

        baseLayout.addView(linearLayout_large_content);
        if (layout_bottom != null)
            baseLayout.addView(layout_bottom);

        // In touch mode a button that is not focusable in touch mode cannot take focus. The flag
        // is switched on only for the request and off again, so taps keep their normal behaviour.
        if (focusedView != null) {
            if (focusedView instanceof Button) {
                focusedView.setFocusableInTouchMode(true);
                focusedView.requestFocus();
                focusedView.setFocusableInTouchMode(false);
            } else
                focusedView.requestFocus();
        }
        baseLayout.setEnabled(true);
        // When the server named no focused object, the first displayed item gets focus and its xml
        // id becomes focusedObject. For a browse listed first, that item's view is the header row.
        if(focusedObject.equals("")&&(!displayedItems.isEmpty())){
            focusedObject=displayedItems.get(0).getXmlID();
            displayedItemsView.get(0).requestFocus();
        }
        heliosClientActivity.getLinearLayout().setVisibility(LinearLayout.VISIBLE);

    }

    /**
     * Renders one section body as a vertical LinearLayout, with one child per item in body order.
     * An empty item list gives an empty layout. Callers check that the list is non-null.
     */
    private LinearLayout makeLayout(WmsBody body) {
        LinearLayout layout = new LinearLayout(heliosClientActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (currentSuccesXmlMessage.getWmsForm() != null) {
            if (body.getWmsItems().size() > 0) {

                for (WmsItem wms : body.getWmsItems()) {

                    addWmsItem(wms, layout);
                }
            }
        }
        return layout;
    }

    /**
     * přidávací funkce komponent wms formů
     *
     * @param obj    objekt wmsform
     * @param layout existující layout kam se daná komponenta přidá
     */
    private void addWmsItem(WmsItem obj, LinearLayout layout) {
        // A button group becomes a LinearLayout with one Button per WmsButton. Any orientation
        // other than "Horizontal" or "Vertical" leaves LinearLayout's default, which is
        // horizontal.
        if (obj instanceof WmsButtons) {
            LinearLayout linLayoutButtons = new LinearLayout(heliosClientActivity);
            if (((WmsButtons) obj).getOrientation().equals("Horizontal")) {
                linLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
            } else if (((WmsButtons) obj).getOrientation().equals("Vertical")) {
                linLayoutButtons.setOrientation(LinearLayout.VERTICAL);
            }
            // A group docked at Bottom sets btnsBottom, which createFormControls reads when it
            // sets the content gravity.
            if (((WmsButtons) obj).getDock().equals("Bottom")) {
                btnsBottom = true;
            }
            linLayoutButtons.setBaselineAligned(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 makes the buttons of a horizontal group share the row width equally.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            List<Button> buttons = new ArrayList<>();
            int i = 0;
            // Each button uses a themed context and defStyleAttr 0, so it takes its look from
            // MyButtonStyle and the drawables set below rather than the platform's default button
            // style.
            for (WmsButton wmsButton : ((WmsButtons) obj).getList()) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
                Button button = new Button(ctw, null, 0);
                if (((WmsButtons) obj).getOrientation().equals("Horizontal")) {
                    // Margins keep the outer edges flush. With font height 48 and three buttons,
                    // the first gets 0,3,3,0, the middle 3,3,3,0 and the last 3,3,0,0. A single
                    // button gets 3 on every side. Vertical groups use 6,3,6,3.
                    if (i == 0 && i == (((WmsButtons) obj).getList().size() - 1)) {
                        params2.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16);
                    } else if (i == 0) {
                        params2.setMargins(0, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0);
                    } else if (i == (((WmsButtons) obj).getList().size() - 1)) {
                        params2.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0, 0);
                    } else
                        params2.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0);
                    buttons.add(button);
                } else {
                    params2.setMargins((int) measuredFontHeight / 8, (int) measuredFontHeight / 16, (int) measuredFontHeight / 8, (int) measuredFontHeight / 16);
                }
                // On API 26 and later the default focus highlight is turned off. Focus is shown
                // only by the drawable swap in the focus listener below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    button.setDefaultFocusHighlightEnabled(false);

                // A focused button becomes focusedObject and focusedView, so scans and hotkeys
                // sent while it has focus report this button's xml id.
                button.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        focusedObject = wmsButton.getXmlID();
                        focusedView = button;
                        button.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
                    } else {
                        button.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
                    }
                });
                button.setText(wmsButton.getLabel());
                button.setTextSize(fontSize);
                // The same generated id goes to the view and the model. buttonClick uses
                // getItemById to find the WmsButton by matching these ids in displayedItems.
                button.setId(View.generateViewId());
                wmsButton.setId(button.getId());
                button.setOnClickListener(v -> buttonClick(button));
                button.setTypeface(null, Typeface.BOLD);
                // params2 is reused for every button, so a copy is passed. Each button keeps the
                // margins computed for its own position.
                linLayoutButtons.addView(button, new LinearLayout.LayoutParams(params2));//přidání jednotlivých tlačítek

                displayedItems.add(wmsButton);
                displayedItemsView.add(button);
                // Minimum height 0 and no font padding let the button shrink to the height of its
                // text.
                button.setMinHeight(0);
                button.setIncludeFontPadding(false);
                // Disabled buttons are greyed and made neither clickable nor focusable, so focus
                // and keyboard navigation skip them.
                if (!wmsButton.getIsEnabled()) {
                    button.setEnabled(false);
                    button.setClickable(false);
                    button.setTextColor(Color.parseColor("#AAAAAA"));
                    button.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_disabled));
                    button.setFocusable(false);
                } else {
                    button.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
                }
                // The button whose xml id matches the server's focused object becomes focusedView
                // and is focused at the end of createFormControls.
                if(wmsButton.getXmlID().equals(focusedObject)){
                    focusedView=button;
                }
                i++;
            }
            if (((WmsButtons) obj).getDock().equals("Bottom")) {
                linLayoutButtons.setGravity(Gravity.BOTTOM);
            }
            layout.addView(linLayoutButtons, params);
        } else if (obj instanceof WmsInputs) {
            // The TableLayout collects one row per input, and only when labels sit on the Left. It
            // is added to the layout after the loop. The other positions add their own layouts per
            // input.
            TableLayout table = new TableLayout(heliosClientActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) measuredFontHeight / 14, (int) measuredFontHeight / 16, (int) measuredFontHeight / 14, (int) measuredFontHeight / 16);
            // Each input is added to formValues and its EditText to formViewValues at the same
            // time, which keeps the two lists in step.
            for (WmsEditText datatove_pole : ((WmsInputs) obj).getList()) {
                formValues.add(datatove_pole);
                LinearLayout linearLayout = new LinearLayout(heliosClientActivity);
                EditText editText = new EditText(heliosClientActivity);
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                formViewValues.add(editText);
                editText.setText(datatove_pole.getLabel());
                editText.setTextSize(fontSize);
                editText.clearFocus();
                // A single-line field offers a Done action. When the field triggers input changes,
                // Done sends input_changed and records the id in lastSentInputChanged so the blur
                // that follows does not send it again. Returning false lets the editor's default
                // Done handling still run.
                if (!datatove_pole.getMultiline()) {//pokud není víceřádkové pole, jen mu přiřadím singleline
                    editText.setSingleLine();
                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    editText.setOnEditorActionListener((v, actionId, event) -> {
                        if(actionId==EditorInfo.IME_ACTION_DONE){
                            if(!datatove_pole.getTriggerInputChanged()) return false;
                            else {
                                if (datatove_pole.getTriggerInputChanged()) {
                                    inputChanged(datatove_pole.getXmlID());
                                    lastSentInputChanged = datatove_pole.getXmlID();
                                }
                                return false;
                            }
                        }

                        return false;
                    });
                } else { //pokud je to víceřádkové (více než 0 řádků)
                    editText.setLines(datatove_pole.getLines());
                    editText.setGravity(Gravity.TOP);
                    editText.setSingleLine(false);
                    editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                }
                try {
                    // The clear icon is a right compound drawable. Touch handling treats the
                    // rightmost strip, as wide as the drawable, as the icon. With a 400 px field
                    // and a 48 px icon, touches at x ≥ 352 count.
                    if (datatove_pole.getClearButton()) {//pokud je viditelné tlačítko pro vymazání
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_et, 0);
                        final boolean[] onlyOneDown = {false};//pro rozlišení single click a double, musí být pole aby melo globalni mody
                        final Handler handler = new Handler();
                        Runnable resetFlagAfterDelay = () -> onlyOneDown[0] = false;
                        // On the icon, a first ACTION_DOWN clears the text and arms a 500 ms
                        // window. A second ACTION_DOWN inside that window sends input_changed and
                        // disarms it. Icon touches return true, so they do not move the cursor,
                        // and all other touches get default handling.
                        editText.setOnTouchListener((v, event) -> {
                            double c = editText.getMeasuredWidth();//šířka editext pole
                            double d = editText.getCompoundDrawables()[2].getBounds().width();//šířka změřeného čtvercového pole

                            if (event.getX() >= (c - d)) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (onlyOneDown[0]) {//pokud jsem již jednou kliknul
                                        inputChanged(datatove_pole.getXmlID());
                                        onlyOneDown[0] = false;//resetuju flag
                                        handler.removeCallbacks(resetFlagAfterDelay);
                                    } else {//pokud jsem klikl jen jednou
                                        onlyOneDown[0] = true;
                                        editText.setText("");//smaže text
                                        handler.postDelayed(resetFlagAfterDelay, 500);
                                    }
                                }
                                return true;
                            }
                            return false;
                        });
                    }
                } catch (Exception ex) {
                    // When the clear button cannot be set up, the stack frames are joined one per
                    // line and shown as a warning. The field is still built, without the clear
                    // button.
                    StringBuilder stackTrace = new StringBuilder();
                    for (int i = 0; i < ex.getStackTrace().length; i++) {
                        stackTrace.append(ex.getStackTrace()[i]).append("\n");
                    }
                    DialogHelper.ShowMessageDialog(heliosClientActivity, "Couldn't show clear button.", stackTrace.toString(), DialogHelper.DialogType.Warning);
                }
                editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border)); // Stylování, které je defaultní
                editText.setPadding(10, 10, 10, 10);
                // The generated id links the EditText to its model. getDatastoreFormValues and
                // inputTextWatcher rely on this id match.
                datatove_pole.setId(View.generateViewId());
                editText.setId(datatove_pole.getId());
                if(datatove_pole.getXmlID().equals(focusedObject)){
                    focusedView=editText;
                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                }
                TextView textView = new TextView(heliosClientActivity);//titulek editboxu
                textView.setText(datatove_pole.getLabel());
                textView.setTextSize(fontSize);
                textView.setSingleLine(false);
                // A disabled input is greyed, label included, and is not focusable, so it never
                // reaches the focus listener below.
                if (!datatove_pole.getIsEnabled()) {//pokud je vypnuto editování(enabled)
                    editText.setFocusable(false);
                    editText.setEnabled(false);
                    editText.setClickable(false);
                    editText.setTextColor(Color.GRAY);
                    textView.setTextColor(Color.GRAY);
                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));
                } else {
                    editText.setTextColor(Color.BLACK);
                    textView.setTextColor(Color.BLACK);
                }

                // The label position picks the layout: Left gives a two-column table row, Up puts
                // the label above a centred field, and None shows only the field. Any other value
                // adds neither the label nor the field to the layout.
                switch (((WmsInputs) obj).getLabelPosition()) {
                    case "Left":
                        TableRow tableRow = new TableRow(heliosClientActivity);
                        // Proportional is the field's share of the row in percent, with -1 meaning
                        // 50. For 70, the field weight is 0.7 and the label weight 0.3. Both
                        // widths are 0, so the weights alone split the row.
                        double Proportional = ((WmsInputs) obj).getProportional();
                        if (Proportional == -1) {
                            Proportional = 50;
                        }
                        Proportional /= 100.0;
                        double diffPr = 1.0 - Proportional;

                        textView.setGravity(Gravity.RIGHT);
                        TableRow.LayoutParams lpLabel = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, (float) diffPr);
                        lpLabel.setMargins(0, 0, 5, 15);
                        tableRow.setPadding(0, 10, 0, 0);
                        textView.setLayoutParams(lpLabel);
                        editText.setLayoutParams(new TableRow.LayoutParams(
                                0, TableRow.LayoutParams.WRAP_CONTENT, (float) Proportional));

                        tableRow.addView(textView);
                        tableRow.addView(editText);

                        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.WRAP_CONTENT, -2);
                        lp.topMargin = (int) measuredFontHeight / 14;
                        table.addView(tableRow, lp);

                        break;
                    case "Up":
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.addView(textView, params);
                        LinearLayout ll2 = new LinearLayout(heliosClientActivity);
                        ll2.setOrientation(LinearLayout.HORIZONTAL);

                        // With the label above, the default share is 100. Two spacers take half of
                        // the remainder each. For 60, the spacers get 0.2 each and the field 0.6,
                        // which centres it.
                        double Proportional2 = ((WmsInputs) obj).getProportional();
                        if (Proportional2 == -1) {
                            Proportional2 = 100;
                        }
                        Proportional2 /= 100.0;
                        double diffPr2 = 1.0 - Proportional2;
                        diffPr2 /= 2;
                        LinearLayout.LayoutParams paramsSpace2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                                (float) diffPr2);
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                (float) Proportional2);
                        // Empty RelativeLayouts serve as the left and right spacers.
                        RelativeLayout rl = new RelativeLayout(heliosClientActivity);
                        ll2.addView(rl, paramsSpace2);
                        editText.setMaxWidth(editText.getWidth());
                        ll2.addView(editText, params3);
                        RelativeLayout rl2 = new RelativeLayout(heliosClientActivity);
                        ll2.addView(rl2, paramsSpace2);

                        linearLayout.addView(ll2, params);
                        layout.addView(linearLayout, params);
                        break;
                    case "None":
                        linearLayout.addView(editText, params);
                        layout.addView(linearLayout, params);
                        break;
                }

                // This check runs after the focusedObject match above. When the two ids name
                // different inputs, the input matching lastFocused ends up as focusedView.
                if (datatove_pole.getXmlID().equals(lastFocused)) {
                    focusedView = editText;
                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                }

                editText.setHint(Html.fromHtml("<i>" + datatove_pole.getPlaceholder() + "</i>")); // Kurzíva
                // The value is set before the text watcher is attached, so loading it does not go
                // through the watcher. The placeholder hint above is parsed as HTML, so markup in
                // it is rendered.
                editText.setText(datatove_pole.getValue()); // Text
                editText.addTextChangedListener(inputTextWatcher); // Listenery
                initValue = editText.getText().toString();
                // For single-line fields, releasing Enter sends input_changed when the field
                // triggers it, and marks the id as just sent. Returning false leaves the key to
                // the default handling.
                if (!datatove_pole.getMultiline())
                    editText.setOnKeyListener((v, keyCode, event) -> {
                        if(!datatove_pole.getTriggerInputChanged()) return false;
                        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
                        {
                            if(datatove_pole.getTriggerInputChanged()) {
                                inputChanged(datatove_pole.getXmlID());
                                lastSentInputChanged = datatove_pole.getXmlID();
                            }
                        }
                        return false;
                    });

                // On gaining and on losing focus, the current text is first copied into every
                // WmsEditText in formValues that has this field's xml id. This keeps the model
                // that getFormValues reads in line with the view.
                editText.setOnFocusChangeListener((v, hasFocus) -> {
                    int i=0;
                    for(WmsItem item: formValues){
                        if(item.getXmlID().equals(datatove_pole.getXmlID())){
                            ((WmsEditText)formValues.get(i)).setValue(editText.getText().toString());
                            i++;
                        }else i++;
                    }
                    if (!hasFocus) {
                        editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border));
                        // initValue is one field for the whole form. It holds the text this field
                        // had when it gained focus, and buttonClick resets it to the focused
                        // field's text. Unchanged text sends nothing.
                        if(editText.getText().toString().equals(initValue)) return;
                        if(datatove_pole.getTriggerInputChanged()) {

                            // An input just sent by Enter or Done is not sent again on this blur,
                            // and its marker is cleared. Otherwise the event is sent only while
                            // formClosedDone is set, and the marker is cleared.
                            if(!lastSentInputChanged.equals(datatove_pole.getXmlID())){
                                if(heliosClientActivity.formClosedDone){
                                    inputChanged(datatove_pole.getXmlID());
                                }
                                else{
                                    lastSentInputChanged="";
                                }
                            }
                            else lastSentInputChanged="";

                        }
                    } else {
                        // Gaining focus makes this field the scan target and the focused object,
                        // and stores its text in initValue for the comparison made on blur.
                        focusedView = editText;
                        editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                        focusedObject = datatove_pole.getXmlID();
                        lastFocused = datatove_pole.getXmlID();
                        initValue = editText.getText().toString();
                    }
                });
                datatove_pole.setId(editText.getId());
                displayedItems.add(datatove_pole);
                displayedItemsView.add(editText);

            }

            if (((WmsInputs) obj).getLabelPosition().equals("Left"))
                layout.addView(table, params);
        } else if (obj instanceof WmsLabel) {
            // A label is a centred black TextView, bold when requested. It gets a generated id and
            // is registered in the displayed lists, so it can receive the default focus.
            TextView textView = new TextView(heliosClientActivity);
            textView.setText(((WmsLabel) obj).getLabel());
            if (((WmsLabel) obj).getBold()) textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            layout.addView(textView);
            textView.setTextSize(fontSize);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setId(View.generateViewId());
            obj.setId(textView.getId());
            displayedItems.add(obj);
            displayedItemsView.add(textView);

        } else if (obj instanceof WmsTabView) {

            // The tab strip is rebuilt on each form. Tabs are added in order with their index and
            // whether each is the selected one.
            selectedTab = Integer.parseInt(((WmsTabView) obj).getSelectedIndex());
            CustomTabLayout myTabLayout = new CustomTabLayout(heliosClientActivity);
            myTabLayout.setTestProfile(heliosClientActivity.isTestProfile);
            int i = 0;
            for (WmsItem wmsItem : ((WmsTabView) obj).getTabs()) {
                myTabLayout.addTab(((WmsTab) wmsItem).getName(), i, i == selectedTab);
                i++;
            }
            for (Button button : myTabLayout.getButtonList()) {
                button.setTextSize(fontSize);
            }


            // Picking a tab sends tab_changed with its index. Scroll reports are kept in the
            // static offset fields.
            myTabLayout.setTabTabClickedListener(new CustomTabLayout.TabLayoutListener() {
                @Override
                public void onTabChanged(Integer tab) {
                    sentTabSelectedFunction(tab);
                }

                @Override
                public void onScroll(int x, int y) {
                    tabScrollX = x;
                    tabScrollY = y;
                }
            });
            layout.addView(myTabLayout);
            myTabLayout.setSmoothScrollingEnabled(false);
            // The offset is applied in a posted runnable, so it runs after the strip is attached
            // and laid out. Smooth scrolling is turned off just before, so the strip jumps
            // straight to the saved position.
            myTabLayout.post(() -> myTabLayout.scrollBy(tabScrollX, tabScrollY));
        } else if (obj instanceof WmsBrowse) {
            // A browse becomes a header TableRow plus a ScrollView of row layouts inside one
            // TableLayout, wrapped in a HorizontalScrollView. numericColumns records which source
            // columns are right-aligned.
            List<Integer> numericColumns=new ArrayList<>();
            TableLayout tableHelper=new TableLayout(heliosClientActivity);
            TableLayout table = new TableLayout(heliosClientActivity);
            table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TableRow tHeader = new TableRow(heliosClientActivity); // tabulka pro hlavičku
            tHeader.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Cells are laid out with small margins over this black background, and the gaps show
            // as grid lines between them.
            table.setBackgroundColor(Color.BLACK);

            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            if (((WmsBrowse) obj).getRowFilter()) {
                LinearLayout linearLayoutFilter = new LinearLayout(heliosClientActivity);
                linearLayoutFilter.setOrientation(LinearLayout.HORIZONTAL);
                //nastavení rozbalovacích seznamů
                Spinner spinnerSloupec = new Spinner(heliosClientActivity);
                List<String> spinnerSloupecValues = new ArrayList<>();
                // Spinner entries skip column 0, the hidden key, and invisible columns. filter is
                // a source column index, and dataType is taken from that column to pick the
                // operator list. spinnerSloupecIndexes holds the source column index of each entry.
                List<Integer> spinnerSloupecIndexes = new ArrayList<>();
                filterColumnIndexes = spinnerSloupecIndexes;
                // filter is the server's preset filter column and stays 0 when none is sent.
                // Column 0 is never a spinner entry, and dataType stays empty, which selects the
                // non-string operator list.
                int filter = 0;

                if (((WmsBrowse) obj).getFilterColumn() != null && !((WmsBrowse) obj).getFilterColumn().equals(""))
                    filter = Integer.parseInt(((WmsBrowse) obj).getFilterColumn());
                int i = 0;
                String dataType = "";
                // Example: columns [key, Name string, Note hidden, Qty int] with filter "3". The
                // entries are Name and Qty, the indexes [1, 3], dataType comes from Qty, and the
                // spinner selects entry 1.
                for (WmsBrowse.Column columnBrowse : ((WmsBrowse) obj).getColumns()) {
                    if (i == 0) {
                        i++;
                        continue;
                    }
                    if (columnBrowse.getInvisible()) {
                        i++;
                        continue;
                    }
                    spinnerSloupecValues.add(columnBrowse.getCaption());
                    spinnerSloupecIndexes.add(i);
                    if (i == filter)
                        dataType = columnBrowse.getDataType();
                    i++;
                }
                // Spinner items render single-line, ellipsized at the end, at fontSize. In this
                // adapter each item also fills its parent.
                ArrayAdapter<String> adapterSloupec = new ArrayAdapter<String>(heliosClientActivity, R.layout.my_selected_item, spinnerSloupecValues) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setSingleLine();
                        ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) v).setTextSize(fontSize);

                        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        return v;
                    }
                };
                spinnerSloupec.setAdapter(adapterSloupec);
                // The entry of source column filter is selected, the inverse of the lookup applied
                // when the filter is sent.
                if (filter >= 0) spinnerSloupec.setSelection(spinnerSloupecIndexes.indexOf(filter));


                Spinner spinnerOperatory = new Spinner(heliosClientActivity);
                spinOperator = spinnerOperatory;
                List<String> stringOperatoryValues = new ArrayList<>();
                List<String> nonStringOperatoryValues = new ArrayList<>();
                ArrayAdapter<String> stringAdapterOperatory = new ArrayAdapter<String>(heliosClientActivity, R.layout.my_selected_item, stringOperatoryValues) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setSingleLine();
                        ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) v).setTextSize(fontSize);
                        return v;
                    }
                };
                ArrayAdapter<String> nonStringAdapterOperatory = new ArrayAdapter<String>(heliosClientActivity, R.layout.my_selected_item, nonStringOperatoryValues) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setSingleLine();
                        ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) v).setTextSize(fontSize);
                        return v;
                    }
                };

                // When the column changes, its data type is looked up by caption. With two columns
                // of equal caption, the first one's type is used, even when it is the key or a
                // hidden column.
                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedText = spinnerSloupec.getItemAtPosition(position).toString();
                        Object shownOperator = spinnerOperatory.getSelectedItem();
                        String selectedDataType = "";
                        for (WmsBrowse.Column column : ((WmsBrowse) obj).getColumns()) {
                            if (column.getCaption().equals(selectedText)) {
                                selectedDataType = column.getDataType();
                                break;
                            }
                        }
                        if (selectedDataType.equals("System.String"))
                            spinnerOperatory.setAdapter(stringAdapterOperatory);
                        else spinnerOperatory.setAdapter(nonStringAdapterOperatory);
                        // The two lists differ in length and order, so the operator shown so far is
                        // looked up in the list just set. A text operator on a non-string column
                        // falls back as the initial selection does.
                        int operatorIndex = ((ArrayAdapter<String>) spinnerOperatory.getAdapter()).getPosition((String) shownOperator);
                        spinnerOperatory.setSelection(operatorIndex >= 0 ? operatorIndex : selectedDataType.equals("System.String") ? 1 : 4);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };
                spinnerSloupec.setOnItemSelectedListener(listener);
                int stringPosition = 0;
                // The string list holds every FilterOperator in declaration order. soString is the
                // position of the operator the server sent, and -1 when none matches.
                soString = -1;
                soNonString = -1;
                for (FilterOperator filterOperator : FilterOperator.values()) {
                    stringOperatoryValues.add(filterOperator.getValue());
                    if (filterOperator.getName().equals(((WmsBrowse) obj).getFilterOperator()))
                        soString = stringPosition;
                    stringPosition++;
                }
                selectedOperator = -1;
                int nonStringPosition = 0;
                // The non-string list leaves out the four text-matching operators, so an
                // operator's position there can be lower than in the string list. soString and
                // soNonString are therefore found separately.
                for (FilterOperator filterOperator : FilterOperator.values()) {
                    if (filterOperator.getName().equals("StartsWith") || filterOperator.getName().equals("Contains") || filterOperator.getName().equals("DoesNotStartWith") || filterOperator.getName().equals("DoesNotContain"))
                        continue;
                    nonStringOperatoryValues.add(filterOperator.getValue());
                    if (filterOperator.getName().equals(((WmsBrowse) obj).getFilterOperator()))
                        soNonString = nonStringPosition;
                    nonStringPosition++;
                }

                // The preset column's data type picks the list and the matching position. When the
                // server's operator is not in that list, position 1 is used for strings and 4
                // otherwise, the same fallback as the column listener.
                if (dataType.equals("System.String")) {
                    selectedOperator = soString;
                    spinnerOperatory.setAdapter(stringAdapterOperatory);
                } else {
                    selectedOperator = soNonString;
                    spinnerOperatory.setAdapter(nonStringAdapterOperatory);
                }
                if (selectedOperator >= 0)
                    spinnerOperatory.setSelection(selectedOperator);
                else {
                    if (dataType.equals("System.String")) {
                        spinnerOperatory.setSelection(1);
                        selectedOperator = 1;
                    } else {
                        spinnerOperatory.setSelection(4);
                        selectedOperator = 4;
                    }
                }
                // The filter field starts with the server's filter value, is single-line with a
                // Done action, and gets the fixed ET_FILTER_ID so scans can recognise it.
                EditText etFilter = new EditText(heliosClientActivity);
                etFilter.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                if(((WmsBrowse) obj).getFilterValue()!=null)etFilter.setText(((WmsBrowse) obj).getFilterValue());
                etFilter.setTextSize(fontSize);
                etFilter.setSingleLine();
                etFilter.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etFilter.setId(ET_FILTER_ID);
                etFilter.setOnEditorActionListener((v, actionId, event) -> {
                    if(actionId==EditorInfo.IME_ACTION_DONE) {
                        // The spinner position is turned back into the source column index, and
                        // the operator display text is mapped back to its name.
                        browseFiltered(etFilter.getText().toString(), spinnerSloupecIndexes.get(spinnerSloupec.getSelectedItemPosition()), getOperatorName(spinnerOperatory), obj.getXmlID());
                        return true;
                    }
                    return false;
                });
                // Pressing Enter down sends the filter as well, and returning false leaves the key
                // to the default handling.
                etFilter.setOnKeyListener((v, keyCode, event) -> {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        browseFiltered(etFilter.getText().toString(), spinnerSloupecIndexes.get(spinnerSloupec.getSelectedItemPosition()), getOperatorName(spinnerOperatory), obj.getXmlID());
                    }
                    return false;
                });
                // This is set on both gaining and losing focus, so the filter stays the scan
                // target until another view replaces focusedView. Gaining focus makes the browse
                // the focused object.
                etFilter.setOnFocusChangeListener((v, hasFocus) -> {
                    focusedView=etFilter;
                    if (hasFocus) focusedObject = obj.getXmlID();
                });
                // The filter's clear icon acts on ACTION_UP. A first tap empties the field and
                // arms a 500 ms window. A second tap inside it sends browse_filtered with the
                // current text, so two quick taps send an empty filter value.
                try {
                    etFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_et, 0);
                    final boolean[] onlyOneDown = {false};//pro rozlišení single click a double, musí být pole aby melo globalni mody
                    final Handler handler = new Handler();
                    Runnable resetFlagAfterDelay = () -> onlyOneDown[0] = false;
                    etFilter.setOnTouchListener((v, event) -> {
                        if (event.getRawX() >= (etFilter.getRight() - etFilter.getCompoundDrawables()[2].getBounds().width())) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (onlyOneDown[0]) {//pokud jsem již jednou kliknul
                                    browseFiltered(etFilter.getText().toString(), spinnerSloupecIndexes.get(spinnerSloupec.getSelectedItemPosition()), getOperatorName(spinnerOperatory), obj.getXmlID());
                                    onlyOneDown[0] = false;//resetuju flag
                                    handler.removeCallbacks(resetFlagAfterDelay);
                                } else {//pokud jsem klikl jen jednou
                                    onlyOneDown[0] = true;
                                    etFilter.setText("");//smaže text

                                    handler.postDelayed(resetFlagAfterDelay, 500);
                                }
                            }
                            return true;
                        }
                        return false;
                    });
                } catch (Exception ex) {
                    StringBuilder stackTrace = new StringBuilder();
                    for (int frame = 0; frame < ex.getStackTrace().length; frame++) {
                        stackTrace.append(ex.getStackTrace()[frame]).append("\n");
                    }
                    DialogHelper.ShowMessageDialog(heliosClientActivity, "Couldn't show clear button.", stackTrace.toString(), DialogHelper.DialogType.Warning);
                }

                // The order here is the order sendScanDataToForm relies on: 0 is the column
                // spinner, 1 the operator spinner.
                filterViews = new ArrayList<>();
                filterViews.add(spinnerSloupec);
                filterViews.add(spinnerOperatory);
                filterViews.add(etFilter);

                // The three filter controls are each twice the font height tall. With weight 1 and
                // width 0, they share the row width equally.
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, (int) (2 * measuredFontHeight), 1.0f);
                LinearLayout.LayoutParams filterNavBtn = new LinearLayout.LayoutParams((int) (2 * measuredFontHeight) - 6, (int) (2 * measuredFontHeight) - 6, 0f);
                filterNavBtn.setMargins(3, 3, 3, 3);
                linearLayoutFilter.addView(spinnerSloupec, params3);
                linearLayoutFilter.addView(spinnerOperatory, params3);
                linearLayoutFilter.addView(etFilter, params3);

                layout.addView(linearLayoutFilter);
            }
            // maxWidth and columnsTextViews are indexed by source column. Cells are measured while
            // built and widened to the widest entry of their column at the end.
            List<Integer> columnInivible = new ArrayList<>();
            double[] maxWidth = new double[((WmsBrowse) obj).getColumns().size()];
            ArrayList[] columnsTextViews = new ArrayList[((WmsBrowse) obj).getColumns().size()];
            for (int columnIndex = 0; columnIndex < ((WmsBrowse) obj).getColumns().size(); columnIndex++) columnsTextViews[columnIndex] = new ArrayList<>();
            int i = 0;
            // Each visible column gets a bold header cell. Invisible columns are skipped before
            // any layout, but i still advances, so it stays the source column index.
            for (WmsBrowse.Column column : ((WmsBrowse) obj).getColumns()) {
                TextView tv = new TextView(heliosClientActivity);
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tv.setBackgroundColor(Color.parseColor("#CCCCCCCC"));
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(fontSize);
                tv.setText("0");
                tv.measure(0, 0);
                if(column.getInvisible()) {
                    columnInivible.add(i++);
                    continue;
                }
                int padding2 = (int) (tv.getMeasuredWidth() * 0.3);
                tv.setPadding(padding2, 3, padding2, 3);
                String caption = column.getCaption();
                // Sort direction is shown as a one-character prefix: "<" for ASC and ">" for DESC.
                if (column.getSorting().equals("ASC")) {
                    caption = "<" + caption;
                } else if (column.getSorting().equals("DESC")) {
                    caption = ">" + caption;
                }


                tv.setText(caption);
                // Int32 and Decimal columns are end-aligned. The same set is used for their data
                // cells below.
                if(column.getDataType().equals("System.Int32")||column.getDataType().equals("System.Decimal")){
                    numericColumns.add(i);
                    tv.setGravity(Gravity.END);
                }
                else tv.setGravity(Gravity.START);
                // With sorting enabled, tapping a header sends column_sorted with the source
                // column index.
                int finalI = i;
                tv.setOnClickListener(v -> {
                    if (((WmsBrowse) obj).getEnableSorting())
                        columnSorted(finalI, obj.getXmlID());
                });
                tv.measure(0, 0);
                columnsTextViews[i].add(tv);
                if (maxWidth[i] < tv.getMeasuredWidth())
                    maxWidth[i] = tv.getMeasuredWidth();
                TableRow.LayoutParams paramsCell = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                paramsCell.setMargins(0, 2, 2, 2);
                // Source column 1 also gets a left margin, since column 0 is hidden right after.
                // Column 1 is then the leftmost visible cell and shows the left grid line.
                if(i==1) paramsCell.setMargins(2, 2, 2, 2);
                tv.setLayoutParams(paramsCell);
                i++;
                // i has just been incremented, so this hides source column 0, which holds the row
                // key. Its cells stay in the row so that getChildAt(0) still returns the key.
                if(i==1) {
                    tv.setVisibility(View.GONE);
                }
                tHeader.addView(tv);
            }

            table.addView(tHeader);

            // getSolidColor tells the view it is drawn over white, which Android uses when drawing
            // its fading edges.
            ScrollView sw = new ScrollView(heliosClientActivity)
            {

                @Override
                public int getSolidColor() {
                    return white;
                }
            };
            sw.setVerticalFadingEdgeEnabled(true);
            sw.setFadingEdgeLength(FADING_EDGE_VERTICAL);
            LinearLayout ll = new LinearLayout(heliosClientActivity);
            // rowNumber counts from 1, and index is its zero-based form. That matches each row's
            // position in the LinearLayout that oznacRadek walks.
            int rowNumber = 1;
            for (WmsBrowse.WmsDataRow row : ((WmsBrowse) obj).getRows()) {
                TableRow tRow = new TableRow(heliosClientActivity);
                tRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                i = 0;
                cellloop:
                for (String str : row.getCells()) {
                    for(Integer invisibleColumn:columnInivible){
                        if(invisibleColumn==i) {
                            i++;
                            continue cellloop;
                        }
                    }
                    TextView tv = new TextView(heliosClientActivity);
                    tv.setText("0");
                    tv.measure(0, 0);
                    int padding = (int) (tv.getMeasuredWidth() * 0.4);
                    tv.setPadding(padding, 3, padding, 3);
                    // A cell that is focusable in touch mode can take focus from a tap. Its focus
                    // listener then selects the row.
                    tv.setFocusableInTouchMode(true);
                    tv.setText(str);
                    // rowNumber starts at 1, so the first row (index 0) gets the tinted colour and the
                    // second gets the translucent white.
                    if (rowNumber % 2 == 0)
                        tv.setBackgroundColor(whiteTransparent);
                    else tv.setBackgroundColor(Color.parseColor("#CCEFE2E6"));


                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(fontSize);
                    tv.setTag(i);
                    final int index = rowNumber - 1;
                    final boolean[] onlyOneDown = {false}; // Track single-click state
                    final Handler handler = new Handler();
                    Runnable resetFlagAfterDelay = () -> onlyOneDown[0] = false;
                    // With selecting enabled, a first click selects the row, stores its index, key
                    // and browse id, paints it and arms a 500 ms window. A second click within the
                    // window sends row_selected with the key from cell 0.
                    tv.setOnClickListener(view -> {
                        if(!((WmsBrowse) obj).getEnableSelecting()) return;
                        if (onlyOneDown[0]) {//pokud jsem již jednou kliknul
                            if (((WmsBrowse) obj).getEnableSelecting())
                                rowSelected(row.getCells().get(0), obj.getXmlID());
                            onlyOneDown[0] = false; // Reset the single-click state
                            handler.removeCallbacks(resetFlagAfterDelay);
                        } else {
                            selectedRows.clear();
                            selectedRows.add(index);
                            currentRowSelected = index;
                            currentRowSelectedValue = row.getCells().get(0);
                            currentRowSelectedXmlId = obj.getXmlID();
                            oznacRadek(table, tv);
                            onlyOneDown[0] = true; // Set the flag
                            handler.postDelayed(resetFlagAfterDelay, 500);
                        }
                    });
                    // Gaining focus selects the row like a first click and arms the same window. A
                    // click arriving within 500 ms of focus therefore sends row_selected.
                    tv.setOnFocusChangeListener((v, hasFocus) -> {
                        if(!((WmsBrowse) obj).getEnableSelecting()) return;
                        if (hasFocus) {
                            selectedRows.clear();
                            selectedRows.add(index);
                            currentRowSelected = index;
                            currentRowSelectedValue = row.getCells().get(0);
                            currentRowSelectedXmlId = obj.getXmlID();
                            onlyOneDown[0] = true; // Set the flag
                            handler.postDelayed(resetFlagAfterDelay, 500);
                            oznacRadek(table, tv);

                        }
                    });
                    // Releasing Enter on any cell sends row_selected for that row when selecting
                    // is enabled.
                    tv.setOnKeyListener((v, keyCode, event) -> {
                        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            if (((WmsBrowse) obj).getEnableSelecting())
                                rowSelected(row.getCells().get(0), obj.getXmlID());
                        }
                        return false;
                    });

                    if(numericColumns.contains(i)) tv.setGravity(Gravity.END);
                    else tv.setGravity(Gravity.START);

                    tv.measure(0, 0);
                    columnsTextViews[i].add(tv);
                    if (maxWidth[i] < tv.getMeasuredWidth())
                        maxWidth[i] = tv.getMeasuredWidth();
                    // MATCH_PARENT height makes every cell as tall as the tallest cell in its row.
                    TableRow.LayoutParams paramsCell = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                    paramsCell.setMargins(0, 0, 2, 2);
                    if(i==1) paramsCell.setMargins(2, 0, 2, 2);
                    tv.setLayoutParams(paramsCell);
                    i++;
                    if(i==1) tv.setVisibility(View.GONE);
                    tRow.addView(tv);
                }
                // Data rows go into a plain vertical LinearLayout inside the ScrollView rather
                // than into the table. Columns line up only because every cell is given its
                // column's widest width below.
                ll.addView(tRow, params);
                rowNumber++;
            }
            ll.setOrientation(LinearLayout.VERTICAL);
            sw.addView(ll);
            table.addView(sw);
            // With selecting enabled, row 0 is preselected. Its key comes from cell 0, and when
            // focusedObject is "browse" its cell 1, the first visible one, requests focus. An
            // empty browse leaves the key empty.
            if (((WmsBrowse) obj).getEnableSelecting()) {
                selectedRows.clear();
                selectedRows.add(0);
                currentRowSelected = 0;
                if (((LinearLayout) ((ScrollView) table.getChildAt(1)).getChildAt(0)).getChildAt(0) != null) {
                    currentRowSelectedValue = ((TextView) ((TableRow) ((LinearLayout) ((ScrollView) table.getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString();
                    if(focusedObject.equals("browse"))
                        if (((TableRow) ((LinearLayout) ((ScrollView) table.getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(1) !=null)
                            ((TableRow) ((LinearLayout) ((ScrollView) table.getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(1).requestFocus();
                } else {
                    currentRowSelectedValue = "";
                }
                oznacRadek(table, null);
            }
            // Every header and data cell is set to its column's widest measured width. For
            // example, a header of 90 px with cells of 60 and 140 px makes all of them 140 px.
            for (int columnIndex = 0; columnIndex < ((WmsBrowse) obj).getColumns().size(); columnIndex++) {
                for (Object textViewSelected : columnsTextViews[columnIndex]) {
                    ((TextView) textViewSelected).setWidth((int)maxWidth[columnIndex]);
                }
            }

            LinearLayout.LayoutParams paramsLL =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            // The table scrolls sideways inside a HorizontalScrollView, while its inner ScrollView
            // scrolls the rows vertically.
            HorizontalScrollView hs = new HorizontalScrollView(heliosClientActivity);
            hs.addView(table);
            hs.setVerticalFadingEdgeEnabled(true);
            hs.setHorizontalFadingEdgeEnabled(true);
            hs.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);
            layout.addView(tableHelper);
            layout.addView(hs, paramsLL);

            LinearLayout.LayoutParams paramsButton =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            paramsButton.setMargins(1, 0, 1, 0);
            LinearLayout layoutSpodniPanel = new LinearLayout(heliosClientActivity);
            layoutSpodniPanel.setOrientation(LinearLayout.HORIZONTAL);
            layoutSpodniPanel.setPadding(0, 2, 0, 2);
            // Order in the bottom panel: back, OK, new, custom, delete, cancel, forward. Back and
            // forward are added as a pair when either one is enabled, and the disabled one is
            // greyed out.
            if (((WmsBrowse) obj).getNavprev() || ((WmsBrowse) obj).getNavnext()) {
                layoutSpodniPanel.addView(createBtnNavPrev((((WmsBrowse) obj).getNavprev()), obj.getXmlID()), paramsButton);
            }
            if (((WmsBrowse) obj).getNavOk()) {
                layoutSpodniPanel.addView(createBtnNavOk(((WmsBrowse) obj).getEnableSelecting(), obj.getXmlID()), paramsButton);
            }
            if (((WmsBrowse) obj).getNavNew()) {
                layoutSpodniPanel.addView(createBtnNavNew(obj.getXmlID()), paramsButton);
            }
            if (((WmsBrowse) obj).getNavCustom()) {
                layoutSpodniPanel.addView(createBtnNavCustom(obj.getXmlID(), ((WmsBrowse) obj).getNavCustomLabel()), paramsButton);
            }
            if (((WmsBrowse) obj).getNavDelete()) {
                layoutSpodniPanel.addView(createBtnNavDelete(obj.getXmlID()), paramsButton);
            }
            if (((WmsBrowse) obj).getNavZrusit()) {
                layoutSpodniPanel.addView(createBtnNavZrusit(), paramsButton);
            }
            if (((WmsBrowse) obj).getNavprev() || ((WmsBrowse) obj).getNavnext()) {
                layoutSpodniPanel.addView(createBtnNavNext((((WmsBrowse) obj).getNavnext()), obj.getXmlID()), paramsButton);
            }
            LinearLayout.LayoutParams params2button = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) (0.9));
            // Margins follow the button group scheme, flush at the outer edges. Each child gets
            // its own copy of the shared params.
            for (int buttonIndex = 0; buttonIndex < layoutSpodniPanel.getChildCount(); buttonIndex++) {
                if (buttonIndex == 0 && buttonIndex == (layoutSpodniPanel.getChildCount() - 1)) {
                    params2button.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16);
                } else if (buttonIndex == 0) {
                    params2button.setMargins(0, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0);
                } else if (buttonIndex == (layoutSpodniPanel.getChildCount() - 1)) {
                    params2button.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0, 0);
                } else
                    params2button.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, 0);

                layoutSpodniPanel.setBaselineAligned(false);
                layoutSpodniPanel.getChildAt(buttonIndex).setLayoutParams(new LinearLayout.LayoutParams(params2button));
            }

            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, (float) (0.9)).gravity = Gravity.BOTTOM;
            // The browse panel becomes layoutBrowseButtons. hasBrowse stops createFormControls
            // from wrapping the middle section in a scroll view, and the browse id becomes
            // lastFocused.
            layout.setGravity(Gravity.BOTTOM);
            layoutBrowseButtons = layoutSpodniPanel;
            layout.addView(layoutSpodniPanel);
            hasBrowse = true;
            lastFocused=obj.getXmlID();

            // The header row is registered as the browse's view, so default focus on a browse
            // listed first goes to the header.
            displayedItems.add(obj);
            displayedItemsView.add(tHeader);


        } else if (obj instanceof WmsHtml) {
            WebView webView = new WebView(heliosClientActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalFadingEdgeEnabled(true);
            webView.setVerticalFadingEdgeEnabled(true);
            webView.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);

            // The HTML is loaded as base64 of its UTF-8 bytes, with JavaScript enabled, on the
            // form's background colour.
            webView.loadData(Base64.encodeToString(((WmsHtml) obj).getHtmlString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
            webView.setBackgroundColor(Color.parseColor(currentSuccesXmlMessage.getWmsForm().getBgColor()));
            layout.addView(webView);
        } else if (obj instanceof WmsPicture) {
            // The picture arrives as base64 text. BitmapFactory returns null for bytes it cannot
            // decode. The bitmap is shown in a zoomable view with a minimum DPI of 40.
            String imgCode = ((WmsPicture) obj).getImgCode();
            byte[] imageAsBytes = Base64.decode(imgCode, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(heliosClientActivity);
            imageView.setImage(ImageSource.bitmap(bitmap));
            imageView.setMinimumDpi(40);
            layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (obj instanceof WmsRichBoxes) {
            // Each rich box row gives its label weight 0.3. The field takes 0.7 without a note, or
            // 0.4 next to a note that takes 0.3.
            LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, (float) (1.0));
            LinearLayout linearLayout = new LinearLayout(heliosClientActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16, (int) measuredFontHeight / 16);
            LinearLayout.LayoutParams paramsLabels = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (0.3));
            paramsLabels.setMargins(5, 0, 5, 0);
            for (WmsRichBox boxItem : ((WmsRichBoxes) obj).getList()) {
                LinearLayout linearLayout2 = new LinearLayout(heliosClientActivity);
                linearLayout2.setBaselineAligned(false);
                linearLayout2.setLayoutParams(params);
                // Only input-text boxes get a label and a field, and only they join formValues and
                // formViewValues. Other boxes show just their note.
                if (boxItem.isInputText()) {
                    TextView InputLabel = new TextView(heliosClientActivity);
                    InputLabel.setText(boxItem.getLabel());
                    InputLabel.setGravity(Gravity.RIGHT);
                    InputLabel.setTextColor(Color.BLACK);
                    InputLabel.setTextSize(fontSize);
                    InputLabel.setSingleLine(false);
                    InputLabel.setLayoutParams(paramsLabels);
                    linearLayout2.addView(InputLabel);
                    linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout2.setPadding(0, 10, 0, 0);
                    EditText rb = new EditText(heliosClientActivity);
                    boxItem.setId(View.generateViewId());
                    rb.setId(boxItem.getId());
                    rb.setHint(Html.fromHtml("<i>" + boxItem.getPlaceholder() + "</i>")); // Kurzíva
                    rb.setTextSize(fontSize);
                    rb.setPadding(10, 10, 10, 10);
                    rb.setText(boxItem.getText());
                    rb.setSingleLine(true);
                    rb.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    rb.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    formValues.add(boxItem);
                    formViewValues.add(rb);
                    // On each focus change, a field whose text differs from its model is marked
                    // invalid, drawn with the invalid border, and its text is copied to the model.
                    // The mark stays until a new form is built, because validity is read from the
                    // model.
                    rb.setOnFocusChangeListener((v, hasFocus) -> {
                        int i=0;
                        for(WmsItem item: formValues){
                            if(item.getXmlID().equals(boxItem.getXmlID())){
                                if(!((WmsRichBox)formValues.get(i)).getText().equals(rb.getText().toString())) {
                                    boxItem.setValid(false);
                                    rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_invalid));
                                    ((WmsRichBox) formValues.get(i)).setText(rb.getText().toString());
                                    i++;
                                }
                            }
                            else i++;
                        }
                        if (!hasFocus) {
                            if(boxItem.isValid())
                                rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border));
                            else
                                rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_invalid));
                        } else {
                            focusedView = rb;
                            if(boxItem.isValid()) {
                                rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                            }
                            else
                                rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused_invalid));
                            focusedObject = boxItem.getXmlID();
                            lastFocused = boxItem.getXmlID();
                        }
                    });
                    // A confirmed box shows its hint in red.
                    if (boxItem.isConfirmed())
                        rb.setHintTextColor(Color.RED);
                    if (boxItem.isValid()) {
                        rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border));
                    } else {
                        rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_invalid));
                    }
                    // The read-only and pinned cases run after the validity border and replace it
                    // with the disabled one. Both also make the field unfocusable.
                    if (boxItem.isReadOnly()) {
                        rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));
                        rb.setFocusable(false);
                        rb.setClickable(false);
                    }
                    // A null pin state shows no icon. True or false picks the pin icon. Releasing
                    // a touch on the icon strip sends rb_pin_changed, which works even on a pinned
                    // field that cannot take focus.
                    if (boxItem.isPinned() != null) {
                        if (boxItem.isPinned()) {
                            rb.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));
                            rb.setFocusable(false);
                            rb.setClickable(false);
                            StringBuilder stackTrace = new StringBuilder();
                            try {
                                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pin_true, 0);
                                rb.setOnTouchListener((v, event) -> {
                                    double c = rb.getMeasuredWidth();//šířka editext pole
                                    double d = rb.getCompoundDrawables()[2].getBounds().width();//šířka změřeného čtvercového pole

                                    if (event.getX() >= (c - d)) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            rbPinChanged(boxItem.getXmlID());
                                        }
                                        return true;
                                    }
                                    return false;
                                });
                            } catch (Exception ex) {
                                for (int i = 0; i < ex.getStackTrace().length; i++) {
                                    stackTrace.append(ex.getStackTrace()[i]).append("\n");
                                }
                                DialogHelper.ShowMessageDialog(heliosClientActivity, "Couldn't show clear button.", stackTrace.toString(), DialogHelper.DialogType.Warning);
                            }
                        } else {
                            StringBuilder stackTrace = new StringBuilder();
                            try {
                                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pin_false, 0);
                                rb.setOnTouchListener((v, event) -> {
                                    double c = rb.getMeasuredWidth();//šířka editext pole
                                    double d = rb.getCompoundDrawables()[2].getBounds().width();//šířka změřeného čtvercového pole

                                    if (event.getX() >= (c - d)) {

                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            rbPinChanged(boxItem.getXmlID());
                                        }
                                        return true;
                                    }
                                    return false;
                                });
                            } catch (Exception ex) {
                                for (int i = 0; i < ex.getStackTrace().length; i++) {
                                    stackTrace.append(ex.getStackTrace()[i]).append("\n");
                                }
                                DialogHelper.ShowMessageDialog(heliosClientActivity, "Couldn't show clear button.", stackTrace.toString(), DialogHelper.DialogType.Warning);
                            }
                        }
                    }
                    // Releasing Enter, or the Done or Next editor action, sends rb_changed for
                    // this box. Both return false, so default handling continues.
                    rb.setOnKeyListener((v, keyCode, event) -> {
                        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            rbChanged(boxItem.getXmlID());
                        }
                        return false;
                    });
                    rb.setOnEditorActionListener((v, actionId, event) -> {
                        if ((actionId==EditorInfo.IME_ACTION_DONE)||(actionId==EditorInfo.IME_ACTION_NEXT)) {
                           rbChanged(boxItem.getXmlID());
                        }
                        return false;
                    });

                    // The field's weight leaves room for a note only when the box has one.
                    if (boxItem.getNote().equals("")) {
                        rb.setLayoutParams(new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.7));
                    } else {
                        rb.setLayoutParams(new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.4));
                    }

                    if(boxItem.getXmlID().equals(focusedObject)){
                        rb.requestFocus();
                    }
                    linearLayout2.addView(rb);
                }
                // The note may carry its own colour, which Color.parseColor must accept. Next to a
                // field it takes the 0.3 label weight, and on its own it spans the row.
                if (!boxItem.getNote().equals("")) {
                    TextView noteLabel = new TextView(heliosClientActivity);
                    noteLabel.setText(boxItem.getNote());
                    noteLabel.setTextColor(Color.BLACK);
                    noteLabel.setTextSize(fontSize);
                    noteLabel.setSingleLine(false);
                    if (!boxItem.getNoteColor().equals("")) {
                        noteLabel.setTextColor(Color.parseColor(boxItem.getNoteColor()));
                    }
                    if (boxItem.isInputText()) {
                        noteLabel.setLayoutParams(new LinearLayout.LayoutParams(paramsLabels));
                    } else {
                        noteLabel.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    linearLayout2.addView(noteLabel);
                }

                linearLayout.addView(linearLayout2);
            }
            LinearLayout.LayoutParams paramsLL2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            layout.addView(linearLayout, paramsLL2);
        }
    }

    /**
     * Sends column_sorted with the source column index of the tapped header.
     * sendFormActionWithValues adds the form values.
     */
    private void columnSorted(int columnIndex, String xmlID) {

        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "column_index");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_integer, name_cid);

        Map<String, String> dataToSekA = new HashMap<>();

        dataToSekA.put("event_type", "column_sorted");
        dataToSekA.put("column_index", String.valueOf(columnIndex));
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put(name_cid, String.valueOf(getCID()));

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Maps the operator spinner's display text back to the FilterOperator name by scanning all
     * values. The last match wins, and no match gives "".
     */
    public static String getOperatorName(Spinner spinner) {
        String operatorValue = "";
        for (FilterOperator filterOperator : FilterOperator.values()) {
            if (filterOperator.getValue().equals(spinner.getSelectedItem().toString()))
                operatorValue = filterOperator.getName();
        }
        return operatorValue;
    }

    /**
     * filter_column is the source column index of the spinner's entry.
     */
    private void browseFiltered(String text, int columnIndex, String operatorName, String xmlID) {


        // Sends browse_filtered. For example, "abc", column 3, "Contains" and a browse id become
        // one InputParams row with filter_value "abc". The form values are appended as usual.
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "filter_column");
        dataStoreInput.addColumns(datatype_string, "filter_operator");
        dataStoreInput.addColumns(datatype_string, "filter_value");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "browse_filtered");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("filter_column", String.valueOf(columnIndex));
        dataToSekA.put("filter_operator", operatorName);
        dataToSekA.put("filter_value", String.valueOf(text));

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * první volání formu
     */
    public void getFirstForm() {
        // Sent only while CID is 0, that is before a session form exists: login and client
        // version, plus the domain column only under Windows authentication. There is no
        // event_type, and no form values are added because the CID is not positive.
        if (CID == 0) {
            XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
            dataStoreInput.setName("InputParams");
            dataStoreInput.addColumns(datatype_integer, name_cid);
            dataStoreInput.addColumns(datatype_string, name_login);
            dataStoreInput.addColumns(datatype_string, name_client_version);

            Map<String, String> dataToSekA = new HashMap<>();
            dataToSekA.put(name_cid, String.valueOf(getCID()));
            dataToSekA.put(name_login, SingletonCurrentUser.getLogin());
            dataToSekA.put(name_client_version, heliosClientActivity.getResources().getString(R.string.versionName));

            if(SingletonCurrentUser.isWinAuthentisation()){
                dataStoreInput.addColumns(datatype_string, name_domain);
                dataToSekA.put(name_domain, SingletonCurrentUser.getDomain());
            }

            dataStoreInput.addDataRows(dataToSekA);
            sendFormActionWithValues(dataStoreInput);
        }
    }

    /**
     * funkce odeslání scanování
     *
     * @param value zakódovaná hodnota
     * @param symbology vrácený typ kódu
     */
    public void sendScanDataToForm(String value, String symbology) {
        // Routing of a scan: with no focused view it is sent as code_scanned whatever the form's
        // flag. On the filter field it refines the browse filter. Otherwise it is sent only when
        // the form asks for scans.
        if(FormManager.focusedView==null){
            sendCodeScanned(value, symbology);

            return;
        }
        // The current column and operator are read from the filter spinners. The browse id is
        // taken from focusedObject, which the filter field sets when it gains focus.
        if (FormManager.focusedView.getId()==FormManager.this.ET_FILTER_ID) {
            browseFilteredScan(value, symbology, filterColumnIndexes.get(((Spinner) FormManager.filterViews.get(0)).getSelectedItemPosition()), FormManager.getOperatorName(((Spinner) FormManager.filterViews.get(1))), focusedObject);
            return;
        }
        if (getXmlMessage().getWmsForm().getTriggerCodeScanned())
            sendCodeScanned(value, symbology);
    }

    /**
     * Like browseFiltered, but it sends the scanned code and its symbology as code_value and
     * code_type instead of a filter_value.
     */
    private void browseFilteredScan(String value, String symbology, int columnIndex, String operatorName, String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "filter_column");
        dataStoreInput.addColumns(datatype_string, "filter_operator");
        dataStoreInput.addColumns(datatype_string, "code_value");
        dataStoreInput.addColumns(datatype_string, "code_type");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "browse_filtered");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("filter_column", String.valueOf(columnIndex));
        dataToSekA.put("filter_operator", operatorName);
        dataToSekA.put("code_value", value);
        dataToSekA.put("code_type", symbology);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * funkce posílající data scanu
     *
     * @param value hodnota kódu
     * @param symbology zjištěný typ kódu
     */
    private void sendCodeScanned(String value, String symbology) {
        // Builds both stores directly instead of calling sendFormActionWithValues. The form values
        // come from the models through getFormValues, and they are sent whatever the CID is. The
        // event object is empty, and the focused object says where the scan landed.
        List<XmlMultiple.DataStore> datastoreData = new ArrayList<>();
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");
        dataStoreInput.addColumns(datatype_string, "code_value");
        dataStoreInput.addColumns(datatype_string, "code_type");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "code_scanned");
        dataToSekA.put("code_value", value);
        dataToSekA.put("code_type", symbology);
        dataToSekA.put("event_object_id", "");
        dataToSekA.put("focused_object_id", focusedObject);

        dataStoreInput.addDataRows(dataToSekA);
        datastoreData.add(dataStoreInput);

        XmlMultiple.DataStore dataStoreInputFormValues = new XmlMultiple.DataStore();
        dataStoreInputFormValues.setName("FormValues");
        dataStoreInputFormValues.addColumns(datatype_string, "object_id");
        dataStoreInputFormValues.addColumns(datatype_string, "text");


        getFormValues(dataStoreInputFormValues);

        datastoreData.add(dataStoreInputFormValues);

        heliosClientActivity.getViewModel().sendFormData(datastoreData);
    }

    /**
     * funkce vracející stisknuté klávesy/tlačítka hotkey
     *
     * @param hotkey hotkey, pokud nemá název
     */
    public void sendHotkeyPressed(String hotkey) {

        // Same shape as sendCodeScanned. The pressed hotkey is sent with the focused object, and
        // model-based form values are added whatever the CID is.
        List<XmlMultiple.DataStore> datastoreData = new ArrayList<>();
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");
        dataStoreInput.addColumns(datatype_string, "hotkey");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "hotkey_pressed");
        dataToSekA.put("hotkey", hotkey);
        dataToSekA.put("event_object_id", "");
        dataToSekA.put("focused_object_id", focusedObject);

        dataStoreInput.addDataRows(dataToSekA);
        datastoreData.add(dataStoreInput);

        XmlMultiple.DataStore dataStoreInputFormValues = new XmlMultiple.DataStore();
        dataStoreInputFormValues.setName("FormValues");
        dataStoreInputFormValues.addColumns(datatype_string, "object_id");
        dataStoreInputFormValues.addColumns(datatype_string, "text");

        getFormValues(dataStoreInputFormValues);

        datastoreData.add(dataStoreInputFormValues);

        heliosClientActivity.getViewModel().sendFormData(datastoreData);
    }


    /**
     * sbírání dat formu ze všech komponent
     *
     * @param dataStoreInputFormValues 'dataStora' kde se ukládají data formuláře
     */
    private void getFormValues(XmlMultiple.DataStore dataStoreInputFormValues) {


        // Reads values from the models rather than the views. An input's value follows its watcher
        // and focus listener, while a rich box's text reaches its model only in its focus
        // listener. Items of other types get a row with just object_id.
        for (WmsItem wms : formValues) {
            Map<String, String> dataToSekA2 = new HashMap<>();
            if (wms instanceof WmsEditText) {
                String value = ((WmsEditText) wms).getValue();
                dataToSekA2.put("text", value);
            } else if (wms instanceof WmsRichBox) {
                String value = ((WmsRichBox) wms).getText();
                dataToSekA2.put("text", value);
            }

            dataToSekA2.put("object_id", wms.getXmlID());
            dataStoreInputFormValues.addDataRows(dataToSekA2);
        }
    }


    /**
     * základní funkce odesílání formu
     *
     * @param dataStoreInput každá funkce s daty probíhá skrze tabulku/datastore kterých může být více
     */
    private void sendFormActionWithValues(XmlMultiple.DataStore dataStoreInput) {

        // Every event built with this method is sent as InputParams first. FormValues read from
        // the live EditTexts follows only while the CID is positive.
        List<XmlMultiple.DataStore> datastoreData = new ArrayList<>();
        datastoreData.add(dataStoreInput);

        if (getCID() > 0) {
            datastoreData.add(getDatastoreFormValues());
        }
        heliosClientActivity.getViewModel().sendFormData(datastoreData);
    }

    /**
     * Zavírací funkce ukončující vybraný form
     */
    public void closeCurrentForm() {
        // Nothing is sent without a login token. The domain column is added only when a domain is
        // set, and form_closed then goes out with the form values.
        List<XmlMultiple.DataStore> datastoreData = new ArrayList<>();
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        if(SingletonCurrentUser.getToken()==null||SingletonCurrentUser.getToken().isEmpty()) return;
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        if(SingletonCurrentUser.getDomain()!=null&&!SingletonCurrentUser.getDomain().isEmpty()) dataStoreInput.addColumns(datatype_string, name_domain);

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "form_closed");
        dataToSekA.put("event_object_id", "");
        if(SingletonCurrentUser.getDomain()!=null&&!SingletonCurrentUser.getDomain().isEmpty()) dataToSekA.put(name_domain, SingletonCurrentUser.getDomain());

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * listener změny obsahu v editboxu
     */
    private final TextWatcher inputTextWatcher = new TextWatcher() {
        // Only onTextChanged does work. The other two callbacks are required by TextWatcher.
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the model item whose id matches the focused view is updated, and only with
            // that view's own text, so text set into an unfocused field leaves the model alone.
            if (!(focusedView instanceof EditText) || ((EditText) focusedView).getText() != s) return;
            // Ids come from View.generateViewId and are shared by a view and its model, so this
            // finds the focused input's own model. The watcher is attached only to input fields,
            // whose models are WmsEditText.
            for (WmsItem item : formValues) {
                if (item.getId() == focusedView.getId())
                    ((WmsEditText) item).setValue(s.toString());
            }


        }
    };

    /**
     * Sends input_changed for the given input, with the last focused field as focused_object_id
     * and the form values appended.
     */
    private void inputChanged(String xmlID) {


        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "input_changed");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("focused_object_id", lastFocused);

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }


    /**
     * Sends rb_changed for a rich box, with lastFocused and the form values, which carry the box's
     * current text.
     */
    private void rbChanged(String xmlID) {

        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "rb_changed");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("focused_object_id", lastFocused);

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }


    /**
     * Sends rb_pin_changed for a rich box whose pin icon was tapped.
     */
    private void rbPinChanged(String xmlID) {

        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "rb_pin_changed");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("focused_object_id", lastFocused);

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }


    /**
     * Sends row_selected with the row key, its browse and the last focused object.
     */
    private void rowSelected(String rowValue, String xmlID) {


        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "row_value");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "row_selected");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("row_value", rowValue);
        dataToSekA.put("focused_object_id", lastFocused);

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }


    /**
     * Public hook that sends an event whose type is chosen by the caller, with an empty event
     * object, lastFocused and the form values.
     */
    public void sendFormEvent(String type) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "focused_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", type);
        dataToSekA.put("event_object_id", "");
        dataToSekA.put("focused_object_id", lastFocused);

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * získání dat všech datových editboxů v daném formu
     *
     * @return datastora potřebná k odeslání
     */
    private XmlMultiple.DataStore getDatastoreFormValues() {
        // Takes the live text of each EditText and finds its xml id by matching view ids in
        // formValues. The last match wins, and an unmatched view is sent with object_id "".
        XmlMultiple.DataStore dataStoreInputFormValues = new XmlMultiple.DataStore();
        dataStoreInputFormValues.setName("FormValues");
        dataStoreInputFormValues.addColumns(datatype_string, "object_id");
        dataStoreInputFormValues.addColumns(datatype_string, "text");

        for (EditText formView : formViewValues) {
            Map<String, String> dataToSekA2 = new HashMap<>();
            String value = formView.getText().toString();
            dataToSekA2.put("text", value);

            String idSekAB = "";
            for (WmsItem wms : formValues) {
                if (wms.getId() == formView.getId()) {
                    idSekAB = wms.getXmlID();
                }
            }

            dataToSekA2.put("object_id", idSekAB);
            dataStoreInputFormValues.addDataRows(dataToSekA2);
        }
        return dataStoreInputFormValues;
    }

    /**
     * The event object here is the tab's index, not an xml id.
     */
    private void sentTabSelectedFunction(int tab) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "tab_changed");
        dataToSekA.put("event_object_id", String.valueOf(tab));

        dataStoreInput.addDataRows(dataToSekA);

        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Expects child 1 of the table to be the ScrollView holding one LinearLayout of rows. Rows in
     * selectedRows get the selection colours. Others, except currentRowSelected, return to
     * alternating colours, with even indexes tinted as at build time. Example: selecting row 2 of
     * four leaves 0 tinted and 1 and 3 white.
     */
    private void oznacRadek(TableLayout table, TextView view) {
        LinearLayout contentPresentationLayout = null;
        if ((table.getChildCount() > 1) && (((ScrollView) table.getChildAt(1)).getChildCount() == 1)) {
            contentPresentationLayout = (LinearLayout) ((ScrollView) table.getChildAt(1)).getChildAt(0);
        }
        if (contentPresentationLayout != null) {
            for (int i = 0; i < contentPresentationLayout.getChildCount(); i++) {
                TableRow tr = (TableRow) contentPresentationLayout.getChildAt(i);
                for (int j = 0; j < tr.getChildCount(); j++) {
                    if (selectedRows.contains(i)) { // Jedná se o vybranou položku, bude vyznačena
                        tr.getChildAt(j).setBackgroundColor(Color.parseColor("#4269e7"));
                        ((TextView) tr.getChildAt(j)).setTextColor(Color.parseColor("#FFFFFF"));
                    } else if (i != currentRowSelected) { // Jedná se o další položky, standardní formátování
                        if (i % 2 == 0) {
                            tr.getChildAt(j).setBackgroundColor(Color.parseColor("#EFE2E6"));
                            ((TextView) tr.getChildAt(j)).setTextColor(Color.parseColor("#000000"));
                        } else {
                            tr.getChildAt(j).setBackgroundColor(Color.parseColor("#FFFFFF"));
                            ((TextView) tr.getChildAt(j)).setTextColor(Color.parseColor("#000000"));
                        }
                    }
                }
            }
        }
        if (view != null)
            view.requestFocus();
    }

    /*
     * Hlavní prvek kliknutí tlačítka
     */
    private void buttonClick(View v) {
        // If an EditText holds focus, initValue is set to its current text. This click already
        // sends that text in FormValues, so a later blur of the field sends nothing for it.
        if(heliosClientActivity.getCurrentFocus() instanceof EditText)
            initValue=((EditText)heliosClientActivity.getCurrentFocus()).getText().toString();
        lastClickedID = 0;
        focusedView = v;
        WmsItem wms = getItemById(v);

        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, "cid");
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");

        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put("cid", String.valueOf(getCID()));
        dataToSekA.put("event_type", "button_clicked");
        dataToSekA.put("event_object_id", wms.getXmlID());

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Linear search of displayedItems by view id. It returns null when no model has the id.
     */
    private WmsItem getItemById(View v) {
        for (WmsItem item : displayedItems) {
            if (item.getId() == v.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The forward button is always added but gets a click listener only when enabled. A disabled
     * one is greyed and does nothing on click.
     */
    private Button createBtnNavNext(Boolean enabled, String xmlID) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonNext = new Button(ctw, null, 0);
        buttonNext.setText("->");
        buttonNext.setTextSize(fontSize);
        buttonNext.setEnabled(enabled);
        buttonNext.setTypeface(null, Typeface.BOLD);
        buttonNext.setClickable(enabled);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonNext.setDefaultFocusHighlightEnabled(false);

        if (!enabled) {
            buttonNext.setTextColor(Color.parseColor("#AAAAAA"));
            buttonNext.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_disabled));
        } else {
            buttonNext.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        }


        if (enabled) {
            buttonNext.setOnClickListener(v -> {
                navNext(xmlID);
            });
        }

        buttonNext.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonNext.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonNext.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonNext;
    }

    /**
     * Same as the forward button, sending nav_prev when enabled. It also shrinks to its text
     * height.
     */
    private Button createBtnNavPrev(Boolean enabled, String xmlID) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonPrev = new Button(ctw, null, 0);
        buttonPrev.setText("<-");
        buttonPrev.setEnabled(enabled);
        buttonPrev.setTextSize(fontSize);
        buttonPrev.setTypeface(null, Typeface.BOLD);
        buttonPrev.setClickable(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonPrev.setDefaultFocusHighlightEnabled(false);

        buttonPrev.setMinHeight(0);
        buttonPrev.setIncludeFontPadding(false);
        if (!enabled) {
            buttonPrev.setTextColor(Color.parseColor("#AAAAAA"));
            buttonPrev.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_disabled));
        } else {
            buttonPrev.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        }

        if (enabled) {
            buttonPrev.setOnClickListener(v -> {
                navPrev(xmlID);
            });
        }
        buttonPrev.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonPrev.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonPrev.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonPrev;
    }

    /**
     * Always enabled. It sends browse_new for its browse.
     */
    private Button createBtnNavNew(String xmlID) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonNew = new Button(ctw, null, 0);
        buttonNew.setAllCaps(false);
        buttonNew.setTextSize(fontSize);
        buttonNew.setText(R.string.btn_nav_new);
        buttonNew.setTypeface(null, Typeface.BOLD);
        buttonNew.setMinHeight(0);
        buttonNew.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonNew.setDefaultFocusHighlightEnabled(false);

        buttonNew.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        buttonNew.setOnClickListener(v -> {
            navNew(xmlID);
        });
        buttonNew.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonNew.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonNew.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonNew;
    }

    /**
     * Always enabled, with the label the server gives. It sends row_customed with the current row
     * key.
     */
    private Button createBtnNavCustom(String xmlID, String navCustomLabel) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonCustom = new Button(ctw, null, 0);
        buttonCustom.setAllCaps(false);
        buttonCustom.setTextSize(fontSize);
        buttonCustom.setTypeface(null, Typeface.BOLD);
        buttonCustom.setText(navCustomLabel);
        buttonCustom.setMinHeight(0);
        buttonCustom.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonCustom.setDefaultFocusHighlightEnabled(false);

        buttonCustom.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        buttonCustom.setOnClickListener(v -> {
            navCustom(xmlID);
        });
        buttonCustom.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonCustom.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonCustom.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonCustom;
    }

    /**
     * Always enabled. It sends row_deleted with the current row key.
     */
    private Button createBtnNavDelete(String xmlID) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonDelete = new Button(ctw, null, 0);
        buttonDelete.setAllCaps(false);
        buttonDelete.setTextSize(fontSize);
        buttonDelete.setText(R.string.nav_btn_delete);
        buttonDelete.setTypeface(null, Typeface.BOLD);
        buttonDelete.setMinHeight(0);
        buttonDelete.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonDelete.setDefaultFocusHighlightEnabled(false);

        buttonDelete.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        buttonDelete.setOnClickListener(v -> {
            navDelete(xmlID);
        });
        buttonDelete.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonDelete.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonDelete.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonDelete;
    }

    /**
     * The button is always shown and clickable, but it sends row_selected with the current row key
     * only when the browse allows selecting.
     */
    private Button createBtnNavOk(Boolean isEnable, String xmlID) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonOk = new Button(ctw, null, 0);
        buttonOk.setAllCaps(false);
        buttonOk.setTextSize(fontSize);
        buttonOk.setText("OK");
        buttonOk.setTypeface(null, Typeface.BOLD);
        buttonOk.setMinHeight(0);
        buttonOk.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonOk.setDefaultFocusHighlightEnabled(false);
        buttonOk.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        buttonOk.setOnClickListener(v -> {
            if (isEnable) {
                rowSelected(currentRowSelectedValue, xmlID);
            }
        });
        buttonOk.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonOk.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonOk.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonOk;
    }

    /**
     * Cancels by closing the whole form through closeCurrentForm, which needs a login token to
     * send anything.
     */
    private Button createBtnNavZrusit() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle);
        Button buttonZrusit = new Button(ctw, null, 0);
        buttonZrusit.setAllCaps(false);
        buttonZrusit.setTextSize(fontSize);
        buttonZrusit.setText(R.string.btn_nav_cancel);
        buttonZrusit.setTypeface(null, Typeface.BOLD);
        buttonZrusit.setMinHeight(0);
        buttonZrusit.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            buttonZrusit.setDefaultFocusHighlightEnabled(false);
        buttonZrusit.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
        buttonZrusit.setOnClickListener(v -> {
            closeCurrentForm();
        });
        buttonZrusit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                buttonZrusit.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
            } else {
                buttonZrusit.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
            }
        });
        return buttonZrusit;
    }

    /**
     * Sends nav_next for the browse. Form values are appended when the CID is positive.
     */
    private void navNext(String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "nav_next");
        dataToSekA.put("event_object_id", xmlID);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Sends nav_prev for the browse.
     */
    private void navPrev(String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "nav_prev");
        dataToSekA.put("event_object_id", xmlID);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Sends browse_new for the browse. No row is sent.
     */
    private void navNew(String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "browse_new");
        dataToSekA.put("event_object_id", xmlID);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Sends row_customed with the shared current row key, which may come from another browse if
     * that one was clicked last.
     */
    private void navCustom(String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "row_value");
        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "row_customed");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("row_value", currentRowSelectedValue);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

    /**
     * Sends row_deleted with the shared current row key. After a fresh build this is the first
     * row's key, or "" for an empty browse.
     */
    private void navDelete(String xmlID) {
        XmlMultiple.DataStore dataStoreInput = new XmlMultiple.DataStore();
        dataStoreInput.setName("InputParams");
        dataStoreInput.addColumns(datatype_integer, name_cid);
        dataStoreInput.addColumns(datatype_string, "event_type");
        dataStoreInput.addColumns(datatype_string, "event_object_id");
        dataStoreInput.addColumns(datatype_string, "row_value");
        Map<String, String> dataToSekA = new HashMap<>();
        dataToSekA.put(name_cid, String.valueOf(getCID()));
        dataToSekA.put("event_type", "row_deleted");
        dataToSekA.put("event_object_id", xmlID);
        dataToSekA.put("row_value", currentRowSelectedValue);

        dataStoreInput.addDataRows(dataToSekA);
        sendFormActionWithValues(dataStoreInput);
    }

}
