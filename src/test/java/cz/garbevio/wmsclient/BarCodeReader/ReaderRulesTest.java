/*
 * Checks, under Robolectric, how each reader from WmsBarcodeReader.CreateDeviceReader turns
 * scanner input into listener calls. Three device readers are fed by broadcast intents and a
 * camera reader by an activity result. The maker name set on ShadowBuild decides which reader
 * class is created. Every call is appended to read as "data|type", and each test compares that
 * list whole, so the count and order of calls matter as much as the values.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** The rules the scan jobs rest on: what each reader passes on to its listener, and with which code type. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
    /**
     * Shared by all readers of one test, so later readers append after earlier ones.
     */
    private final List<String> read = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The reader the device's maker picks, registered for its broadcasts with a listener that records "data|type". */
    private WmsBarcodeReader reader(String manufacturer) {
        // Must be set before CreateDeviceReader, which picks the reader class from the maker name.
        ShadowBuild.setManufacturer(manufacturer);
        WmsBarcodeReader reader = WmsBarcodeReader.CreateDeviceReader(app);
        reader.setOnReadDataListener((data, type) -> read.add(data + "|" + type));
        // onResume registers the reader's broadcast receiver; intents sent while it is not
        // registered record nothing.
        reader.onResume(app);
        return reader;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The action and extra keys must match what the reader's receiver reads, or the broadcast
     * records nothing.
     */
    private static Intent honeywell(int version, String data, String codeId) {
        return new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("version", version).putExtra("data", data).putExtra("codeId", codeId);
    }

    private static Intent zebra(String data, String labelType) {
        return new Intent("com.dwexample.ACTION").putExtra("com.symbol.datawedge.data_string", data).putExtra("com.symbol.datawedge.label_type", labelType);
    }

    private static Intent chainway(String state, String data, String codeType) {
        return new Intent("com.scanner.broadcast").putExtra("SCAN_STATE", state).putExtra("data", data).putExtra("CODE_TYPE", codeType);
    }

    @Test
    public void deviceReadersPassOnCompleteScansWithTheirCodeTypeAndGroupSeparatorsAsTabs() {
        WmsBarcodeReader honeywell = reader("Honeywell");
        assertTrue(honeywell instanceof HoneywellBarCodeReader);
        broadcast(honeywell(0, "old", "j"));                  // version below 1: not a data intent this reader knows
        broadcast(honeywell(1, "A\u001DB\u001DC", "I"));      // GS1-128 with group separators
        broadcast(honeywell(2, "QR", "s"));
        broadcast(honeywell(1, "X", "?"));
        honeywell.onPause(app);

        WmsBarcodeReader zebra = reader("Zebra Technologies");
        assertTrue(zebra instanceof ZebraBarcodeReader);
        broadcast(zebra("DM", "LABEL-TYPE-DATAMATRIX"));
        broadcast(zebra("25", "LABEL-TYPE-I2OF5"));
        broadcast(zebra("Y", "LABEL-TYPE-UNKNOWN"));
        zebra.onPause(app);

        WmsBarcodeReader chainway = reader("Chainway");
        assertTrue(chainway instanceof ChainwayBarCodeReader);
        broadcast(chainway("fail", "lost", "QR"));            // failed read: nothing
        broadcast(chainway("success", "Q", "QR"));
        broadcast(chainway("success", "128", "CODE128"));
        chainway.onPause(app);

        broadcast(honeywell(1, "after", "d"));                // readers unregistered on pause hear nothing
        broadcast(chainway("success", "after", "EAN13"));

        assertEquals(List.of(
                "A\tB\tC|BCT_EAN_128", "QR|BCT_QRCODE", "X|NONAME",
                "DM|BCT_DATAMATRIX", "25|BCT_INTERLEAVED_2OF5", "Y|NONAME",
                "Q|BCT_QRCODE", "128|BCT_CODE_128"), read);
    }

    @Test
    public void cameraReaderPassesOnTheZxingResultWithItsCodeType() {
        // A maker with no reader of its own plus a camera feature makes CreateDeviceReader return
        // the camera reader.
        ShadowBuild.setManufacturer("Google");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        WmsBarcodeReader reader = WmsBarcodeReader.CreateDeviceReader(app);
        assertTrue(reader instanceof CameraBarcodeReader);
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        ComponentActivity activity = controller.get();
        // The reader is bound while the activity is only created; start and resume follow before
        // any scan screen is launched.
        reader.initScanner(activity);
        controller.start().resume();
        reader.setOnReadDataListener((data, type) -> read.add(data + "|" + type));

        // Each pair is {SCAN_RESULT_FORMAT, SCAN_RESULT}, with format names as in ZXing's
        // BarcodeFormat. The expected list shows RSS_14 and a null format both giving NONAME.
        String[][] results = {{"QR_CODE", "q"}, {"PDF_417", "p"}, {"CODE_39", "c\u001Dd"}, {"RSS_14", "r"}, {null, "n"}};
        for (String[] result : results) {
            ((CameraBarcodeReader) reader).Scan(activity);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CameraBarcodeReaderActivity.class.getName(), started.intent.getComponent().getClassName());
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", result[1]).putExtra("SCAN_RESULT_FORMAT", result[0]));
        }
        ((CameraBarcodeReader) reader).Scan(activity);       // scan screen left with Back: nothing
        // A cancelled reply with no data intent adds nothing, so the list ends at five entries.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("q|BCT_QRCODE", "p|BCT_PDF417", "c\td|BCT_CODE_39", "r|NONAME", "n|NONAME"), read);
    }
}
