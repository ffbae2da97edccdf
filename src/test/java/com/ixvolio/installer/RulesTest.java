/*
 * The rules and branches that the jobs rest on, related cases grouped, each through MainActivity.
 */
package com.ixvolio.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApkSplit;
import unnamed.InstallUtils;
import unnamed.IntRange;

/**
 * The tests change the parsed meta, ABIs, screen density or installed package, then read the
 * outcome from the screen or from HostSession's staged entries.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends InstallerHost {
    /**
     * Entry names in the order openWrite saw them.
     */
    static List<Object> staged() {
        return Arrays.asList(HostSession.staged.keySet().toArray());
    }

    @Test
    public void splitsAreClassifiedByName() throws Exception {
        // The split names below are deliberately mismatched with the file names, so the outcome
        // shows that splits are chosen by split name and staged under file name. config.x86_64.apk
        // is kept as extras' language split. On the default mdpi screen, ldpi falls short, so
        // config.mdpi.apk is dropped, and hdpi reaches it, so config.xhdpi.apk is kept.
        MainActivity activity = start(true);
        ArrayList<ApkSplit> splits = activity.installMeta.splits;
        splits.clear();
        splits.add(new ApkSplit("base.apk", null, 18));
        splits.add(new ApkSplit("extras.apk", "extras", 20));
        splits.add(new ApkSplit("config.fr.apk", "config.fr", 23));
        splits.add(new ApkSplit("config.x86_64.apk", "extras.config.de", 27));
        splits.add(new ApkSplit("config.mdpi.apk", "config.ldpi", 25));
        splits.add(new ApkSplit("config.xhdpi.apk", "config.hdpi", 26));
        install(activity);
        assertEquals(Arrays.asList("base.apk", "extras.apk", "config.fr.apk", "config.x86_64.apk", "config.xhdpi.apk"), staged());
    }

    @Test
    public void abiFollowsTheDevicesOrder() throws Exception {
        // With x86_64 listed first, config.x86_64.apk wins over the armeabi_v7a splits. Extras has
        // no x86_64 split, so it gets no ABI split at all.
        ShadowBuild.setSupportedAbis(new String[]{"x86_64", "armeabi-v7a"});
        install(start(true));
        assertEquals(Arrays.asList("base.apk", "extras.apk", "config.fr.apk", "config.x86_64.apk", "config.mdpi.apk"), staged());

        // Neither device ABI matches a split. The click fails at once, before any background work,
        // and lists both sides; the app's ABIs are written as in the split names.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi"});
        MainActivity activity = start(true);
        activity.primaryButton.performClick();
        assertEquals("This app does not support this device's processor.\n\nDevice: arm64-v8a, armeabi\nApp: armeabi_v7a, x86_64",
                activity.statusText.getText().toString());
        assertEquals("Retry", activity.primaryButton.getText().toString());
        assertEquals(View.GONE, activity.secondaryButton.getVisibility());
        assertTrue(!activity.busy);
    }

    @Test
    public void densityIsTheFirstThatReachesTheScreenElseTheHighest() throws Exception {
        // On an xhdpi screen, the xhdpi split is picked for base at index 5. The added entry is
        // taken as extras' density split and comes next.
        RuntimeEnvironment.setQualifiers("xhdpi");
        MainActivity activity = start(true);
        activity.installMeta.splits.add(new ApkSplit("config.x86_64.apk", "extras.config.xhdpi", 27));
        install(activity);
        assertEquals(Arrays.asList("config.xhdpi.apk", "config.x86_64.apk"), staged().subList(5, 7));

        HostSession.reset();
        // No split reaches xxxhdpi, so the highest one, xxhdpi, is taken.
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        install(start(true));
        assertEquals("config.xxhdpi.apk", staged().get(5));
    }

    @Test
    public void installedVersionCodeChoosesTheLabel() {
        // The bundled version code is 120. A lower installed code gives Update, an equal one gives
        // Reinstall, and a higher one keeps Install with a warning. Open is offered in every case.
        String[][] cases = {{"100", "Version v100 is installed; this one updates it.", "Update"},
                {"120", "This version is already installed.", "Reinstall"},
                {"130", "A newer version (v130) is installed.", "Install"}};
        for (String[] expected : cases) {
            installSample(Long.parseLong(expected[0]));
            MainActivity activity = start(true);
            assertEquals(expected[1], activity.statusText.getText().toString());
            assertEquals(expected[2], activity.primaryButton.getText().toString());
            assertEquals("Open", activity.secondaryButton.getText().toString());
            assertEquals(View.VISIBLE, activity.secondaryButton.getVisibility());
        }
    }

    @Test
    public void statusCodesBecomeMessages() throws Exception {
        installSample(100);
        MainActivity activity = start(true);
        // Columns are status, system message, expected text, and whether the secondary (Uninstall)
        // button shows. Status codes are PackageInstaller's: 1 failure, 2 blocked, 4 invalid, 5
        // conflict, 6 storage, 7 incompatible. A blank message, even non-breaking space and
        // newline, adds nothing. Signature and upper-case INSTALL_FAILED_ messages turn statuses 1
        // and 4 into the conflict text; the lower-case downgrade token does not.
        String[][] cases = {
                {"2", "blocked by policy", "The installation was blocked.\n\nblocked by policy", "false"},
                {"5", "conflict", "An installed copy conflicts with this one. Uninstall it and try again.\n\nconflict", "true"},
                {"6", " \u00a0\n", "Not enough storage space.", "false"},
                {"7", null, "This app is not compatible with this device.", "true"},
                {"1", "Package SIGNATURES do not match", "An installed copy conflicts with this one. Uninstall it and try again.\n\nPackage SIGNATURES do not match", "true"},
                {"1", "INSTALL_FAILED_UPDATE_INCOMPATIBLE", "An installed copy conflicts with this one. Uninstall it and try again.\n\nINSTALL_FAILED_UPDATE_INCOMPATIBLE", "true"},
                {"4", "INSTALL_FAILED_VERSION_DOWNGRADE", "An installed copy conflicts with this one. Uninstall it and try again.\n\nINSTALL_FAILED_VERSION_DOWNGRADE", "true"},
                {"1", "install_failed_version_downgrade", "The installation failed.\n\ninstall_failed_version_downgrade", "false"},
                {"1", null, "The installation failed.", "false"}};
        for (String[] expected : cases) {
            broadcast(Integer.parseInt(expected[0]), expected[1]);
            assertEquals(expected[2], activity.statusText.getText().toString());
            assertEquals("Retry", activity.primaryButton.getText().toString());
            assertEquals(Boolean.parseBoolean(expected[3]), activity.secondaryButton.getVisibility() == View.VISIBLE);
        }

        // The range that the case-insensitive search walks also counts down.
        assertFalse(new IntRange(10, 0, -3).isEmpty());
        // Ranges with different starts are not equal even when their other values are the same.
        assertFalse(new IntRange(10, 0, -3).equals(new IntRange(9, 0, -3)));

        // A cancelled install only shows a toast and brings back the action for the installed
        // v100, Update.
        broadcast(PackageInstaller.STATUS_FAILURE_ABORTED, null);
        assertEquals("Installation cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Update", activity.primaryButton.getText().toString());

        // The added language split is kept, but its asset does not exist. The install fails on the
        // background thread and names the asset path it tried to open.
        activity.installMeta.splits.add(new ApkSplit("missing.apk", "config.de", 1));
        activity.primaryButton.performClick();
        await(() -> !activity.busy);
        assertEquals("Something went wrong: installer/splits/missing.apk", activity.statusText.getText().toString());
    }

    @Test
    public void obbCopySkipsWhatIsThereAndReportsFailure() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + SAMPLE);
        File obb = new File(folder, "main.120.com.example.sample.obb");
        folder.mkdirs();
        // A file already at the OBB path is left as it is, not overwritten by the asset.
        byte[] present = new byte[22];
        Files.write(obb.toPath(), present);
        MainActivity activity = start(true);
        // A success status alone, with no install run in this test, starts the OBB copy.
        broadcast(PackageInstaller.STATUS_SUCCESS, null);
        await(() -> !activity.busy && activity.statusBox.getVisibility() == View.VISIBLE);
        assertEquals("Installed.", activity.statusText.getText().toString());
        assertTrue(Arrays.equals(present, Files.readAllBytes(obb.toPath())));

        obb.delete();
        folder.delete();
        folder.getParentFile().delete();
        // A regular file now sits where the obb directory should be, so creating the package
        // folder fails. The app still reports the install and adds the copy error.
        Files.write(folder.getParentFile().toPath(), present);
        MainActivity failing = start(true);
        broadcast(PackageInstaller.STATUS_SUCCESS, null);
        await(() -> failing.statusBox.getVisibility() == View.VISIBLE);
        assertEquals("The app was installed, but its data files could not be copied to " + folder
                + ".\n\nmkdirs failed: " + folder, failing.statusText.getText().toString());
    }

    @Test
    public void resultWithoutActivityWaitsForTheNextOnCreate() {
        // The only activity is destroyed before the result arrives, so the result is kept in
        // InstallUtils.status. The next onCreate shows it and clears it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        broadcast(PackageInstaller.STATUS_FAILURE_STORAGE, null);
        MainActivity activity = start(true);
        assertEquals("Not enough storage space.", activity.statusText.getText().toString());
        assertNull(InstallUtils.status);
    }

    @Test
    public void apiLabelNamesTheRelease() {
        // Known API levels map to release names: 24 is "7.0", and 19 falls in "4.x". An unknown
        // level such as 40 is shown as "API 40".
        assertEquals("7.0", InstallUtils.apiLabel(24));
        assertEquals("4.x", InstallUtils.apiLabel(19));
        assertEquals("API 40", InstallUtils.apiLabel(40));
    }
}
