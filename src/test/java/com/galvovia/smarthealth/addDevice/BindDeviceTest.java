/*
 * Tests adding a device through the scanner screen, the manual SN screen and the bind result
 * screen. openScanner goes from AddDeviceActivity through a granted camera permission to
 * CustomCatureActivity. QR images are made with ZXing and fed in either as camera frames to the
 * PreviewView or as a gallery file that the GalleryImages shadow really decodes. The bind answer
 * arrives as the msgCode extra on BindDeviceResultActivity, 1 to 5 here, and the tests check both
 * that code and the SNs kept in preferences.
 */
package com.galvovia.smarthealth.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Adding a device: QR code from the camera or the gallery, typed SN, and the bind result screen. */
@Config(shadows = BindDeviceTest.GalleryImages.class)
public class BindDeviceTest extends AppTestCase {

    /** The gallery's picture as the platform reads it (Robolectric's own shadow returns a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opens the picked URI through the content resolver and decodes its bytes;
            // BitmapFactory returns null for a file that is not an image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The toast shown whenever a code is rejected, both for frames without the device marker and
     * for unreadable pictures.
     */
    private static final String REFUSED = "获取二维码失败";

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            // Fills pixels row by row: pixel (x, y) sits at y * 240 + x, black where the matrix
            // bit is set and white elsewhere, fully opaque either way.
            for (int x = 0; x < 240; x++) pixels[y * 240 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    private static String deviceCode(String sn) {
        // The JSON the scanner accepts carries a PK field and the SN under DN; the refusal test
        // shows that DN alone is not enough.
        return "{\"PK\":\"g2nfzaTStNQ\",\"DN\":\"" + sn + "\"}";
    }

    /** Answers the screen's permission request as granted. */
    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // Updates both the platform's permission state and the activity's callback, so later
        // checkSelfPermission calls also see the grant.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Every requested permission is answered as granted, in the order requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static CustomCatureActivity openScanner() {
        AddDeviceActivity add = launch(AddDeviceActivity.class);
        add.findViewById(R.id.rl_add_device).performClick();
        // The camera permission must be requested before the scanner opens; grant answers it so
        // the scanner gets started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        grant(add);
        return launch(CustomCatureActivity.class, awaitStarted(CustomCatureActivity.class));
    }

