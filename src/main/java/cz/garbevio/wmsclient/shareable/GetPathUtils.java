package cz.garbevio.wmsclient.shareable;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns a directory picked with ACTION_OPEN_DOCUMENT_TREE into a file-system path.
 */
public class GetPathUtils {

    /**
     * A tree URI such as content://com.android.externalstorage.documents/tree/primary%3ADocuments
     * gives "<external storage>/Documents"; another volume gives "/storage/<volume>/<path>".
     */
    public static String getDirectoryPathFromUri(Context context, Uri uri) {
        String[] split = DocumentsContract.getTreeDocumentId(uri).split(":", 2);
        String path = split.length > 1 ? split[1] : "";
        if ("primary".equalsIgnoreCase(split[0])) {
            return Environment.getExternalStorageDirectory() + "/" + path;
        }
        return "/storage/" + split[0] + "/" + path;
    }
}
