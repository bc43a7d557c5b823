package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.views.OptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 17: dietary settings. */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest extends AppTestBase {

    /** Job 17: a custom setting with a chip picked from the filtered drop-down is stored, sent and used. */
    @Test
    public void customChipIsSavedSentAndUsedByLookups() {
        OptionsActivity options = fromMenu("options-device");
        waitFor(() -> ((OptionItem) options.findViewById(R.id.option1)).isChecked());
        options.findViewById(R.id.option3).performClick();
        options.findViewById(R.id.rl_custom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(options.popupWindow.isShowing());
        ((TextView) options.findViewById(R.id.edittext_status)).setText("whe");
        ListView dropDown = options.listView;
        assertEquals(1, dropDown.getAdapter().getCount());
        dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
        TextView chip = options.findViewById(R.id.customstaus_text);
        assertEquals("Whey", chip.getText().toString());

        options.findViewById(R.id.btn_Save).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        MainPageActivity main = next(MainPageActivity.class);
        SharedPreferences info = app().getSharedPreferences("InfoPrefs", 0);
        assertEquals(2, info.getInt("spinresult", -1));
        assertEquals("custom", info.getString("madhaboption", null));
        assertEquals("Whey", info.getString("customoptions", null));

        shadowOf(app()).clearNextStartedActivities();
        main.getProductInformationByCode(Constants.kSearchTypeTyped, "0015000007011");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals("HARAM", ((Product) page.getParcelableExtra(Constants.kExtraNameProduct)).getHalalStatus());
    }

    /** Job 17: Save with no option chosen gives a notice; with the service unreachable, a toast. */
    @Test
    public void saveWithoutOptionOrOfflineIsRefused() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        OptionsActivity options = fromMenu("options-device-2");
        options.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please select option", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        held.forEach(Runnable::run);
        waitFor(() -> ((OptionItem) options.findViewById(R.id.option1)).isChecked());

        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            options.findViewById(R.id.btn_Save).performClick();
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertEquals(app().getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(app().getSharedPreferences("InfoPrefs", 0).contains("customoptions"));
    }

    /** Dietary settings from the menu of a device of its own, with fresh credentials. */
    private static OptionsActivity fromMenu(String device) {
        chooseMadhab(0, "zabiha");
        shadowOf(app()).clearNextStartedActivities();
        newDevice(device);
        start(MainPageActivity.class, null).findViewById(R.id.menu_item_settings).performClick();
        return next(OptionsActivity.class);
    }
}
