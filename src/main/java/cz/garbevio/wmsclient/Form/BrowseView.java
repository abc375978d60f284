/*
 * Builds a browse screen from a WmsBrowse definition: an optional filter bar (column spinner,
 * operator spinner and text field), a header row of column captions, data rows in a vertical
 * scroll wrapped in a horizontal scroll, and a bar of buttons. The constructor builds the whole
 * view tree at once and then pins the table area above the button bar with ConstraintSets. Taps,
 * buttons and hardware keys become BrowseEventListener callbacks, and most of them do nothing
 * until setBrowseListener has been called. The filter settings, the highlighted row and the
 * per-row selection flags live in the WmsBrowse object. The row painting methods read that state
 * together with this view's focus and find each row's TableRow by the row's id.
 */
package cz.garbevio.wmsclient.Form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.enums.FilterOperator;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.wms_form.WmsBrowse;

import java.util.ArrayList;
import java.util.List;

/**
 * Has two children: linearLayout holds the filter bar and the table, and buttonsLayout sits at the
 * bottom. The constraints set at the end of the constructor attach linearLayout's bottom to the
 * top of buttonsLayout, so the table fills the space above the buttons.
 */
public class BrowseView extends ConstraintLayout {

    /**
     * Most handlers check this for null before calling it, so events that happen before
     * setBrowseListener are dropped.
     */
    private BrowseEventListener listener;
    /**
     * onNavigate receives "nav_prev", "nav_next" or "browse_new". onBrowseFilter receives the
     * filter text, the 1-based position among visible columns and an operator key. onColumnSort
     * receives the index from getColumnIndex. The row callbacks receive the selected row values
     * joined by "~". onArrowHwKeyUp reports a left or right key press when paging in that
     * direction is off.
     */
    public interface BrowseEventListener {
        void onNavigate(String type);
        void onBrowseFilter(String value, int columnIndex, String type);
        void onColumnSort(int columnIndex);
        void onRowDelete(String IDRowValue);
        void onRowCustom(String IDRowValue);
        void onRowsSelected(String IDRowValue);
        void onCancel();
        void onArrowHwKeyUp(boolean next);
    }

