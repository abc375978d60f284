/*
 * Turns the form description in a server response into Android views, and turns what the user does
 * on those views into event messages sent back through the view model. createFormFromXml stores
 * the response and its CID. createFormControls then clears the activity's base layout, and
 * addWmsItem2ConstraintLayout builds one view per form item, recursing into panels and chaining
 * the views vertically with ConstraintSet according to each item's dock value. The listeners
 * attached during that build call helpers that fill an "InputParams" DataStore with the CID, an
 * event type and object ids; sendDataForm adds a "FormValues" store holding the text of every edit
 * item and hands both to the view model. Static fields such as focusedObjectID, lastDisplayedCID,
 * selectedTab and the tab scroll offsets outlive each rebuild, so a form shown again with the same
 * CID keeps its focus and tab scroll position.
 */
package cz.garbevio.wmsclient.Form;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cz.garbevio.wmsclient.Communication.RunFunctionResponse;
import cz.garbevio.wmsclient.CustomEdit;
import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.HeliosClientViewModel;
import cz.garbevio.wmsclient.ImagePicker;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.VibrateService;
import cz.garbevio.wmsclient.shareable.CustomTabLayout;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;
import cz.garbevio.wmsclient.wms_form.WmsButton;
import cz.garbevio.wmsclient.wms_form.WmsButtons;
import cz.garbevio.wmsclient.wms_form.WmsCanvas;
import cz.garbevio.wmsclient.wms_form.WmsEditBase;
import cz.garbevio.wmsclient.wms_form.WmsEditText;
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
import cz.garbevio.wmsclient.xml.XmlMultiple;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance serves one activity and rebuilds its views for every response. The static fields
 * are shared by all instances and survive each rebuild. Most event senders read
 * currentSuccesXmlMessage, so they need createFormFromXml to have run with a positive CID first.
 */
public class FormManager {

    /**
     * Form id taken from the last response. It is 0 before the first form and after the server
     * ends the session, and positive while a form is shown. Every event carries it. getFirstForm
     * sends only while it is 0, and sendDataForm attaches form values only while it is positive.
     */
    private int CID =0;
    /**
     * True only while createFormControls runs. Focus listeners check it, so the focus changes
     * caused by adding and focusing views during the build neither send events nor restyle buttons
     * or edits.
     */
    private boolean FormCreatingInProgress;
    /**
     * Text size used for every label, edit, button and tab the builder creates. It also drives the
     * measured metrics below, from which all margins are derived.
     */
    public static int fontSize = 16;
    /**
     * Measured size of the glyph "0" at fontSize, refreshed at the start of each build. Margins
     * are integer fractions of the height; for example, a height of 64 px gives 64 / 16 = 4 px.
     */
    public static double measuredFontWidth;
    public static double measuredFontHeight;
    private HeliosClientViewModel viewModel;
    private HeliosClientActivity heliosClientActivity;
    private LinearLayout baseLayout;
    /**
     * Last response that carried a positive CID. It holds the form tree read by the build, the
     * focus restore, the scan, hotkey and picture handlers, and getDatastoreWithFormValues. It
     * stays null until the first such response.
     */
    private RunFunctionResponse currentSuccesXmlMessage;
    /**
     * Focusable inputs in the order they were built: buttons, input edits and editable rich boxes.
     * createFormControls walks it to chain focus and keyboard actions from one input to the next.
     */
    private List<WmsItem> InputViews;
    private SharedPreferences preferences;
    public ActivityResultLauncher<Intent> barcodeActivityLauncher;
    public ActivityResultLauncher<Intent> imagePhotopickeLauncher;
    /**
     * Text of the focused EditText, captured at the moment any form button is clicked.
     */
    String initValue;

    /**
     * Copied from the form on each build, so it always reflects the most recently built form.
     */
    public Boolean triggerCodeScanned = true;

    /**
     * XML id of the item that last got focus or touch. It is sent as focused_object_id with many
     * events, picks the focus target when the same CID is shown again, and decides which browse
     * receives scanned codes.
     */
    public static String focusedObjectID;
    /**
     * CID of the form built last. createFormFromXml compares it with the new CID to tell a fresh
     * form from a redisplay of the same one.
     */
    private static int lastDisplayedCID;
    private static String lastFocused="";
    /**
     * Index of the selected tab, parsed from the tab view on each build. When more than one tab
     * view is built, the last one built sets it.
     */
    public static int selectedTab =-1;
    /**
     * Tab strip scroll offsets reported by the scroll listener. After a rebuild, they are applied
     * again with scrollBy so the strip returns to where the user left it.
     */
    static int tabScrollX;
    static int tabScrollY;

    /**
     * Fading edge lengths in pixels. The horizontal value is used for the HTML view, the vertical
     * value for the scroll containers.
     */
    public final int FADING_EDGE_HORIZONTAL = 30;
    public final int FADING_EDGE_VERTICAL = 50;

    private final int whiteTransparent = Color.parseColor("#CCFFFFFF");
    /**
     * Returned from getSolidColor in the scroll containers, so their fading edges are drawn toward
     * white.
     */
    private final int white = Color.parseColor("#FFFFFF");
    private final int black = Color.parseColor("#000000");

    /**
     * Column names and types shared by the session start and close messages. The other events
     * spell their column names inline, partly in different letter case, for example "cid" versus
     * "CID".
     */
    private final String name_cid = "CID";
    private final String datatype_integer = "int";
    private final String datatype_string = "string";
    private final String name_login = "login";
    private final String name_client_version = "client_version";
    private final String name_domain = "domain";
    private final String name_client_uuid = "client_uuid";

    /**
     * Picture source from the last launch attempt. The no-argument overload reuses it to try
     * again.
     */
    private String pictureSourceLast = null;

    public int getCID() {
        return CID;
    }

    /**
     * Asks the view model's form buffer whether the current CID is still valid. The edit handler
     * below invalidates it before sending input_changed, and the focus listeners skip their work
     * while it returns false.
     */
    private boolean isValidForm()
    {
        return viewModel.FormBuffer.IsValidForm(CID);
    }


    /**
     * Must be constructed while the activity can still register for results, because the
     * constructor registers the picture launcher. The view model, base layout and default shared
     * preferences are captured once here.
     */
    public FormManager(HeliosClientActivity heliosClientActivity){
        this.heliosClientActivity = heliosClientActivity;
        this.viewModel = this.heliosClientActivity.getViewModel();
        this.baseLayout = this.heliosClientActivity.getLinearLayout();
        preferences = PreferenceManager.getDefaultSharedPreferences(heliosClientActivity);

        // registerForActivityResult must run before the activity is started, so it is called here
        // in the constructor. The result is handled off the main thread on a fresh executor, which
        // is shut down once its task is done. A cancelled pick still sends an event, with an
        // empty picture string.
        imagePhotopickeLauncher = heliosClientActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The result callback runs on the main thread. The conversion to Base64 and the send
            // are moved to a single-use background thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> { String base64picure = "";
                // Any result other than RESULT_OK leaves the picture as an empty string, and the
                // event is still sent.
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    base64picure = ImagePicker.ConvertImageIntentResult2Base64String(result.getData(), heliosClientActivity);
                }

