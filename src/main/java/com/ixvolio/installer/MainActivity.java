/*
 * Drives a one-screen installer that reads a bundled app's description from the
 * "installer/meta.json" asset, shows its icon, version, size and minimum Android level, and offers
 * install, update, open, retry or uninstall actions. The description is parsed into installMeta,
 * which onCreate must set before any other method runs. startInstall sorts the listed APK splits
 * by their names, keeps the base, feature and language splits, and adds only the ABI and density
 * splits that fit this device. It then hands the resulting SplitGroup to an InstallTask on a new
 * thread. Results come back through static fields in InstallUtils that onCreate registers and
 * onDestroy clears.
 */
package com.ixvolio.installer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolio.installer.com.imvu.mobilecordova.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.ApkSplit;
import unnamed.Charsets;
import unnamed.CollectionUtils;
import unnamed.DensityComparator;
import unnamed.DeviceConfig;
import unnamed.EmptyItems;
import unnamed.EmptySets;
import unnamed.InstallPlan;
import unnamed.InstallStatus;
import unnamed.InstallStatusCallback;
import unnamed.InstallTask;
import unnamed.InstallUtils;
import unnamed.LaunchClickListener;
import unnamed.Lists;
import unnamed.ObbFile;
import unnamed.Pair;
import unnamed.SplitGroup;
import unnamed.SplitType;
import unnamed.StatusLevel;
import unnamed.StepRunnable;
import unnamed.StringSearchKt;

/**
 * Single-screen installer UI.
 *
 * Shows the bundled app's metadata, compares it with an installed version, picks the splits
 * that match this device (ABI, screen density) and starts the install on a background thread.
 */
public final class MainActivity extends Activity {

    /**
     * Map of API levels to Android version strings.
     */
    public static final LinkedHashMap<Integer, String> androidVersionNames;
    static {
        // Each entry pairs an API level with its version label, in ascending level order; the
        // levels after VANILLA_ICE_CREAM are given as plain numbers.
        Pair[] entries = new Pair[]{
            new Pair<>(Build.VERSION_CODES.LOLLIPOP, "5.0"),
            new Pair<>(Build.VERSION_CODES.LOLLIPOP_MR1, "5.1"),
            new Pair<>(Build.VERSION_CODES.M, "6.0"),
            new Pair<>(Build.VERSION_CODES.N, "7.0"),
            new Pair<>(Build.VERSION_CODES.N_MR1, "7.1"),
            new Pair<>(Build.VERSION_CODES.O, "8.0"),
            new Pair<>(Build.VERSION_CODES.O_MR1, "8.1"),
            new Pair<>(Build.VERSION_CODES.P, "9"),
            new Pair<>(Build.VERSION_CODES.Q, "10"),
            new Pair<>(Build.VERSION_CODES.R, "11"),
            new Pair<>(Build.VERSION_CODES.S, "12"),
            new Pair<>(Build.VERSION_CODES.S_V2, "12L"),
            new Pair<>(Build.VERSION_CODES.TIRAMISU, "13"),
            new Pair<>(Build.VERSION_CODES.UPSIDE_DOWN_CAKE, "14"),
            new Pair<>(Build.VERSION_CODES.VANILLA_ICE_CREAM, "15"),
            new Pair<>(36, "16"),
            new Pair<>(37, "17")
        };
        // The map is sized for the 17 entries, and LinkedHashMap keeps them in the order listed,
        // so iteration runs from lowest to highest API level.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>(InstallUtils.newCapacity(entries.length));
        for (Pair entry : entries) {
            map.put((Integer) entry.first, (String) entry.second);
        }
        androidVersionNames = map;
    }

    /**
     * Set once in onCreate from the asset JSON; every later method reads package name, version
     * code, minSdk, splits and OBB files from it.
     */
    public InstallPlan installMeta;
    /**
     * True from the moment an install starts until setBusy(false); startInstall and onResume check
     * it so a second install cannot start while one runs.
     */
    public boolean busy;
    /**
     * Set when startInstall sends the user to the unknown-sources settings screen, so onResume
     * knows to retry the install once permission is granted.
     */
    public boolean awaitingInstallPermission;
    /**
     * Becomes true after the storage permission dialog answers, granted or not, so startInstall
     * never asks twice and goes ahead without the permission.
     */
    public boolean obbPermissionRequested;
    /**
     * Makes the automatic self-uninstall in showResult fire at most once for each activity
     * instance.
     */
    public boolean autoUninstallStarted;

