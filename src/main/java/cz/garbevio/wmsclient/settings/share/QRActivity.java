/*
 * Renders the String extra "QR" as a 600 by 600 pixel QR code with ZXing's BarcodeEncoder and
 * shows it in the image view. Any encoding failure is reported in a message dialog instead.
 */
package cz.garbevio.wmsclient.settings.share;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the String extra "QR" (a connection as JSON) as a QR code.
 */
public class QRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity);
        ImageView imageView = findViewById(R.id.qrImage);
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Keeps accented and other non-ASCII characters intact; without this hint ZXing
            // encodes QR text as ISO-8859-1.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            imageView.setImageBitmap(new BarcodeEncoder().encodeBitmap(getIntent().getStringExtra("QR"), BarcodeFormat.QR_CODE, 600, 600, hints));
        } catch (Exception e) {
            DialogHelper.ShowMessageDialog(this, e);
        }
    }
}
