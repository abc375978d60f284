/*
 * Models a data grid: column definitions, rows of string cells, a highlighted row, filter settings
 * and flags for sorting, selection and navigation buttons. Rows are filled by calling addEmptyRow
 * and then addLastRowVal once per cell, so each value goes into the most recently added row. The
 * position of the "RGB" column is found on first request and then cached in RGBColumnIndex. The
 * highlighted row is stored apart from the selected flag that each row carries.
 */
package cz.garbevio.wmsclient.wms_form;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WmsBrowse extends WmsItem {

    String filterValue;

    Boolean rowFilter = false;
    Boolean buttons = false;
    Boolean navnext = false;
    Boolean navprev = false;
    Boolean navOk = false;
    Boolean navZrusit = false;
    Boolean navNew = false;
    Boolean navDelete = false;
    Boolean navCustom = false;
    Boolean EnableSelecting = true;
    Boolean EnableSorting = true;
    Boolean FilterSelectAll = true;
    /**
     * Null means the setting was never given, so getSelectFirstRow can return null as well as true
     * or false.
     */
    private Boolean selectFirstRow = null;
    String navCustomLabel="";

    private boolean multiSelect  = false;
    /**
     * -2 means the index has not been computed yet and -1 means no column has type "RGB";
     * getRGBColumnIndex relies on both values.
     */
    private int RGBColumnIndex = -2;
    List<Column> columns = new ArrayList<>();

    public WmsDataRow getCurrentHighLightWmsRow() {
        return currentHighLightWmsRow;
    }

    public void setCurrentHighLightWmsRow(WmsDataRow currentHighLightWmsRow) {
        this.currentHighLightWmsRow = currentHighLightWmsRow;
    }

    /**
     * Set and read only through the accessors above; it is not cleared when rows change.
     */
    private WmsDataRow currentHighLightWmsRow;

    List<WmsDataRow> rows = new ArrayList<WmsDataRow>();

    public WmsBrowse(){
        // Docks the grid as "Fill" by default.
        setDock("Fill");
        // Puts the cache back to its not-computed state so the first getRGBColumnIndex call scans
        // the columns.
        RGBColumnIndex = -2;
    }

    public void setMultiSelect(String multiSelect) {
        // Case-insensitive check, so "true" or "True" gives true, while null, "yes" or "1" give
        // false.
        this.multiSelect = multiSelect != null && multiSelect.toUpperCase().equals("TRUE");
    }

    public void setSelectFirstRow(boolean selectFirstRow) {
        this.selectFirstRow = selectFirstRow;
    }
    public Boolean getSelectFirstRow(){
        return this.selectFirstRow;
    }
    public boolean isMultiSelect() {
        return multiSelect;
    }
    public List<Column> getColumns() {
        return columns;
    }
    public List<WmsDataRow> getRows(){return rows;}
    /**
     * Column does not override equals, so this finds the same instance and returns -1 for a column
     * not in the list.
     */
    public int getColumnIndex(Column c){return getColumns().indexOf(c);}
    public void addColumn(Column column) {
        columns.add(column);
    }

    public int getRGBColumnIndex() {
        // The result is cached, so columns added after the first call are not scanned again.
        if(RGBColumnIndex == -2){
            for (Column column : getColumns()) {
                // getColumnType is never null here, because setColumnType ignores null and empty
                // values and the default is "Data".
                if(column.getColumnType().equals("RGB")){
                    // The loop does not stop at a match, so the last "RGB" column wins; for
                    // columns Data, RGB, Data, RGB the result is 3.
                    RGBColumnIndex = getColumnIndex(column);
                }
            }
            if(RGBColumnIndex==-2){
                RGBColumnIndex =-1;
            }
        }
        return RGBColumnIndex;
    }

    public void addEmptyRow() {
        rows.add(new WmsDataRow());
    }

    public void addLastRowVal(String s) {
        // Requires at least one row, because rows.get(-1) throws when the list is empty, so
        // addEmptyRow must come first.
        rows.get(rows.size()-1).getCells().add(s);
    }

    public Boolean getRowFilter() {
        return rowFilter;
    }

    public void setRowFilter(Boolean rowFilter) {
        this.rowFilter = rowFilter;
    }

    public String getFilterColumn() {
        return filterColumn;
    }

    public void setFilterColumn(String filterColumn) {
        this.filterColumn = filterColumn;
    }


    public String getFilterOperator() {
        return filterOperator;
    }

    public void setFilterOperator(String filterOperator) {
        this.filterOperator = filterOperator;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    String filterColumn;
    String filterOperator;


    public Boolean getButtons() {
        return buttons;
    }

    public void setButtons(Boolean buttons) {
        this.buttons = buttons;
    }

    public Boolean getNavnext() {
        return navnext;
    }

    public void setNavnext(Boolean navnext) {
        this.navnext = navnext;
    }

    public Boolean getNavprev() {
        return navprev;
    }

    public void setNavprev(Boolean navprev) {
        this.navprev = navprev;
    }

    public Boolean getNavOk() {
        return navOk;
    }

    public void setNavOk(Boolean navOk) {
        this.navOk = navOk;
    }

    public Boolean getNavZrusit() {
        return navZrusit;
    }

    public void setNavZrusit(Boolean navZrusit) {
        this.navZrusit = navZrusit;
    }

    public String getNavCustomLabel() {
        return navCustomLabel;
    }

    public void setNavCustomLabel(String navCustomLabel) {
        this.navCustomLabel = navCustomLabel;
    }

    public Boolean getNavNew() {
        return navNew;
    }

    public void setNavNew(Boolean navNew) {
        this.navNew = navNew;
    }

    public Boolean getNavDelete() {
        return navDelete;
    }

    public void setNavDelete(Boolean navDelete) {
        this.navDelete = navDelete;
    }

    public Boolean getNavCustom() {
        return navCustom;
    }

    public void setNavCustom(Boolean navCustom) {
        this.navCustom = navCustom;
    }

    public Boolean getEnableSelecting() {
        return EnableSelecting;
    }

    public void setEnableSelecting(Boolean enableSelecting) {
        EnableSelecting = enableSelecting;
    }

    public Boolean getEnableSorting() {
        return EnableSorting;
    }

    public void setEnableSorting(Boolean enableSorting) {
        EnableSorting = enableSorting;
    }

    public Boolean getFilterSelectAll() {
        return FilterSelectAll;
    }

    public void setFilterSelectAll(String filterSelectAll) {
        // Unlike setMultiSelect, null counts as true here; "TRUE" in any case gives true and any
        // other text gives false.
        FilterSelectAll = (filterSelectAll==null) ||  filterSelectAll.toUpperCase().equals("TRUE");
    }

    /**
     * Inner class, so each row is tied to the WmsBrowse that creates it, as addEmptyRow does.
     */
    public class WmsDataRow {
        List<String> cells =  new ArrayList<>();
        /**
         * A new view id is generated for each row when the row is created.
         */
        private int id = View.generateViewId();
        private boolean selected;
        private boolean Even;

        public List<String> getCells() {
            return cells;
        }
        public void setCells(List<String> cells) {
            this.cells = cells;
        }
        public int getId() {
            return id;
        }
        public String getValue(){
            // The first cell is the row's value, so this throws on a row that has no cells.
            return getCells().get(0);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        public boolean isSelected() {
            return selected;
        }
        public void setEven(boolean even) {
            Even = even;
        }
        public boolean isEven() {
            return Even;
        }
    }
    public static class Column{
        String dataType;
        String caption;

        public void setColumnType(String value) {
            // Null or empty input keeps the current type, which starts as "Data".
            if(value == null || value.isEmpty()){
                // skip - default values
                return;
            }
            this.type = value;
        }
        public String getColumnType() {
            return type;
        }

        String sorting = "no";
        String type = "Data";
        private Boolean invisible =false;

        public Column(String DataType, String Caption){
            dataType = DataType;
            caption = Caption;
        }
        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getSorting() {
            return sorting;
        }

        public void setSorting(String sorting) {
            this.sorting = sorting;
        }
        /**
         * Only "Data" columns that are not marked invisible are shown, so an "RGB" column is
         * always hidden.
         */
        public Boolean isVisible2User(){ return !invisible && type.equals("Data");}
        public void setInvisible(Boolean invisible) {
            this.invisible = invisible;
        }

    }
}