    // UI views - bound in onCreate.
    public View progressBox;
    public ProgressBar progressBar;
    public TextView progressLabel;
    public TextView progressPercent;
    public View statusBox;
    public ImageView statusIcon;
    public TextView statusText;
    public Button primaryButton;
    public Button secondaryButton;

    /**
     * Returns the result's message preceded by a blank line, or "" when it is null or blank.
     */
    public static String detailSuffix(InstallStatus result) {
        String message = result.message;
        if (message == null) {
            return "";
        }
        // A message counts as blank only if every character is whitespace or a Unicode space
        // character, so a string made only of non-breaking spaces also yields "". For example, "
        // " gives "" and "Failed" gives "\n\nFailed".
        for (int i = 0; i < message.length(); i++) {
            char ch = message.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                return "\n\n".concat(message);
            }
        }
        return "";
    }

    /**
     * Returns the installed copy's versionName and long version code, or null when the package
     * from installMeta is not installed on the device.
     */
    public final Pair<String, Long> getInstalledVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(installMeta.packageName, 0);
            return new Pair<>(info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps the screen on while busy. Clearing busy also hides the progress box, but setting it
     * does not show the box; showProgress does that.
     */
    public final void setBusy(boolean value) {
        busy = value;
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressBox.setVisibility(View.GONE);
        }
    }

    public final void setStatus(StatusLevel statusLevel, String message) {
        // The level is stored as the view's tag so onResume can tell afterwards whether a final OK
        // or ERROR result is on screen. A null level hides the box and leaves the old text and
        // icon unchanged.
        statusBox.setTag(statusLevel);
        if (statusLevel == null) {
            statusBox.setVisibility(View.GONE);
        } else {
            statusBox.setVisibility(View.VISIBLE);
            statusText.setText(message);
            switch (statusLevel) {
                case INFO:
                    statusBox.setBackgroundResource(R.drawable.bg_status_info);
                    statusIcon.setImageResource(R.drawable.ic_info);
                    break;
                case OK:
                    statusBox.setBackgroundResource(R.drawable.bg_status_ok);
                    statusIcon.setImageResource(R.drawable.ic_check);
                    break;
                case ERROR:
                    statusBox.setBackgroundResource(R.drawable.bg_status_error);
                    statusIcon.setImageResource(R.drawable.ic_error);
                    break;
            }
        }
    }

    /**
     * Shows the error with a Retry primary button. The secondary uninstall-old button appears only
     * when removable is true and the package is still installed; otherwise it is hidden.
     */
    public final void showError(String message, boolean removable) {
        setBusy(false);
        setStatus(StatusLevel.ERROR, message);
        primaryButton.setEnabled(true);
        primaryButton.setText(R.string.retry);
        primaryButton.setOnClickListener(new ActionClickListener(this, (byte) 2));
        if (removable && getInstalledVersion() != null) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(R.string.uninstall_old);
            secondaryButton.setOnClickListener(new ActionClickListener(this, (byte) 3));
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to its idle state for the current device and installed version. It always
     * ends the busy state first and hides the secondary button, which is shown again only by
     * setupOpenButton below.
     */
    public final void updateActions() {
        setBusy(false);
        secondaryButton.setVisibility(View.GONE);

        int sdk = Build.VERSION.SDK_INT;
        // If the device's API level is below the app's minSdk, the primary button stays disabled.
        // onResume then refuses to refresh because the button is disabled, so this error stays on
        // screen.
        if (sdk < installMeta.minSdk) {
            String message = getString(R.string.err_min_sdk, InstallUtils.apiLabel(installMeta.minSdk));
            setStatus(StatusLevel.ERROR, message);
            primaryButton.setEnabled(false);
            primaryButton.setText(R.string.install);
            return;
        }

        // Looked up again on every call so the buttons follow installs or removals made outside
        // the installer.
        Pair<String, Long> installed = getInstalledVersion();
        primaryButton.setEnabled(true);
        primaryButton.setOnClickListener(new ActionClickListener(this, (byte) 1));
        if (installed == null) {
            setStatus(null, null);
            primaryButton.setText(R.string.install);
        } else {
            String version = installed.first;
            long code = installed.second.longValue();
            // Compares version codes, not names. With a bundled versionCode of 120, an installed
            // 118 shows "installed_older" with an Update button, an installed 120 shows Reinstall,
            // and an installed 125 keeps the Install label with an info note.
            if (code > installMeta.versionCode) {
                String message = getString(R.string.installed_newer, version);
                setStatus(StatusLevel.INFO, message);
                primaryButton.setText(R.string.install);
            } else if (code == installMeta.versionCode) {
                String message = getString(R.string.installed_same);
                setStatus(StatusLevel.INFO, message);
                primaryButton.setText(R.string.reinstall);
            } else {
                String message = getString(R.string.installed_older, version);
                setStatus(StatusLevel.INFO, message);
                primaryButton.setText(R.string.update);
            }
        }
        // When a copy is installed, the secondary button becomes Open if that package has a
        // launcher intent.
        if (installed != null) {
            setupOpenButton(secondaryButton);
        }
    }

    /**
     * Hides the button when the package has no launch intent, for example when it is not installed
     * or has no launcher activity.
     */
    public final void setupOpenButton(Button button) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(installMeta.packageName);
        if (intent == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            button.setText(R.string.open);
            button.setOnClickListener(new LaunchClickListener(this, intent, (byte) 1));
        }
    }

    public final void showProgress(int labelRes, long current, long total) {
        setStatus(null, null);
        progressBox.setVisibility(View.VISIBLE);
        // A total of zero or less, such as a plan whose split sizes add up to 0, switches to an
        // indeterminate bar and shows the label with no size arguments or percent.
        if (total <= 0) {
            progressBar.setIndeterminate(true);
            progressLabel.setText(labelRes);
            progressPercent.setText("");
            return;
        }
        progressBar.setIndeterminate(false);
        // The bar uses a per-mille scale while the text shows whole percent. For current = 250 and
        // total = 1000, the bar is set to 250 and the text reads "25%". Products are taken in
        // long, so large byte counts do not overflow int.
        progressBar.setProgress((int) (current * 1000 / total));
        String currentText = Formatter.formatShortFileSize(this, current);
        String totalText = Formatter.formatShortFileSize(this, total);
        progressLabel.setText(getString(labelRes, currentText, totalText));
        progressPercent.setText((current * 100 / total) + "%");
    }

    /**
     * A null warning means full success. A non-null warning means the APKs were installed but the
     * OBB step reported a problem; it is shown as an error that includes the app's Android/obb
     * folder path and the warning text.
     */
    public final void showResult(String warning) {
        setBusy(false);
        if (warning == null) {
            String successMsg = getString(R.string.success);
            setStatus(StatusLevel.OK, successMsg);
        } else {
            String obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + installMeta.packageName).getPath();
            String message = getString(R.string.success_obb_failed, obbDir, warning);
            setStatus(StatusLevel.ERROR, message);
        }
        setupOpenButton(primaryButton);
        secondaryButton.setVisibility(View.VISIBLE);

        long size;
        // Uses the size of the installer's own APK file for the uninstall-installer label. If
        // reading it throws, it falls back to the bundled app's total size.
        try {
            size = new File(getApplicationInfo().sourceDir).length();
        } catch (Throwable ignored) {
            size = installMeta.totalSize();
        }
        String sizeStr = Formatter.formatShortFileSize(this, size);
        String buttonText = getString(R.string.uninstall_installer, sizeStr);
        secondaryButton.setText(buttonText);
        secondaryButton.setOnClickListener(new ActionClickListener(this, (byte) 0));
        // Auto-uninstall runs only after a clean success, only when the auto_uninstall resource is
        // true, and only once, by posting StepRunnable 800 ms later on the primary button.
        if (warning == null && getResources().getBoolean(R.bool.auto_uninstall) && !autoUninstallStarted) {
            autoUninstallStarted = true;
            primaryButton.postDelayed(new StepRunnable(this, (byte) 0), 800L);
        }
    }

    /**
     * Returns early at each gate that needs user action: the unknown-sources permission first,
     * then storage permission for OBB files. Each gate's callback (onResume,
     * onRequestPermissionsResult) calls this method again.
     */
    public final void startInstall() {
        if (busy) {
            return;
        }

        // Without permission to install packages, it opens the system settings page for this
        // installer and remembers that it is waiting, so onResume can continue.
        if (!getPackageManager().canRequestPackageInstalls()) {
            awaitingInstallPermission = true;
            Toast.makeText(this, R.string.allow_unknown_sources, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            return;
        }

        // Storage permission is requested only when there are OBB files, only once, and only below
        // Android 11. Request code 1 is what onRequestPermissionsResult checks for.
        if (!installMeta.obbFiles.isEmpty() && !obbPermissionRequested && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // Classify every split by its name: base, feature module, or a config split for an ABI, a density or a language.
        LinkedHashMap<String, Integer> densityDpis = DeviceConfig.densities;
        // A null split name marks the base APK. A name with neither a "config." prefix nor an
        // inner ".config." is a feature module. Any other name is a config split, whose suffix is
        // matched against known ABIs first, then against density names, and otherwise treated as a
        // language.
        ArrayList<ApkSplit> splits = installMeta.splits;
        ArrayList<Pair<ApkSplit, Pair<SplitType, String>>> classified = new ArrayList<>(Lists.capacityFor(splits));
        for (ApkSplit split : splits) {
            String name = split.splitName;
            Pair<SplitType, String> type;
            if (name == null) {
                type = new Pair<>(SplitType.BASE, "");
            } else if (!name.startsWith("config.") && !StringSearchKt.contains(name, ".config.", false)) {
                type = new Pair<>(SplitType.FEATURE, name);
            } else {
                // "config." is 7 characters and ".config." is 8, so "config.arm64_v8a" yields
                // "arm64_v8a" and "feature.config.hdpi" yields "hdpi".
                if (name.startsWith("config.")) {
                    name = name.substring(7);
                } else {
                    int index = StringSearchKt.indexOf(name, ".config.", false, 6);
                    if (index != -1) {
                        name = name.substring(index + 8);
                    }
                }
                if (DeviceConfig.abis.contains(name)) {
                    type = new Pair<>(SplitType.ABI, name);
                } else if (densityDpis.containsKey(name)) {
                    type = new Pair<>(SplitType.DENSITY, name);
                } else {
                    // Any config suffix that is not a known ABI or density is kept as a language
                    // split, so it is always installed below.
                    type = new Pair<>(SplitType.LANG, name);
                }
            }
            classified.add(new Pair<>(split, type));
        }

        // Base, feature and language splits are always installed.
        ArrayList<ApkSplit> selected = new ArrayList<>();
        for (Pair<ApkSplit, Pair<SplitType, String>> entry : classified) {
            SplitType kind = entry.second.first;
            if (kind == SplitType.BASE || kind == SplitType.FEATURE || kind == SplitType.LANG) {
                selected.add(entry.first);
            }
        }

        // plan stays null unless the ABI step fails; a null plan means the density step runs and
        // builds the final plan.
        SplitGroup plan = null;
        ArrayList<Pair<ApkSplit, Pair<SplitType, String>>> abiSplits = new ArrayList<>();
        for (Pair<ApkSplit, Pair<SplitType, String>> entry : classified) {
            if (entry.second.first == SplitType.ABI) {
                abiSplits.add(entry);
            }
        }
        if (!abiSplits.isEmpty()) {
            ArrayList<String> abiNames = new ArrayList<>(Lists.capacityFor(abiSplits));
            for (Pair<ApkSplit, Pair<SplitType, String>> entry : abiSplits) {
                abiNames.add(entry.second.second);
            }
            Set<String> available;
            if (abiNames.size() == 0) {
                available = EmptySets.INSTANCE;
            } else if (abiNames.size() == 1) {
                available = Collections.singleton(abiNames.get(0));
            } else {
                available = new LinkedHashSet<>(InstallUtils.newCapacity(abiNames.size()));
                for (String abi : abiNames) {
                    available.add(abi);
                }
            }
            // Device ABIs use hyphens ("arm64-v8a") while split names use underscores
            // ("arm64_v8a"), so they are converted before matching. Build.SUPPORTED_ABIS lists the
            // device's preferred ABI first.
            ArrayList<String> supported = new ArrayList<>(Build.SUPPORTED_ABIS.length);
            for (String abi : Build.SUPPORTED_ABIS) {
                supported.add(abi.replace('-', '_'));
            }
            // Use the device's most preferred ABI that the app ships.
            String chosenAbi = null;
            for (String abi : supported) {
                if (available.contains(abi)) {
                    chosenAbi = abi;
                    break;
                }
            }
            // No ABI split fits the device. The error lists the device ABIs in their original
            // hyphenated form and the app's ABIs as named in the splits, and the plan gets empty
            // items. For a device with [arm64-v8a] and an app shipping only x86_64, the install is
            // refused.
            if (chosenAbi == null) {
                StringBuilder deviceAbis = new StringBuilder();
                int count = 0;
                for (String abi : Build.SUPPORTED_ABIS) {
                    if (++count > 1) {
                        deviceAbis.append(", ");
                    }
                    InstallUtils.appendTo(deviceAbis, abi, null);
                }
                StringBuilder appAbis = new StringBuilder();
                int appCount = 0;
                for (String abi : available) {
                    if (++appCount > 1) {
                        appAbis.append(", ");
                    }
                    InstallUtils.appendTo(appAbis, abi, null);
                }
                String message = getString(R.string.err_abi, deviceAbis.toString(), appAbis.toString());
                plan = new SplitGroup(EmptyItems.INSTANCE, message);
            } else {
                // Every split whose suffix equals the chosen ABI is added. This includes the
                // base's config split and any feature module's matching ABI split, since all of
                // them share the stripped name.
                for (Pair<ApkSplit, Pair<SplitType, String>> entry : abiSplits) {
                    if (entry.second.second.equals(chosenAbi)) {
                        selected.add(entry.first);
                    }
                }
            }
        }

        if (plan == null) {
            ArrayList<Pair<ApkSplit, Pair<SplitType, String>>> densitySplits = new ArrayList<>();
            for (Pair<ApkSplit, Pair<SplitType, String>> entry : classified) {
                if (entry.second.first == SplitType.DENSITY) {
                    densitySplits.add(entry);
                }
            }
            if (!densitySplits.isEmpty()) {
                // Only density names that appear in the splits are sorted with DensityComparator.
                // Each name was found as a key of DeviceConfig.densities, so the dpi lookup below
                // always finds a value.
                int densityDpi = getResources().getDisplayMetrics().densityDpi;
                ArrayList<String> densityNames = new ArrayList<>(Lists.capacityFor(densitySplits));
                for (Pair<ApkSplit, Pair<SplitType, String>> entry : densitySplits) {
                    densityNames.add(entry.second.second);
                }
                // Duplicate density names from different modules are merged while keeping
                // first-seen order, so each name is compared once.
                Collection<String> distinct = CollectionUtils.toList(new LinkedHashSet<>(densityNames));
                DensityComparator comparator = new DensityComparator();
                List<String> sorted;
                if (distinct.size() <= 1) {
                    sorted = CollectionUtils.toList(distinct);
                } else {
                    String[] array = distinct.toArray(new String[0]);
                    if (array.length > 1) {
                        Arrays.sort(array, comparator);
                    }
                    sorted = Arrays.asList(array);
                }
                // First density in sorted order that reaches the screen's dpi, else the last one.
                String chosenDensity = null;
                for (String density : sorted) {
                    // If no shipped density reaches the screen's dpi, the last name in sorted
                    // order is used; the empty-list throw cannot trigger because densitySplits is
                    // non-empty.
                    if (densityDpis.get(density).intValue() >= densityDpi) {
                        chosenDensity = density;
                        break;
                    }
                }
                if (chosenDensity == null) {
                    if (sorted.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    chosenDensity = sorted.get(sorted.size() - 1);
                }
                // As with ABIs, every module's split for the chosen density is added.
                for (Pair<ApkSplit, Pair<SplitType, String>> entry : densitySplits) {
                    if (entry.second.second.equals(chosenDensity)) {
                        selected.add(entry.first);
                    }
                }
            }
            // Built only when the ABI step did not fail; it holds the base, feature, language, ABI
            // and density splits gathered above.
            plan = new SplitGroup(selected, null);
        }

        String errPlan = plan.error;
        // A plan error is shown without the uninstall-old option, since an ABI mismatch is not
        // caused by the installed copy.
        if (errPlan != null) {
            showError(errPlan, false);
            return;
        }
        // Busy is set only after every check has passed, so an early return above leaves the
        // screen untouched and a new attempt possible.
        setBusy(true);

        primaryButton.setEnabled(false);
        secondaryButton.setVisibility(View.GONE);

        // The progress total is the sum of the selected splits' declared sizes from meta.json, not
        // the sizes of the files themselves.
        long totalBytes = 0;
        for (Object item : plan.items) {
            totalBytes += ((ApkSplit) item).size;
        }
        showProgress(R.string.preparing, 0L, totalBytes);

        // InstallTask gets this activity and the plan and runs on a plain background thread, so it
        // must not touch views directly.
        InstallTask task = new InstallTask(this, plan, (byte) 0);
        new Thread(task).start();
    }

    /**
     * Asks the system to uninstall this installer itself. Any failure to start the dialog is
     * silently ignored.
     */
    public final void requestUninstall() {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Throwable ignored) {}
    }

    /**
     * Any failure here, including a missing asset, malformed JSON or a missing required key, is
     * rethrown unchanged through sneakyThrow, so activity creation fails instead of showing a
     * half-built screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            // Load and parse metadata asset.
            InputStream metaStream = getAssets().open("installer/meta.json");
            // Reads the whole asset as UTF-8 text in 8192-char chunks; read returns -1 at end of
            // stream, which ends the loop.
            String metaText;
            InputStreamReader isr = new InputStreamReader(metaStream, Charsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr, 8192);
            try {
                StringWriter sw = new StringWriter();
                char[] buffer = new char[8192];
                int n;
                while ((n = reader.read(buffer)) >= 0) {
                    sw.write(buffer, 0, n);
                }
                metaText = sw.toString();
            } finally {
                reader.close();
            }
            // "splits", "obb", "package", "name", "versionName", "versionCode" and "minSdk" are
            // all required; a missing one throws JSONException.
            JSONObject metaJson = new JSONObject(metaText);
            JSONArray splitsArray = metaJson.getJSONArray("splits");
            JSONArray obbArray = metaJson.getJSONArray("obb");
            String packageName = metaJson.getString("package");
            String label = metaJson.getString("name");
            String versionName = metaJson.getString("versionName");
            long versionCode = metaJson.getLong("versionCode");
            int minSdk = metaJson.getInt("minSdk");
            int splitsCount = splitsArray.length();
            ArrayList<ApkSplit> splits = new ArrayList<>();
            for (int idx = 0; idx < splitsCount; idx++) {
                JSONObject s = splitsArray.getJSONObject(idx);
                String file = s.getString("file");
                // A JSON null or missing "split" gives a null split name, which startInstall
                // treats as the base APK.
                String split = s.isNull("split") ? null : s.getString("split");
                long size = s.getLong("size");
                splits.add(new ApkSplit(file, split, size));
            }
            int obbCount = obbArray.length();
            ArrayList<ObbFile> obbFiles = new ArrayList<>();
            for (int idx = 0; idx < obbCount; idx++) {
                JSONObject o = obbArray.getJSONObject(idx);
                String file = o.getString("file");
                long size = o.getLong("size");
                obbFiles.add(new ObbFile(file, size));
            }
            // Must be set before updateActions and the view setup below, which read it.
            installMeta = new InstallPlan(packageName, label, versionName, versionCode, minSdk, splits, obbFiles);

            // Show the app icon and metadata, then bind the remaining views.
            ImageView icon = findViewById(R.id.icon);
            Drawable drawable;
            try {
                drawable = getDrawable(getApplicationInfo().icon);
            } catch (Throwable ignored) {
                drawable = null;
            }
            if (drawable instanceof AdaptiveIconDrawable) {
                // Flatten AdaptiveIconDrawable: draw background and foreground as regular layers,
                // inset outward on every side.
                Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                Drawable[] layers = new Drawable[]{background, foreground};
                ArrayList<Drawable> cleanList = new ArrayList<>();
                for (Drawable layer : layers) {
                    if (layer != null) {
                        cleanList.add(layer);
                    }
                }
                Drawable[] cleanLayers = cleanList.toArray(new Drawable[0]);

                // A negative inset pushes each layer past the view's bounds on all four sides. At
                // density 3.0 the inset is -(104 × 3 / 4) = -78 px, so about 78 px of each layer
                // spills out on each edge.
                final float layerInsetDp = 104;
                float density = getResources().getDisplayMetrics().density;
                int inset = -(int) (layerInsetDp * density / 4.0f);

                // Only the non-null background and foreground layers are included, so layer
                // indices match cleanLayers and the inset loop covers each of them.
                LayerDrawable flattened = new LayerDrawable(cleanLayers);
                int n = cleanLayers.length;
                for (int i = 0; i < n; i++) {
                    flattened.setLayerInset(i, inset, inset, inset, inset);
                }
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setImageDrawable(flattened);
            } else {
                Drawable resolved = drawable != null ? drawable : getApplicationInfo().loadIcon(getPackageManager());
                icon.setImageDrawable(resolved);
            }
            // Clipping to the view's outline trims the enlarged layers, and any other icon, to the
            // view's shape.
            icon.setClipToOutline(true);
            TextView titleView = findViewById(R.id.title);
            titleView.setText(installMeta.label);
            TextView packageNameView = findViewById(R.id.package_name);
            packageNameView.setText(installMeta.packageName);
            TextView versionView = findViewById(R.id.chip_version);
            versionView.setText(getString(R.string.chip_version, installMeta.versionName));
            TextView sizeView = findViewById(R.id.chip_size);
            String sizeText = Formatter.formatShortFileSize(this, installMeta.totalSize());
            sizeView.setText(sizeText);
            TextView androidView = findViewById(R.id.chip_android);
            String androidLabel = InstallUtils.apiLabel(installMeta.minSdk);
            androidView.setText(getString(R.string.chip_android, androidLabel));
            progressBox = findViewById(R.id.progress_box);
            progressBar = findViewById(R.id.progress);
            progressLabel = findViewById(R.id.progress_label);
            progressPercent = findViewById(R.id.progress_percent);
            statusBox = findViewById(R.id.status_box);
            statusIcon = findViewById(R.id.status_icon);
            statusText = findViewById(R.id.status);
            primaryButton = findViewById(R.id.primary);
            secondaryButton = findViewById(R.id.secondary);
            // When the build has no brand logo, the text brand name is shown in its place.
            if (!getResources().getBoolean(R.bool.has_brand_logo)) {
                findViewById(R.id.brand_logo).setVisibility(View.GONE);
                findViewById(R.id.brand_name).setVisibility(View.VISIBLE);
            }
            String site = getString(R.string.brand_site);
            // The header becomes a link only when brand_site is not empty.
            if (site.length() > 0) {
                findViewById(R.id.header).setOnClickListener(new LaunchClickListener(this, site, (byte) 0));
            }
            updateActions();

            // Register as the receiver of install results and deliver one that arrived while no activity was attached.
            InstallStatusCallback callback = new InstallStatusCallback(this, false);
            // The static registration lets a result from the background install reach whichever
            // activity is alive. A result that arrived while none was attached waits in
            // InstallUtils.status and is delivered and cleared here.
            InstallUtils.activity = this;
            InstallUtils.callback = callback;
            InstallStatus pending = InstallUtils.status;
            if (pending != null) {
                InstallUtils.status = null;
                callback.handle(pending);
            }
            Log.i("ExampleInstaller", "onCreate " + this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onDestroy() {
        Log.i("ExampleInstaller", "onDestroy " + this);
        // Clears the registration only if it still points at this instance, so an old activity
        // destroyed after a new one was created does not unregister the new one.
        if (InstallUtils.activity == this) {
            InstallUtils.activity = null;
            InstallUtils.callback = null;
        }
        super.onDestroy();
    }

    /**
     * Handles only request code 1, the storage request from startInstall.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            int granted = grantResults.length == 0 ? PackageManager.PERMISSION_DENIED : grantResults[0];
            if (granted != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.obb_no_permission, Toast.LENGTH_LONG).show();
            }
            // Set before retrying so startInstall skips the permission gate. A denial only shows a
            // toast; the APKs still install, and OBB copying may then fail and be reported through
            // showResult.
            obbPermissionRequested = true;
            startInstall();
        }
    }

    /**
     * Refreshes the idle screen when the user returns, for example after installing or removing
     * the app elsewhere.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Continues the install that was paused for the unknown-sources permission, but only if
        // the user actually granted it.
        if (awaitingInstallPermission && getPackageManager().canRequestPackageInstalls()) {
            awaitingInstallPermission = false;
            startInstall();
            return;
        }

        // Leaves the screen alone while an install runs, while the button is disabled by the
        // minSdk error, while progress is visible, or while a final OK or ERROR result is on
        // screen, so none of these is overwritten.
        if (busy) return;
        if (!primaryButton.isEnabled()) return;

        if (progressBox.getVisibility() == View.VISIBLE) return;
        if (statusBox.getTag() == StatusLevel.OK) return;
        if (statusBox.getTag() == StatusLevel.ERROR) return;
        updateActions();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type inference lets a checked exception escape without being wrapped or
        // declared; the RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
