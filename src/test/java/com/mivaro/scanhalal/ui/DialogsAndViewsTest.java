/*
 * Exercises the app's dialogs and custom views inside a running PrivacyActivity. Each
 * delegate-based dialog gets a proxy delegate from delegate(), which appends every call to the
 * shared calls list. press() shows a dialog, clicks a button in its content view and requires the
 * dialog to be dismissed, and one assertion at the end compares the whole sequence of delegate
 * calls. The views are checked by drawing them through arc() on Robolectric's legacy canvas, which
 * records each drawn arc with its angles and paint.
 */
package com.mivaro.scanhalal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.PurchaseActivity;
import com.mivaro.scanhalal.activities.help.PrivacyActivity;
import com.mivaro.scanhalal.ui.dialogs.ErrorDialog;
import com.mivaro.scanhalal.ui.dialogs.HelpUsOutDialog;
import com.mivaro.scanhalal.ui.dialogs.ReportDialog;
import com.mivaro.scanhalal.ui.dialogs.ReportSuccessDialog;
import com.mivaro.scanhalal.ui.dialogs.SHLoadingDialog;
import com.mivaro.scanhalal.ui.dialogs.SupportDialog;
import com.mivaro.scanhalal.ui.dialogs.ThankyouDialog;
import com.mivaro.scanhalal.ui.dialogs.report.ReportMainDialog;
import com.mivaro.scanhalal.ui.dialogs.report.ReportPhotoPreviewDialog;
import com.mivaro.scanhalal.ui.dialogs.report.ReportTextDialog;
import com.mivaro.scanhalal.ui.views.ArcView;
import com.mivaro.scanhalal.ui.views.OptionItem;
import com.mivaro.scanhalal.ui.views.SHLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Dialogs and views. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndViewsTest extends AppTestBase {
    /**
     * Delegate calls in the order they happened; each new test instance starts it empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns a dynamic proxy for the delegate interface; each call records the method name,
     * followed by the first argument when that is a String. The handler returns the Boolean from
     * List.add. That value is ignored for void methods, but a method returning any other type,
     * such as hashCode on the proxy, would throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T> T delegate(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> calls.add(method.getName() + (args != null && args[0] instanceof String ? args[0] : "")));
    }

    /**
     * The dialog's own layout is the last child of the window's content frame, the view added most
     * recently.
     */
    private static View top(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Shows the dialog again before each button, so several buttons of one dialog can be tried in
     * turn; every button must dismiss it.
     */
    private static void press(Dialog dialog, int... buttons) {
        for (int button : buttons) {
            dialog.show();
            top(dialog).findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) top(dialog).findViewById(id)).getText().toString();
    }

    /** Each dialog shows its layout and hands every button to its delegate; the loading dialog's text and animation. */
    @Test
    public void dialogsHandTheirButtonsToTheirDelegates() {
        PrivacyActivity host = start(PrivacyActivity.class, null);
        ErrorDialog error = new ErrorDialog(host);
        // The expected call list at the end follows the presses below in order: close, camera, not
        // now, send, not now, close, close, the four report rows, then each remaining send and
        // close.
        error.setDelegate(delegate(ErrorDialog.ErrorDialogDelegate.class));
        error.showErrMsg("No product");
        assertTrue(error.isShowing());
        assertEquals("No product", text(error, R.id.dig_error_tv_desc1));
        press(error, R.id.dig_error_btn_close);
        HelpUsOutDialog helpUsOut = new HelpUsOutDialog(host);
        helpUsOut.setDelegate(delegate(HelpUsOutDialog.HelpUsOutDigDelegate.class));
        press(helpUsOut, R.id.dig_helpusout_btn_camera, R.id.dig_helpusout_btn_notnow);
        ReportDialog report = new ReportDialog(host);
        report.setDelegate(delegate(ReportDialog.ReportDialogDelegate.class));
        report.setReportInfo("Wrong status");
        assertEquals("Wrong status", text(report, R.id.dig_report_et_reportcontent));
        press(report, R.id.dig_report_btn_send, R.id.dig_report_btn_notnow);
        ReportSuccessDialog reported = new ReportSuccessDialog(host);
        reported.setDelegate(delegate(ReportSuccessDialog.ReportSuccessDialogDelegate.class));
        press(reported, R.id.dig_report_thankyou_btn_close);
        ThankyouDialog thanks = new ThankyouDialog(host);
        thanks.setDelegate(delegate(ThankyouDialog.ThankyouDialogDelegate.class));
        press(thanks, R.id.dig_thankyou_btn_close);
        ReportMainDialog main = new ReportMainDialog(host);
        main.setDelegate(delegate(ReportMainDialog.ReportMainDialogDelegate.class));
        main.show();
        // The four row clicks call the delegate but leave the main report dialog open; its close
        // button then reports onClickNotNow.
        for (int row : new int[] {R.id.viewWrongProductStatus, R.id.viewWrongIngredientInformation, R.id.viewChangeName, R.id.viewWrongImage}) {
            top(main).findViewById(row).performClick();
        }
        assertTrue(main.isShowing());
        press(main, R.id.btnClose);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ReportPhotoPreviewDialog preview = new ReportPhotoPreviewDialog(host, "Wrong image", photo);
        preview.setDelegate(delegate(ReportPhotoPreviewDialog.ReportPhotoPreviewDialogDelegate.class));
        assertEquals("Wrong image", text(preview, R.id.dig_report_tv_title));
        assertSame(photo, ((BitmapDrawable) ((ImageView) top(preview).findViewById(R.id.imgPreview)).getDrawable()).getBitmap());
        ((EditText) top(preview).findViewById(R.id.dig_report_et_contactinfo)).setText("me@mail.example");
        press(preview, R.id.dig_report_btn_send, R.id.btnClose);
        ReportTextDialog textReport = new ReportTextDialog(host, "Change name");
        textReport.setDelegate(delegate(ReportTextDialog.ReportDialogDelegate.class));
        assertEquals("Change name", text(textReport, R.id.dig_report_tv_title));
        press(textReport, R.id.dig_report_btn_send, R.id.btnClose);
        assertEquals(List.of("onClose", "onClickCamera", "onClickNotNow", "onClickSend", "onClickNotNow", "onClose", "onClose",
                "onClickWrongProductStatus", "onClickWrongIngredientInfo", "onClickChangeProductName", "onClickWrongProductImage",
                "onClickNotNow", "onPreviewImageClickSendme@mail.example", "onClickNotNow", "onClickSend", "onClickNotNow"), calls);

        SupportDialog support = new SupportDialog(host);
        // Clears recorded starts so the two dismissing buttons can be shown to start nothing; only
        // more info starts the purchase screen.
        shadowOf(app()).clearNextStartedActivities();
        press(support, R.id.dlg_support_ibtn_close, R.id.dlg_support_btn_later);
        assertNull(shadowOf(app()).getNextStartedActivity());
        press(support, R.id.dlg_support_btn_moreinfo);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        SHLoadingDialog loading = new SHLoadingDialog(host);
        loading.setLoadingText(R.string.app_name);
        // A resource id of 0 leaves the earlier text in place.
        loading.setLoadingText(0);
        assertEquals(host.getString(R.string.app_name), text(loading, R.id.dlg_shloading_tv_text));
        View ring = loading.findViewById(R.id.dlg_shloading_shloadingview);
        // Showing starts an animation on the ring view, and dismissing clears it.
        loading.show();
        assertTrue(ring.getAnimation() != null);
        loading.dismiss();
        assertNull(ring.getAnimation());
    }

    /**
     * Lays the view out at 100 by 100, draws it on a new bitmap canvas and returns the index-th
     * arc drawn. Each call draws afresh, so indices count from that one draw. The cast requires
     * Robolectric's legacy graphics mode, since only there is the canvas shadow a
     * ShadowLegacyCanvas.
     */
    private static ShadowCanvas.ArcPaintHistoryEvent arc(View view, int index) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(index);
    }

    /** The arc shows its progress in its colour, the loading ring three quarters orange, an option checks when tapped. */
    @Test
    public void viewsDrawAndCheck() {
        PrivacyActivity host = start(PrivacyActivity.class, null);
        ArcView arcView = new ArcView(host);
        arcView.setArcColor(Color.RED);
        arcView.setProgress(0.25f);
        // Arc 0 is a full white circle behind the progress; arc 1 starts at -180 degrees and
        // sweeps 0.25 x 360 = 90 degrees in the set colour.
        assertEquals(360f, arc(arcView, 0).sweepAngle, 0);
        assertEquals(Color.WHITE, arc(arcView, 0).paint.getColor());
        assertEquals(-180f, arc(arcView, 1).startAngle, 0);
        assertEquals(90f, arc(arcView, 1).sweepAngle, 0);
        assertEquals(Color.RED, arc(arcView, 1).paint.getColor());
        SHLoadingView ring = new SHLoadingView(host);
        // The loading ring's second arc covers 270 of 360 degrees in the orange colour resource.
        assertEquals(270f, arc(ring, 1).sweepAngle, 0);
        assertEquals(host.getResources().getColor(R.color.orange), arc(ring, 1).paint.getColor());

        // The first option of the settings layout is inflated without a parent. A tap checks it
        // and selects its icon, and setChecked(false) deselects the icon again.
        OptionItem option = LayoutInflater.from(host).inflate(R.layout.settings, null).findViewById(R.id.option1);
        assertEquals(host.getString(R.string.opt_zabiha), ((TextView) option.findViewById(R.id.optionitem_tv_name)).getText().toString());
        assertEquals(host.getString(R.string.opt_zabiha_desc),
                ((TextView) option.findViewById(R.id.optionitem_tv_description)).getText().toString());
        View icon = option.findViewById(R.id.optionitem_ibtn_icon);
        assertFalse(option.isChecked() || icon.isSelected());
        option.performClick();
        assertTrue(option.isChecked() && icon.isSelected());
        option.setChecked(false);
        assertFalse(icon.isSelected());
    }
}