                // takePictureButton is set by the click of a GetPicture button, so a picture taken
                // for a button is reported as button_pictured for that button. A picture requested
                // automatically by the form goes out as form_pictured.
                if (currentSuccesXmlMessage.getWmsForm().takePictureButton != null)
                    sendButtonClickEvent(currentSuccesXmlMessage.getWmsForm().takePictureButton, base64picure);
                else
                {
                    XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                    ds.setName("InputParams");
                    ds.addColumns("int","cid");
                    ds.addColumns("string","event_type");
                    ds.addColumns("string","event_object_id");
                    ds.addColumns("string","picture");
                    Map<String, String> row = new HashMap<>();
                    row.put("cid",String.valueOf(getCID()));
                    row.put("event_type","form_pictured");
                    // No button is involved in this case, so the CID itself fills event_object_id.
                    row.put("event_object_id",String.valueOf(getCID()));
                    row.put("picture",base64picure);
                    ds.addDataRows(row);
                    sendDataForm(ds);

                }
                // The temporary image file is deleted after the send is issued, whatever the
                // result code was.
                ImagePicker.DeleteTempFile();
            });
            // shutdown does not cancel the queued task. The task runs to completion, and then the
            // worker thread ends.
            executor.shutdown();
        });
    }



    /**
     * Handles each response. A CID of 0 marks the form as closed and logs out of the session. A
     * positive CID stores the response, builds the views, restores focus and may start a picture.
     * A negative CID only overwrites CID; no view is touched.
     */
    public void createFormFromXml(RunFunctionResponse runFunctionResponse)
    {
        // getItemByName must find a "CID" item in the response, because the value is read without
        // a null check.
        int newCID = runFunctionResponse.getItemByName(name_cid).getValueInt();
        CID = newCID;
        if (newCID == 0) {
            heliosClientActivity.formClosedDone =true;
            heliosClientActivity.getViewModel().logoutHeliosSession();
        } //Konec aplikace
        else if (newCID > 0)
        {
            this.currentSuccesXmlMessage = runFunctionResponse;

            // Only a new form plays its audio, vibrates and resets the focus target to the
            // server's choice. A form shown again with the same CID, for example after a dialog,
            // does none of this.
            if (newCID != lastDisplayedCID) //Focusneme první element na obrazovce při otevírání nového formu. U starého formu se nechá focus na stejném elementu jako byl před otevřením dialogu
            {
                focusedObjectID = runFunctionResponse.getWmsForm().getFocusedObject();
                heliosClientActivity.player.Play(currentSuccesXmlMessage.getWmsForm().getAudio());
                VibrateService.VibrateMiliseconds(currentSuccesXmlMessage.getWmsForm().getVibrate_duration(), heliosClientActivity);
            }
            if (this.currentSuccesXmlMessage.getWmsForm() != null)
            {
                // The flag is set only around the build, so the focus requests made afterwards are
                // treated as real focus changes.
                FormCreatingInProgress = true;
                createFormControls();
                FormCreatingInProgress = false;
                //Načteme ID objektu, který je zadaný
                String newFocusedID = (newCID == lastDisplayedCID)? focusedObjectID: this.currentSuccesXmlMessage.getWmsForm().getFocusedObject();
                WmsItem focusedItem = this.currentSuccesXmlMessage.getWmsForm().getWmsItemByXmlId(newFocusedID);
                if (focusedItem != null)
                {
                    // Views are looked up by the numeric id given to the item during the build,
                    // not by its XML id.
                    View v = heliosClientActivity.findViewById(focusedItem.getId());
                    if (v != null)
                    {
                        // A button that is not focusable in touch mode cannot take focus while the
                        // screen is in touch mode. The flag is switched on only for the
                        // requestFocus call and switched back off, so a later tap still clicks on
                        // the first press.
                        if (v instanceof Button) {
                            v.setFocusableInTouchMode(true);
                            v.requestFocus();
                            v.setFocusableInTouchMode(false);
                        }
                        else
                        {
                            v.requestFocus();
                        }
                    }
                }

                // The automatic picture starts after the views exist, so the form is already on
                // screen behind the picker.
                if (this.currentSuccesXmlMessage.getWmsForm().getAutoGetPicture())
                {
                    launchTakePictureActivity(this.currentSuccesXmlMessage.getWmsForm().getPictureSource());
                }
            }
            // Updated only for a positive CID, so a logout does not reset it.
            lastDisplayedCID = newCID;
        }
    }

    /**
     * Clears nested view groups depth first, so every container is emptied before its parent. Any
     * exception from removeAllViews is caught and ignored.
     */
    private void FreeSubViews(ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if ((v instanceof ViewGroup)) {
                FreeSubViews((ViewGroup)v);
            }
        }
        try {
            viewGroup.removeAllViews();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Rebuilds the whole screen from currentSuccesXmlMessage. It must run on the main thread with
     * a non-null form, because it creates views and adds them to the activity layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createFormControls(){

        // The list is new for each build, so the focus chain below only links views of the current
        // form.
        InputViews = new ArrayList<>();

        TextView textView =new TextView(heliosClientActivity);
        textView.setText("0");
        textView.setTextSize(fontSize);
        // Measuring with 0, 0 (UNSPECIFIED in both directions) gives the natural size of one "0"
        // at fontSize. This must happen before any item is built, because every margin is derived
        // from it.
        textView.measure(0,0);
        measuredFontHeight = textView.getMeasuredHeight();
        measuredFontWidth = textView.getMeasuredWidth();

        baseLayout = this.heliosClientActivity.getLinearLayout();
        FreeSubViews(baseLayout);
        // After clearing, the progress bar is added back first, so it sits above the form content.
        baseLayout.removeAllViews();

        baseLayout.addView(heliosClientActivity.progressBar);

        // A null or empty title clears the activity title, so the title of the previous form never
        // carries over.
        if (currentSuccesXmlMessage.getWmsForm().getTitle()!=null && !currentSuccesXmlMessage.getWmsForm().getTitle().isEmpty())
        {
            heliosClientActivity.setTitle(currentSuccesXmlMessage.getWmsForm().getTitle());
        }
        else
        {
            heliosClientActivity.setTitle("");
        }

        triggerCodeScanned = currentSuccesXmlMessage.getWmsForm().getTriggerCodeScanned();

        PreferenceManager.getDefaultSharedPreferences(heliosClientActivity);

        // The root ConstraintLayout needs an id, because the first and last items are constrained
        // to it.
        ConstraintLayout constraintLayout = new ConstraintLayout(heliosClientActivity);
        constraintLayout.setId(View.generateViewId());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // background string from the form must be a valid color.
        baseLayout.setBackgroundColor(Color.parseColor(currentSuccesXmlMessage.getWmsForm().getBgColor()));
        baseLayout.addView(constraintLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Items are added to the root ConstraintLayout after it is attached, and panels recurse
        // from there.
        addWmsItem2ConstraintLayout(currentSuccesXmlMessage.getWmsForm().getSubItemList(), constraintLayout);

        heliosClientActivity.getLinearLayout().setVisibility(View.VISIBLE);

        //Propojíme fokus a akci klávesnice s dalším vstupem ve formuláři
        if (InputViews.size() > 0)
        {
            // Example with inputs edit A, button B and edit C: A points down to B and B to C, A
            // gets NEXT, and C, being last and an EditText, gets DONE.
            EditText prev_et=null; //poslední vložený editbox
            for (int j = 0; j < InputViews.size() - 1; j++) //Nechceme u posledního dát pokračuj v zadávání!
            {
                WmsItem inputView = InputViews.get(j);
                // A view that cannot be found is skipped, but its successor is still linked from
                // the input before it.
                View view = heliosClientActivity.findViewById(inputView.getId());

                if (view != null){
                    view.setNextFocusDownId(InputViews.get(j+1).getId());
                    if (view instanceof EditText) {
                        prev_et = (EditText)view;
                        prev_et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
            }
            // The last EditText switches to DONE: the final entry when it is one, else the last
            // one before it. setImeOptions replaces the whole value, so any entry touched here
            // loses flags set at creation, such as IME_FLAG_NO_ENTER_ACTION on multiline edits.
            View lastView = heliosClientActivity.findViewById(InputViews.get(InputViews.size() - 1).getId());
            if (lastView instanceof EditText) prev_et = (EditText) lastView;
            if(prev_et!=null) prev_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

    }

    /**
     * Tries again with the source stored by the last attempt, for example after the permission
     * requests it triggered.
     */
    public void  launchTakePictureActivity()
    {
        launchTakePictureActivity(pictureSourceLast);
    }

    private void launchTakePictureActivity(String source)
    {
        try {
            pictureSourceLast = source;
            // A null source allows both camera and gallery. "Camera" allows only the camera and
            // "FileStorage" allows only the gallery. Any other string allows neither, though the
            // intent is still built with that source.
            boolean allowCamera =(source != null &&  !source.equals("Camera")) ? false: true;
            boolean allowGallery = (source != null &&  !source.equals("FileStorage")) ? false: true;

            List<String> permissionArray = new ArrayList<>();

            // The camera permission is requested whenever it is missing. The gallery permission
            // is requested only when it is missing and shouldShowRequestPermissionRationale is
            // true. Otherwise the picker intent is built right away. A request ends this call
            // without launching anything. The no-argument overload repeats the attempt with the
            // source stored in pictureSourceLast.
            if (heliosClientActivity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && allowCamera && ContextCompat.checkSelfPermission(heliosClientActivity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionArray.add(Manifest.permission.CAMERA);
            }
            if (allowGallery && (ContextCompat.checkSelfPermission(heliosClientActivity, ImagePicker.MediaPermision()) != PackageManager.PERMISSION_GRANTED) && ActivityCompat.shouldShowRequestPermissionRationale(heliosClientActivity, ImagePicker.MediaPermision())) {
                permissionArray.add(ImagePicker.MediaPermision());
            }

            // When any permission is requested, no intent is launched on this call. The request
            // uses code 10001.
            if(permissionArray.size()>0) {
                String[] strings = new String[permissionArray.size()];
                strings = permissionArray.toArray(strings);
                ActivityCompat.requestPermissions(heliosClientActivity, strings, 10001);
            }
            else
            {
                Intent intent =ImagePicker.getPickImageIntent(heliosClientActivity, source);
                // A null intent from ImagePicker ends the call without launching anything.
                if (intent != null)
                {
                    imagePhotopickeLauncher.launch(intent);
                }
            }

        }
        catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Works in two passes. The first creates one view per item and adds it to the given
     * ConstraintLayout under the item's id. The second constrains each view vertically to its
     * neighbours according to the item's dock value. Panels call this method again for their
     * sub-items.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addWmsItem2ConstraintLayout(List<WmsItem> wmsItems, ConstraintLayout constraintLayout){

        for (int listed_items = 0; listed_items < wmsItems.size(); listed_items++) {
            WmsItem item = wmsItems.get(listed_items);

            if (item instanceof WmsButtons)
            {
                // Each button group becomes one LinearLayout that carries the group's id, so the
                // constraint pass positions the whole group as one view.
                LinearLayout linearLayout = new LinearLayout(heliosClientActivity);
                linearLayout.setId(item.getId());
                WmsButtons wmsButtons = (WmsButtons) item;

                // Orientation values other than "Horizontal" and "Vertical" leave the LinearLayout
                // default, which is horizontal. The margin logic below still treats such a group
                // as vertical.
                if (wmsButtons.getOrientation().equals("Horizontal"))
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                else if( wmsButtons.getOrientation().equals("Vertical"))
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBaselineAligned(false);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The weighted params (weight 1) are reused for every button and changed per
                // button. They are copied when each button is added, so every button keeps the
                // margins set for it.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);

                final List<Button> currentButtonList = new ArrayList<>();

                //pořadí tlačítka
                final int[] buttonIndex = {0};

                for (WmsItem wmsitem : wmsButtons.getSubItemList())
                {
                    final WmsButton wmsButton = (WmsButton) wmsitem;

                    // Buttons join the focus chain, so keyboard NEXT from an edit can move onto a
                    // button.
                    InputViews.add(wmsButton);
                    Button newButton = new Button(new ContextThemeWrapper(heliosClientActivity, R.style.MyButtonStyle), null, 0);

                    if (wmsButtons.getOrientation().equals("Horizontal")) {

                        //margin[left, top, right, bottom]
                        if (buttonIndex[0] == 0)  // provedení nastavení pro první buton v buttonsech
                        {
                            if (buttonIndex[0] == wmsButtons.getSubItemList().size() - 1) {
                                layoutParams2.setMargins((int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16);
                            } else {
                                layoutParams2.setMargins(0, (int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16, 0);
                            }
                        }
                        else if (buttonIndex[0] == wmsButtons.getSubItemList().size() - 1)  // provedení nastavení pro poslední buton v buttonsech
                        {
                            layoutParams2.setMargins((int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16,  0, 0);
                        }
                        else
                        {
                            layoutParams2.setMargins((int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 16, 0);
                        }
                        currentButtonList.add(newButton);
                    }
                    else
                        layoutParams2.setMargins((int) FormManager.measuredFontHeight / 8, (int) (FormManager.measuredFontHeight / 16), (int) FormManager.measuredFontHeight / 8, (int) (FormManager.measuredFontHeight / 16));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The default focus highlight exists only from API 26. It is turned off so
                        // focus is shown only by the drawable swap below.
                        newButton.setDefaultFocusHighlightEnabled(false);
                    }

                    newButton.setOnFocusChangeListener((view, hasFocus) -> {
                        // Ignored during the build and while the form is invalid. Otherwise focus
                        // records the button's XML id and shows the focused drawable, and losing
                        // focus restores the normal one.
                        if (!FormCreatingInProgress && isValidForm()) {
                            if (hasFocus) {
                                focusedObjectID = wmsitem.getXmlID();
                                newButton.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_focused));
                            } else {
                                newButton.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
                            }

                        }
                    });

                    newButton.setText(wmsButton.getLabel());
                    newButton.setTextSize(fontSize);
                    newButton.setId(wmsitem.getId());
                    newButton.setOnClickListener(view2 -> {
                        // The text of the focused EditText is captured before the button's action
                        // runs.
                        if (heliosClientActivity.getCurrentFocus() instanceof EditText)
                        {
                            initValue = ((EditText)heliosClientActivity.getCurrentFocus()).getText().toString();
                        }

                        if (wmsButton.getAction().equals(WmsButton.Action_GetPicture))
                        {
                            // The launch runs first and the button is stored afterwards. The
                            // result arrives later, so the result callback finds the button when
                            // it decides how to report the picture.
                            launchTakePictureActivity(wmsButton.getPictureSource());
                            currentSuccesXmlMessage.getWmsForm().takePictureButton = wmsButton;
                        }
                        else
                        {
                            sendButtonClickEvent(wmsButton, null);
                        }
                    });
                    newButton.setTypeface(null, Typeface.BOLD);


                    linearLayout.addView(newButton, new LinearLayout.LayoutParams(layoutParams2));
                    // A zero minimum height and no font padding let the button shrink to its text,
                    // instead of the theme's minimum height.
                    newButton.setMinHeight(0);
                    newButton.setIncludeFontPadding(false);

                    // Disabled buttons also become unfocusable, so the focus chain and D-pad
                    // navigation pass over them.
                    if(!wmsButton.getIsEnabled())
                    {
                        newButton.setEnabled(false);
                        newButton.setClickable(false);
                        newButton.setTextColor(Color.parseColor("#AAAAAA"));
                        newButton.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_disabled));
                        newButton.setFocusable(false);
                    }
                    else //pokud není disable
                    {
                        newButton.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.button_back));
                    }
                    buttonIndex[0]++;
                }

                // Gravity applies to the buttons inside the row. The row's own position comes from
                // its dock in the constraint pass.
                if (wmsButtons.getDock().equals("Bottom"))
                {
                    linearLayout.setGravity(Gravity.BOTTOM);
                }
                constraintLayout.addView(linearLayout, layoutParams);
            } //END TYPE WmsButtons
            else if (item instanceof WmsInputs)
            {

                // Inputs with "Left" labels go into one TableLayout. "Up" and "None" inputs each
                // get their own inner LinearLayout. Everything ends up in the vertical outer
                // layout.
                LinearLayout lOuter = new LinearLayout(heliosClientActivity);
                lOuter.setOrientation(LinearLayout.VERTICAL);
                lOuter.setFocusable(false);
                TableLayout tableLayout =new TableLayout(heliosClientActivity);
                tableLayout.setFocusable(false);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // With 64 px: 64 / 14 = 4 px on the left and right, and 64 / 16 = 4 px on top and
                // bottom.
                layoutParams.setMargins((int) FormManager.measuredFontHeight / 14, (int) FormManager.measuredFontHeight / 16, (int) FormManager.measuredFontHeight / 14, (int) FormManager.measuredFontHeight / 16);

                WmsInputs wmsInputs = (WmsInputs) item;

                for (WmsItem innerItems : wmsInputs.getSubItemList()) {

                    // Every sub-item of an inputs group must be a WmsEditText; any other type
                    // makes this cast throw ClassCastException.
                    final WmsEditText wmsEditText = (WmsEditText) innerItems;

                    LinearLayout lInner = new LinearLayout(heliosClientActivity);
                    CustomEdit editText = new CustomEdit(heliosClientActivity);
                    editText.setId(wmsEditText.getId());
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); //Tento řádek netřeba
                    editText.setText(wmsEditText.getTextValue());
                    editText.setTextSize(fontSize);
                    editText.setSelectAllOnFocus(wmsEditText.getSelectAll());
                    // This replaces the input type set a few lines above, so the server's value is
                    // the one in effect.
                    editText.setInputType(wmsEditText.getInputType());
                    editText.setHintTextColor(0xFF666666);
                    InputViews.add(wmsEditText);

                    TextView textView = new TextView(heliosClientActivity);
                    textView.setId(View.generateViewId());
                    textView.setText(wmsEditText.getLabelText());
                    textView.setTextSize(fontSize);

                    textView.setSingleLine(false);

                    // Multiline edits show a fixed number of lines with text at the top.
                    // IME_FLAG_NO_ENTER_ACTION keeps Enter as a newline instead of an editor
                    // action.
                    if (!wmsEditText.getMultiline())
                    {
                        editText.setSingleLine(true);
                    }
                    else
                    {
                        editText.setSingleLine(false);
                        editText.setLines(wmsEditText.getLines());
                        editText.setGravity(Gravity.TOP);
                        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    }

                    if (wmsEditText.getClearButton())
                    {
                        // The cross is the right-hand compound drawable. The touch listener below
                        // uses its width to find cross taps.
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.cross_et, 0);
                    }

                    // Disabled edits get no editor, gesture or touch handlers at all, and are
                    // greyed out together with their label.
                    if(!wmsEditText.getEnabled())
                    {
                        editText.setFocusable(false);
                        editText.setEnabled(false);
                        editText.setClickable(false);
                        editText.setTextColor(Color.GRAY);
                        textView.setTextColor(Color.GRAY);
                        editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));
                    }
                    else //pokud není disable
                    {
                        editText.setTextColor(black);
                        textView.setTextColor(black);
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // Both soft keyboard actions and a hardware Enter key count.
                                boolean enterKeyPressed = (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||  enterKeyPressed)
                                {
                                    // When the item does not trigger change events, false is
                                    // returned, so the default action, such as moving to the next
                                    // field, runs.
                                    if (! wmsEditText.getTriggerInputChanged())
                                        return false;
                                    wmsEditText.setAsUnchanged();
                                    // The item is marked unchanged and the form buffer is
                                    // invalidated for this CID before the event goes out. The
                                    // focus listeners check isValidForm for the same CID.
                                    viewModel.FormBuffer.InvalidateForm(getCID());
                                    inputChanged(wmsEditText.getXmlID());
                                    return true;
                                }
                                return false;
                            }
                        });

                        // Handles taps on the cross. A single tap only clears the text. A double
                        // tap clears it and also sends input_changed for the edit.
                        GestureDetector hitCrossGestureDetector = new GestureDetector(heliosClientActivity, new GestureDetector.SimpleOnGestureListener() {
                            public boolean onDoubleTapEvent(MotionEvent e) {
                                return true;
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent event) {
                                editText.setText("");
                                return true;
                            }

                            @Override
                            public boolean onDoubleTap(MotionEvent event) {
                                editText.setText("");
                                inputChanged(wmsEditText.getXmlID());
                                return true;
                            }
                        });

                       // Handles taps elsewhere in the edit. A confirmed single tap is passed to
                       // the item's performSigleTapOnEdit, and a double tap selects all text.
                       GestureDetector defaultGesture = new GestureDetector(heliosClientActivity, new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent event) {
                                wmsEditText.performSigleTapOnEdit(editText);
                                return false;
                            }

                            @Override
                            public boolean onDoubleTap(MotionEvent event) {
                                editText.selectAll();
                                return false;
                            }

                            public boolean onDoubleTapEvent(MotionEvent e) {
                                return true;
                            }
                        });

                        editText.setOnTouchListener((view, event) -> {

                            // Any touch on the edit records it as the focused object, even before
                            // focus actually moves.
                            focusedObjectID = wmsEditText.getXmlID();
                            if (wmsEditText.getClearButton()) {
                                double x_evPos = event.getX();
                                double x_etWidth = editText.getMeasuredWidth();
                                double x_drawWidth = editText.getCompoundDrawables()[2].getBounds().width();
                                // Example: in an edit 400 px wide with a 48 px cross, touches at x
                                // of 352 or more go to the cross detector.
                                if (x_evPos >= (x_etWidth - x_drawWidth)) {
                                    return hitCrossGestureDetector.onTouchEvent(event);
                                }
                            }
                            return defaultGesture.onTouchEvent(event);
                        });
                    }
                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border));
                    editText.setPadding(10,10,10,10);
                    // At build time, the edit matching the remembered focus already shows the
                    // focused border.
                    if (wmsEditText.getXmlID().equals(focusedObjectID)) {
                        editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                    }

                    // Label position values other than "Left", "Up" and "None" add neither the
                    // edit nor its label to any layout.
                    switch (wmsInputs.getLabelPosition()) {
                        case "Left":
                            TableRow row = new TableRow(heliosClientActivity);

                            // Example: proportional 70 gives the edit a weight of 0.7 and the
                            // label 0.3. The value -1 splits the row 0.5 and 0.5.
                            double proportionRatio = wmsInputs.getProportional() / 100.0;
                            if (wmsInputs.getProportional() == -1) proportionRatio = 50.0 / 100.0;  // Nepodarilo se proporcionální nastavení
                            double invProportionRatio = 1.0 - proportionRatio;

                            textView.setGravity(Gravity.RIGHT);
                            TableRow.LayoutParams layoutParamsTextView = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float)  invProportionRatio);
                            layoutParamsTextView.setMargins(0, 0, 5, 15);

                            row.setPadding(0, 10, 0, 0);
                            textView.setLayoutParams(layoutParamsTextView);
                            TableRow.LayoutParams layoutParamsEditText = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float)  proportionRatio);
                            editText.setLayoutParams(layoutParamsEditText);
                            row.addView(textView);
                            row.addView(editText);
                            TableLayout.LayoutParams layoutParamsTableLayout = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, -2f);
                            layoutParamsTableLayout.topMargin = (int) FormManager.measuredFontHeight/ 14;
                            tableLayout.addView(row, layoutParamsTableLayout);
                            break;
                        case "Up":
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            lInner.setOrientation(LinearLayout.VERTICAL);
                            lInner.addView(textView,layoutParams);
                            LinearLayout lInnerTwo = new LinearLayout(heliosClientActivity);
                            lInnerTwo.setOrientation(LinearLayout.HORIZONTAL);

                            // Example: proportional 60 gives the edit a weight of 0.6 and each
                            // empty side 0.2, centering the edit. The value -1 becomes 100, so the
                            // sides get 0.
                            double proportional = wmsInputs.getProportional();
                            if (proportional == -1.0)  proportional = 100.0;

                            double pp = proportional / 100.0;
                            double pk = (1.0 - pp) / 2;

                            RelativeLayout relativeLayoutLeft = new RelativeLayout(heliosClientActivity);
                            LinearLayout.LayoutParams layoutParamsEmtyLeftRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float)  pk);
                            lInnerTwo.addView(relativeLayoutLeft, layoutParamsEmtyLeftRight);
                            LinearLayout.LayoutParams layoutParamsEditTextHorizontal  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float)  pp );

                            editText.setMaxWidth(editText.getWidth());
                            lInnerTwo.addView(editText,layoutParamsEditTextHorizontal );

                            RelativeLayout relativeLayoutRight = new RelativeLayout(heliosClientActivity);
                            lInnerTwo.addView(relativeLayoutRight, layoutParamsEmtyLeftRight);

                            lInner.addView(lInnerTwo, layoutParams);
                            lOuter.addView(lInner,layoutParams);
                            break;
                        case "None":
                            // No label is shown for "None"; the edit alone fills the row.
                            lInner.addView(editText,layoutParams);
                            lOuter.addView(lInner,layoutParams);
                            break;
                    }
                    // The placeholder is wrapped in an i tag and passed through Html.fromHtml, so
                    // it appears in italics.
                    editText.setHint(Html.fromHtml("<i>" + wmsEditText.getPlaceholder() + "</i>"));
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every keystroke is copied into the item, so
                            // getDatastoreWithFormValues sends the current text with any event.
                            wmsEditText.setTextValue(editText.getText().toString());
                        }
                    });

                    editText.setOnFocusChangeListener((view, hasFocus) -> {
                        wmsEditText.setFocusChange(hasFocus);
                        // Sends input_changed only when focus leaves a changed edit that triggers
                        // changes, the form is valid and no build is running. The send is posted
                        // 250 ms later on the main looper. In that case the focus styling is
                        // skipped.
                        if (isValidForm() && !FormCreatingInProgress && !hasFocus && wmsEditText.getTriggerInputChanged() && wmsEditText.isTextChanged())
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> inputChanged(wmsEditText.getXmlID()), 250);
                        }
                        else
                        {

                            if (hasFocus) {
                                focusedObjectID = wmsEditText.getXmlID();
                                if (isValidForm()) {
                                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_focused));
                                    // The edit_focus_keyboard preference, off by default, makes
                                    // the soft keyboard open 100 ms after an edit gains focus.
                                    if (preferences.getBoolean("edit_focus_keyboard", false))
                                    {
                                        editText.postDelayed(() -> {
                                            InputMethodManager imm = (InputMethodManager) heliosClientActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.showSoftInput(editText, 0);
                                        }, 100);
                                    }
                                }
                            } else {
                                editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border));
                            }
                        }
                    });
                }
                // The table holds every "Left" row, so it is added only when the group uses that
                // label position.
                if (wmsInputs.getLabelPosition().equals("Left"))
                    lOuter.addView(tableLayout, layoutParams);

                // A "Fill" group is wrapped in a scroll view that takes the item's id. The 0 by 0
                // size means the constraint pass sets its size. Other groups carry the item's id
                // themselves and wrap their content.
                if (item.getDock().equals("Fill"))
                {
                    lOuter.setId(View.generateViewId());
                    NestedScrollView scrollView= new NestedScrollView(heliosClientActivity){
                        @Override
                        public int getSolidColor() {
                            return white;
                        }};
                    scrollView.setFocusable(false);
                    scrollView.setVerticalFadingEdgeEnabled(true);
                    scrollView.setFadingEdgeLength(FADING_EDGE_VERTICAL);
                    scrollView.setId(item.getId());
                    scrollView.addView(lOuter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    constraintLayout.addView(scrollView, new ConstraintLayout.LayoutParams(0, 0));
                }
                else
                {
                    lOuter.setId(item.getId());
                    constraintLayout.addView(lOuter, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            } //END TYPE WmsInputs
            else if (item instanceof WmsLabel)
            {
                // The label first takes the item's id. After it is added, it gets a fresh
                // generated id, and that id is written back to the item, so the constraint pass
                // still finds this view.
                WmsLabel wmsLabel = (WmsLabel) item;
                TextView textView = new TextView(heliosClientActivity);
                textView.setId(item.getId());
                textView.setText(wmsLabel.getLabel());
                textView.setTextColor(wmsLabel.getLabelTextColor());
                if (wmsLabel.getBold())
                    textView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
                textView.setFocusable(false);

                constraintLayout.addView(textView);
                textView.setTextSize(fontSize);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setId(View.generateViewId());
                item.setId(textView.getId());

          } //END TYPE WmsLabel
            else if (item instanceof WmsTabView)
            {
                WmsTabView wmsTabView = (WmsTabView) item;
                // The selected index must be a numeric string; Integer.parseInt throws
                // NumberFormatException otherwise.
                FormManager.selectedTab = Integer.parseInt(wmsTabView.getSelectedIndex());
                CustomTabLayout customTabLayout =new CustomTabLayout(heliosClientActivity);
                customTabLayout.setId(item.getId());
                customTabLayout.setTestProfile(heliosClientActivity.isTestProfile);

                int tabIndex = 0;
                for (WmsItem wmsTabItem : wmsTabView.getSubItemList()){
                    WmsTab wmsTab = (WmsTab) wmsTabItem;
                    // Tabs are indexed in list order, and the one whose index equals selectedTab
                    // starts selected.
                    customTabLayout.addTab(wmsTab.getName(), tabIndex, (tabIndex == FormManager.selectedTab));
                    tabIndex++;
                }

                for (Button b : customTabLayout.getButtonList())
                {
                    b.setTextSize(fontSize);
                    // Tab buttons are not focusable, so focus navigation does not stop on them.
                    b.setFocusable(false);
                }
                customTabLayout.setTabTabClickedListener(new CustomTabLayout.TabLayoutListener() {
                    @Override
                    public void onTabChanged(Integer index) {
                        // A tab change is not handled locally; it is sent to the server as
                        // tab_changed with the index.
                        selectTabPosition(index);
                    }
                    @Override
                    public void onScroll(int x, int y) {
                        FormManager.tabScrollX = x;
                        FormManager.tabScrollY = y;
                    }
                });
                constraintLayout.addView(customTabLayout);
                customTabLayout.setFocusable(false);
                customTabLayout.setSmoothScrollingEnabled(false);
                // Posted so that the scroll runs after layout. This restores the strip's last
                // offset, which was saved statically before the rebuild.
                customTabLayout.post(() -> customTabLayout.scrollBy(FormManager.tabScrollX,FormManager.tabScrollY));
            } //END TYPE WmsTabView
            else if (item instanceof WmsBrowse)
            {
                WmsBrowse wmsBrowse = (WmsBrowse)item;
                // Browse views take a 0 by 0 size when docked "Fill", so the constraint pass
                // stretches them between their neighbours.
                BrowseView browseView = new BrowseView(wmsBrowse,heliosClientActivity);
                if (wmsBrowse.getDock().equals("Fill"))
                    browseView.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));
                else
                    browseView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                browseView.setId(item.getId());
                browseView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Only gaining focus is recorded. This is what lets sendScanDataToForm and
                        // sendHotkeyPressed find the focused browse.
                        if (hasFocus)
                            focusedObjectID = item.getXmlID();
                    }
                });

                BrowseView.BrowseEventListener browseEventListener = new BrowseView.BrowseEventListener() {
                    // A filter typed in the browse goes out as browse_filtered, with the column
                    // index as a string and the operator and value.
                    public void onBrowseFilter(String filterValue, int column, String operator) {

                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");
                        ds.addColumns(datatype_string,"filter_column");
                        ds.addColumns(datatype_string,"filter_operator");
                        ds.addColumns(datatype_string,"filter_value");
                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type","browse_filtered");
                        row.put("event_object_id",item.getXmlID());
                        row.put("filter_column",String.valueOf(column));
                        row.put("filter_operator",operator);
                        row.put("filter_value",String.valueOf(filterValue));

                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }

                    // The column index is declared as a string column, and the event carries no
                    // focused object.
                    public void onColumnSort(int column) {
                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns("string","event_type");
                        ds.addColumns("string","column_index");
                        ds.addColumns("string","event_object_id");
                        ds.addColumns("int","CID");

                        Map<String, String> row = new HashMap<>();
                        row.put("event_type","column_sorted");
                        row.put("column_index",String.valueOf(column));
                        row.put("event_object_id",item.getXmlID());
                        row.put("CID", String.valueOf(getCID()));

                        ds.addDataRows(row);

                        sendDataForm(ds);
                    }
                    // row_value carries whatever string the browse passes for its selection. The
                    // focused object is sent as well.
                    public void onRowsSelected(String row_value) {
                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");
                        ds.addColumns(datatype_string,"row_value");
                        ds.addColumns(datatype_string,"focused_object_id");

                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type","row_selected");
                        row.put("event_object_id",item.getXmlID());
                        row.put("row_value",row_value);
                        row.put("focused_object_id", focusedObjectID);


                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }
                    public void onRowDelete(String rowValue) {

                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");
                        ds.addColumns(datatype_string,"row_value");

                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type","row_deleted");
                        row.put("event_object_id",item.getXmlID());
                        row.put("row_value", rowValue);

                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }
                    public void onRowCustom(String rowValue) {
                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");
                        ds.addColumns(datatype_string,"row_value");

                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type","row_customed");
                        row.put("event_object_id",item.getXmlID());
                        row.put("row_value", rowValue);

                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }
                    // The navigation type the browse supplies is used directly as event_type.
                    public void onNavigate(String type) {

                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");

                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type",type);
                        row.put("event_object_id",item.getXmlID());

                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }
                    // Cancelling the browse closes the whole form through closeCurrentForm.
                    public void onCancel() {
                        closeCurrentForm();
                    }
                    @Override
                    public void onArrowHwKeyUp(boolean next) {
                    }
                };
                browseView.setBrowseListener(browseEventListener);
                constraintLayout.addView(browseView);
            } //END TYPE WmsBrowse
            else if (item instanceof WmsHtml)
            {
                WebView webView = new WebView(heliosClientActivity);
                webView.setId(item.getId());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setHorizontalFadingEdgeEnabled(true);
                webView.setVerticalFadingEdgeEnabled(true);
                webView.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);
                // The HTML is Base64-encoded as UTF-8 and loaded with "base64" encoding, so
                // characters such as # or % in the markup are not read as URL syntax.
                webView.loadData(Base64.encodeToString(((WmsHtml)item).getHtmlString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),"text/html; charset=utf-8", "base64");
                webView.setBackgroundColor(Color.parseColor(currentSuccesXmlMessage.getWmsForm().getBgColor()));
                constraintLayout.addView(webView);
            } //Wms HTML
            else if (item instanceof WmsPicture)
            {
                // The image code is decoded from Base64 and then into a bitmap.
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
                byte[] b = Base64.decode(((WmsPicture)item).getImgCode(),Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                SubsamplingScaleImageView imgView = new SubsamplingScaleImageView(heliosClientActivity);
                imgView.setId(item.getId());
                imgView.setImage(ImageSource.bitmap(bitmap));
                imgView.setMinimumDpi(40);
                constraintLayout.addView(imgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }  //Wms Picture
            else if (item instanceof WmsCanvas)
            {
                WmsCanvas wmsCanvas = (WmsCanvas) item;
                CanvasView canvasView = new CanvasView(wmsCanvas,heliosClientActivity);

                // As with the browse, "Fill" means a 0 by 0 size, and the constraint pass gives
                // the canvas the space between its neighbours.
                if (item.getDock().equals("Fill"))
                {
                    canvasView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
                }
                else
                {
                    canvasView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                constraintLayout.addView(canvasView);
                canvasView.setCamvasListener(new CanvasView.CanvasEventListener() {
                    @Override
                    public void onButtonClick(String message, Bitmap bitmap) {
                        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                        ds.setName("InputParams");
                        ds.addColumns(datatype_integer,"CID");
                        ds.addColumns(datatype_string,"event_type");
                        ds.addColumns(datatype_string,"event_object_id");


                        if (bitmap != null) {
                            ds.addColumns(datatype_string,"picture");
                        }
                        Map<String, String> row = new HashMap<>();
                        row.put("CID",String.valueOf(getCID()));
                        row.put("event_type",message);
                        row.put("event_object_id",item.getXmlID());

                        if (bitmap != null) {

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG compression ignores the quality argument. Base64.DEFAULT inserts
                            // line breaks into the encoded string.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                            byte[] imgByte = stream.toByteArray();
                            String imageString = Base64.encodeToString(imgByte, Base64.DEFAULT);
                            row.put("picture",imageString);
                        }

                        ds.addDataRows(row);
                        sendDataForm(ds);
                    }
                });
            } //WmsDraw
            else if (item instanceof WmsRichBoxes)
            {
                WmsRichBoxes wmsRichBoxes= (WmsRichBoxes) item;

                LinearLayout lOuter = new LinearLayout(heliosClientActivity);
                lOuter.setOrientation(LinearLayout.VERTICAL);
                lOuter.setGravity(Gravity.TOP);
                lOuter.setFocusable(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int layoutMarginHorizontal = (int) FormManager.measuredFontHeight / 16;
                int layoutMarginVertical = (int) FormManager.measuredFontHeight / 16;
                layoutParams.setMargins(layoutMarginHorizontal, layoutMarginVertical, layoutMarginHorizontal, layoutMarginVertical);
                
                // Label and note columns use a weight of 0.3. The edit takes 0.7 without a note
                // and 0.4 with one, so a full row sums to 1.0.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,(float)  (0.3));
                layoutParams2.setMargins(5, 0, 5, 0);
                for (WmsItem sub_item : wmsRichBoxes.getSubItemList()) {
                    WmsRichBox wmsRichBox = (WmsRichBox) sub_item;

                    LinearLayout lInner = new LinearLayout(heliosClientActivity);
                    lInner.setBaselineAligned(false);
                    lInner.setLayoutParams(layoutParams);
                    // Only input rich boxes get a label and an edit, and join the focus chain.
                    // Other boxes show just their note.
                    if (wmsRichBox.isInputText()) // editable Text
                    {
                        InputViews.add(wmsRichBox);
                        TextView textView = new TextView(heliosClientActivity);
                        textView.setText(wmsRichBox.getLabelText());
                        textView.setGravity(Gravity.RIGHT);
                        textView.setTextColor(wmsRichBox.getLabelColor());
                        textView.setTextSize(fontSize);
                        textView.setSingleLine(false);
                        textView.setLayoutParams(layoutParams2);
                        lInner.addView(textView);

                        lInner.setGravity(Gravity.CENTER_VERTICAL);
                        lInner.setPadding(0, 10, 0, 0);

                        // Text Editable
                        CustomEdit editText = new CustomEdit(heliosClientActivity);
                        editText.setId(wmsRichBox.getId());
                        editText.setHint(Html.fromHtml("<i>" + wmsRichBox.getPlaceholder() + "</i>"));
                        editText.setTextSize(fontSize);
                        editText.setPadding(10, 10, 10, 10);
                        editText.setText(wmsRichBox.getTextValue());
                        editText.setInputType(wmsRichBox.getInputType());
                        editText.setSingleLine(true);
                        // This replaces the previous call's input type with the server's value
                        // plus no suggestions.
                        editText.setInputType(wmsRichBox.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        editText.setSelectAllOnFocus(wmsRichBox.getSelectAll());
                        // The border shows whether the server accepted the value: normal when
                        // valid, the invalid variant otherwise.
                        editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, (wmsRichBox.isValid()?R.drawable.edit_text_border:R.drawable.edit_text_border_invalid)));
                        // Unlike input edits, rich box focus changes send nothing. They only
                        // update focus, border and keyboard.
                        editText.setOnFocusChangeListener((view, hasFocus) -> {
                            wmsRichBox.setFocusChange(hasFocus);
                            if (hasFocus) {
                                focusedObjectID = wmsRichBox.getXmlID();
                                if (isValidForm()) {
                                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, (wmsRichBox.isValid()?R.drawable.edit_text_border_focused:R.drawable.edit_text_border_focused_invalid)));
                                   if (preferences.getBoolean("edit_focus_keyboard", false)) editText.postDelayed(new Runnable() {
                                        public void run() {
                                            InputMethodManager imm = (InputMethodManager) heliosClientActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.showSoftInput(editText, 0);
                                        }
                                    }, 100);
                                }
                            } else {
                                editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, wmsRichBox.isValid()?R.drawable.edit_text_border:R.drawable.edit_text_border_invalid));

                            }
                        });

                        if (wmsRichBox.isConfirmed())
                            editText.setHintTextColor(Color.RED);
                        else
                            editText.setHintTextColor(0xFF666666);

                        // Read-only boxes get no text watcher, so their value is never marked
                        // invalid locally.
                        if (wmsRichBox.isReadOnly())
                        {
                            editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));
                            editText.setFocusable(false);
                            editText.setClickable(false);
                        }
                        else
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Any edit makes the value invalid and shows the invalid
                                    // border. The border stays until a later build reads the
                                    // item's valid state again.
                                    wmsRichBox.setTextValue(editText.getText().toString());
                                    wmsRichBox.setValid(false);
                                    editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_invalid));
                                }
                            });

                        // A null pin state means no pin icon and no pin touch handling. True shows
                        // a disabled look and blocks focus and clicks; false shows an unpinned
                        // pin.
                        if (wmsRichBox.isPinned() != null)
                        {
                            if (wmsRichBox.isPinned())
                                editText.setBackground(ContextCompat.getDrawable(heliosClientActivity, R.drawable.edit_text_border_disabled));

                            editText.setFocusable(!wmsRichBox.isPinned());
                            editText.setClickable(!wmsRichBox.isPinned());

                            String stackTrace ="";
                            try {
                                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, (wmsRichBox.isPinned())? R.drawable.pin_true : R.drawable.pin_false, 0);
                            } catch (Exception e)
                            {
                                // If setting the pin icon fails, the stack trace is joined line by
                                // line and shown in a warning dialog instead of being thrown.
                                for (int i = 0; i < e.getStackTrace().length; i++) {
                                    stackTrace += e.getStackTrace()[i] + "\n" ;
                                }
                                DialogHelper.ShowMessageDialog(heliosClientActivity,"Couldn't show clear button.", stackTrace, DialogHelper.DialogType.Warning);
                            }

                            GestureDetector defaultGesture = new GestureDetector(heliosClientActivity, new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onSingleTapConfirmed(MotionEvent event) {
                                    wmsRichBox.performSigleTapOnEdit(editText);
                                    return false;
                                }

                                @Override
                                public boolean onDoubleTap(MotionEvent event) {
                                    editText.selectAll();
                                    return false;
                                }

                                public boolean onDoubleTapEvent(MotionEvent e) {
                                    return true;
                                }
                            });

                            editText.setOnTouchListener((view, event) -> {
                                double x_evPos = event.getX();
                                double x_etWidth = editText.getMeasuredWidth();
                                double x_drawWidth = editText.getCompoundDrawables()[2].getBounds().width();
                                // Touches inside the right-hand pin area are always consumed, and
                                // rb_pin_changed is sent once, on ACTION_UP. Example: a 300 px
                                // edit with a 40 px pin reacts from x = 260.
                                if (x_evPos >= (x_etWidth - x_drawWidth)) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        rbPinChanged(wmsRichBox.getXmlID());
                                    }
                                    return true;
                                } else {
                                    return defaultGesture.onTouchEvent(event);
                                }
                            });
                        }

                        editText.setOnEditorActionListener((v, actionId, event) -> {
                            // Any DONE or NEXT action, or Enter on key down only, sends
                            // rb_changed, so one Enter press yields one event.
                            if (actionId == EditorInfo.IME_ACTION_DONE|| actionId == EditorInfo.IME_ACTION_NEXT ||
                                    (event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
                                rbChanged(wmsRichBox.getXmlID());
                                return true;
                            }
                            return false;
                        });

                        if (wmsRichBox.getNote().equals("")) {
                            editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (0.7)));
                        } else
                            editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) (0.4)));

                        // Focus is requested here during the build, so the remembered rich box
                        // already holds focus before the focus restore in createFormFromXml.
                        if (wmsRichBox.getXmlID().equals(focusedObjectID))
                        {
                            editText.requestFocus();
                        }

                        lInner.addView(editText);
                    }
                    // The note is black unless a note color string is given, which must be
                    // parseable by Color.parseColor. It shares the row at 0.3 weight beside an
                    // edit, and takes the full width otherwise.
                    if(!wmsRichBox.getNote().equals(""))
                    {
                        TextView textView2 = new TextView(heliosClientActivity);
                        textView2.setText(wmsRichBox.getNote());
                        textView2.setTextColor(Color.BLACK);
                        textView2.setTextSize(fontSize);
                        textView2.setSingleLine(false);
                        if (!wmsRichBox.getNoteColor().equals("")) {
                            textView2.setTextColor(Color.parseColor(wmsRichBox.getNoteColor()));
                        }

                        if (wmsRichBox.isInputText())
                            textView2.setLayoutParams(new LinearLayout.LayoutParams(layoutParams2));
                        else
                            textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        lInner.addView(textView2);
                    }

                    lOuter.addView(lInner);

                }
                // A "Fill" group scrolls, and the scroll view carries the item's id. Other groups
                // keep the id on the outer layout.
                if (item.getDock().equals("Fill"))
                {
                    NestedScrollView scrollView= new NestedScrollView(heliosClientActivity){
                        @Override
                        public int getSolidColor() {
                            return white;
                        }
                    };
                    scrollView.setFocusable(false);
                    scrollView.setVerticalFadingEdgeEnabled(true);
                    scrollView.setFadingEdgeLength(FADING_EDGE_VERTICAL);

                    scrollView.setId(item.getId());
                    scrollView.addView(lOuter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    constraintLayout.addView(scrollView, new ConstraintLayout.LayoutParams(0, 0));
                }
                else
                {
                    lOuter.setId(item.getId());
                    constraintLayout.addView(lOuter, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } //END TYPE WmsRichBoxes
            else if (item instanceof WmsPanel)
            {
                WmsPanel wmsPanel = (WmsPanel) item;
                ConstraintLayout constraintLayout2 = new ConstraintLayout(heliosClientActivity);
                constraintLayout2.setFocusable(false);

                // A "Fill" panel builds its children first and then goes into a ScrollView with
                // fillViewport, so short content still fills the height. The ScrollView takes the
                // item's id.
                if(item.getDock().equals("Fill"))
                {
                    constraintLayout2.setId(View.generateViewId());
                    addWmsItem2ConstraintLayout(wmsPanel.getSubItemList(), constraintLayout2);
                    ScrollView scrollView = new ScrollView(heliosClientActivity);
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    scrollView.setId(item.getId());
                    scrollView.setFocusable(false);
                    scrollView.setVerticalFadingEdgeEnabled(true);
                    scrollView.setHorizontalFadingEdgeEnabled(true);
                    scrollView.setFillViewport(true);
                    scrollView.setFadingEdgeLength(FADING_EDGE_VERTICAL);

                    constraintLayout2.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    scrollView.addView(constraintLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    constraintLayout.addView(scrollView, new LinearLayout.LayoutParams(0, 0));
                }
                else
                {
                    // A non-fill panel is attached and given the item's id before its children are
                    // built into it.
                    constraintLayout.addView(constraintLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    constraintLayout2.setId(item.getId());
                    addWmsItem2ConstraintLayout(wmsPanel.getSubItemList(), constraintLayout2);
                }
            }
        }
        // Second pass. Each item's top anchor is the parent's top for the first item and the
        // previous item's bottom otherwise. Its bottom anchor is the next item's top, or the
        // parent's bottom for the last item.
        int firstTopId =constraintLayout.getId();
        int firstSide = ConstraintSet.TOP;
        for (int listed_items = 0; listed_items < wmsItems.size(); listed_items++) {
            WmsItem item = wmsItems.get(listed_items);

            int topID =item.getId();
            int bottomID = item.getId();

            if (listed_items == 0)
            {
                firstTopId = constraintLayout.getId();
                firstSide = ConstraintSet.TOP;
            }
            else if (listed_items >0)
            {
                firstTopId = wmsItems.get(listed_items-1).getId();
                firstSide = ConstraintSet.BOTTOM;
            }

            int lastBottomID = constraintLayout.getId();
            int lastSide = ConstraintSet.BOTTOM;
            if (listed_items <(wmsItems.size()-1)) {
                lastBottomID = wmsItems.get(listed_items + 1).getId();
                lastSide = ConstraintSet.TOP;
            }

            String currentItemDock = item.getDock();

            //Nastaven umisteni nahoru
            if (currentItemDock.isEmpty() || currentItemDock.equals("Top") || currentItemDock.equals("Fill"))
            {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                // An empty dock counts as "Top". Dock values other than "", "Top", "Bottom" and
                // "Fill" get only the side constraints below.
                constraintSet.connect(topID, ConstraintSet.TOP, firstTopId, firstSide,0);

                constraintSet.constrainDefaultHeight(topID,ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                constraintSet.applyTo(constraintLayout);
            }
            //Nastaven umistěni dolu
            if (currentItemDock.equals("Bottom")|| currentItemDock.equals("Fill"))
            {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.connect(bottomID, ConstraintSet.BOTTOM, lastBottomID, lastSide,0);
                constraintSet.constrainDefaultHeight(topID,ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                constraintSet.applyTo(constraintLayout);
            }

            // Every item is pinned to the parent's left and right. Each ConstraintSet is cloned
            // from the layout's current state and applied at once, so each step keeps the
            // connections made before it.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(bottomID, ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT,0);
            constraintSet.constrainDefaultHeight(topID,ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            constraintSet.applyTo(constraintLayout);

            constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(bottomID, ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT,0);
            constraintSet.constrainDefaultHeight(topID,ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            constraintSet.applyTo(constraintLayout);

        }
    }

    /**
     * Sends button_clicked, or button_pictured with the picture for GetPicture buttons. The
     * picture may be an empty string when the pick was cancelled. This method names its CID column
     * "cid" in lower case.
     */
    private void sendButtonClickEvent(WmsButton wmsButton, String message)
    {
        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer, "cid");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        Map<String, String> firstrow = new HashMap<>();
        firstrow.put("cid",String.valueOf(getCID()));
        firstrow.put("event_object_id",wmsButton.getXmlID());

        if (wmsButton.getAction().equals(WmsButton.Action_GetPicture))
        {
            ds.addColumns(datatype_string,"picture");
            firstrow.put("event_type","button_pictured");
            firstrow.put("picture", message);
        }
        else
        {
            firstrow.put("event_type","button_clicked");
        }

        ds.addDataRows(firstrow);
        sendDataForm(ds);
    }

    private void selectTabPosition(int index)
    {
        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        Map<String, String> firstrow = new HashMap<>();
        firstrow.put("CID",String.valueOf(getCID()));
        firstrow.put("event_type","tab_changed");
        // The tab's index, as a string, is sent as the object id.
        firstrow.put("event_object_id",String.valueOf(index));
        ds.addDataRows(firstrow);

        sendDataForm(ds);

    }

    /**
     * Sent only while no form is open. It announces login, app version and a per-install client
     * id. With CID at 0, sendDataForm adds no form values.
     */
    public void getFirstForm() {
        if (CID == 0) {
            XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
            ds.setName("InputParams");
            ds.addColumns(datatype_integer, name_cid);
            ds.addColumns(datatype_string, name_login);
            ds.addColumns(datatype_string, name_client_version);
            ds.addColumns(datatype_string, name_client_uuid);
            Map<String, String> lastRow = new HashMap<>();
            lastRow.put(name_cid, String.valueOf(getCID()));
            lastRow.put(name_login, SingletonCurrentUser.getLogin());
            lastRow.put(name_client_version, heliosClientActivity.getResources().getString(R.string.versionName));

            // The client id is created once and stored with commit, which writes synchronously, so
            // later starts send the same id.
            String client_uuid = preferences.getString(name_client_uuid, null);
            if (client_uuid == null) {
                client_uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(name_client_uuid, client_uuid);
                edit.commit();
            }
            lastRow.put(name_client_uuid, client_uuid);
            // A domain column is added only under Windows authentication.
            if (SingletonCurrentUser.isWinAuthentisation()) {
                ds.addColumns(datatype_string, name_domain);
                lastRow.put(name_domain, SingletonCurrentUser.getDomain());
            }
            ds.addDataRows(lastRow);
            sendDataForm(ds);
        }
    }

    /**
     * A scan while a browse with row filtering has focus becomes a browse_filtered event using the
     * browse's own filter column and operator. Any other focus sends a generic code_scanned event.
     */
    public void sendScanDataToForm(String value, String symbology) {
        WmsItem focusedItem = currentSuccesXmlMessage.getWmsForm().getWmsItemByXmlId(focusedObjectID);
        if (focusedItem != null && focusedItem instanceof WmsBrowse)
        {
            WmsBrowse wmsBrowse = (WmsBrowse) focusedItem;
            if (wmsBrowse.getRowFilter())
            {
                XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                ds.setName("InputParams");
                ds.addColumns(datatype_integer, "CID");
                ds.addColumns(datatype_string, "event_type");
                ds.addColumns(datatype_string, "event_object_id");

                ds.addColumns(datatype_string, "filter_column");
                ds.addColumns(datatype_string, "filter_operator");
                ds.addColumns(datatype_string, "code_value");
                ds.addColumns(datatype_string, "code_type");

                Map<String, String> row = new HashMap<>();
                row.put("CID", String.valueOf(getCID()));
                row.put("event_type", "browse_filtered");
                row.put("event_object_id", wmsBrowse.getXmlID()); // ID of the focused browse
                row.put("filter_column", wmsBrowse.getFilterColumn());
                row.put("filter_operator", wmsBrowse.getFilterOperator());
                row.put("code_value", value);
                row.put("code_type", symbology);

                ds.addDataRows(row);
                sendDataForm(ds);
                return;
            }
        }
            sendCodeScanned(value, symbology);
    }

    /**
     * The object id is left empty; the server gets the focused object and the code with its
     * symbology instead.
     */
    private void sendCodeScanned(String value, String symbology)
    {
        List<XmlMultiple.DataStore> listDs = new ArrayList<>();

        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer, "CID");
        ds.addColumns(datatype_string, "event_type");
        ds.addColumns(datatype_string, "event_object_id");
        ds.addColumns(datatype_string, "focused_object_id");
        ds.addColumns(datatype_string, "code_value");
        ds.addColumns(datatype_string, "code_type");

        Map<String, String> row = new HashMap<>();
        row.put("CID", String.valueOf(getCID()));
        row.put("event_type", "code_scanned");
        row.put("event_object_id", "");
        row.put("focused_object_id", focusedObjectID);
        row.put("code_value", value);
        row.put("code_type", symbology);

        ds.addDataRows(row);
        listDs.add(ds);

        sendDataForm(listDs);
    }

    public void sendHotkeyPressed(String hotkey)
    {
        List<XmlMultiple.DataStore> listDs = new ArrayList<>();

        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        ds.addColumns(datatype_string,"focused_object_id");
        ds.addColumns(datatype_string,"hotkey");

        Map<String, String> row = new HashMap<>();
        row.put("CID",String.valueOf(getCID()));
        row.put("event_type","hotkey_pressed");
        row.put("event_object_id","");
        row.put("focused_object_id", focusedObjectID);
        row.put("hotkey", hotkey);


        // If the focused item's view is a BrowseView, the selected row values go out with the
        // hotkey. The column is added after the value is put, which works because the row is a map
        // keyed by column name.
        int focusedLayoutId = currentSuccesXmlMessage.getWmsForm().getLayoutIDByXmlId(focusedObjectID);
        View view = heliosClientActivity.findViewById(focusedLayoutId);
        if (view != null && view instanceof BrowseView)
        {
            BrowseView browseView = (BrowseView)view;
            row.put("row_value", browseView.getSelectedRowValues());
            ds.addColumns(datatype_string,"row_value");
        }


        ds.addDataRows(row);
        listDs.add(ds);
        sendDataForm(listDs);
    }

    /**
     * Wraps a single store in a list, so both overloads take the same path.
     */
    private void sendDataForm(XmlMultiple.DataStore ds) {

        List<XmlMultiple.DataStore> listDs = new ArrayList<>();
        listDs.add(ds);
        sendDataForm(listDs);
    }

    /**
     * While a form is open, the FormValues store is appended to the caller's list before the view
     * model sends it with the CID. Any exception raised here is caught, and nothing is sent.
     */
    private void sendDataForm(List<XmlMultiple.DataStore> listDs) {
        try{
            if (getCID() > 0)
            {
                listDs.add(getDatastoreWithFormValues());
            }
            heliosClientActivity.getViewModel().SendFormData(listDs, getCID());
        }
        catch (Exception e)
        {

        }
    }

    /**
     * A form_closed event is sent only with a non-empty session token and an open form; otherwise
     * nothing happens. The domain goes along when one is set.
     */
    public void closeCurrentForm() {
        if (SingletonCurrentUser.getToken() != null && !SingletonCurrentUser.getToken().isEmpty()) {
            if (getCID() > 0) {
                XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
                ds.setName("InputParams");
                ds.addColumns(datatype_integer, "CID");
                ds.addColumns(datatype_string, "event_type");
                ds.addColumns(datatype_string, "event_object_id");
                if (SingletonCurrentUser.getDomain() != null && !SingletonCurrentUser.getDomain().isEmpty()) {
                    ds.addColumns(datatype_string, name_domain);
                }

                Map<String, String> firstrow = new HashMap<>();
                firstrow.put("CID", String.valueOf(getCID()));
                firstrow.put("event_type", "form_closed");
                firstrow.put("event_object_id", "");
                if (SingletonCurrentUser.getDomain() != null && !SingletonCurrentUser.getDomain().isEmpty()) {
                    firstrow.put(name_domain, SingletonCurrentUser.getDomain());
                }

                ds.addDataRows(firstrow);
                sendDataForm(ds);
            }
        }
    }

    /**
     * input_changed names the changed edit and the current focus. The edit's new text goes out in
     * the FormValues store attached by sendDataForm.
     */
    private void inputChanged(String wmsItemXmlID) {
        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        ds.addColumns(datatype_string,"focused_object_id");

        Map<String, String> row = new HashMap<>();
        row.put("CID",String.valueOf(getCID()));
        row.put("event_type","input_changed");
        row.put("event_object_id",wmsItemXmlID);
        row.put("focused_object_id", focusedObjectID);

        ds.addDataRows(row);
        sendDataForm(ds);
    }

    /**
     * Sent for a rich box on DONE, NEXT or Enter, whether or not the text changed.
     */
    private void rbChanged(String wmsItemXmlID) {

        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        ds.addColumns(datatype_string,"focused_object_id");

        Map<String, String> row = new HashMap<>();
        row.put("CID",String.valueOf(getCID()));
        row.put("event_type","rb_changed");
        row.put("event_object_id",wmsItemXmlID);
        row.put("focused_object_id", focusedObjectID);

        ds.addDataRows(row);
        sendDataForm(ds);
    }

    /**
     * Sent when the pin area of a rich box is released. The new pin state is left to the server.
     */
    private void rbPinChanged(String wmsItemXmlID) {

        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        ds.addColumns(datatype_string,"focused_object_id");

        Map<String, String> row = new HashMap<>();
        row.put("CID",String.valueOf(getCID()));
        row.put("event_type","rb_pin_changed");
        row.put("event_object_id",wmsItemXmlID);
        row.put("focused_object_id", focusedObjectID);

        ds.addDataRows(row);
        sendDataForm(ds);
    }

    /**
     * Sends a form-level event of the given type, with no object id and with the current focus.
     */
    public void sendFormEvent(String type) {

        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("InputParams");
        ds.addColumns(datatype_integer,"CID");
        ds.addColumns(datatype_string,"event_type");
        ds.addColumns(datatype_string,"event_object_id");
        ds.addColumns(datatype_string,"focused_object_id");

        Map<String, String> row = new HashMap<>();
        row.put("CID",String.valueOf(getCID()));
        row.put("event_type",type);
        row.put("event_object_id","");
        row.put("focused_object_id", focusedObjectID);

        ds.addDataRows(row);
        sendDataForm(ds);
    }

    /**
     * One row per WmsEditBase item of the form, disabled and read-only ones included, in the order
     * getWmsItems returns them. A form without edits yields a store with columns and no rows.
     */
    private XmlMultiple.DataStore getDatastoreWithFormValues()
    {
        XmlMultiple.DataStore ds = new XmlMultiple.DataStore();
        ds.setName("FormValues");
        ds.addColumns(datatype_string, "object_id");
        ds.addColumns(datatype_string, "text");

        for (WmsItem wmsItem : currentSuccesXmlMessage.getWmsForm().getWmsItems())
        {
            if (wmsItem instanceof WmsEditBase)
            {
                Map<String, String> row = new HashMap<>();
                row.put("text", ((WmsEditBase) wmsItem).getTextValue());
                row.put("object_id", wmsItem.getXmlID());
                ds.addDataRows(row);
            }
        }
        return ds;
    }
}
