/*
 * What the tests share: a clean registration and SDK level for each test, the host states they
 * set (installs allowed, the sample installed), and waiting for the install's threads.
 */
package com.ixvolio.installer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import unnamed.InstallUtils;
import unnamed.StatusLevel;

public abstract class InstallerHost {
    static final String SAMPLE = "com.example.sample";

    @Before
    public void clearRegistration() {
        InstallUtils.status = null;
        InstallUtils.callback = null;
        InstallUtils.activity = null;
        HostSession.reset();
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity start(boolean installsAllowed) {
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(installsAllowed);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs the sample at this version code, with a launcher activity. */
    static void installSample(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = SAMPLE;
        info.versionName = "v" + versionCode;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SAMPLE;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(SAMPLE, SAMPLE + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps Install and waits until the session is committed. */
    static void install(MainActivity activity) throws InterruptedException {
        activity.primaryButton.performClick();
        await(() -> "Installing…".equals(activity.progressLabel.getText().toString()));
    }

    /** Answers the committed session with a status and waits for a final result on screen. */
    static void finish(MainActivity activity, int status, String message) throws Exception {
        HostSession.finish(status, message, null);
        await(() -> activity.statusBox.getTag() == StatusLevel.OK || activity.statusBox.getTag() == StatusLevel.ERROR);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Delivers a session status to InstallStatusReceiver as the system would, and runs it. */
    static void broadcast(int status, String message) {
        app().sendBroadcast(new Intent(app(), InstallStatusReceiver.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
