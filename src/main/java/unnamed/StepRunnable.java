/*
 * Runs one installer step chosen by the action byte; the payload is a MainActivity for actions 0–2
 * and an InstallStatus otherwise. Action 0 requests an uninstall while the activity is still
 * alive, and action 1 switches the progress views to an indeterminate installing state. Action 2
 * copies every OBB asset into the package's external obb directory, posting throttled
 * ProgressRunnable updates. It then always posts InstallTask action 1 with an error string, or
 * null on success. The default action hands the status to InstallUtils.callback, or stores it in
 * InstallUtils.status when no callback is set.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvolio.installer.MainActivity;
import com.ixvolio.installer.com.imvu.mobilecordova.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class StepRunnable implements Runnable {
    public final byte action;
    public final Object payload;

    public StepRunnable(Object payload, byte action) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MainActivity activity = (MainActivity) payload;

                // A posted runnable can run after the activity has begun finishing, so the
                // uninstall request is skipped in that case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.requestUninstall();
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) payload;

                activity.setStatus(null, null);

                // Each progress view must already be bound; an unbound one goes to
                // throwUninitialized and the remaining views are left untouched.
                View progressBox = activity.progressBox;
                if (progressBox == null) {
                    InstallUtils.throwUninitialized("progressBox");
                    throw null;
                }
                progressBox.setVisibility(View.VISIBLE);

                ProgressBar progress = activity.progressBar;
                if (progress == null) {
                    InstallUtils.throwUninitialized("progress");
                    throw null;
                }
                progress.setIndeterminate(true);

                TextView labelView = activity.progressLabel;
                if (labelView == null) {
                    InstallUtils.throwUninitialized("progressLabel");
                    throw null;
                }
                labelView.setText(R.string.installing);

                TextView percentView = activity.progressPercent;
                if (percentView == null) {
                    InstallUtils.throwUninitialized("progressPercent");
                    throw null;
                }
                // The indeterminate bar has no numeric value, so the percent text is blanked.
                percentView.setText("");
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) payload;
                InstallPlan installPlan = activity.installMeta;

                if (installPlan == null) {
                    InstallUtils.throwUninitialized("meta");
                    throw null;
                }

                ArrayList obbFiles = installPlan.obbFiles;
                // Null stands for success and reaches showResult as is; any text set below becomes
                // the error shown instead.
                String resultError = null;

                // With no OBB files nothing is copied and the result stays null.
                if (!obbFiles.isEmpty()) {
                    try {
                        String pkg = installPlan.packageName;
                        // For example, package com.example.app gives <external
                        // storage>/Android/obb/com.example.app.
                        File extObb = new File(Environment.getExternalStorageDirectory(), "Android/obb/".concat(pkg));

                        // mkdirs runs only when the directory is missing; if it fails, the error
                        // is recorded and no file is copied.
                        if (!extObb.exists() && !extObb.mkdirs()) {
                            resultError = "mkdirs failed: " + extObb;
                        } else {
                            long completedBytes = 0;
                            // totalBytes ends up holding the summed declared size of all OBB files
                            // and serves as the progress total.
                            long totalBytes = 0;

                            Iterator iterator = obbFiles.iterator();
                            while (iterator.hasNext()) {
                                totalBytes += ((ObbFile) iterator.next()).size;
                            }

                            // One 1 MiB buffer is reused for every file.
                            byte[] buffer = new byte[1048576];
                            long lastUpdate = 0;
                            Iterator iterator2 = obbFiles.iterator();

                            while (iterator2.hasNext()) {
                                ObbFile obbFile = (ObbFile) iterator2.next();
                                File destFile = new File(extObb, obbFile.name);

                                long expectedSize = obbFile.size;
                                // A destination that already exists with the declared length is
                                // not copied again, but its size still counts toward progress so
                                // the done count can reach the total.
                                if (!destFile.exists() || destFile.length() != expectedSize) {
                                    // Data goes to a ".part" file first, so a file with the final
                                    // name only appears once its copy has finished.
                                    File partFile = new File(extObb, obbFile.name + ".part");
                                    AssetManager assets = activity.getAssets();
                                    // The source is read from the app's assets at
                                    // installer/obb/<name>.
                                    InputStream stream = assets.open("installer/obb/" + obbFile.name);

                                    // Copy into a temporary file, closing both streams even on failure
                                    try {
                                        FileOutputStream fos = new FileOutputStream(partFile);
                                        try {
                                            int bytesRead;
                                            while ((bytesRead = stream.read(buffer)) >= 0) {
                                                fos.write(buffer, 0, bytesRead);
                                                completedBytes += bytesRead;
                                                long currentTime = System.nanoTime();

                                                // 50,000,000 ns is 50 ms, so at most one progress
                                                // post reaches the UI thread per 50 ms of copying.
                                                if (currentTime - lastUpdate > 50000000) {
                                                    ProgressRunnable progressRunnable = new ProgressRunnable(activity, completedBytes, totalBytes, (byte) 0);
                                                    activity.runOnUiThread(progressRunnable);
                                                    lastUpdate = currentTime;
                                                }
                                            }
                                        } catch (Throwable e) {
                                            // On failure the output stream is closed and the error
                                            // rethrown. The outer handler below then closes the
                                            // input stream, so both streams are released before
                                            // the error leaves.
                                            InstallUtils.closeFinally(fos, e);
                                            throw e;
                                        }
                                        fos.close();
                                    } catch (Throwable e) {
                                        InstallUtils.closeFinally(stream, e);
                                        throw e;
                                    }
                                    stream.close();
                                    // The old destination, whose length was wrong, is removed
                                    // first so the rename target is free.
                                    destFile.delete();
                                    if (!partFile.renameTo(destFile)) {
                                        resultError = "rename failed: " + destFile;
                                        // A failed rename stops the loop, so later files are not
                                        // copied and this error is the one reported.
                                        break;
                                    }
                                } else {
                                    completedBytes += expectedSize;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // toString() gives the exception class plus its message; only Exception
                        // subclasses are caught here, so other Throwables leave run().
                        resultError = e.toString();
                    }
                }

                // The result is posted whether copying succeeded, failed or was skipped, so the UI
                // always gets one outcome.
                InstallTask result = new InstallTask(activity, resultError, (byte) 1);
                activity.runOnUiThread(result);
                return;
            }
            default: {
                InstallStatus status = (InstallStatus) payload;
                InstallStatusCallback callback = InstallUtils.callback;
                Log.i("5playInstaller", "status=" + status.status + " msg=" + status.message + " listener=" + (callback != null));

                // With a registered callback the status is handled at once. Otherwise it is kept
                // in InstallUtils.status, replacing any earlier one.
                if (callback != null) {
                    callback.handle(status);
                } else {
                    InstallUtils.status = status;
                }
                return;
            }
        }
    }
}
