/*
 * Checks start-up in the order Android runs it: the application's onCreate effects (the singleton,
 * the first-launch flag cleared, the cache folder made), then the permission grant that lets the
 * credential refresh fill all four credential keys, then the main screen loading its trending
 * panel.
 */
package com.mivaro.scanhalal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app starts from its launcher, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnItsLauncherScreen() {
        // Stored before anything starts so the main screen finds a dietary setting; with none
        // stored it opens OptionsActivity instead, as MainPageActivityTest shows.
        chooseMadhab(0, "zabiha");
        SHApplication application = (SHApplication) app();
        assertEquals(application, SHApplication.getInstance());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        assertFalse(prefs.getBoolean("kPrefsAPPFirstLaunch", true));
        // Checked as an existing directory, not just a path, since it must be made during start-up
        // before any screen runs.
        assertTrue(new File(com.mivaro.scanhalal.utils.Util.getDataDirectory(application) + "/cache/").isDirectory());

        grantPermissionsAndGetCredentials();
        for (String key : new String[] {Constants.kCredentialKeySearch, Constants.kCredentialKeyHappeningNow,
                Constants.kCredentialKeyHistory, Constants.kCredentialKeyAlternative}) {
            // The key is the assertion message, so a failure names the credential that came back
            // empty.
            assertFalse(key, prefs.getString(key, "").isEmpty());
        }

        MainPageActivity main = start(MainPageActivity.class, null);
        ListView happeningNow = main.findViewById(R.id.mainscreen_lv_history);
        assertNotNull(happeningNow);
        // The panel turns visible only after the HTTP answers are handled on the main looper,
        // which waitFor keeps running until then.
        waitFor(() -> main.findViewById(R.id.trendingPanel).getVisibility() == android.view.View.VISIBLE);
        System.out.println("Main screen shows: trending tiles " + ((android.widget.TextView) main.findViewById(R.id.txtTitle1)).getText()
                + ", " + ((android.widget.TextView) main.findViewById(R.id.txtTitle2)).getText()
                + ", " + ((android.widget.TextView) main.findViewById(R.id.txtTitle3)).getText());
    }
}