    /**
     * Builds every child view in this order: filter bar, header row, data rows, column widths,
     * scroll views, buttons, constraints and key handling. The listener can only be set
     * afterwards, so no callback fires from the constructor itself.
     */
    public BrowseView(WmsBrowse browse, Context context) {
        super(context);

        // The ConstraintSets below refer to this child by its id, so it needs a generated one.
        // Inside the ConstraintLayout a size of 0 means the size comes from those constraints.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(View.generateViewId());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(false); //Default false
        // The browse view itself takes focus so that its key listener receives hardware keys. Many
        // touch and click handlers call requestFocus() to pull focus back here from the filter
        // field.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        browseDefinition = browse;
        // The id comes from the definition and must be set before the ConstraintSets, which
        // connect children to this.getId().
        setId(browseDefinition.getId());

        // Filled while the header is built and read for each data cell, so numeric columns are
        // right-aligned in the header and in every row.
        List<Integer> numericColumnIndexes = new ArrayList<Integer>();

        /** Main browse's layout definition*/
        TableLayout tableLayout = new TableLayout(context);
        // define the table layout attributes
        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // define the row of table layout attributes
        TableRow.LayoutParams tblRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        // create new table header row
        TableRow rowHeader = new TableRow(context);
        // The black background shows through the 2 px cell margins set below and draws the grid
        // lines between cells.
        rowHeader.setBackgroundColor(Color.BLACK);
        rowHeader.setLayoutParams(tblRowParams);

        // The filter bar exists only when the definition asks for it. Otherwise etFilter stays
        // null, and forwarding keys to the filter does nothing.
        if (browseDefinition.getRowFilter()) {
            LinearLayout filterLayout = new LinearLayout(context);
            filterLayout.setOrientation(LinearLayout.HORIZONTAL);

            final Spinner spinnerSloupec = new Spinner(context);
            // Holds only the captions of visible columns, in definition order, so spinner position
            // p is the (p+1)-th visible column.
            final List<String> stringColArray = new ArrayList<>();
            // A null or empty stored column counts as 0. Text that is not a number throws
            // NumberFormatException. The stored column is a 1-based position among the visible
            // columns, and the type found here decides which operator list the spinner starts with.
            final int selectedSloupec = browseDefinition.getFilterColumn()!= null && !browseDefinition.getFilterColumn().equals("") ? Integer.parseInt(browseDefinition.getFilterColumn()) : 0;
            // Stays empty when the stored column is 0 or beyond the visible count. An empty type
            // selects the numeric operator list. Example: stored "2" with visible captions A, B, C
            // takes B's type.
            String dataType="";
            for (WmsBrowse.Column col : browseDefinition.getColumns())
                if(col.isVisible2User())
                {
                    stringColArray.add(col.getCaption());
                    if(stringColArray.size() == selectedSloupec)
                        dataType = col.getDataType();
                }


            // Draws the selected caption on one ellipsized line at the shared font size, filling
            // the spinner.
            ArrayAdapter<String> myAdapterSloupce = new ArrayAdapter<String>(context, R.layout.my_selected_item, stringColArray) {
                @Override
                public View getView( int position, View convertView, ViewGroup parent){
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setTextSize(FormManager.fontSize);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    return view;
                }
            };
            spinnerSloupec.setAdapter(myAdapterSloupce);
            // The stored column is 1-based, so the spinner position is one less. For example, "3"
            // selects position 2.
            if (selectedSloupec >= 0)
                spinnerSloupec.setSelection(selectedSloupec-1);



            // Its adapter is swapped between the full operator list and the numeric list, which
            // lacks the four text-only operators, depending on the type of the chosen column.
            final Spinner spinnerOperatory = new Spinner(context);


            // Both adapters are built over these lists, and the lists are filled only after the
            // column listener is attached.
            final List<String> operatorsArrayListString = new ArrayList<String>();
            final List<String> operatorsArrayListNumber = new ArrayList<String>();

            final ArrayAdapter<String> myAdapterOperatoryTEXT = new ArrayAdapter<String>(context, R.layout.my_selected_item, operatorsArrayListString) {
                @Override
                public View getView( int position, View convertView, ViewGroup parent){
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setTextSize(FormManager.fontSize);

                    return view;
                }
            };
            final ArrayAdapter<String> myAdapterOperatoryNumber = new ArrayAdapter<String>(context, R.layout.my_selected_item, operatorsArrayListNumber) {
                @Override
                public View getView( int position, View convertView, ViewGroup parent){
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setTextSize(FormManager.fontSize);

                    return view;
                }
            };

            // Finds the column type by caption, searching all columns, so the first column with a
            // matching caption decides the type. It swaps the operator adapter, stores the new
            // 1-based column and refilters only if there is filter text and the column really
            // changed.
            spinnerSloupec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    final String selectedSloupecCaption = spinnerSloupec.getItemAtPosition(position).toString();
                    // Read before the adapter swap, because setAdapter changes which item is
                    // selected.
                    final Object shownOperator = spinnerOperatory.getSelectedItem();
                    String dataType = "";
                    for (WmsBrowse.Column col : browseDefinition.getColumns())
                        if(col.getCaption().equals(selectedSloupecCaption))
                        {
                            dataType = col.getDataType();
                            break;
                        }

                    if(dataType.equals("System.String"))
                    {
                        spinnerOperatory.setAdapter(myAdapterOperatoryTEXT);
                    }else{
                        spinnerOperatory.setAdapter(myAdapterOperatoryNumber);
                    }

                    // The operator shown so far stays selected when the adapter just set has it.
                    // A text operator on a non-string column falls back as the constructor does.
                    int operatorIndex = ((ArrayAdapter<String>) spinnerOperatory.getAdapter()).getPosition((String) shownOperator);
                    spinnerOperatory.setSelection(operatorIndex >= 0 ? operatorIndex : dataType.equals("System.String") ? 1 : 4);
                    // Converts the position back to the 1-based form kept in the definition.
                    // Example: position 2 becomes "3".
                    String newColumnIndex = String.valueOf(position + 1);
                    // This check keeps the listener from refiltering when the spinner reports the
                    // column that is already stored, such as the selection restored from the
                    // definition.
                    boolean sloupecNotChanged =  newColumnIndex.equals(browseDefinition.getFilterColumn());
                    browseDefinition.setFilterColumn(newColumnIndex);
                    if (!browseDefinition.getFilterValue().isEmpty() && !sloupecNotChanged)
                    {
                        if(listener != null)
                            listener.onBrowseFilter(browseDefinition.getFilterValue(), Integer.parseInt(browseDefinition.getFilterColumn()), browseDefinition.getFilterOperator());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Index into whichever operator list is active, so the same number can mean different
            // operators in the two lists.
            selectedOperator = -1;
            // The text list gets every operator's display text in enum order. The numeric list
            // skips StartsWith, Contains, DoesNotStartWith and DoesNotContain, so indexes in the
            // two lists differ.
            for (FilterOperator oper: FilterOperator.values())
                operatorsArrayListString.add(oper.getValue(getContext()));
            for (FilterOperator oper: FilterOperator.values())
                if (!(oper.getKey().equals("StartsWith") || oper.getKey().equals("Contains") || oper.getKey().equals("DoesNotStartWith") || oper.getKey().equals("DoesNotContain")))
                    operatorsArrayListNumber.add(oper.getValue(getContext()));

            // The type of the stored column chooses the first adapter. getOperatorDefaultValue
            // returns "" for an unknown key, and indexOf then gives -1, which leads to the
            // fallback below.
            if(dataType.equals("System.String"))
            {
                selectedOperator = operatorsArrayListString.indexOf(getOperatorDefaultValue());
                spinnerOperatory.setAdapter(myAdapterOperatoryTEXT);
            }else{
                selectedOperator = operatorsArrayListNumber.indexOf(getOperatorDefaultValue());
                spinnerOperatory.setAdapter(myAdapterOperatoryNumber);
            }

            // Maps the shown display text back to an operator key and stores it. It refilters only
            // when the filter text is not empty and the key differs from the stored one.
            spinnerOperatory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    String newOperator = getOperatorName(spinnerOperatory);
                    boolean operatorNotChanged =  browseDefinition.getFilterOperator().equals(newOperator);
                    browseDefinition.setFilterOperator(newOperator);
                    if (!browseDefinition.getFilterValue().isEmpty() && !operatorNotChanged)
                    {
                        if(listener != null)
                            listener.onBrowseFilter(browseDefinition.getFilterValue(), Integer.parseInt(browseDefinition.getFilterColumn()), newOperator);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // A stored operator found in the active list is restored. Otherwise index 1 of the
            // text list or index 4 of the numeric list is used, and selectedOperator records the
            // choice.
            if (selectedOperator >= 0) {
                spinnerOperatory.setSelection(selectedOperator);
                System.out.println("imhere");
            }
            else if(dataType.equals("System.String"))
            {
                spinnerOperatory.setSelection(1);
                selectedOperator = 1;
            }else{
                spinnerOperatory.setSelection(4);
                selectedOperator = 4;
            }

            // Starts with the stored filter value. The TextWatcher below copies every edit back
            // into the definition, so the spinner listeners refilter with the current text.
            etFilter = new EditText(context);
            etFilter.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            if(browseDefinition.getFilterValue()!=null)
                etFilter.setText(browseDefinition.getFilterValue());
            etFilter.setTextSize(FormManager.fontSize);
            etFilter.setSingleLine();
            etFilter.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The Done action first takes focus back to the browse view so hardware keys reach its
            // listener again, then filters. Without a listener the action is not consumed.
            etFilter.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                    requestFocus();
                    listener.onBrowseFilter(etFilter.getText().toString(), Integer.parseInt(browseDefinition.getFilterColumn()), browseDefinition.getFilterOperator());
                    return true;
                }
                return false;
            });
            // Hardware Enter on key up filters the same way. It is consumed only when a listener
            // is set.
            etFilter.setOnKeyListener(new OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        if(listener != null)
                        {
                            listener.onBrowseFilter(etFilter.getText().toString(), Integer.parseInt(browseDefinition.getFilterColumn()), browseDefinition.getFilterOperator());
                            return true;
                        }
                    }
                    return false;
                }
            });
            etFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    browseDefinition.setFilterValue(etFilter.getText().toString());

                }

            });
            etFilter.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_text_border));
            etFilter.setPadding(10, 10, 10, 10);
            // Swaps between the normal and the focused border drawable as focus changes.
            etFilter.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) {
                    etFilter.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_text_border_focused));
                } else {
                    etFilter.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_text_border));
                }
            });

            // Select-all-on-focus acts only when focus is gained. The single-tap handler below
            // also selects everything when the field is tapped while it already has focus.
            etFilter.setSelectAllOnFocus(browseDefinition.getFilterSelectAll());

            // onDoubleTapEvent returns true, so the touch listener consumes the events of a second
            // tap and the field never gets them. A single tap returns false and reaches the
            // EditText as usual.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (browseDefinition.getFilterSelectAll()) {
                        etFilter.selectAll();
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return true;
                }
            });

            // Let the GestureDetector interpret this event
            etFilter.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

            // Collects the exception's stack frames, one per line, for the warning dialog.
            String stackTrace = "";
            try{
                // Places the clear icon in the right drawable slot, which
                // getCompoundDrawables()[2] reads back below.
                etFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_et, 0);

                // A one-element array lets the lambdas change the flag. The handler clears it 500
                // ms after a first tap. Example: a tap on the icon clears the text and arms the
                // flag, and a second tap within 500 ms filters with the now empty text, cancelling
                // the pending reset.
                final boolean[] maybeDoubleTap = {false};
                final Handler handler = new Handler();
                final Runnable runnable = () -> maybeDoubleTap[0] = false;

                // Tap on the clear icon empties the filter, a double tap also applies it
                etFilter.setOnTouchListener((view, motionEvent) -> {
                    // A touch counts as on the icon when its raw X is at or beyond the field's
                    // right edge minus the icon width. Example: right 600 and icon 40 means x of
                    // 560 or more.
                    if (motionEvent.getRawX() >= (etFilter.getRight() - etFilter.getCompoundDrawables()[2].getBounds().width()))
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {

                            if (maybeDoubleTap[0])
                            { //Double TAP
                                listener.onBrowseFilter(etFilter.getText().toString(), spinnerSloupec.getSelectedItemPosition()+1, getOperatorName(spinnerOperatory));
                                maybeDoubleTap[0] = false;
                                handler.removeCallbacks(runnable);
                            }
                            else
                            { //One TAP
                                maybeDoubleTap[0] = true;
                                etFilter.setText("");
                                handler.postDelayed(runnable, 500);
                            }
                        }
                        // Every action on the icon area is consumed, so the EditText gets none of
                        // these events.
                        return true;
                    }
                    // Other touches go to the gesture detector above, which this listener replaces.
                    return gestureDetector.onTouchEvent(motionEvent);

                });
            }catch (Exception e)
            {
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    stackTrace += e.getStackTrace()[i] +"\n";
                }
                // The context is cast to Activity for the dialog. The rest of the filter bar is
                // still built after the warning.
                DialogHelper.ShowMessageDialog((Activity) context, "Couldn't show clear button.", stackTrace, DialogHelper.DialogType.Warning);
            }

            /**Filter layout definition*/

            //param.weight znamená jak velkou váhu ma co zabrat (tzn. že všechny budou rovnoceníé)

            double height = FormManager.measuredFontHeight;
            // Width 0 with weight 1 splits the bar into three equal parts. The two spinners share
            // one params object, and the text field gets its own with 5 px top and bottom margins.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            filterLayout.addView(spinnerSloupec, param);
            filterLayout.addView(spinnerOperatory, param);
            param = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            param.setMargins(0, 5, 0, 5);
            filterLayout.addView(etFilter, param);
            linearLayout.addView(filterLayout);
        }


        // Both arrays are indexed by getColumnIndex over all columns. Hidden columns keep an empty
        // list and a width of 0.
        int columnsCount = browseDefinition.getColumns().size();
        double[] colsMaxWidth = new double[columnsCount];
        ArrayList<TextView>[] cols;
        cols = new ArrayList[columnsCount];
        for (int i = 0; i < columnsCount; i++) {
            cols[i] = new ArrayList<TextView>();
        }

        /** create the table row header*/
        for (WmsBrowse.Column c : browseDefinition.getColumns()) {
            if(!c.isVisible2User())
                continue;
            // Captured by the click handler below, so sorting reports the definition's column
            // index rather than the visible position.
            int colIndex = browseDefinition.getColumnIndex(c);
            // create a new text view
            TextView tv = new TextView(context);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tv.setBackgroundColor(Color.parseColor("#CCCCCCCC"));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(FormManager.fontSize);
            // Measuring a single "0" gives one digit's width. Header padding is 30% of it on each
            // side, and data cells use 40%.
            tv.setText("0");
            tv.measure(0,0);
            tv.setFocusable(false);
            int margin = (int) (tv.getMeasuredWidth() * 0.3);
            tv.setPadding(margin, 3, margin, 3);
            // Marks the sort direction in the caption. Example: "Name" becomes "<Name" for ASC and
            // ">Name" for DESC.
            String colCapt = c.getCaption();
            if (c.getSorting().equals("ASC"))
                colCapt = "<" + colCapt;
            else if (c.getSorting().equals("DESC"))
                colCapt = ">" + colCapt;

            tv.setText(colCapt);
            // Only System.Int32 and System.Decimal count as numeric. Other types, including an
            // empty one, stay left-aligned.
            if(c.getDataType().equals("System.Int32") || c.getDataType().equals("System.Decimal"))
            {
                //Numeric column --> align to end
                numericColumnIndexes.add(colIndex);
                tv.setGravity(Gravity.END);
            }
            else{
                tv.setGravity(Gravity.START);
            }
            // A click sorts only when sorting is enabled and a listener is set.
            tv.setOnClickListener(v -> {
                if (browseDefinition.getEnableSorting()) {

                    if (listener != null) {
                        listener.onColumnSort(colIndex);
                    }
                }
            });

            // Measured again after the caption and padding are set, so the width fed to
            // colsMaxWidth covers the real text.
            tv.measure(0,0);

            cols[colIndex].add(tv);

            if (colsMaxWidth[colIndex] < tv.getMeasuredWidth())
                colsMaxWidth[colIndex] = tv.getMeasuredWidth();

            // define the row of table layout attributes
            TableRow.LayoutParams tblRowParamsCol = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            // Only the first cell gets a left margin. Each cell keeps a 2 px right margin, so
            // neighbouring cells are separated by one 2 px line.
            if (rowHeader.getChildCount() == 0)
                tblRowParamsCol.setMargins(2, 2, 2, 2);
            else
                tblRowParamsCol.setMargins(0, 2, 2, 2);
            tv.setLayoutParams(tblRowParamsCol);

            rowHeader.addView(tv);
        }
        tableLayout.addView(rowHeader);

        // Returning a solid color here makes the fading edges blend to white.
        scrollViewBrowse = new NestedScrollView(context) {
            @Override
            public int getSolidColor() {
                return white;
            }
        };
        scrollViewBrowse.setFocusable(false); //Default false
        scrollViewBrowse.setVerticalFadingEdgeEnabled(true);
        scrollViewBrowse.setFadingEdgeLength(FADING_EDGE_VERTICAL);

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setFocusable(false); //Default false
        // One detector serves every row. Each row's touch listener stores touchedRow before
        // passing events in, so the callbacks act on the row that was touched.
        // onSingleTapConfirmed fires only when no second tap follows, so a double tap never also
        // toggles a row.
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }


            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onRowTouch(touchedRow, true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onRowTouch(touchedRow, false);
                return true;
            }
        });

        /** create rows with data*/
        int rowNumber = 1;
        // Each TableRow takes the data row's id. setColorToRow and scrollToRowWithCursor use that
        // id with findViewById. rowNumber starts at 1, so the first row counts as odd.
        for (final WmsBrowse.WmsDataRow row : browseDefinition.getRows()) {
            // create a new table row
            TableRow wrapper = new TableRow(context);

            wrapper.setClickable(true);
            wrapper.setFocusable(false); //Default false
            // Focus returns to the browse view on any touch so hardware keys are handled here.
            // When selecting is disabled the event is not consumed and scrolling continues.
            wrapper.setOnTouchListener((view, motionEvent) -> {
                requestFocus();
                if (browseDefinition.getEnableSelecting()) {

                    touchedRow = row;

                    return gestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            });


            // reset row color
            wrapper.setBackgroundColor(Color.BLACK);
            wrapper.setId(row.getId());

            // create table data rows
            for (final WmsBrowse.Column c : browseDefinition.getColumns()) {
                if(!c.isVisible2User())
                    continue;
                int col = browseDefinition.getColumnIndex(c);
                // Cells are read by the definition's column index, so each row must have a cell at
                // every visible column index.
                String cell = row.getCells().get(col);

                TextView tv = new TextView(context);
                tv.setText("0");
                tv.measure(0,0);

                int padding = (int) (tv.getMeasuredWidth() * 0.4);
                tv.setPadding(padding, 3, padding, 3);
                tv.setText(cell);
                tv.setAlpha(1.0f);

                // Sets the same value once per cell. setColorToRow uses it for striping: even rows
                // are white and odd rows #EFE2E6.
                row.setEven(rowNumber % 2 == 0);

                tv.setTextColor(Color.BLACK);
                tv.setTextSize(FormManager.fontSize);
                tv.setTag(col);
                tv.setClickable(false);
                tv.setFocusable(false); //Default false

                if(numericColumnIndexes.contains(col))
                {
                    //Numeric column --> align to end
                    tv.setGravity(Gravity.END);
                }
                else{
                    tv.setGravity(Gravity.START);
                }
                tv.measure(0,0);

                cols[col].add(tv);

                if (colsMaxWidth[col] < tv.getMeasuredWidth())
                    colsMaxWidth[col] = tv.getMeasuredWidth();


                // MATCH_PARENT height gives all cells in a row the row's height, and the margins
                // leave the black grid lines visible.
                TableRow.LayoutParams tblCellParamsCol = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                if (wrapper.getChildCount() == 0)
                    tblCellParamsCol.setMargins(2, 0, 2, 2);
                else
                    tblCellParamsCol.setMargins(0, 0, 2, 2);
                tv.setLayoutParams(tblCellParamsCol);

                wrapper.addView(tv);
            }
            // Rows go into a vertical LinearLayout rather than the TableLayout, so their columns
            // do not line up on their own. The width pass below lines them up.
            rowLayout.addView(wrapper, tblRowParams);
            // Only the definition's highlighted row is painted as highlighted when built.
            boolean shouldBeHighlighted = (browseDefinition.getCurrentHighLightWmsRow() != null && row.equals(browseDefinition.getCurrentHighLightWmsRow()));
            setColorToRow(wrapper, row, shouldBeHighlighted);
            rowNumber++;

        }

        //Add rowLayout to scrollView
        scrollViewBrowse.addView(rowLayout);
        // The header row stays outside the vertical scroll, so it remains visible while rows
        // scroll. Both still scroll sideways together inside the horizontal scroll view.
        tableLayout.addView(scrollViewBrowse);

        /** Give all cells of a column the width of its widest cell*/
        for (int i = 0; i < columnsCount; i++) {
            // Example: a header 80 px wide and cells of 60 px and 120 px give every cell of that
            // column, the header included, a width of 120 px.
            double colWidth = colsMaxWidth[i];
            for (TextView pText :  cols[i])
            {
                pText.setWidth((int) colWidth);
            }

        }


        /** Underneath, add scroll views**/
        HorizontalScrollView hsv = new HorizontalScrollView(context);
        hsv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hsv.setFocusable(false); //Default false
        hsv.addView(tableLayout);
        hsv.setVerticalFadingEdgeEnabled(true);
        hsv.setHorizontalFadingEdgeEnabled(true);
        hsv.setFadingEdgeLength(FADING_EDGE_HORIZONTAL);
        hsv.setId(View.generateViewId());

        // Touching the scroll area pulls focus back for hardware keys. Returning false lets the
        // scroll itself proceed.
        hsv.setOnTouchListener((view, motionEvent) -> {
            requestFocus();
            return false;
        });

        linearLayout.addView(hsv);

        // One shared params object with weight 1 gives every button the same width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        param.setMargins(1, 0, 1, 0);

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setFocusable(false); //Default false
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setPadding(0, 2, 0, 2);
        buttonsLayout.setId(View.generateViewId());

        // The prev button appears when either paging flag is set but is enabled only for nav prev.
        // Next follows the same rule, and the buttons appear as prev, OK, new, custom, delete,
        // cancel and next.
        if(browseDefinition.getNavprev() || browseDefinition.getNavnext())
        {
            /** prev/next button definition*/
            Button btn_prev = createBrowseButton(context, R.string.btn_left, browseDefinition.getNavprev());
            btn_prev.setOnClickListener(v -> {
                if (listener != null)
                    listener.onNavigate("nav_prev");
            });

            buttonsLayout.addView(btn_prev, param);
        }
        if(browseDefinition.getNavOk())
        {
            /** Ok button definition*/
            Button btn_ok = createBrowseButton(context, "OK", true);
            // The OK click is wired only when selecting is enabled, so otherwise the button does
            // nothing.
            if(browseDefinition.getEnableSelecting())
                btn_ok.setOnClickListener(v -> {
                    requestFocus();
                    sendSelectedRowValues();
                });

            buttonsLayout.addView(btn_ok, param);
        }

        if(browseDefinition.getNavNew())
        {
            /** New button definition*/
            Button btn_new = createBrowseButton(context, R.string.btn_new, true);
            btn_new.setOnClickListener(v -> {
                requestFocus();
                if (listener != null)
                    listener.onNavigate("browse_new");
            });

            buttonsLayout.addView(btn_new, param);
        }

        if(browseDefinition.getNavCustom())
        {
            /** Custom button definition*/
            Button btn_custom = createBrowseButton(context, browseDefinition.getNavCustomLabel(), true);
            // Custom and delete both send the "~"-joined values of the selected rows, which are
            // empty when nothing is selected.
            btn_custom.setOnClickListener(v -> {
                requestFocus();
                if (listener != null)
                    listener.onRowCustom(getSelectedRowValues().toString());
            });


            buttonsLayout.addView(btn_custom, param);
        }

        if(browseDefinition.getNavDelete())
        {
            /** Delete button definition*/
            Button btn_delete = createBrowseButton(context, R.string.btn_delete, true);
            btn_delete.setOnClickListener(v -> {
                requestFocus();
                if (listener != null)
                    listener.onRowDelete(getSelectedRowValues().toString());
            });

            buttonsLayout.addView(btn_delete, param);
        }

        if(browseDefinition.getNavZrusit())
        {
            /** Back button definition*/
            Button btn_back = createBrowseButton(context, R.string.btn_cancel, true);

            btn_back.setOnClickListener(v -> {
                requestFocus();
                if (listener != null)
                    listener.onCancel();
            });

            buttonsLayout.addView(btn_back, param);
        }

        if(browseDefinition.getNavprev() || browseDefinition.getNavnext())
        {
            /** prev/next button definition*/
            Button btn_next = createBrowseButton(context, R.string.btn_right, browseDefinition.getNavnext());
            btn_next.setOnClickListener(v -> {
                requestFocus();
                if (listener != null)
                    listener.onNavigate("nav_next");
            });

            buttonsLayout.addView(btn_next, param);
        }

        // Both children are added before the ConstraintSets, because clone() copies constraints
        // only for children already present.
        this.addView(linearLayout);

        this.addView(buttonsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // Each set clones the current constraints, adds one connection and applies them, so
        // earlier connections survive. Together they pin linearLayout to the top, left and right
        // edges and its bottom to the top of buttonsLayout.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(linearLayout.getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP, 0);
        set.constrainDefaultHeight(linearLayout.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
        set.applyTo(this);

        ConstraintSet set1 = new ConstraintSet();
        set1.clone(this);
        set1.connect(linearLayout.getId(), ConstraintSet.BOTTOM, buttonsLayout.getId(), ConstraintSet.TOP, 0);
        set1.constrainDefaultHeight(linearLayout.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
        set1.applyTo(this);

        ConstraintSet set5 = new ConstraintSet();
        set5.clone(this);
        set5.connect(linearLayout.getId(), ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT, 0);
        set5.constrainDefaultHeight(linearLayout.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
        set5.applyTo(this);

        ConstraintSet set6 = new ConstraintSet();
        set6.clone(this);
        set6.connect(linearLayout.getId(), ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT, 0);
        set6.constrainDefaultHeight(linearLayout.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
        set6.applyTo(this);

        ConstraintSet set2 = new ConstraintSet();
        set2.clone(this);
        set2.connect(buttonsLayout.getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM, 0);
        set2.constrainDefaultHeight(buttonsLayout.getId(), 200);
        set2.applyTo(this);

        ConstraintSet set3 = new ConstraintSet();
        set3.clone(this);
        set3.connect(buttonsLayout.getId(), ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT, 0);
        set3.constrainDefaultHeight(buttonsLayout.getId(), 200);
        set3.applyTo(this);

        ConstraintSet set4 = new ConstraintSet();
        set4.clone(this);
        set4.connect(buttonsLayout.getId(), ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT, 0);
        set4.constrainDefaultHeight(buttonsLayout.getId(), 200);
        set4.applyTo(this);

        // allowConsumeKeyCode decides first whether this key event is handled: action keys on key
        // up, other keys on key down. Returning false leaves the event to default handling.
        setOnKeyListener((v, keyCode, event) -> {
            if (!allowConsumeKeyCode(keyCode, event))
                return false;

            switch (keyCode)
            {
                // Works only in multi-select with a highlighted row. The row's flag is set or
                // cleared and repainted, then the highlight moves down, so repeated presses mark
                // consecutive rows.
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                    // Space selects, numpad * unselects the highlighted row, then the cursor moves down
                    if (browseDefinition.getCurrentHighLightWmsRow() != null && browseDefinition.isMultiSelect() && browseDefinition.getEnableSelecting()) {
                        browseDefinition.getCurrentHighLightWmsRow().setSelected(keyCode == KeyEvent.KEYCODE_SPACE);
                        setColorToRow(browseDefinition.getCurrentHighLightWmsRow(), true);
                        MoveCursorUpOrDown(false); //DOWN
                        return true;
                    }
                    return false;

                // Enter sends the selected rows' values, as the OK button does.
                case KeyEvent.KEYCODE_ENTER:
                    if(browseDefinition.getEnableSelecting()) {
                        sendSelectedRowValues();
                        return true;
                    }
                    return false;

                case KeyEvent.KEYCODE_NUMPAD_ADD:
                    if (browseDefinition.getNavNew()) //New = numpad +
                    {
                        if (listener != null) {
                            listener.onNavigate("browse_new");
                            return true;
                        }
                    }
                    return false;

                // With delete enabled and a listener, the key deletes the selected rows. Otherwise
                // it goes to the filter field.
                case KeyEvent.KEYCODE_DEL:
                    if(browseDefinition.getEnableSelecting())
                    {
                        if (browseDefinition.getNavDelete())
                        {
                            if (listener != null) {
                                listener.onRowDelete(getSelectedRowValues().toString());
                                return true;
                            }
                        }
                        return sentHardwareKeyEventToFilterInput(event);
                    }
                    return false;

                case KeyEvent.KEYCODE_ESCAPE:
                    if (browseDefinition.getNavZrusit()) //Cancel = ESC
                    {
                        if (listener != null){
                            listener.onCancel();
                            return true;
                        }
                    }
                    return false;

                // With paging enabled in a direction the arrow pages. Otherwise the listener gets
                // onArrowHwKeyUp with false for left and true for right.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (browseDefinition.getNavprev())//PREV
                    {
                        if (listener != null) {
                            listener.onNavigate("nav_prev");
                            return true;
                        }
                    }
                    else
                    {
                        if (listener != null) {
                            listener.onArrowHwKeyUp(false);
                            return true;
                        }
                    }
                    return false;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (browseDefinition.getNavnext())//NEXT
                    {
                        if (listener != null) {
                            listener.onNavigate("nav_next");
                            return true;
                        }
                    }
                    else
                    {
                        if (listener != null) {
                            listener.onArrowHwKeyUp(true);
                            return true;
                        }
                    }
                    return false;

                // Up and down are always consumed, even when selecting is disabled and the cursor
                // cannot move.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    MoveCursorUpOrDown(keyCode == KeyEvent.KEYCODE_DPAD_UP);
                    return true;


                // Any other key down is forwarded to the filter field, so typing on a hardware
                // keyboard starts editing the filter.
                default:
                    return sentHardwareKeyEventToFilterInput(event);
            }
        });


        // Runs after every layout pass, not only the first, so the highlighted row is brought into
        // view whenever the view is laid out again.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //Aby scrollview přeskočilo na zvýrazněnou row při načítaní
            scrollToRowWithCursor(true);
        });
    }

    /**
     * The spinner listeners can call onBrowseFilter after layout, so a listener set right after
     * construction already receives those calls.
     */
    public void setBrowseListener(BrowseEventListener browseListener) {
        this.listener = browseListener;
    }


    /**
     * Action keys are handled on key up, other keys on key down,
     * except modifier keys, F1-F12 and key code 10027.
     * @param keyCode
     * @param event
     * @return
     */
    private boolean allowConsumeKeyCode(int keyCode, KeyEvent event)
    {
        // Examples: a letter returns true on key down and false on key up, Enter returns false on
        // key down and true on key up, and F5 returns false either way.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
            case KeyEvent.KEYCODE_NUMPAD_ADD:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DEL:
                return event.getAction() == KeyEvent.ACTION_UP;

            default:
                if(!KeyEvent.isModifierKey(keyCode) && !(KeyEvent.KEYCODE_F1 <= keyCode && keyCode <= KeyEvent.KEYCODE_F12) && keyCode != 10027 && event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;

                return false;
        }
    }


    /**
     * For inputs that are not consumable,
     * the input is sent to the filter field.
     * @param event Event that is sent to the filter field
     */
    private boolean sentHardwareKeyEventToFilterInput(KeyEvent event)
    {
        // Focus moves to the filter field and its text is selected before dispatch, so the first
        // typed character replaces the old filter. Example: "abc" plus the x key gives "x". Once
        // the field has focus, later keys go to it directly. Without a filter bar this returns
        // false.
        boolean returnVal = false;
        if(etFilter != null)
        {
            etFilter.requestFocus();
            etFilter.selectAll();

            returnVal = etFilter.dispatchKeyEvent(event);

        }
        return returnVal;
    }

    /**
     * Without a highlighted row the cursor goes to row 0. Up stops at the first row and down stays
     * on the last. Example: with 5 rows at index 4, down stays at 4. In single-select the moved
     * cursor also selects the row, and in multi-select it only moves the highlight.
     */
    private void MoveCursorUpOrDown(boolean up)
    {
        if(browseDefinition.getEnableSelecting())
        {
            if (browseDefinition.getRows().size()>0)
            {
                int rowToBeSelectedIndex = 0;
                if (browseDefinition.getCurrentHighLightWmsRow() != null)
                {
                    int currIndex = browseDefinition.getRows().indexOf(browseDefinition.getCurrentHighLightWmsRow());
                    if (up)
                        rowToBeSelectedIndex = currIndex - 1 >= 0 ? currIndex - 1 : 0;
                    else
                        rowToBeSelectedIndex = currIndex + 1 < browseDefinition.getRows().size() ? currIndex + 1 : currIndex;
                }

                moveCursorToRow(browseDefinition.getRows().get(rowToBeSelectedIndex), !browseDefinition.isMultiSelect());
                scrollToRowWithCursor(up);
            }
        }
    }


    /**
     * Compares the row's position inside the scrolled content with the visible rectangle and posts
     * the scroll to run later. Going down scrolls by one row height, going up scrolls to the row's
     * top. Example: visible 0 to 500 with the row at 480 to 530 moving down gives scrollTo(0, 50).
     */
    private void scrollToRowWithCursor(boolean up)
    {
        if(browseDefinition.getEnableSelecting() && browseDefinition.getCurrentHighLightWmsRow() != null)
        {
            Rect scrollBounds = new Rect();
            scrollViewBrowse.getDrawingRect(scrollBounds);
            View childView = findViewById(browseDefinition.getCurrentHighLightWmsRow().getId());
            if (childView !=null)
            {
                float top = childView.getY();
                float bottom = top + childView.getHeight();
                if (scrollBounds.top > top || scrollBounds.bottom < bottom)
                {
                    Handler handler = new Handler();
                    handler.post(() ->
                    {
                        if (!up)
                            scrollViewBrowse.scrollTo(0, scrollBounds.top + childView.getHeight());
                        else
                            scrollViewBrowse.scrollTo(0, childView.getTop());
                    });

                }
            }
        }
    }


    /**
     * Row colors depend on hasFocus(), darker when focused, so the highlighted row and every
     * selected row are repainted whenever focus changes.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setColorToRow(browseDefinition.getCurrentHighLightWmsRow(), browseDefinition.isMultiSelect());


        List<WmsBrowse.WmsDataRow> selectedRows;
        selectedRows = getSelectedRows();
        for (WmsBrowse.WmsDataRow row : selectedRows)
            setColorToRow(row);
    }




    /**
     * Returns the selected rows in definition order, or an empty list.
     */
    private List<WmsBrowse.WmsDataRow> getSelectedRows()
    {
        List<WmsBrowse.WmsDataRow> selectedRows = new ArrayList<WmsBrowse.WmsDataRow>();
        for (WmsBrowse.WmsDataRow row : browseDefinition.getRows()) {
            if (row.isSelected()) {
                selectedRows.add(row);
            }
        }
        return selectedRows;
    }



    /**
     * Example: selected rows with values 12 and 15 give "12~15". No selection gives an empty
     * string.
     */
    public String getSelectedRowValues()
    {
        StringBuilder rowValue = new StringBuilder();
        List<WmsBrowse.WmsDataRow> selectedRows = getSelectedRows();
        for (WmsBrowse.WmsDataRow row : selectedRows)
        {
            if(rowValue.length()>0)
                rowValue.append("~");
            rowValue.append(row.getValue());
        }
        return rowValue.toString();
    }

    private void sendSelectedRowValues()
    {
        if(listener!=null)
            listener.onRowsSelected(getSelectedRowValues());
    }

    /**
     * A single tap in multi-select toggles the row and moves the highlight without forcing
     * selection, while in single-select it selects the row. A double tap selects the row and sends
     * the selection. In multi-select, a double tap on an unselected row while other rows are
     * selected only clears them and selects this row, without sending.
     */
    private void onRowTouch(WmsBrowse.WmsDataRow row, boolean doubleTap)
    {
        if(browseDefinition.getEnableSelecting())
        {
            if (doubleTap)
            {
                if (browseDefinition.isMultiSelect()) {
                    if (!row.isSelected() && getSelectedRows().size() != 0) //Pokud byl kliknut mimo vybranou skupinu tak jenom odselectuju vybrané a aktuální selectuju
                    {
                        unselectAllRows();
                        moveCursorToRow(row, true);
                    } else {
                        moveCursorToRow(row, true);
                        sendSelectedRowValues();
                    }
                } else {
                    moveCursorToRow(row, true);
                    sendSelectedRowValues();
                }
            } else {
                if (browseDefinition.isMultiSelect())
                {
                    row.setSelected(!row.isSelected());
                    moveCursorToRow(row, false);
                } else
                    moveCursorToRow(row, true);
            }
        }
    }

    /**
     * Clears each selected row's flag and repaints it without the highlight color.
     */
    private void unselectAllRows()
    {
        for (WmsBrowse.WmsDataRow selectedRow : getSelectedRows()) {
            selectedRow.setSelected(false);
            setColorToRow(selectedRow);
        }
    }

    /**
     * Single-select clears every selection first, so at most one row stays selected. The old row
     * is repainted after the highlight has moved, so it loses the green highlight color.
     */
    private void moveCursorToRow(WmsBrowse.WmsDataRow row, boolean select) {
        if (!browseDefinition.isMultiSelect())
            unselectAllRows();

        WmsBrowse.WmsDataRow oldRow = browseDefinition.getCurrentHighLightWmsRow();
        browseDefinition.setCurrentHighLightWmsRow(row);

        if(!browseDefinition.isMultiSelect() || select)
            row.setSelected(true); //Při jenom výběru /nebo pokud se select = true tak selectuju klikanou řádku

        if(oldRow != null)
            setColorToRow(oldRow, false);

        setColorToRow(row, browseDefinition.isMultiSelect());
    }
    private void setColorToRow(WmsBrowse.WmsDataRow row)
    {
        setColorToRow(row, false);
    }
    /**
     * Finds the row's TableRow by id within this view. A null row, such as no highlight yet, is
     * skipped.
     */
    private void setColorToRow(WmsBrowse.WmsDataRow row, boolean rowIsHighlighted)
    {
        if(row != null)
        {
            TableRow rowTableRow = findViewById(row.getId());
            setColorToRow(rowTableRow, row, rowIsHighlighted);
        }
    }
    /**
     * Background: blue when selected, green when highlighted in multi-select, then the row's color
     * cell if an RGB column exists, else white or #EFE2E6 striping. Text is light green when
     * selected and highlighted, black when neither, and white otherwise. In single-select the
     * cursor row shows only the selection color.
     */
    private void setColorToRow(TableRow rowTableRow, WmsBrowse.WmsDataRow row, boolean rowIsHighlighted)
    {
        if(rowTableRow == null)
            return;

        boolean multiSelect = browseDefinition.isMultiSelect();
        boolean highlightIconIsVisible = multiSelect && (browseDefinition.getCurrentHighLightWmsRow() != null && browseDefinition.getCurrentHighLightWmsRow().equals(row));


        int backColor = white;
        if (row.isSelected()) //Selected
            backColor = Color.parseColor(hasFocus() ? "#4269e7" : "#7f96ff"); //Selected color
        else if(highlightIconIsVisible)
            backColor = Color.parseColor(hasFocus() ? "#169634" : "#57c861");
        else{ //Not selected

            int RGBColIndex = browseDefinition.getRGBColumnIndex();
            if(RGBColIndex>=0)
            {
                // A missing cell or text that is not a color throws, and the catch falls back to
                // striping.
                try{
                    String value = row.getCells().get(RGBColIndex);
                    backColor = Color.parseColor(value);
                }
                catch (Exception e)
                {
                    backColor = row.isEven() ? white : Color.parseColor("#EFE2E6");
                }
            }else{
                // even row automaticaly donesnt have selected color backgroun and have #FFFFFF (white)
                backColor = row.isEven() ? white : Color.parseColor("#EFE2E6");
            }
        }

        int letterColor = white;
        if(row.isSelected() && highlightIconIsVisible) //Selected
            letterColor = Color.parseColor("#9cff57"); //Selected color
        else if(!row.isSelected() && !highlightIconIsVisible) //Not selected
            letterColor = black;

        // Every child is one of the TextViews built in the constructor, so the cast holds.
        for (int j = 0; j < rowTableRow.getChildCount(); j++) {
            rowTableRow.getChildAt(j).setBackgroundColor(backColor);
            ((TextView) rowTableRow.getChildAt(j)).setTextColor(letterColor);
        }
    }


    /**
     * Null when the filter bar is not shown.
     */
    private EditText etFilter;
    private NestedScrollView scrollViewBrowse;
    private WmsBrowse browseDefinition;
    private int selectedOperator;

    /**
     * Resolves the string resource and builds the button with the String overload.
     */
    private static Button createBrowseButton(Context context, int stringId, boolean enabled) {
        return createBrowseButton(context, context.getResources().getString(stringId), enabled);
    }

    /**
     * Styled through MyButtonStyle. A disabled button is also not clickable, and its background
     * changes with focus. The default focus highlight exists only from Android O, hence the
     * version check.
     */
    private static Button createBrowseButton(Context context, String text, boolean enabled) {
        Button btn = new Button(new ContextThemeWrapper(context, R.style.MyButtonStyle), null,  0   );
        btn.setAllCaps(false);
        btn.setMinHeight(0);
        btn.setIncludeFontPadding(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            btn.setDefaultFocusHighlightEnabled(false);
        }
        btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back));
        btn.setText(text);
        btn.setEnabled(enabled);
        btn.setTextSize(FormManager.fontSize);
        btn.setTypeface(null, Typeface.BOLD);

        btn.setClickable(enabled);
        btn.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_focused));
            } else {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back));
            }
        });

        // Enter on key up clicks the button. The key up is consumed, so the default handling
        // does not click a second time.
        btn.setOnKeyListener((view, keyCode, keyEvent) -> {
            // performClick runs the click handler and returns whether one was attached.
            if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
                return btn.performClick();
            return false;
        });
        return btn;
    }

    /**
     * Maps the stored operator key to its localized display text, which is the form the spinner
     * lists hold. Returns "" when no operator has that key.
     */
    private String getOperatorDefaultValue()
    {
        for (FilterOperator oper: FilterOperator.values()) {
            String operatorValue = oper.getValue(getContext());
            String operatorKey = oper.getKey();
            if(operatorKey.equals(browseDefinition.getFilterOperator()))
            {
                return operatorValue;
            }
        }
        return "";
    }

    /**
     * The reverse mapping: the first operator whose display text equals the spinner's shown item
     * gives its key, or "" if none does.
     */
    private String getOperatorName(Spinner s)
    {
        for (FilterOperator oper: FilterOperator.values()) {
            if(oper.getValue(getContext()).equals(s.getSelectedItem().toString()))
                return oper.getKey();
        }
        return "";
    }

    /**
     * Lengths in pixels for the horizontal scroll's fading edges and the vertical row scroll's
     * fading edge.
     */
    public final int FADING_EDGE_HORIZONTAL = 30;
    public final int FADING_EDGE_VERTICAL = 50;

    /**
     * Written by each row's touch listener just before the shared gesture detector runs, and read
     * by its tap callbacks.
     */
    private WmsBrowse.WmsDataRow touchedRow;
    private final int whiteTransparent = Color.parseColor("#CCFFFFFF");
    private final int white = Color.parseColor("#FFFFFF");
    private final int black = Color.parseColor("#000000");

}
