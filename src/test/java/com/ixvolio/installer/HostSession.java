/*
 * Stand-in for the host's install session under Robolectric: Robolectric's own session shadow,
 * plus setStagingProgress (which it lacks) and a record of each entry's staged bytes. commit keeps
 * the status receiver instead of answering at once; finish answers it as the system would.
 */
package com.ixvolio.installer;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(PackageInstaller.Session.class)
public class HostSession extends ShadowPackageInstaller.ShadowSession {
    public static final Map<String, ByteArrayOutputStream> staged = new LinkedHashMap<>();
    public static float progress;
    public static IntentSender committed;

    @Implementation
    protected void setStagingProgress(float value) {
        progress = value;
    }

    @Override
    @Implementation
    protected OutputStream openWrite(String name, long offset, long length) throws IOException {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        staged.put(name, copy);
        return new FilterOutputStream(super.openWrite(name, offset, length)) {
            @Override
            public void write(byte[] bytes, int off, int len) {
                copy.write(bytes, off, len);
            }
        };
    }

    @Override
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        committed = statusReceiver;
    }

    /** Sends the committed session's outcome: a status, its message and, if any, a confirm intent. */
    public static void finish(int status, String message, Intent confirm) throws Exception {
        Intent result = new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
                .putExtra(Intent.EXTRA_INTENT, confirm);
        committed.sendIntent(RuntimeEnvironment.getApplication(), 0, result, null, null);
    }

    public static void reset() {
        staged.clear();
        progress = 0;
        committed = null;
    }
}
