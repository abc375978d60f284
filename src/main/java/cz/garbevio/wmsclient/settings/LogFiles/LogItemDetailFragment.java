/*
 * Displays the whole text of one log file. onCreateView looks up the entry in
 * LogFileContent.ITEM_MAP by the int argument, reads the file at its path fully into memory and
 * shows it decoded as UTF-8.
 */
package cz.garbevio.wmsclient.settings.LogFiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the text of the log file LogFileContent.ITEM_MAP holds under the argument "item_id".
 */
public class LogItemDetailFragment extends Fragment {

    public static final String ARG_ITEM_ID = "item_id";

    public LogItemDetailFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.log_item_detail, container, false);
        TextView textView = rootView.findViewById(R.id.log_item_detail);
        // Needs the arguments to be set, as LogItemDetailActivity does; an id that is not in the
        // map leaves the text view empty.
        LogFileContent.LogFileItem item = LogFileContent.ITEM_MAP.get(getArguments().getInt(ARG_ITEM_ID));
        if (item != null) {
            try (InputStream in = new FileInputStream(item.filePath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8192-byte chunks until read returns -1. Decoding waits until all bytes
                // are collected, so a multi-byte character split between two chunks still decodes
                // correctly.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                textView.setText(out.toString("UTF-8"));
            } catch (Exception e) {
                XLog.e(e);
                textView.setText(e.toString());
            }
        }
        return rootView;
    }
}
