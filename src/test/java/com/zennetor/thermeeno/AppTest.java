/*
 * Sets up the shared fixture for Robolectric app tests. newProcess runs before each test: it uses
 * reflection to clear static singletons and caches so nothing carries over, then grants the
 * Bluetooth and location permissions. Subclasses call launch, which creates the service, registers
 * it for binding and sets up MainActivity. idle drives the main looper, and closeApp tears the
 * activity down after each test. The @Config adds the project's shadows and fixes the device to a
 * 360 by 640 dp xhdpi screen.
 */
package com.zennetor.thermeeno;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.zennetor.thermeeno.api.ApiClient;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.services.BluetoothLeService;
import com.zennetor.thermeeno.stubs.ShadowPdfPage;
import com.zennetor.thermeeno.stubs.ShadowPdfRenderer;
import com.zennetor.thermeeno.stubs.ShadowThermometerGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android would: a new process (no static state left from an earlier test), the
 * permissions granted, BluetoothLeService created and bound, MainActivity launched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowThermometerGatt.class, ShadowPdfRenderer.class, ShadowPdfPage.class}, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected Application app;
    protected BluetoothLeService service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void newProcess() throws Exception {
        // Nulling these static fields makes the next use create a new database, EventBus and API
        // client.
        clearStatic(AppDatabase.class, "INSTANCE");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(ApiClient.class, "service");
        // DebouncingOnClickListener keeps a static flag. Forcing it to true makes clicks work from
        // the first one in each test.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected MainActivity launch() {
        // The service must exist and be registered before the activity is set up, so the
        // activity's bindService call receives this service's binder.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(null));
        // setup runs the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One second of looper time lets the work posted during startup run before the test
        // continues.
        idle(1000);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void closeApp() {
        // The controller is null when a test never called launch, and then there is nothing to
        // close.
        if (controller != null) controller.pause().stop().destroy();
    }
}
