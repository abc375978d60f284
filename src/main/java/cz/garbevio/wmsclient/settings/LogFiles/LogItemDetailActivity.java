/*
 * Shows one log file on its own screen: the int extra "item_id" from the launching intent is
 * copied into the arguments of a new LogItemDetailFragment placed in the detail container.
 */
package cz.garbevio.wmsclient.settings.LogFiles;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.garbevio.wmsclient.R;

/**
 * Shows one log file from {@link LogItemListActivity}; the int extra "item_id" is passed on to
 * {@link LogItemDetailFragment}.
 */
public class LogItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_item_detail_activity);
        // Runs only on a first start, because after recreation the fragment manager restores the
        // fragment with its arguments and adding again would stack a second copy. A missing extra
        // gives id 0.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt(LogItemDetailFragment.ARG_ITEM_ID,
                    getIntent().getIntExtra(LogItemDetailFragment.ARG_ITEM_ID, 0));
            LogItemDetailFragment fragment = new LogItemDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.log_item_detail_container, fragment)
                    .commit();
        }
    }
}
