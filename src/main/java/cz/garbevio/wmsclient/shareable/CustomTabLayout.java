/*
 * Horizontally scrolling strip of text buttons used as tabs, all held in one inner horizontal row.
 * Callers add tabs with addTab, and each tab is bound to a position the caller chooses. A tab's
 * click handler compares that position with the shared selectedTab and, when it differs, reports
 * the change through the listener's onTabChanged. Scroll offsets reach the same listener from
 * onScrollChanged. The test-profile flag only affects tabs added after it is set, because the
 * selected background is picked once inside addTab.
 */
package cz.garbevio.wmsclient.shareable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cz.garbevio.wmsclient.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabLayout extends HorizontalScrollView {
    /**
     * Inner row that holds every tab button; it is the single child that the scroll view allows.
     */
    private LinearLayout tabRow;
    private TabLayoutListener listener;
    /**
     * Position of the selected tab; it stays -1 until a tab is added with selected true or a tab
     * is clicked.
     */
    private int selectedTab = -1;
    private Context context;
    private List<Button> buttonList;
    private boolean isTestProfile = false;

    public interface TabLayoutListener {
        void onScroll(int l, int t);
        void onTabChanged(Integer i);
    }

    public CustomTabLayout(Context context){
        super(context);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Semi-transparent white background, with CC as the alpha byte.
        setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        buttonList = new ArrayList<Button>();
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Two pixels of bottom padding under the row of buttons.
        tabRow.setPadding(0, 0, 0, 2);
        this.setHorizontalFadingEdgeEnabled(true);
        this.setFadingEdgeLength(30);
        this.addView(tabRow);
        this.setScrollBarSize(4);
        this.setHorizontalScrollBarEnabled(false);
    }

    public void setTabTabClickedListener(TabLayoutListener listener) {
        this.listener = listener;
    }

    public void addTab(String text, int position, boolean selected){
        Button button = new Button(new ContextThemeWrapper(context, R.style.MyTabButtonStyle), null, 0);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setText(text);
        button.setAllCaps(false);
        button.setTypeface(null, Typeface.BOLD);
        button.setTextSize(16);
        // Zero weight keeps each button at its own text width, and MATCH_PARENT height gives every
        // tab the full height of the row.
        button.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        ));
        if (selected) {
            button.setTextColor(ContextCompat.getColor(context, R.color.tab_text_item_active));
            // Stores the caller's position, not the button's index in the row; e.g. addTab("B", 5,
            // true) makes selectedTab 5 even if it is only the second button.
            selectedTab = position;
            if (isTestProfile)
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_tab_layout_selected_test));
            else
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_tab_layout_selected));
        }
        else {
            button.setTextColor(ContextCompat.getColor(context, R.color.tab_text_item_inactive));
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_tab_layout_not_selected));
        }
        tabRow.addView(button);
        buttonList.add(button);
        // Clicking the position that is already selected does nothing. Otherwise the listener, if
        // one is registered, receives the position first, and selectedTab is updated only after
        // that callback.
        button.setOnClickListener(view->{
            if (position != selectedTab) {
                if (listener != null)
                    listener.onTabChanged(position);
                selectedTab = position;
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new horizontal and vertical offsets are passed on; the old offsets are dropped.
        if (listener != null)
            listener.onScroll(l, t);
    }

    public List<Button> getButtonList() {
        // Returns the field itself in add order, so callers can restyle the tab buttons directly.
        return buttonList;
    }

    public void setTestProfile(boolean testProfile) {
        isTestProfile = testProfile;
    }
}
