package com.mivaro.scanhalal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.mivaro.scanhalal.common.Constants;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in, and starts the app the way Android does: the application (whose
 * onCreate asks Dexter for the permissions, then refreshes the credentials), then a screen.
 */
public abstract class AppTestBase {
    protected static final String DEVICE_ID = "test-device-1";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Dexter keeps its instance, and so the first test's application, in a static field. */
    @After
    public void resetDexter() throws Exception {
        java.lang.reflect.Field f = Dexter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the HTTP answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step with these hosts refusing connections (through a SOCKS proxy that isn't there); the app's client retries none. */
    protected static void unreachable(Runnable step, String... hosts) {
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(Arrays.asList(hosts).contains(uri.getHost())
                        ? new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        SHApplication.getInstance().asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
        SHApplication.getInstance().asyncHttpClient.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** Answers Dexter's permission request with all granted, and waits for the credentials. */
    protected static void grantPermissionsAndGetCredentials() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent dexter = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("Dexter asks for the permissions", dexter);
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        waitForCredentials();
    }

    /** Makes this a device of its own (its id, fresh credentials), so its backend state stays apart. */
    protected static void newDevice(String id) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        SHApplication.getInstance().refreshCredentialForSearchApi();
        waitForCredentials();
    }

    private static void waitForCredentials() {
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app())
                .getString(Constants.kCredentialKeySearch, "").isEmpty());
    }

    /** The class name of the next screen the app started, or null. */
    protected static String started() {
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The dietary setting OptionsActivity saves ("zabiha", "nonzabiha" or "custom"). */
    protected static void chooseMadhab(int index, String option) {
        app().getSharedPreferences("InfoPrefs", 0).edit()
                .putInt("spinresult", index).putString("madhaboption", option).commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next screen the app started, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
