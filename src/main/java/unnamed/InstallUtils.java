/*
 * Static helpers for the installer. The main one streams bundled APK splits into a
 * PackageInstaller session and commits it with a broadcast back to InstallStatusReceiver. The rest
 * cover API-level labels, string appending, closing streams so the first failure is kept, and
 * collection-to-array conversion. installSplits relies on closeFinally to close streams without
 * hiding the original error, and on sneakyThrow to pass checked exceptions up undeclared.
 * closeFinally in turn uses SdkVersion and SuppressedMethods to decide how to attach a suppressed
 * exception.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixvolio.installer.InstallStatusReceiver;
import com.ixvolio.installer.MainActivity;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class InstallUtils {
    public static InstallStatus status;
    public static InstallStatusCallback callback;
    public static MainActivity activity;
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Uses the name from MainActivity.androidVersionNames when one exists. Otherwise levels below
     * 21 all read "4.x" and later ones read "API n"; for example, 19 gives "4.x" and an unlisted
     * 35 gives "API 35".
     */
    public static String apiLabel(int api) {
        String name = MainActivity.androidVersionNames.get(api);
        String label;
        if (name == null) {
            if (api < Build.VERSION_CODES.LOLLIPOP) {
                label = "4.x";
            } else {
                label = "API " + api;
            }
        } else {
            label = name;
        }

        return label;
    }

    /**
     * A non-null handler formats value, whatever its type, and takes priority. Otherwise
     * CharSequences and null are appended directly, and StringBuilder writes a null as "null". A
     * Character is appended as a char rather than through toString. Anything else goes through
     * toString, which is never reached with null.
     */
    public static void appendTo(StringBuilder builder, Object value, StatusHandler handler) {
        if (handler != null) {
            builder.append((CharSequence) handler.handle(value));
        } else if (value == null ? true : value instanceof CharSequence) {
            builder.append((CharSequence) value);
        } else if (value instanceof Character) {
            builder.append(((Character) value).charValue());
        } else {
            builder.append(value.toString());
        }
    }

    /**
     * Two nulls are equal and null never equals a non-null value; otherwise a.equals(b) decides.
     */
    public static boolean safeEquals(Object a, Object b) {
        return a == null ? (b == null) : (a.equals(b));
    }

    /**
     * Closes closeable without hiding an earlier failure. With a null cause, an error from close
     * propagates. With a cause, an error from close is attached to cause as suppressed, and the
     * caller then rethrows cause itself. A null closeable does nothing.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable suppressed) {
                        // A throwable cannot suppress itself, and addSuppressed rejects that with
                        // IllegalArgumentException, so that case is skipped.
                        if (cause != suppressed) {
                            Integer sdk = SdkVersion.SDK_INT;
                            // API 19 and later have addSuppressed. An unknown SDK, null off
                            // Android, is treated the same way.
                            if (sdk == null || sdk.intValue() >= 19) {
                                cause.addSuppressed(suppressed);
                                return;
                            }

                            // Fallback through reflection; if no method was found, the close error
                            // is dropped and only cause reaches the caller.
                            Method addSuppressed = SuppressedMethods.addSuppressedMethod;
                            if (addSuppressed != null) {
                                addSuppressed.invoke(cause, suppressed);
                                return;
                            }
                        }
                    }

                }
            }
        } catch (Throwable t) {
            // Anything thrown by close or by the reflective call, checked ones included, is
            // rethrown unchanged without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns MainActivity.class whatever ref is, and ref is not read. The switch maps a primitive
     * class to its wrapper, but MainActivity.class is not primitive, so that branch is not taken.
     */
    public static final Class javaClassOf(KotlinClassRef ref) {
        if (MainActivity.class.isPrimitive()) {
            String name = MainActivity.class.getName();
            switch (name) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
            }
        }

        return MainActivity.class;
    }

    /**
     * Stages every entry of splits, which must all be ApkSplit objects, from the app's assets into
     * a new install session, then commits it. Copy progress goes to the session and, throttled, to
     * ctx.activity's UI thread, timed through the LongRef in ctx.lastUpdate. The install outcome
     * arrives later at InstallStatusReceiver, not as a return value. Any failure is rethrown,
     * unchecked if need be, and a failure after the session is opened abandons it first.
     */
    public static void installSplits(final Context context, final InstallPlan plan, final List splits, final InstallContext ctx) {
        try {
            final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Binding the session to the plan's package name makes the installer reject staged
            // APKs that belong to a different package.
            params.setAppPackageName(plan.packageName);
            long totalSize = 0L;

            for (Iterator iterator = splits.iterator(); iterator.hasNext(); ) {
                totalSize += ((ApkSplit) iterator.next()).size;
            }

            // Declaring the total byte count in advance lets the system check free space; for
            // example, an 8 MB base plus a 2 MB ABI split declares 10 MB.
            params.setSize(totalSize);
            params.setInstallReason(PackageManager.INSTALL_REASON_USER);
            // The user-action setter exists only from API 31, so older releases skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SessionParamsCompat.disableUserAction(params);
            }

            // The session id is also used later as the PendingIntent request code, which gives
            // each session its own PendingIntent.
            final int sessionId = installer.createSession(params);
            final PackageInstaller.Session session = installer.openSession(sessionId);

            // From here on, any failure abandons the session so that partly staged data does not
            // stay behind.
            try {
                // The same sum is computed again; it is the denominator for progress measured
                // across all splits together.
                totalSize = 0L;
                Iterator sizeIterator = splits.iterator();

                while (sizeIterator.hasNext()) {
                    totalSize += ((ApkSplit) sizeIterator.next()).size;
                }

                // One 1 MiB buffer is reused for every split.
                byte[] buffer = new byte[1048576];
                long bytesCopied = 0L;

                for (Iterator splitIterator = splits.iterator(); splitIterator.hasNext(); ) {
                    ApkSplit split = (ApkSplit) splitIterator.next();
                    // split.name is used both as the asset file name under installer/splits/ and
                    // as the entry name inside the session.
                    InputStream apkInput = context.getAssets().open("installer/splits/" + split.name);
                    try {
                        OutputStream apkOutput = session.openWrite(split.name, 0L, split.size);
                        try {
                            int bytesRead;
                            while ((bytesRead = apkInput.read(buffer)) >= 0) {
                                apkOutput.write(buffer, 0, bytesRead);
                                bytesCopied += bytesRead;
                                // The fraction is cumulative over all splits; for example, 3 MiB
                                // copied of 12 MiB in total reports 0.25.
                                session.setStagingProgress((float) bytesCopied / totalSize);
                                LongRef lastUpdate = ctx.lastUpdate;
                                MainActivity activity = ctx.activity;
                                long now = System.nanoTime();
                                // Throttle UI progress updates to one per 50 ms, always reporting completion.
                                if (now - lastUpdate.value > 50000000L
                                        || bytesCopied == totalSize) {
                                    lastUpdate.value = now;
                                    // The update goes through runOnUiThread because views may only
                                    // be touched on the main thread; the runnable receives copies
                                    // of the count and total at this moment.
                                    activity.runOnUiThread(new ProgressRunnable(activity, bytesCopied, totalSize, (byte) 1));
                                }
                            }
                            // fsync makes sure the written bytes reach storage before the stream
                            // closes and the session is committed.
                            session.fsync(apkOutput);
                        } catch (Throwable error) {
                            // Closes the output while keeping error as the primary exception, then
                            // rethrows it; the outer catch does the same for the input stream.
                            closeFinally(apkOutput, error);
                            throw error;
                        }
                        closeFinally(apkOutput, null);
                    } catch (Throwable error) {
                        closeFinally(apkInput, error);
                        throw error;
                    }
                    // The input is closed only after the output has been synced and closed.
                    apkInput.close();
                }

                // The explicit receiver class and package confine the result broadcast to this
                // app.
                Intent intent = new Intent(context, InstallStatusReceiver.class)
                        .setPackage(context.getPackageName());
                // commit hands the session to the system and returns at once, and the outcome is
                // later broadcast to InstallStatusReceiver. An extra flag is added to the
                // PendingIntent flags on API 31 and later.
                session.commit(PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0)).getIntentSender());
                session.close();
            } catch (Throwable error) {
                // abandon discards everything staged so far before the original error is rethrown.
                session.abandon();
                throw error;
            }
        } catch (Throwable t) {
            // Lets checked exceptions from the session or asset calls leave the method without
            // being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Capacity that holds size entries without a resize at a load factor of 0.75. For example, 7
     * gives (int)(7 / 0.75 + 1) = 10 and 2 gives 3. Sizes of 2^30 and above give
     * Integer.MAX_VALUE, and negative sizes come back unchanged.
     */
    public static final int newCapacity(int size) {
        if (size < 0) {
            return size;
        } else if (size < 3) {
            return size + 1;
        } else if (size < 1073741824) {
            return (int) (size / 0.75F + 1.0F);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Always throws. It first trims the stack trace so it begins at the caller rather than inside
     * this class.
     */
    public static void throwUninitialized(String name) {
        String message = "lateinit property " + name + " has not been initialized";
        UninitializedException error = new UninitializedException(message);
        String className = InstallUtils.class.getName();
        StackTraceElement[] stackTrace = error.getStackTrace();
        int lastIndex = stackTrace.length - 1;
        int found = -1;
        int i = 0;

        if (0 <= lastIndex) {
            while (true) {
                if (className.equals(stackTrace[i].getClassName())) {
                    found = i;
                }
                if (i == lastIndex) {
                    break;
                }
                ++i;
            }
        }

        // Keeps only the frames after the last one belonging to InstallUtils. For example, frames
        // [InstallUtils.throwUninitialized, Caller.run, ...] keep everything from Caller.run. With
        // no InstallUtils frame, found stays -1 and the whole trace is kept.
        error.setStackTrace(Arrays.copyOfRange(stackTrace, found + 1, lastIndex + 1));
        throw error;
    }

    /**
     * Copies the collection into a new array sized from size(). An empty collection returns the
     * shared EMPTY_ARRAY. If the iterator yields fewer elements than size() reported, the array is
     * trimmed; if it yields more, the array grows.
     */
    public static final Object[] toArray(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_ARRAY;
        } else {
            Iterator iterator = collection.iterator();
            if (!iterator.hasNext()) {
                return EMPTY_ARRAY;
            } else {
                Object[] result = new Object[size];
                int i = 0;

                while (true) {
                    result[i++] = iterator.next();
                    if (i >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        // Grows by about half: 4 becomes (13 >>> 1) = 6. If that overflows so that
                        // newSize is not larger, it is capped at 2147483645, and OutOfMemoryError
                        // is thrown once the array is already that large.
                        int newSize = i * 3 + 1 >>> 1;
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw new OutOfMemoryError();
                            }

                            newSize = 2147483645;
                        }

                        Object[] tmp = Arrays.copyOf(result, newSize);
                        result = tmp;
                    } else if (!iterator.hasNext()) {
                        return Arrays.copyOf(result, i);
                    }
                }
            }
        }
    }

    /**
     * Follows the Collection.toArray(T[]) contract. The given array is reused when it is large
     * enough, and otherwise a new array of the same component type is made. When the reused array
     * has room, the slot after the last element is set to null. An empty collection nulls array[0]
     * if there is one.
     */
    public static final Object[] toArray(Collection collection, Object[] array) {
        int size = collection.size();
        int i = 0;
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                if (size <= array.length) {
                    result = array;
                } else {
                    result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
                }

                while (true) {
                    result[i++] = iterator.next();
                    if (i >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        int newSize = i * 3 + 1 >>> 1;
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw new OutOfMemoryError();
                            }

                            newSize = 2147483645;
                        }

                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // The reused array is returned whole, with a null marking where the
                        // elements end; an array allocated here is trimmed to the count instead.
                        if (result == array) {
                            array[i] = null;
                            return array;
                        }
                        return Arrays.copyOf(result, i);
                    }
                }
            }

            if (array.length > 0) {
                array[0] = null;
            }
        }

        return array;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t), so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
