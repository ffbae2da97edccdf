/*
 * One test for each job in JOBS.md, through MainActivity as the app joins it: real manifest,
 * resources and assets, the install session answered by HostSession, the status broadcast
 * delivered to InstallStatusReceiver.
 */
package com.ixvolio.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.ixvolio.installer.com.imvu.mobilecordova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Each test starts with InstallerHost's registration cleared and HostSession reset. The SDK level
 * is put back to 35 afterwards, so a test that lowers SDK_INT does not carry it into the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends InstallerHost {
    @Test
    public void screenShowsTheBundledApp() {
        // Installs are allowed and no sample is installed, so the screen shows only what the
        // bundled meta.json and assets describe.
        MainActivity activity = start(true);
        assertEquals("Sample App", text(activity, R.id.title));
        assertEquals(SAMPLE, text(activity, R.id.package_name));
        assertEquals("v1.2.0", text(activity, R.id.chip_version));
        assertEquals("259 B", text(activity, R.id.chip_size));
        assertEquals("Android 7.0+", text(activity, R.id.chip_android));
        // The icon is expected to be a layered drawable, not a plain bitmap.
        assertTrue(((ImageView) activity.findViewById(R.id.icon)).getDrawable() instanceof LayerDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brand_logo).getVisibility());
        // Tapping the header starts an ACTION_VIEW activity for the app's site.
        activity.findViewById(R.id.header).performClick();
        Intent site = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.com/", site.getDataString());
    }

    @Test
    public void deviceStateChoosesTheAction() {
        // On a device that allows installs and has no copy of the sample, the action is Install
        // and the status box stays hidden.
        MainActivity fresh = start(true);
        assertEquals("Install", fresh.primaryButton.getText().toString());
        assertEquals(View.GONE, fresh.statusBox.getVisibility());

        // SDK 23 is below the app's minimum of 24 (Android 7.0). The screen refuses with a message
        // and disables the button instead of offering Install.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        MainActivity old = start(true);
        assertEquals("This app needs Android 7.0 or newer.", old.statusText.getText().toString());
        assertFalse(old.primaryButton.isEnabled());
    }

    @Test
    public void gatesWaitForPermissions() throws Exception {
        // With installs not allowed, tapping Install only shows a toast and opens the
        // unknown-sources settings for this installer's own package; busy stays false, so no
        // install starts.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.primaryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Allow this installer to install apps, then come back.", ShadowToast.getTextOfLatestToast());
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.ixvolio.installer", settings.getDataString());
        assertFalse(activity.busy);

        // After installs are allowed and the activity resumes on SDK 29, it asks for storage with
        // request code 1 and is still not busy. The install waits for that answer.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        controller.pause().resume();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.busy);

        // A denied storage permission only warns with a toast; busy becomes true and the install
        // still runs through to commit.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Without storage access the app's data files may not be copied.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.busy);
        await(() -> "Installing…".equals(activity.progressLabel.getText().toString()));
    }

    @Test
    public void splitChoiceKeepsWhatTheDeviceNeeds() throws Exception {
        // The staged entry names come from HostSession's LinkedHashMap, so this list is also the
        // order in which the splits were written. Each split the device needs is kept in
        // meta.json's order; the rest are left out.
        install(start(true));
        assertEquals(Arrays.asList("base.apk", "extras.apk", "config.fr.apk", "config.armeabi_v7a.apk",
                "extras.config.armeabi_v7a.apk", "config.mdpi.apk"), Arrays.asList(HostSession.staged.keySet().toArray()));
    }

    @Test
    public void installStreamsSplitsAndOpensTheConfirmScreen() throws Exception {
        // Right after the click, the label shows the prepare total with nothing written yet. The
        // label is set on the main thread before the background copy reports anything.
        MainActivity activity = start(true);
        activity.primaryButton.performClick();
        assertEquals("Preparing… 0 B / 157 B", activity.progressLabel.getText().toString());
        await(() -> "Installing…".equals(activity.progressLabel.getText().toString()));
        assertNotNull(HostSession.committed);
        // Staging progress ends at exactly 1 once every split is written.
        assertEquals(1f, HostSession.progress, 0f);
        // The relative path is read from the test's working directory, and the staged bytes must
        // equal the asset byte for byte.
        byte[] base = Files.readAllBytes(new File("src/main/assets/installer/splits/base.apk").toPath());
        assertTrue(Arrays.equals(base, HostSession.staged.get("base.apk").toByteArray()));

        // PENDING_USER_ACTION carries the system's confirm intent. The app starts it from the
        // application context, so FLAG_ACTIVITY_NEW_TASK must be set or Android would refuse a
        // start from outside an activity.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        HostSession.finish(PackageInstaller.STATUS_PENDING_USER_ACTION, null, confirm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void successOffersOpenAndUninstallsTheInstallerOnce() throws Exception {
        MainActivity activity = start(true);
        install(activity);
        // The sample is installed at 120 before the result arrives, so the success screen finds it
        // and offers Open.
        installSample(120);
        finish(activity, PackageInstaller.STATUS_SUCCESS, null);
        assertEquals("Installed.", activity.statusText.getText().toString());
        assertEquals("Open", activity.primaryButton.getText().toString());
        assertTrue(activity.secondaryButton.getText().toString().startsWith("Uninstall installer ("));
        // Uninstall starts ACTION_DELETE for the installer's own package. Nothing else is started
        // at once.
        activity.secondaryButton.performClick();
        Intent self = nextStarted(activity);
        assertEquals(Intent.ACTION_DELETE, self.getAction());
        assertEquals("package:com.ixvolio.installer", self.getDataString());
        assertNull(nextStarted(activity));

        // After 800 ms a second delete request for the same package is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(self.getDataString(), nextStarted(activity).getDataString());
        // The tag is cleared because finish waits for an OK or ERROR tag, and the first result
        // already set OK. After a second success, the same 800 ms wait starts nothing, so the
        // delayed request happens once.
        activity.statusBox.setTag(null);
        finish(activity, PackageInstaller.STATUS_SUCCESS, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(nextStarted(activity));
    }

    @Test
    public void obbFilesAreCopiedAfterTheInstall() throws Exception {
        MainActivity activity = start(true);
        install(activity);
        finish(activity, PackageInstaller.STATUS_SUCCESS, null);
        // The OBB goes to Android/obb/<package> on external storage, named main.<version
        // code>.<package>.obb.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + SAMPLE);
        File obb = new File(folder, "main.120.com.example.sample.obb");
        byte[] asset = Files.readAllBytes(new File("src/main/assets/installer/obb", obb.getName()).toPath());
        assertTrue(Arrays.equals(asset, Files.readAllBytes(obb.toPath())));
        // No file with a .part suffix is left beside the copied OBB.
        assertFalse(new File(folder, obb.getName() + ".part").exists());
        assertTrue(activity.progressLabel.getText().toString().startsWith("Copying data files… 22 B / 22 B"));
        assertEquals("Installed.", activity.statusText.getText().toString());
    }

    @Test
    public void buttonsOpenAndUninstall() throws Exception {
        // With the sample already installed, the secondary button is Open. Tapping it launches the
        // sample's launcher activity and finishes the installer.
        installSample(100);
        MainActivity activity = start(true);
        activity.secondaryButton.performClick();
        Intent open = nextStarted(activity);
        assertEquals(SAMPLE, open.getComponent().getPackageName());
        assertTrue(activity.isFinishing());

        activity = start(true);
        install(activity);
        // Status 5 is STATUS_FAILURE_CONFLICT. There the secondary button uninstalls the installed
        // sample, not the installer.
        finish(activity, 5, "INSTALL_FAILED_UPDATE_INCOMPATIBLE");
        activity.secondaryButton.performClick();
        assertEquals("package:" + SAMPLE, nextStarted(activity).getDataString());
    }
}
