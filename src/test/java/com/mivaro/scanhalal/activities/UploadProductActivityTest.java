/*
 * Tests the path from a barcode that no product matches to the help-us-out dialog, the upload
 * screen and the thank-you dialog, and also the upload screen's failure handling. takePhotos()
 * writes the photos before any screen starts. The test starts the upload screen itself, with the
 * intent the main screen asked to start, and passes results back with receiveResult. The lookup
 * and upload complete later, so each check on a dialog or on finishing waits through waitFor
 * first.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.ui.dialogs.HelpUsOutDialog;
import com.mivaro.scanhalal.ui.dialogs.ThankyouDialog;
import com.mivaro.scanhalal.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Help us out, then the product upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadProductActivityTest extends AppTestBase {
    /**
     * A barcode the first test expects no product to match, since only an unknown code brings up
     * the help-us-out dialog.
     */
    private static final String CODE = "0000000000017";

    /**
     * Writes two 400 by 400 JPEGs, camera0.jpg and camera1.jpg, into the cache folder under the
     * app's data directory; that folder must already exist, or FileOutputStream throws
     * FileNotFoundException.
     */
    private static void takePhotos() throws Exception {
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(Util.getDataDirectory(app()) + "/cache/camera" + i + ".jpg")) {
                Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static void upload(UploadProductActivity upload, String name) {
        ((EditText) upload.findViewById(R.id.etProductName)).setText(name);
        upload.findViewById(R.id.act_upload_btn_upload).performClick();
    }

    /** A typed code not found offers help us out; Camera opens the upload, which previews and sends the photos, then thanks. */
    @Test
    public void helpUsOutUploadsAndThanks() throws Exception {
        grantPermissionsAndGetCredentials();
        chooseMadhab(0, "zabiha");
        takePhotos();
        MainPageActivity main = start(MainPageActivity.class, null);
        main.findViewById(R.id.act_main_btn_typebarcode).performClick();
        // The typed-barcode screen is not run; its start request is answered directly with
        // RESULT_OK and the barcode extra.
        ShadowActivity.IntentForResult typed = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(typed.intent, Activity.RESULT_OK, new Intent().putExtra(Constants.kExtraNameBarcode, CODE));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HelpUsOutDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_helpusout_btn_camera).performClick();
        // Robolectric records the camera start without running it, so the upload screen is started
        // here with that same intent and whatever extras the main screen put in it.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        UploadProductActivity upload = start(UploadProductActivity.class, camera.intent);
        assertTrue(((TextView) upload.findViewById(R.id.lblBarcode)).getText().toString().endsWith(CODE));
        assertNotNull(((ImageView) upload.findViewById(R.id.imgProduct)).getDrawable());
        // The ingredient preview is 100 pixels wide although the photo written is 400, so the
        // screen scales the photo down before showing it.
        assertEquals(100, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.imgIngredient)).getDrawable()).getBitmap().getWidth());
        upload(upload, "Oat Crackers");
        waitFor(upload::isFinishing);
        // Hands the upload's result code back to the main screen as the result of the camera
        // request; the thank-you dialog shows only after that.
        shadowOf(main).receiveResult(camera.intent, shadowOf(upload).getResultCode(), null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof ThankyouDialog && thanks.isShowing());
    }

    /** A refused upload shows the server's error and stays; with no network only a notice shows. */
    @Test
    public void refusedOrOfflineUploadStays() throws Exception {
        grantPermissionsAndGetCredentials();
        takePhotos();
        UploadProductActivity upload = start(UploadProductActivity.class,
                new Intent(app(), UploadProductActivity.class).putExtra(Constants.kExtraNameBarcode, CODE));
        unreachable(() -> {
            upload(upload, "Oat Crackers");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }, "products.example");
        assertEquals("Failed to upload product", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(upload.isFinishing());

        // The earlier alert stays the latest until a new one appears, so the wait compares
        // messages. With a blank name the message gains a detail line after the first line.
        upload(upload, "");
        waitFor(() -> !"Failed to upload product".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Failed to upload product\n"));
        assertFalse(upload.isFinishing());

        // With no active network only a toast appears, and the screen stays open.
        shadowOf(upload.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        upload(upload, "Oat Crackers");
        assertEquals("There is no internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
