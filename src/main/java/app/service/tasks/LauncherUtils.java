package app.service.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.EdgeEffect;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import app.signature.SignatureCertificates;
import androidx.core.content.ContextCompat;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public abstract class LauncherUtils {
    /**
     * Uptime of the last launchHome pass that got past the cooldown. 0 means none yet.
     */
    public static long lastLaunchMillis;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failure to close is printed and swallowed.
                e.printStackTrace();
            }
        }
    }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public static NetworkRequestWrapper buildNetworkRequest(int[] capabilities, int[] transports) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        for (int capability : capabilities) {
            try {
                // Capabilities the platform rejects are skipped rather than failing the request.
                // Transports have no such guard.
                builder.addCapability(capability);
            } catch (IllegalArgumentException e) {
                WorkLogger logger = WorkLogger.get();
                String tag = NetworkRequestWrapper.TAG;
                String message = "Ignoring adding capability '" + capability + "'";
                // 5 is the value of Log.WARN, so this only logs when the logger allows warnings.
                if (logger.minLevel <= 5) {
                    Log.w(tag, message, e);
                }
            }
        }
        for (int i : transports) {
            builder.addTransportType(i);
        }
        NetworkRequest builtRequest = builder.build();
        KotlinIntrinsics.checkExpressionNotNull("networkRequest.build()", builtRequest);
        return new NetworkRequestWrapper(builtRequest);
    }

    public static void logMessage(int level, String tag, String format, Object... args) {
        // Only decremented levels of 1 or more are logged: 1 logs a warning, and 2 means NONE and
        // throws.
        if (Ints.decrement(level) >= 1) {
            String message = IntentFactory.concat("(24.10.2) [", tag, "]: ").concat(String.format(format, args));
            int decrement = Ints.decrement(level);
            if (decrement == 0) {
                Log.i("Firestore", message);
            } else if (decrement == 1) {
                Log.w("Firestore", message);
            } else if (decrement == 2) {
                throw new IllegalStateException("Trying to log something on level NONE");
            }
        }
    }

