/*
 * Lists the readable files in the "WMSLogs" folder of the app's external files directory, with the
 * most recently modified first, and lets the shared recycler base class handle display, selection,
 * deletion and the detail view. Each load clears and refills LogFileContent.ITEM_MAP with ids
 * numbered from 1. The e-mail button is shown only while at least one item is checked. Pressing it
 * turns the checked files into FileProvider content URIs and offers them to a chooser in a send
 * intent.
 */
package cz.garbevio.wmsclient.settings.LogFiles;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elvishew.xlog.XLog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.share.IRecyclerItem;
import cz.garbevio.wmsclient.settings.share.RecyclerBaseActivity;
import cz.garbevio.wmsclient.shareable.DialogHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An activity listing the application's log files, newest first. Selected
 * log files can be sent by e-mail; touching an item shows it in
 * {@link LogItemDetailActivity}.
 */
public class LogItemListActivity extends RecyclerBaseActivity
{
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this matches the authority
     * of a provider declared for the app whose paths cover the log folder.
     */
    private static final String AUTHORITY = "cz.garbevio.fileprovider";
    private FloatingActionButton fabEmail;

    @Override
    protected List<IRecyclerItem> loadItems() {
        List<IRecyclerItem> logs = loadLogFilesList();
        // Reverses LogFileItem.compareTo, so the newest file comes first.
        Collections.sort(logs, Collections.reverseOrder());
        return logs;
    }

    @Override
    protected void deleteItem(IRecyclerItem item)
    {
        try
        {
            // Items here come from loadItems, so they are LogFileItems; any exception is logged
            // and shown in a dialog rather than ending the activity.
            LogFileContent.LogFileItem logItem = (LogFileContent.LogFileItem) item;
            logItem.filePath.delete();
        } catch (Exception e) {
            XLog.e(e);
            DialogHelper.ShowMessageDialog(this, e);

        }
    }

    @Override
    protected void OnCheckedCountChanged(int checkedCount) {
        super.OnCheckedCountChanged(checkedCount);
        // Follows the selection count, e.g. checking one item shows the button and unchecking the
        // last one hides it again.
        if (checkedCount > 0) {
            fabEmail.setVisibility(View.VISIBLE);
        }
        else {
            fabEmail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreateChild() {
        fabEmail = findViewById(R.id.fabEmail);
        if (fabEmail != null)
        {
            fabEmail.setOnClickListener(view ->
            {
                List<IRecyclerItem> logFiles = getSelectedItems();
                if (logFiles.size() == 0)
                    return;
                Intent sendIntent;
                // Two or more files need ACTION_SEND_MULTIPLE with an ArrayList of URIs; a single
                // file goes as one URI with ACTION_SEND.
                if (logFiles.size() > 1)
                {
                    sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> files = new ArrayList<>();
                    for (IRecyclerItem item : logFiles) {
                        try
                        {
                            // A file whose URI cannot be built is reported and left out, while the
                            // remaining files are still sent.
                            files.add(FileProvider.getUriForFile(activity, AUTHORITY, ((LogFileContent.LogFileItem) item).filePath));
                        }
                        catch (Exception e)
                        {
                            DialogHelper.ShowMessageDialog(activity, e);
                        }
                    }
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                }
                else
                {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, ((LogFileContent.LogFileItem) logFiles.get(0)).filePath));
                }


                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@support.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Andriod WMS Logs");
                // Every attachment is sent with the same MIME type, and the chooser lets the user
                // pick which app handles the intent.
                sendIntent.setType("application/txt");
                startActivity(Intent.createChooser(sendIntent, "Choose an email client"));
            });
        }
    }

    @Override
    protected Fragment getFragmentForItem() { return new LogItemDetailFragment(); }

    @Override
    protected Class<?> getDetailActivityClass()
    {
        return LogItemDetailActivity.class;
    }

    private List<IRecyclerItem> loadLogFilesList() {
        File pathFile = getExternalFilesDir(null);
        String path = pathFile + "/WMSLogs/";
        File directory = new File(path);
        // Clearing here keeps ids from an earlier load out of the map when files have been deleted
        // or added since.
        LogFileContent.ITEM_MAP.clear();
        List<IRecyclerItem> logs = new ArrayList<>();
        if (directory.exists()) {

            FilenameFilter fileFilter =  (dir, name) -> {
                File file = new File(dir, name);
                if (!file.canRead())
                    return false;
                else
                    return true;
            };

            // Ids are numbered 1, 2, 3 in the order directory.list returns names, which is not
            // sorted, so an id is stable only within one load.
            Integer id = 0;
            for (String logFileName : directory.list(fileFilter))
            {
                id++;
                String filePath = directory.getPath() + "/" + logFileName;
                File logFile = new File(filePath);

                LogFileContent.LogFileItem item = new LogFileContent.LogFileItem(id, logFile);
                logs.add(item);
                LogFileContent.ITEM_MAP.put(id, item);
            }
        }
        return logs;
    }


    @Override
    protected int getRecycleLayout() {
        return R.layout.log_activity_item_list;
    }
}
