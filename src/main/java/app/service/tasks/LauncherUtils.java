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
}
