package com.talvotro.motorcar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): Android is the host and Robolectric stands in for it. Starts the
 * launcher activity of the manifest, or the activity or service named by -Dstart=CLASS, lets the main
 * looper run -Dseconds (default 5) of its clock (-Dlog=true prints the log), prints the visible texts and writes
 * target/start.png. -Dgrant=true grants the manifest's permissions, -Dprefs=file:key=value,..;file:..
 * sets preferences first (a device where the app was set up before); services the app starts are run. Not part of the test run: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.WallpaperHost.class)
public class StartApp {
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class (WallpaperDescription),
     * so on SDK 35 getSystemService(WALLPAPER_SERVICE) throws NoClassDefFoundError. This one stands in
     * for it: a device with a plain (not live) wallpaper.
     */
    @Implements(android.app.WallpaperManager.class)
    public static class WallpaperHost {
        @Implementation
        protected android.app.WallpaperInfo getWallpaperInfo() {
            return null;
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            name = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        } else {
            if (name.startsWith(".")) name = context.getPackageName() + name;
            intent = new Intent();
        }
        Class<?> type = Class.forName(name);
        intent.setClassName(context, name);
        long seconds = Long.getLong("seconds", 5);
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        if (Boolean.getBoolean("grant")) {
            // a device where the user granted what the manifest asks for, drawing over other apps too
            String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) Shadows.shadowOf((Application) context).grantPermissions(asked);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        }
        // -Dprefs=file:key=value,key=value;file:... : preferences the app wrote on an earlier run
        for (String file : System.getProperty("prefs", "").split(";")) {
            if (!file.contains(":")) continue;
            SharedPreferences.Editor editor = context.getSharedPreferences(file.substring(0, file.indexOf(':')), 0).edit();
            for (String pair : file.substring(file.indexOf(':') + 1).split(",")) {
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
                else if (value.matches("-?\\d+")) editor.putInt(key, Integer.parseInt(value));
                else editor.putString(key, value);
            }
            editor.commit();
        }
        // Android runs WorkManager's start-up provider from the library's manifest, which this build
        // doesn't merge; it is run here instead.
        androidx.work.WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
        System.out.println("== started " + name);
        if (Service.class.isAssignableFrom(type)) {
            Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("== " + service + " running after " + seconds + " s");
            return;
        }
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        // Android runs the services the app starts; Robolectric only records their intents, so each
        // step of the clock runs the recorded ones (see runStartedServices).
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            runStartedServices(services);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== visible texts");
        printTexts(root);
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 720);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    /**
     * Runs the app's services started since the last call, as Android would: created once, then
     * onStartCommand for each intent. Work they hand to their own executors (fields of type
     * ExecutorService) is waited for, so its results reach the main looper in the next step.
     */
    static void runStartedServices(Map<String, ServiceController<? extends Service>> services) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) continue;
            String name = next.getComponent().getClassName();
            try {
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    System.out.println("== service " + name);
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    services.put(name, controller);
                } else {
                    controller.withIntent(next);
                }
                controller.startCommand(0, services.size());
                for (Class<?> c = controller.get().getClass(); c != Service.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!ExecutorService.class.isAssignableFrom(field.getType()) || Modifier.isStatic(field.getModifiers())) continue;
                        field.setAccessible(true);
                        ExecutorService executor = (ExecutorService) field.get(controller.get());
                        if (executor != null && !executor.isShutdown()) executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
                    }
                }
            } catch (Throwable e) {
                System.out.println("== service " + name + " failed:");
                e.printStackTrace(System.out);
            }
        }
    }

    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
