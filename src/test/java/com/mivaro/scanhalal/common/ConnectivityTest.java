/*
 * Checks how the app reacts to connectivity broadcasts. The shadow ConnectivityManager is given a
 * disconnected Wi-Fi network and then a connected one. A CONNECTIVITY_ACTION broadcast follows
 * each change, and the main looper is idled so the receiver has run before the assertions.
 */
package com.mivaro.scanhalal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.StatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Connectivity. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends AppTestBase {

    /** A disconnect sets the offline flag, closes the loader and tells the user; a connect clears the flag. */
    @Test
    public void disconnectAndReconnectAreTracked() {
        BaseActivity screen = start(StatsActivity.class, null);
        // Shown first so that its dismissal by the disconnect can be seen.
        screen.m_dlgLoading.show();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SHApplication.getInstance().isDeviceInOfflineMode());
        assertFalse(screen.m_dlgLoading.isShowing());
        assertEquals(app().getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is read from the application singleton, not from the screen, so the receiver
        // must update that shared state.
        assertFalse(SHApplication.getInstance().isDeviceInOfflineMode());
    }
}
