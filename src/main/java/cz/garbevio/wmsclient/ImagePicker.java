package cz.garbevio.wmsclient;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.elvishew.xlog.XLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture for a form: a photo from the camera (into a temporary file shared through the
 * FileProvider) or a picture from the gallery, returned as a Base64 string.
 */
public class ImagePicker {
    private static final String FILE_PROVIDER_AUTHORITY = "cz.garbevio.fileprovider";
    /**
     * Temporary file the camera writes into. Deleted by DeleteTempFile.
     */
    private static File tempFile;

    /**
     * @return permission needed to read pictures of the gallery
     */
    public static String MediaPermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return Manifest.permission.READ_MEDIA_IMAGES;
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * @param source null - camera and gallery, "Camera" - camera only, "FileStorage" - gallery only
     * @return intent to start for a result, or null when no source is allowed
     */
    public static Intent getPickImageIntent(Context context, String source) {
        boolean allowCamera = source == null || source.equals("Camera");
        boolean allowGallery = source == null || source.equals("FileStorage");
        List<Intent> intents = new ArrayList<>();

        if (allowCamera && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            try {
                DeleteTempFile();
                tempFile = File.createTempFile("picture_", ".jpg", context.getCacheDir());
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, tempFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                cameraIntent.setClipData(ClipData.newRawUri("", uri));
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intents.add(cameraIntent);
            } catch (IOException e) {
                XLog.tag("ImagePicker").e("Temporary file not created", e);
            }
        }
        if (allowGallery) {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            intents.add(galleryIntent);
        }

        if (intents.isEmpty())
            return null;
        if (intents.size() == 1)
            return intents.get(0);
        // Galerie jako hlavní volba, fotoaparát přidán do nabídky
        Intent chooser = Intent.createChooser(intents.get(intents.size() - 1), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.subList(0, intents.size() - 1).toArray(new Intent[0]));
        return chooser;
    }

    /**
     * A result with data is a picture from the gallery, one without data is the camera's photo in
     * the temporary file.
     * @return picture as Base64, or "" when there is none
     */
    public static String ConvertImageIntentResult2Base64String(Intent data, Context context) {
        try {
            InputStream inputStream;
            if (data != null && data.getData() != null)
                inputStream = context.getContentResolver().openInputStream(data.getData());
            else if (tempFile != null && tempFile.length() > 0)
                inputStream = new FileInputStream(tempFile);
            else
                return "";

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            try {
                while ((read = inputStream.read(buffer)) != -1)
                    stream.write(buffer, 0, read);
            } finally {
                inputStream.close();
            }
            return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            XLog.tag("ImagePicker").e("Picture not read", e);
            return "";
        }
    }

    public static void DeleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }
}
