/*
 * Base screen for a list of items that can be checked, deleted in bulk and opened in detail. A
 * subclass supplies the layout, loads the items and deletes them. onCreate wraps each item in a
 * selection record and restores checks saved by item name. It then wires the check-all and delete
 * buttons and binds the list to an adapter that shares the same backing list. Every selection
 * change goes through checkSelected, which keeps the delete button, the select-all flag and the
 * count hook in step. Clicking a row opens its detail either as a fragment in a side container or
 * as a separate activity.
 */
package cz.garbevio.wmsclient.settings.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.garbevio.wmsclient.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseActivity extends AppCompatActivity {
    /**
     * Holds the activity itself so the anonymous click listener can hand it to the dialog builder,
     * where a bare this would mean the listener.
     */
    protected RecyclerBaseActivity activity = this;
    /**
     * Key under which ShowDetail passes the item ID, both as a fragment argument and as an intent
     * extra.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * True only when the layout contains the detail container, so list and detail are shown side
     * by side.
     */
    private boolean mTwoPane;
    private SimpleItemRecyclerViewAdapter listAdapter;
    /**
     * This is the same list object the adapter reads, so edits made here appear after RefreshList.
     */
    private List<SelectableRecycleItem> data;
    private FloatingActionButton fabCheckAll;
    private FloatingActionButton fabRecycleBin;

    /**
     * Recomputed by checkSelected; tells the check-all button whether its next click clears or
     * sets every check. With an empty list it is true, since 0 selected equals 0 items.
     */
    private boolean isSelectedAll = false;

    public int itemsCount(){
        return data.size();
    }

    /**
     * Redraws every row, because the adapter is never told which entry changed.
     */
    public void RefreshList() {
        listAdapter.notifyDataSetChanged();
    }

    public void AddRecycleItemToView(IRecyclerItem item){
        data.add(new SelectableRecycleItem(item, false));
        RefreshList();
        // The new unselected item means not everything is selected any more.
        checkSelected();
    }

    protected abstract int getRecycleLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRecycleLayout());

        if (findViewById(R.id.item_detail_container) != null) {
            mTwoPane = true;
        }

        data = new ArrayList<>();
        for (IRecyclerItem ir : loadItems()) {
            boolean selected = false;
            // A check survives recreation only under the item's name, so items sharing a name also
            // share one saved flag.
            if (savedInstanceState != null && savedInstanceState.getBoolean(ir.getName(), false)) {
                selected = true;
             }
            data.add(new SelectableRecycleItem(ir, selected));
        }

        fabCheckAll = findViewById(R.id.fabCheckAll);
        if (fabCheckAll != null) {
            fabCheckAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the whole list: if all items were checked they are all cleared,
                    // otherwise every item is checked, including those already checked.
                    for (SelectableRecycleItem item : data) {
                        item.IsSelected = !isSelectedAll;
                    }
                    RefreshList();
                    checkSelected();
                }
            });
        }

        fabRecycleBin = findViewById(R.id.fabDelete);
        if (fabRecycleBin != null) {
            fabRecycleBin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.message_log_erase));
                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        // Walks from the end so that removing index i does not shift entries still
                        // to be visited; with checks on 1 and 3, entry 3 goes first and entry 1 is
                        // still at index 1. Each item is passed to deleteItem before it leaves the
                        // list.
                        for (int i = data.size() - 1; i >= 0; i--) {
                            if (data.get(i).IsSelected) {
                                deleteItem(data.get(i).item);
                                data.remove(i);
                            }
                        }
                        RefreshList();
                        checkSelected();
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            });
        }

        // Subclass hook; it runs after the buttons are wired but before the adapter exists.
        onCreateChild();

        // Sets the delete button and the select-all flag to match the restored checks.
        checkSelected();

        RecyclerView recyclerView = findViewById(R.id.item_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        listAdapter = new SimpleItemRecyclerViewAdapter(this, data, mTwoPane);
        recyclerView.setAdapter(listAdapter);
    }

    protected abstract List<IRecyclerItem> loadItems();

    protected void onCreateChild(){}

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with the restore in onCreate: one boolean per item name.
        for (SelectableRecycleItem item: data) {
             outState.putBoolean(item.item.getName(), item.IsSelected);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Counts the checked items. A count of zero hides the delete button, and a count equal to the
     * list size marks everything as selected, all before subclasses hear the new count.
     */
    public void checkSelected(){
        int selectedCount = getSelectedItems().size();
        if (selectedCount == 0) fabRecycleBin.setVisibility(View.INVISIBLE);
        else fabRecycleBin.setVisibility(View.VISIBLE);
        isSelectedAll = selectedCount == data.size();
        OnCheckedCountChanged(selectedCount);
    }

    protected void OnCheckedCountChanged(int countSelected) {
    }

    protected abstract void deleteItem(IRecyclerItem item);

    /**
     * Builds a fresh list of the checked items in list order; it is empty when nothing is checked.
     */
    protected List<IRecyclerItem> getSelectedItems(){
        List<IRecyclerItem> returnVal = new ArrayList<>();
        for (SelectableRecycleItem item : data){
            if (item.IsSelected) returnVal.add(item.item);
        }
        return returnVal;
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final RecyclerBaseActivity mParentActivity;
        private final List<SelectableRecycleItem> mValues;
        private final boolean mTwoPane;
        /**
         * On a row click, the bound item is read back from the view tag set in onBindViewHolder
         * and opened through ShowDetail.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IRecyclerItem item = (IRecyclerItem) view.getTag();
                mParentActivity.ShowDetail(item);
            }
        };

        SimpleItemRecyclerViewAdapter(RecyclerBaseActivity parent,
                                      List<SelectableRecycleItem> items,
                                      boolean twoPane) {
            mValues = items;
            mParentActivity = parent;
            mTwoPane = twoPane;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.log_item_list_content, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A long click hands the tagged item to the overridable hook and returns true, so the
         * event counts as consumed.
         */
        private final View.OnLongClickListener mOnLongClick = view -> {
            IRecyclerItem item = (IRecyclerItem) view.getTag();
            onItemLongClick(item, view);
            return true;
        };

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final SelectableRecycleItem item = mValues.get(position);
            holder.mLogFileName.setText(item.item.getName());
            // detach the listener of a recycled holder so it does not change the previously bound item
            holder.mIdLogFileCheckBox.setOnCheckedChangeListener(null);
            holder.mIdLogFileCheckBox.setChecked(item.IsSelected);
            // Checking a box writes straight into the shared record and refreshes the buttons
            // through checkSelected.
            holder.mIdLogFileCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                item.IsSelected = isChecked;
                mParentActivity.checkSelected();
            });
            // The tag is what both click listeners read to find the row's item.
            holder.itemView.setTag(item.item);
            holder.itemView.setOnClickListener(mOnClickListener);
            holder.itemView.setOnLongClickListener(mOnLongClick);
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final CheckBox mIdLogFileCheckBox;
            final TextView mLogFileName;

            ViewHolder(View view) {
                super(view);
                mIdLogFileCheckBox = view.findViewById(R.id.logFileCheckbox);
                mLogFileName = view.findViewById(R.id.id_text);
            }
        }
    }

    protected void onItemLongClick(IRecyclerItem item, View view) { }

    /**
     * In two-pane mode, a new fragment from the subclass gets the item ID and replaces whatever
     * fills the detail container. Otherwise the subclass's detail activity is started with the ID
     * as an extra.
     */
    public void ShowDetail(IRecyclerItem item){
        if (mTwoPane) {
            Bundle arguments = new Bundle();
            arguments.putInt(ARG_ITEM_ID, item.getID());
            Fragment fragment = getFragmentForItem();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit();
        } else {
            Intent intent = new Intent(this, getDetailActivityClass());
            intent.putExtra(ARG_ITEM_ID, item.getID());
            startActivity(intent);
        }
    }

    protected abstract Class<?> getDetailActivityClass();

    protected abstract Fragment getFragmentForItem();

    /**
     * Couples a list item with its check state; the flag is public so the adapter and the buttons
     * edit it in place.
     */
    private class SelectableRecycleItem{
        public IRecyclerItem item;
        public boolean IsSelected;

        public SelectableRecycleItem(IRecyclerItem item, boolean isSelected) {
            this.item = item;
            this.IsSelected = isSelected;
        }
    }
}
