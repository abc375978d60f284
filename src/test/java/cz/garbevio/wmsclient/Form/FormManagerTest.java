/*
 * End-to-end tests: the app logs in through StartApp against a server started fresh for each test,
 * opens forms from the menu and checks what each form shows after the user acts. answered runs an
 * action and waits until the view model holds a different form, which is how every server round
 * trip is synchronised. The static helpers walk the view tree, tap, select spinner items and make
 * PNGs, and BrowseViewTest and CanvasViewTest use them too. The tests cover the browse, pictures,
 * HTML, the canvas, photo intents and the camera permission, the rich box input type, and message
 * polling after the server loses the session.
 */
package cz.garbevio.wmsclient.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.MessagesWMSThread;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.Communication.RunFunctionResponse;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FormManagerTest {
    private StandInServer server;
    private HeliosClientActivity client;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // BarcodeReader is a static field, so it is reset before each test.
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        server = StandInServer.start(0);
        // The interval is 0 for most tests. The polling test sets it to 1 so that the messages
        // form opens.
        server.setMessageInterval(0);
        StartApp.connectTo(server);
    }

    @After
    public void tearDown() {
        // The static abort flag is raised before the server stops.
        MessagesWMSThread.WMSMessageCheckAborted = true;
        server.stop();
    }

    private void logIn() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        assertEquals("Menu", title());
    }

    private RunFunctionResponse form() {
        // The current form is the view model's live data value, and answered compares it by
        // reference.
        return client.getViewModel().getCurrentFormLiveData().getValue();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String xmlId) {
        // The XML id is mapped to the form's layout id, then looked up in the activity. The cast
        // to the caller's type is unchecked.
        return (T) client.findViewById(form().getWmsForm().getLayoutIDByXmlId(xmlId));
    }

    private String title() {
        return ((TextView) client.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private String info() {
        return ((TextView) view("lblInfo")).getText().toString();
    }

    /** Runs the user's action and waits for the next form the server answers. */
    private void answered(Runnable action) throws Exception {
        // The form reference is kept so that waitFor can poll until the live data holds another
        // object. The assertion fails if the wait ends with the same form still current.
        RunFunctionResponse before = form();
        action.run();
        StartApp.waitFor(() -> form() != before);
        assertNotSame("the server answered", before, form());
    }

    private void open(String menuLabel, String formTitle) throws Exception {
        logIn();
        // Menu entries are found by their label inside the empty-layout container.
        answered(() -> text(client.findViewById(R.id.constraintLayoutEmpty), menuLabel).performClick());
        assertEquals(formTitle, title());
    }

    /** The first shown view whose text equals the given one, or null. */
    static TextView text(View v, String text) {
        // The search is depth-first in child order, so the first match in tree order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** Texts of the data rows of a browse, each row as its cells joined with a space. */
    static List<String> rows(BrowseView browse) {
        List<String> out = new ArrayList<>();
        collectRows(browse, out);
        return out;
    }

    private static void collectRows(View v, List<String> out) {
        // Only TableRows with an id are collected. Every child of such a row is cast to TextView.
        if (v instanceof TableRow && v.getId() != View.NO_ID) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((TableRow) v).getChildCount(); i++)
                sb.append(i > 0 ? " " : "").append(((TextView) ((TableRow) v).getChildAt(i)).getText());
            out.add(sb.toString());
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), out);
    }

    static void tap(View v, boolean twice) {
        // Taps land at (5,5) inside the view. After a single tap the looper is idled for 400 ms,
        // longer than Android's default 300 ms double-tap timeout, so a later tap starts a new
        // gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        if (twice) {
            // The second tap comes 100 ms after the first, inside the double-tap window.
            v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, 5, 5, 0));
        } else
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static View row(BrowseView browse, String firstCell) {
        // The row is the parent of its first cell's TextView.
        return (View) text(browse, firstCell).getParent();
    }

    private BrowseView stock() {
        return view("brStock");
    }

    @Test
    public void browseShowsItsVisibleColumnsAndOnePageOfRowsColouredByTheRgbColumn() throws Exception {
        // The served stock has 14 rows shown 10 per page, and the ID column is hidden. Each row
        // text joins item and quantity, because the RGB column shows no text.
        open("Sklad", "Sklad");
        BrowseView browse = stock();
        assertNotNull(text(browse, "Položka"));
        assertNotNull(text(browse, "Množství"));
        assertNull(text(browse, "ID"));
        List<String> rows = rows(browse);
        assertEquals(10, rows.size());
        assertEquals("Bolt M8 250", rows.get(0));
        assertEquals("Bracket L 90", rows.get(9));
        assertEquals("Řádky 1-10 z 14", info());
        // The Hinge row takes the pink colour from its RGB column, and the Bolt row takes white.
        assertEquals(0xFFFFCDD2, ((ColorDrawable) text(browse, "Hinge 90").getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) text(browse, "Bolt M8").getBackground()).getColor());
    }

    @Test
    public void doubleTapEnterAndOkSendTheSelectedRows() throws Exception {
        open("Sklad", "Sklad");
        // A double tap sends the Nut row, and the server's answer shows the selection in lblInfo.
        answered(() -> tap(row(stock(), "Nut M8"), true));
        assertEquals("Vybráno: Nut M8 75.5", info());

        // After the answer the browse holds focus, so key events sent through the activity reach
        // it.
        assertTrue("the form focuses its browse", stock().hasFocus());
        // Down followed by two spaces marks Bolt and Nut, and Enter sends both, joined in row
        // order.
        client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        answered(() -> client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals("Vybráno: Bolt M8 250; Nut M8 75.5", info());

        tap(row(stock(), "Washer 8"), false);
        answered(() -> text(stock(), "OK").performClick());
        assertEquals("Vybráno: Washer 8 1200", info());
    }

    @Test
    public void filterFieldAndOperatorSpinnerFilterTheRows() throws Exception {
        open("Sklad", "Sklad");
        EditText filter = find(stock(), EditText.class);
        // Setting the text alone sends nothing; IME Done sends the filter. The typed text is still
        // in the filter field after the new form is built.
        filter.setText("nut");
        answered(() -> filter.onEditorAction(EditorInfo.IME_ACTION_DONE));
        assertEquals(List.of("Nut M8 75.5", "Nut M10 60"), rows(stock()));
        assertEquals("nut", find(stock(), EditText.class).getText().toString());

        Spinner operator = operatorSpinner(stock());
        // Not-contains with "nut" leaves 12 of the 14 rows.
        answered(() -> select(operator, client.getString(R.string.filter_operator_not_contains)));
        assertEquals("Řádky 1-10 z 12", info());
        assertFalse(rows(stock()).contains("Nut M8 75.5"));
    }

    static Spinner operatorSpinner(BrowseView browse) {
        // The operator spinner is taken to be the sibling right after the column spinner in the
        // filter bar.
        Spinner column = find(browse, Spinner.class);
        ViewGroup bar = (ViewGroup) column.getParent();
        return (Spinner) bar.getChildAt(bar.indexOfChild(column) + 1);
    }

    static void select(Spinner spinner, String item) {
        // Idling after setSelection lets the selection listener run before the helper returns. If
        // the item is missing, an AssertionError is thrown.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no " + item + " in the spinner");
    }

    @Test
    public void tappingAHeaderSortsByThatColumnAndTappingAgainReversesIt() throws Exception {
        open("Sklad", "Sklad");
        // The first header tap sorts ascending and shows a "<" prefix; the next tap sorts
        // descending and shows ">".
        answered(() -> text(stock(), "Množství").performClick());
        assertNotNull(text(stock(), "<Množství"));
        assertEquals("Chain 5mm 12.5", rows(stock()).get(0));
        answered(() -> text(stock(), "<Množství").performClick());
        assertNotNull(text(stock(), ">Množství"));
        assertEquals("Screw 4x40 3000", rows(stock()).get(0));
    }

    @Test
    public void navigationNewDeleteCustomAndBackButtons() throws Exception {
        open("Sklad", "Sklad");
        // On the first page the left button is disabled. Right moves to rows 11-14, where right
        // becomes disabled.
        assertFalse(text(stock(), client.getString(R.string.btn_left)).isEnabled());
        answered(() -> text(stock(), client.getString(R.string.btn_right)).performClick());
        assertEquals("Řádky 11-14 z 14", info());
        assertFalse(text(stock(), client.getString(R.string.btn_right)).isEnabled());
        answered(() -> text(stock(), client.getString(R.string.btn_left)).performClick());
        assertEquals("Řádky 1-10 z 14", info());

        // The server answers Nový by adding the row with value 115.
        answered(() -> text(stock(), "Nový").performClick());
        assertEquals("Přidáno: Nová položka 115 0", info());

        tap(row(stock(), "Nut M8"), false);
        answered(() -> text(stock(), "Detail").performClick());
        assertEquals("Detail: Nut M8 75.5", info());

        // Both tapped rows stay selected, and Smazat sends them together. After deletion, Washer
        // is the first row.
        tap(row(stock(), "Bolt M8"), false);
        tap(row(stock(), "Nut M8"), false);
        answered(() -> text(stock(), "Smazat").performClick());
        assertEquals("Smazáno: Bolt M8 250; Nut M8 75.5", info());
        assertEquals("Washer 8 1200", rows(stock()).get(0));

        answered(() -> text(stock(), "Zpět").performClick());
        assertEquals("Menu", title());
    }

    @Test
    public void pictureShowsTheServersImageAndZoomsOnDoubleTap() throws Exception {
        // The server's own sample is too small to zoom on any screen: it sends a 400 x 300 picture here.
        File data = tmp.newFolder("data");
        // The server's data files are copied to a temporary folder. In forms.xml, the text after
        // the pic1 Picture start tag, up to the next "<", is replaced with a blank 400 x 300 PNG
        // in base64.
        for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        Path forms = new File(data, "forms.xml").toPath();
        Files.writeString(forms, Files.readString(forms).replaceAll("(<Picture ID=\"pic1\" Dock=\"Fill\">)[^<]*",
                "$1" + Base64.getEncoder().encodeToString(png(400, 300))));
        // The server is restarted on the edited copy, and connectTo points the app at it.
        server.stop();
        server = StandInServer.start(0, data);
        server.setMessageInterval(0);
        StartApp.connectTo(server);
        open("Obrázek", "Obrázek");
        SubsamplingScaleImageView picture = view("pic1");
        assertEquals(400, picture.getSWidth());
        assertEquals(300, picture.getSHeight());
        // Drawing gives the view a frame. After that it must be ready and at its minimum scale.
        draw(picture);
        assertTrue(picture.isReady());
        float scale = picture.getScale();
        assertEquals(picture.getMinScale(), scale, 0.001f);
        // The double tap should zoom in. 600 ms of real time pass before the next frame is drawn
        // and the scale is compared.
        tap(picture, true);
        Thread.sleep(600);
        draw(picture);
        assertTrue(picture.getScale() + " > " + scale, picture.getScale() > scale);
    }

    static void draw(View v) {
        // The bitmap has the view's own size, so the view must already be laid out with a non-zero
        // size.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void htmlIsLoadedIntoItsWebView() throws Exception {
        open("Informace", "Informace");
        WebView web = view("htInfo");
        // Data in any other encoding than base64 is read as URL-encoded, where # and % break it.
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
        String html = new String(Base64.getDecoder().decode(shadowOf(web).getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<h2>Sklad</h2><p>Směna <b>ranní</b>"));
        assertEquals("text/html; charset=utf-8", shadowOf(web).getLastLoadData().mimeType);
    }

    @Test
    public void canvasSavesTheDrawingAsPictureAndResetClearsIt() throws Exception {
        open("Podpis", "Podpis");
        DrawBox box = find(view("cvSign"), DrawBox.class);
        long t = SystemClock.uptimeMillis();
        // The server reports 600 x 300, which comes from the served form rather than from the
        // stroke. Only the byte count varies.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 50, 0));
        answered(() -> text(view("cvSign"), "Save").performClick());
        assertTrue(info(), info().matches("Obrázek 600 x 300 \\(\\d+ B\\)"));
        answered(() -> text(view("cvSign"), "Reset").performClick());
        assertEquals("Plátno vymazáno", info());
    }

    /** The device has a camera. */
    private static void withCamera() throws Exception {
        // FEATURE_CAMERA_ANY makes the app offer the camera besides the gallery.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Robolectric gives each test a new cache folder, but FileProvider keeps the first test's folders in a static map.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is cleared through reflection.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded as PNG, whose size and byte length are what the server reports
        // back.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void pictureButtonOffersCameraAndGalleryAndSendsThePictureChosenInTheGallery() throws Exception {
        withCamera();
        open("Foto", "Foto");
        text(client.findViewById(R.id.constraintLayoutEmpty), "Vyfotit").performClick();
        Intent chooser = shadowOf(client).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Parcelable[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera[0]).getAction());
        byte[] png = png(3, 2);
        Uri uri = Uri.parse("content://media/external/images/media/17");
        // The PNG is registered as the content behind the URI, so the app reads it as the picked
        // picture.
        shadowOf(client.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        answered(() -> shadowOf(client).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri)));
        assertEquals("Obrázek 3 x 2 (" + png.length + " B)", info());
        assertEquals("Foto", title());
    }

    @Test
    public void formAskingForAPhotoOpensTheCameraAndSendsItsPicture() throws Exception {
        withCamera();
        open("Foto", "Foto");
        // This form opens the camera as soon as it is shown. It provides an output location and
        // creates one picture_ file in the cache folder, and the test writes a PNG into that file
        // before returning the result.
        answered(() -> text(client.findViewById(R.id.constraintLayoutEmpty), "Foto při otevření").performClick());
        assertEquals("Foto při otevření", title());
        ShadowActivity.IntentForResult camera = shadowOf(client).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File[] photo = client.getCacheDir().listFiles((d, n) -> n.startsWith("picture_"));
        assertEquals(1, photo.length);
        byte[] png = png(5, 4);
        try (FileOutputStream out = new FileOutputStream(photo[0])) {
            out.write(png);
        }
        answered(() -> shadowOf(client).receiveResult(camera.intent, Activity.RESULT_OK, null));
        assertEquals("Obrázek 5 x 4 (" + png.length + " B)", info());
        assertFalse("the temporary photo is deleted", photo[0].exists());
    }

    @Test
    public void missingCameraPermissionIsRequestedBeforeThePickerOpens() throws Exception {
        withCamera();
        // With FEATURE_CAMERA also set and no CAMERA permission granted, a permission request with
        // code 10001 comes before the picker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        open("Foto", "Foto");
        text(client.findViewById(R.id.constraintLayoutEmpty), "Vyfotit").performClick();
        assertEquals("no picker yet", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(client).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(client).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same click path goes on to open the chooser.
        client.onRequestPermissionsResult(10001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(client).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void richBoxKeepsItsTextKeyboard() throws Exception {
        open("Příjem", "Příjem");
        EditText box = view("rbLoc");
        // The class bits are masked out to check for text input, and the no-suggestions flag is
        // checked separately.
        assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, box.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Test
    public void cancelledOrUnreadablePictureSendsAnEmptyPicture() throws Exception {
        // Without withCamera, the picker opens directly. Both a cancelled result and a URI to a
        // file that does not exist lead to the empty-picture text.
        open("Foto", "Foto");
        text(client.findViewById(R.id.constraintLayoutEmpty), "Vyfotit").performClick();
        Intent pick = shadowOf(client).getNextStartedActivityForResult().intent;
        answered(() -> shadowOf(client).receiveResult(pick, Activity.RESULT_CANCELED, null));
        assertEquals("Žádný obrázek", info());

        text(client.findViewById(R.id.constraintLayoutEmpty), "Vyfotit").performClick();
        Intent again = shadowOf(client).getNextStartedActivityForResult().intent;
        Uri missing = Uri.fromFile(new File(client.getCacheDir(), "missing.png"));
        answered(() -> shadowOf(client).receiveResult(again, Activity.RESULT_OK, new Intent().setData(missing)));
        assertEquals("Žádný obrázek", info());
    }

    @Test
    public void pollOpensTheUsersMessagesAndLogsInAgainWhenTheServerLostTheSession() throws Exception {
        // With interval 1, the messages form opens right after login, and each message row ends
        // with its flag column.
        server.setMessageInterval(1);
        client = StartApp.logIn("jan", "heslo");
        StartApp.waitFor(() -> title().equals("Zprávy"));
        assertEquals("Zprávy", title());
        List<String> messages = rows(view("brMsg"));
        assertEquals(List.of("Pallet 4711 waits at gate 2 N", "Inventory of rack A starts at 14:00 N", "Shift meeting moved R"), messages);
        answered(() -> text(view("brMsg"), "Zpět").performClick());
        assertEquals("Menu", title());

        // Restarting on the same port gives a server that knows no session. The added message
        // still appears, and getSessionCount of 1 shows that the client logged in once on the new
        // server.
        int port = server.getPort();
        server.stop();
        server = StandInServer.start(port);
        server.addMessage(7, "Rampa 3 je volná");
        StartApp.waitFor(() -> title().equals("Zprávy"));
        assertEquals("Zprávy", title());
        assertTrue(rows(view("brMsg")).contains("Rampa 3 je volná N"));
        assertEquals(1, server.getSessionCount());
    }
}