*/
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        // Distance is reported only on API 31+. Earlier versions always give 0.
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    public static PackageInfo getVerifiedPackageInfo(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, 0);
        // Zero or several matching activities yield null; only a single unambiguous match is
        // checked.
        if (1 == launcherActivities.size()) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo == null) {
                return null;
            }
            try {
                // 64 is PackageManager.GET_SIGNATURES, needed for packageInfo.signatures to be
                // filled.
                PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 64);
                Signature[] signatures = packageInfo.signatures;
                for (Signature signature : signatures) {
                    String chars = signature.toCharsString();
                    // Returns when any signature of the package matches any listed certificate.
                    // Otherwise the method falls through to null.
                    for (String certificate : SignatureCertificates.certificates) {
                        if (java.util.Objects.equals(certificate, chars)) {
                            return packageInfo;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    public static boolean servicePending = true;
    public static boolean launcherPending = true;
    public static boolean refreshPending = true;

    public static boolean restartPending;

    public static synchronized void launchHome(Context context, String reason) {
        Log.i("Loa55hemeBackupg", "launching_device !!!!!!!!!!!!!");
        long uptimeMillis = SystemClock.uptimeMillis();
        // Calls within 180,000 ms (3 minutes) of the last pass are ignored. Uptime excludes deep
        // sleep. The first call always passes because lastLaunchMillis starts at 0.
        if (lastLaunchMillis > 0 && uptimeMillis - lastLaunchMillis < 180000) {
            return;
        }
        Log.i("Loa55hemeBackupg", "launching_device !!!!!!!!!!!!! ".concat(reason));
        // The cooldown and the pending flags are set before the Speed_Activity check, so a call
        // while it is resumed still re-arms the flags and starts the cooldown.
        lastLaunchMillis = uptimeMillis;
        servicePending = true;
        launcherPending = true;
        refreshPending = true;

        if (Speed_Activity.isResumed) {
            return;
        }
        boolean resolved = false;
        if (context.getSharedPreferences("widget_pref", 0).getBoolean("Double_Start", true)) {
            Log.i("Loa55hemeBackupg", "Double_Start");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so this resolves the current default
            // home app.
            ResolveInfo homeInfo = context.getPackageManager().resolveActivity(intent, 65536);
            if (homeInfo != null) {
                String homePackage = homeInfo.activityInfo.packageName;
                // If another app is the default home, Speed_Activity is opened directly. If this
                // app is the home, the HOME intent is fired.
                if (homePackage == null || !homePackage.equals(context.getPackageName())) {
                    Intent activityIntent = new Intent(context.getApplicationContext(), Speed_Activity.class);
                    activityIntent.setFlags(270663680);
                    context.startActivity(activityIntent);
                } else {
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    homeIntent.setFlags(270663680);
                    context.startActivity(homeIntent);
                }
                resolved = true;
            }
            // With no home resolved, Speed_Activity is started directly.
            if (!resolved) {
                Intent fallbackIntent = new Intent(context.getApplicationContext(), Speed_Activity.class);
                fallbackIntent.setFlags(270663680);
                context.startActivity(fallbackIntent);
                return;
            }
            return;
        }

        // With Double_Start off, something is started only when this app is the default home.
        Intent homeQuery = new Intent("android.intent.action.MAIN");
        homeQuery.addCategory("android.intent.category.HOME");
        ResolveInfo defaultHome = context.getPackageManager().resolveActivity(homeQuery, 65536);
        if (defaultHome != null) {
            String defaultPackage = defaultHome.activityInfo.packageName;
            if (defaultPackage != null && defaultPackage.equals(context.getPackageName())) {
                Intent relaunchIntent = new Intent("android.intent.action.MAIN");
                relaunchIntent.addCategory("android.intent.category.HOME");
                relaunchIntent.setFlags(270663680);
                context.startActivity(relaunchIntent);
            }
        }
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float delta, float displacement) {
        // API 31+ returns the distance actually consumed. Earlier versions pull and report the
        // whole delta.
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.onPullDistance(delta, displacement);
        }
        edgeEffect.onPull(delta, displacement);
        return delta;
    }

    public static synchronized void startAppServices(Context context) {
        Log.i("Loa55hemeBackupg", "start_service start_app_services " + servicePending);

        // servicePending makes this a one-shot start until launchHome sets it again.
        if (servicePending) {
            servicePending = false;
            Intent serviceIntent = new Intent(context, SaveLoad_Service.class);
            serviceIntent.putExtra("actionBD", 19);

            // From API 26 a service started in the background must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    public abstract void onEvent(String eventName);
/* Left out of the build: library-internal part that nothing in the app calls (see README).

*/
    /**
     * Handles Callable sources synchronously and returns true. A false return means the caller
     * must subscribe normally.
     */
/*
    public static boolean subscribeScalar(Source source, Receiver target, Mapper mapper) {
        Source result;

        if (source instanceof Callable) {
            Object scalarValue;
            try {
                scalarValue = ((Callable<?>) source).call();
            } catch (Throwable t) {
                // Fatal throwables are rethrown; any other failure goes to the target as an error.
                Exceptions.throwIfFatal(t);
                EmptySignals.error(t, target);
                return true;
            }

            // A null scalar completes the target without emitting a value.
            if (scalarValue == null) {
                EmptySignals.complete(target);
                return true;
            }

            try {
                Object mappedResult = mapper.apply(scalarValue);
                util.check.Preconditions.checkNotNull(
                        "The mapper returned a null Publisher", mappedResult
                );
                result = (Source) mappedResult;
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                EmptySignals.error(t, target);
                return true;
            }

            // If the mapped source is itself Callable, its value is emitted through a scalar
            // subscription instead of a subscribe call.
            if (result instanceof Callable) {
                Object scalarResult;
                try {
                    scalarResult = ((Callable<?>) result).call();
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    EmptySignals.error(t, target);
                    return true;
                }

                if (scalarResult == null) {
                    EmptySignals.complete(target);
                    return true;
                }

                target.onSubscribe(new ScalarSignal(target, scalarResult));
            } else {
                result.subscribe(target);
            }

            return true;
        }

        return false;
    }

*/
    /**
     * Writes a value in index order. A leading type tag means different types sort by tag before
     * by content.
     */
/*
    public static void encodeValue(ValueMessage value, FileUtils out) {
        int typeOrderValue = Ints.decrement(value.valueTypeCase());
        // leading path segments skipped for reference values
        int segmentStart = 5;

        switch (typeOrderValue) {
            case 0: // kNullValue
                out.writeLong(5);
                break;

            case 1: // kBooleanValue
                out.writeLong(10);
                out.writeLong(value.booleanValue() ? 1L : 0L);
                break;

            case 2: // kIntegerValue
                // Integers share tag 15 with doubles and are written as doubles, so 1 and 1.0
                // encode the same.
                out.writeLong(15);
                out.writeDouble((double) value.integerValue());
                break;

            case 3: // kDoubleValue
                double doubleValue =  value.doubleValue();
                if (Double.isNaN(doubleValue)) {
                    // NaN gets tag 13, which sorts before every other number.
                    out.writeLong(13);
                } else {
                    out.writeLong(15);
                    // This comparison is true for both 0.0 and -0.0, so the two zeros encode
                    // identically.
                    if (doubleValue == -0.0) {
                        out.writeDouble(0.0);
                    } else {
                        out.writeDouble(doubleValue);
                    }
                }
                break;

            case 8: // kGeoPointValue
                GeoPointMessage geoPoint = value.geoPointValue();
                out.writeLong(45);
                out.writeDouble(geoPoint.latitude());
                out.writeDouble(geoPoint.longitude());
                break;

            case 5: // kStringValue
                String text = value.stringValue();
                out.writeLong(25);
                out.writeString(text);
                // Variable-length content ends with 2, so a prefix sorts before any longer value
                // that extends it.
                out.writeLong(2L); // terminator
                break;

            case 4: // kTimestampValue
                com.google.protobuf.B0_2 timestamp = value.timestampValue();
                out.writeLong(20);
                out.writeLong((long) timestamp.A());
                out.writeLong((long) timestamp.z());
                break;

            case 7: // kReferenceValue
                String reference = value.referenceValue();
                out.writeLong(37);
                SegmentPath path = DocumentPath.fromString(reference);

                // Each segment from index 5 on is written with a leading 60.
                for (int i = segmentStart, size = path.segments.size(); i < size; i = i + 1) {
                    String identifier = path.segment(i);
                    out.writeLong(60);
                    out.writeString(identifier);
                }
                break;

            case 6: // kBytesValue
                com.google.protobuf.k_2 bytes = value.bytesValue();
                out.writeLong(30);
                // Direction 0 writes bytes in ascending order and any other direction in
                // descending order. The trailing 0, 1 pair marks the end of the bytes.
                switch (out.direction) {
                    case 0: {
                        OrderedWriter writer = out.encoder.writer;
                        for (int i = 0; i < bytes.size(); i++) {
                            writer.writeAscending(bytes.d(i));
                        }
                        writer.writeRawAscending((byte) 0);
                        writer.writeRawAscending((byte) 1);
                        break;
                    }
                    default: {
                        OrderedWriter writer = out.encoder.writer;
                        for (int i = 0; i < bytes.size(); i++) {
                            writer.writeDescending(bytes.d(i));
                        }
                        writer.writeRawDescending((byte) 0);
                        writer.writeRawDescending((byte) 1);
                        break;
                    }
                }

                out.writeLong(2L);
                break;

            case 9: // kArrayValue
                ArrayMessage array = value.arrayValue();
                out.writeLong(50);
                // Elements are encoded recursively in list order and then closed with 2.
                for (ValueMessage element : (List<ValueMessage>) array.values()) {
                    encodeValue(element, out);
                }
                out.writeLong(2L);
                break;

            case 10: // kMapValue
                ValueMessage transformed
                        = ValueConstants.MAX_VALUE;
                Object serverTimestampTag = value.mapValue().fields().get("__type__");
                // A map tagged as the maximum value is written as Integer.MAX_VALUE, so it sorts
                // after every other map.
                if (ValueConstants.MAX_TYPE_TAG.equals(serverTimestampTag)) {
                    out.writeLong(Integer.MAX_VALUE);
                } else {
                    MapMessage map = value.mapValue();
                    out.writeLong(55);
                    Iterator entryIter = map.fields().entrySet().iterator();

                    Map.Entry entry;
                    // Entries are written in the map's own iteration order.
                    while (entryIter.hasNext()) {
                        entry = (Map.Entry) entryIter.next();
                        String entryKey = (String) entry.getKey();
                        ValueMessage entryValue = (ValueMessage) entry.getValue();
                        out.writeLong(25);
                        out.writeString(entryKey);
                        encodeValue(entryValue, out);
                    }

                    out.writeLong(2L);
                }
                break;

            default:
                throw new IllegalArgumentException(
                        "unknown index value type ".concat(IntentFactory.typeName(value.valueTypeCase()))
                );
        }
    }
*/
}