    @Test
    public void cameraFrameWithDeviceCodeBindsIt() throws Exception {
        signIn(newPhone());
        String sn = newDevice();
        CustomCatureActivity scanner = openScanner();
        PreviewView preview = scanner.findViewById(R.id.previewView);
        preview.showFrame(qr(deviceCode(sn)));
        // msgCode 1 is a fresh bind; after it, the SN is both the device being added and the
        // default device.
        assertEquals(1, awaitStarted(BindDeviceResultActivity.class).getIntExtra("msgCode", 0));
        assertEquals(sn, sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
        assertEquals(sn, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
        // The camera goes on delivering the same code: it binds once.
        preview.showFrame(qr(deviceCode(sn)));
        // Idling lets any answer to the second frame arrive before checking that nothing new was
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Picks the file from the gallery, granting the storage permissions on the first pick. */
    private static void pick(CustomCatureActivity scanner, File image) {
        // Read before the click, because a grant on the first pick would change the result; a
        // second pick in the same test therefore skips the grant.
        boolean asked = app().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        scanner.findViewById(R.id.iv_photo).performClick();
        if (asked) grant(scanner);
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Feeds the file back as the picked image's URI, as the gallery would answer.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void galleryImageWithDeviceCodeBindsIt() throws Exception {
        signIn(newPhone());
        String sn = newDevice();
        // The QR picture is written to a temporary PNG so the gallery path reads it from disk.
        File image = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            qr(deviceCode(sn)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(openScanner(), image);
        assertEquals(1, awaitStarted(BindDeviceResultActivity.class).getIntExtra("msgCode", 0));
    }

    @Test
    public void codesWithoutDeviceMarkerAndUnreadableImagesAreRefused() throws Exception {
        signIn(newPhone());
        String sn = newDevice();
        CustomCatureActivity scanner = openScanner();
        ((PreviewView) scanner.findViewById(R.id.previewView)).showFrame(qr("{\"DN\":\"" + sn + "\"}"));
        awaitToast(REFUSED);

        // Clears the old toasts so the next awaitToast waits for the picture's refusal, not the
        // frame's.
        ShadowToast.reset();
        File notAnImage = File.createTempFile("code", ".png");
        Files.write(notAnImage.toPath(), "not a picture".getBytes());
        pick(scanner, notAnImage);
        awaitToast(REFUSED);
        // Neither refusal starts a result screen or stores an SN.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("", sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
    }

    @Test
    public void typedSnMustHave12CharactersAndIsUpperCased() {
        signIn(newPhone());
        String sn = newDevice();
        CustomCatureActivity scanner = openScanner();
        scanner.findViewById(R.id.tv_hand_input).performClick();
        ManualInputActivity input = launch(ManualInputActivity.class, awaitStarted(ManualInputActivity.class));
        EditText field = input.findViewById(R.id.et_sn);
        // newDevice SNs have 12 characters, so dropping the first leaves 11, which is refused.
        field.setText(sn.substring(1).toLowerCase());
        input.findViewById(R.id.mConfirm).performClick();
        assertEquals(app().getString(R.string.please_input_device_sn), ShadowToast.getTextOfLatestToast());

        field.setText(sn.toLowerCase());
        input.findViewById(R.id.mConfirm).performClick();
        assertEquals(1, awaitStarted(BindDeviceResultActivity.class).getIntExtra("msgCode", 0));
        // The lower-case entry is stored in upper case, equal to sn as registered.
        assertEquals(sn, sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
    }

    private static int bindTyped(String sn) {
        // Opens the manual screen directly, without the scanner, and returns the msgCode of the
        // result screen the bind leads to.
        ManualInputActivity input = launch(ManualInputActivity.class);
        ((EditText) input.findViewById(R.id.et_sn)).setText(sn);
        input.findViewById(R.id.mConfirm).performClick();
        return awaitStarted(BindDeviceResultActivity.class).getIntExtra("msgCode", 0);
    }

    @Test
    public void eachBindAnswerReachesTheResultScreen() {
        String mine = signInWithDevice();
        // Binding a device the account already has gives 2.
        assertEquals(2, bindTyped(mine));

        // This SN was never registered with the server.
        String unknown = "ZZZ999999999";
        assertEquals(3, bindTyped(unknown));
        assertEquals("设备不存在，请核对SN码", ShadowToast.getTextOfLatestToast());

        String disabled = newDevice();
        // Changes the device's state on the server so the bind is refused with code 4.
        SERVER.setDeviceState(disabled, true, true, false);
        assertEquals(4, bindTyped(disabled));
        assertEquals("设备已停用，无法绑定", ShadowToast.getTextOfLatestToast());

        String shared = newDevice();
        // Bound first by another phone, so this account is not the device's manager and gets 5.
        SERVER.bind(newPhone(), shared);
        assertEquals(5, bindTyped(shared));
        // Code 5 still records the SN as the device being added, but not as the default.
        assertEquals(shared, sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
        assertEquals("the default device stays", mine, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
    }

    private static BindDeviceResultActivity result(int msgCode) {
        // Opens the result screen straight from a msgCode, without any bind.
        return launch(BindDeviceResultActivity.class,
                new Intent(app(), BindDeviceResultActivity.class).putExtra("msgCode", msgCode));
    }

    @Test
    public void eachCodeShowsItsPanelAndLinksOpenTheirScreens() {
        BindDeviceResultActivity bound = result(1);
        // Code 1 shows the success state and offers both network setup and the monitor check.
        assertEquals(app().getString(R.string.bind_device_scuess), ((TextView) bound.findViewById(R.id.tv_bind_device_state)).getText());
        assertFalse(shown(bound.findViewById(R.id.btn_fauile_back)));
        bound.findViewById(R.id.btn_network).performClick();
        awaitStarted(ConfigNetworkFirstActivity.class);
        bound.findViewById(R.id.tv_device_config_content).performClick();
        awaitStarted(CheckingMonitorActivity.class);

        // Code 2 offers only an acknowledgement that closes the screen.
        BindDeviceResultActivity already = result(2);
        assertEquals(app().getString(R.string.bind_device_scuess_already),
                ((TextView) already.findViewById(R.id.tv_bind_device_state)).getText());
        already.findViewById(R.id.btn_bind_device_konw).performClick();
        assertTrue(already.isFinishing());

        // Code 5 shows a continue button instead of network setup, while its content text still
        // leads to network setup.
        BindDeviceResultActivity notManager = result(5);
        assertTrue(shown(notManager.findViewById(R.id.btn_bind_go_on)));
        assertFalse(shown(notManager.findViewById(R.id.btn_network)));
        notManager.findViewById(R.id.tv_device_scuess_content).performClick();
        awaitStarted(ConfigNetworkFirstActivity.class);

        // Codes 3 and 4 share one failure panel whose back button closes the screen.
        for (int failed : new int[]{3, 4}) {
            BindDeviceResultActivity failure = result(failed);
            assertTrue(shown(failure.findViewById(R.id.tv_bind_failure_content)));
            assertFalse(shown(failure.findViewById(R.id.btn_bind_go_on)));
            failure.findViewById(R.id.btn_fauile_back).performClick();
            assertTrue(failure.isFinishing());
        }
    }

    @Test
    public void continueOpensTheNextScreenByTheManagerCheck() {
        signIn(newPhone());
        String shared = newDevice();
        String manager = newPhone();
        SERVER.bind(manager, shared);
        // Binds through the manual screen first, so the server knows this user shares the device.
        assertEquals(5, bindTyped(shared));
        BindDeviceResultActivity screen = result(5);
        // While another phone manages the device, continue leads to guard settings.
        screen.findViewById(R.id.btn_bind_go_on).performClick();
        awaitStarted(GuardHealthActivity.class);

        // The manager leaves, and this user becomes the device's manager: on to the monitor check.
        SERVER.request(manager, "app/v1/accountCancellation", new JsonObject());
        // Clicking the same screen again shows the manager check is made on each click, not once
        // at launch.
        screen.findViewById(R.id.btn_bind_go_on).performClick();
        awaitStarted(CheckingMonitorActivity.class);
    }
}
