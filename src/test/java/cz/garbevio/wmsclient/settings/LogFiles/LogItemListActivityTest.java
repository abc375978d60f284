/*
 * Tests the log file list activity on real files that setUp writes into WMSLogs under the app's
 * external files folder. The three files get modification times of 0, 1 and 3 days ago and are
 * written in an order that matches neither their names nor their ages, so the tests can check the
 * sort. The helpers lay out the RecyclerView by hand so its child rows exist and can be read or
 * checked by position. Row indexes therefore follow the displayed order, newest first. Tests cover
 * opening a file, a missing folder, select-all and delete, and sending files by e-mail through the
 * FileProvider.
 */
package cz.garbevio.wmsclient.settings.LogFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogItemListActivityTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        // XLog is initialised before any activity is built, because the activities may log during
        // start-up.
        XLogHelper.initXLog(app.getFilesDir(), "1", "30");
        dir = new File(app.getExternalFilesDir(null), "WMSLogs");
        dir.mkdirs();
        // Written in the order oldest, newest, middle, so a list that only followed the write
        // order or the folder order would fail the ordering test.
        write("2026-12-15.log", "starsi zaznam", 3);
        write("2026-12-17.log", "dnesni zaznam", 0);
        write("2026-12-16.log", "vcerejsi zaznam", 1);
    }

    private void write(String name, String text, int daysAgo) throws Exception {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), text);
        // The 24L makes the product a long: three days is 259,200,000 ms, which still fits an int,
        // but 25 days would be 2,160,000,000, which is past Integer.MAX_VALUE.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.item_list);
        // Robolectric does not lay views out on its own; an exact 1000 by 2000 measure and layout
        // makes the adapter bind rows as children. Each call lays the list out again, so it
        // reflects changes made to the adapter since the last call.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(Activity activity, int i) {
        // getChildAt indexes the laid-out children, which match adapter positions only while every
        // row fits and the list is not scrolled.
        return list(activity).getChildAt(i);
    }

    private static String rowName(Activity activity, int i) {
        return ((TextView) row(activity, i).findViewById(R.id.id_text)).getText().toString();
    }

    private static void check(Activity activity, int i) {
        ((CheckBox) row(activity, i).findViewById(R.id.logFileCheckbox)).setChecked(true);
    }

    private LogItemListActivity open() {
        return Robolectric.buildActivity(LogItemListActivity.class).setup().get();
    }

    @Test
    public void listShowsTheLogFilesNewestFirstAndOpensOne() {
        LogItemListActivity screen = open();
        assertEquals(3, list(screen).getAdapter().getItemCount());
        // Rows show the file name without its ".log" extension, sorted newest first even though
        // the files were written in another order.
        assertEquals("2026-12-17", rowName(screen, 0));
        assertEquals("2026-12-16", rowName(screen, 1));
        assertEquals("2026-12-15", rowName(screen, 2));

        // Row 2 is the oldest file; the recorded intent is used to build the detail activity,
        // which shows that file's text.
        row(screen, 2).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LogItemDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LogItemDetailActivity.class, next).setup().get();
        assertEquals("starsi zaznam", ((TextView) detail.findViewById(R.id.log_item_detail)).getText().toString());
    }

    @Test
    public void aLogFolderThatDoesNotExistGivesAnEmptyList() {
        // The files are deleted first because File.delete does not remove a folder that still has
        // entries.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        LogItemListActivity screen = open();
        assertEquals(0, list(screen).getAdapter().getItemCount());
        // With no files, both the delete and the e-mail buttons stay invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fabDelete).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fabEmail).getVisibility());
    }

    @Test
    public void selectAllShowsDeleteAndEmailAndDeleteRemovesTheSelectedFiles() {
        LogItemListActivity screen = open();
        // Check-all toggles: the first press selects every row and shows both buttons, and the
        // second press clears the selection and hides them again.
        screen.findViewById(R.id.fabCheckAll).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabEmail).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabDelete).getVisibility());
        screen.findViewById(R.id.fabCheckAll).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fabEmail).getVisibility());

        // Rows 0 and 2 are the newest file (17th) and the oldest (15th); the middle file must
        // survive.
        check(screen, 0);
        check(screen, 2);
        screen.findViewById(R.id.fabDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "2026-12-17.log").exists());
        assertFalse(new File(dir, "2026-12-15.log").exists());
        assertTrue(new File(dir, "2026-12-16.log").exists());
        // After the delete the list is reloaded with the one remaining file, and because nothing
        // is selected any more the e-mail button is hidden.
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("2026-12-16", rowName(screen, 0));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fabEmail).getVisibility());
    }

    @Test
    public void emailSendsTheSelectedFilesThroughTheFileProvider() {
        LogItemListActivity screen = open();
        // Row 1 is the middle file; with one file selected the chooser wraps a single ACTION_SEND.
        check(screen, 1);
        screen.findViewById(R.id.fabEmail).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent one = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.parse("content://cz.garbevio.fileprovider/logs/2026-12-16.log"), one.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/txt", one.getType());
        assertEquals("Andriod WMS Logs", one.getStringExtra(Intent.EXTRA_SUBJECT));

        // With row 0 also checked there are two files, so the intent becomes ACTION_SEND_MULTIPLE;
        // the URIs follow list order (17th, then 16th), not the order in which the rows were
        // checked.
        check(screen, 0);
        screen.findViewById(R.id.fabEmail).performClick();
        Intent many = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        ArrayList<Uri> files = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(Uri.parse("content://cz.garbevio.fileprovider/logs/2026-12-17.log"),
                Uri.parse("content://cz.garbevio.fileprovider/logs/2026-12-16.log")), files);
    }
}
