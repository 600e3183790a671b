package com.talvotro.motorcar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;
import app.widget5.SwitcherFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: a new app process, and the dashboard as Speed_Activity shows it once the welcome and permission pages are done. */
public final class Dashboard {
    private Dashboard() {
    }

    /** Resets the app process' static state: each test is a new process start (the local broadcasts' registry included). */
    public static Application freshProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SaveLoad_Service.currentKey = "none";
        SaveLoad_Service.busy = false;
        SaveLoad_Service.sharedCount = 0;
        SaveLoad_Service.errorCount = 0;
        MyMethods.editMode = false;
        ThemeDatabaseHelper.instance = null;
        FragmentDao.instance = null;
        ModuleElementDao.instance = null;
        return app;
    }

    /** Grants what the start asks for and writes what the welcome, notification and colour pages write. */
    public static void grantAll(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("welcome_window", false)
                .putInt("color_wallpaper", -1232664320).putInt("color_widget", -1232664320)
                .putInt("color_name", -1).putInt("color_title", -989855745).commit();
        app.getSharedPreferences("Choes_player", 0).edit().putInt("notification_player", 1).commit();
    }

    /** Speed_Activity started from the launcher. */
    public static ActivityController<Speed_Activity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, Speed_Activity.class.getName());
        ActivityController<Speed_Activity> controller = Robolectric.buildActivity(Speed_Activity.class, launcher).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    /** Runs the theme load (actionBD 1) that the activity asked SaveLoad_Service for; returns the pager of pages. */
    public static SwitcherFragment load(Speed_Activity activity) throws Exception {
        runService(nextService(1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return (SwitcherFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getPanelKey());
    }

    /** The dashboard of the built-in theme, its guided preview seen. */
    public static ActivityController<Speed_Activity> start() throws Exception {
        return show(new String[0]);
    }

    /**
     * The dashboard whose first page holds one frame per title (three in a row), written to the theme's
     * tables the way the editor stores them before the first load; without titles, the built-in theme.
     */
    public static ActivityController<Speed_Activity> show(String... titles) throws Exception {
        ModuleElement[] modules = new ModuleElement[titles.length];
        for (int i = 0; i < titles.length; i++) {
            modules[i] = new ModuleElement();
            modules[i].title = titles[i];
        }
        return show(modules);
    }

    /** As show(String...), for modules that carry more of their stored fields than the title (one frame each). */
    public static ActivityController<Speed_Activity> show(ModuleElement... modules) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAll(app);
        ActivityController<Speed_Activity> controller = launch();
        Speed_Activity activity = controller.get();
        activity.prefs.edit().putBoolean(activity.getPanelKey(), false).commit();
        if (modules.length > 0) {
            LayoutParcel page = new LayoutParcel();
            page.top = 0;
            int pageId = (int) ThemeDatabaseHelper.getInstance(app, false).saveRecord(page);
            int rows = (modules.length + 2) / 3;
            for (int i = 0; i < modules.length; i++) {
                ElementSettings frame = new ElementSettings();
                frame.cellColumn = pageId;
                frame.weightX = (i % 3) / 3f;
                frame.weightY = (i / 3) / (float) rows;
                frame.weightWidth = frame.weightX + 1 / 3f;
                frame.weightHeight = frame.weightY + 1f / rows;
                frame.bottomConstraint = 0;
                frame.iconResId = i;
                ModuleElement module = modules[i];
                module.rotation = (int) FragmentDao.getInstance(app, false).save(frame);
                module.cellColumn = 0;
                module.spanRow = 0;
                module.weightX = 0;
                module.weightY = 0;
                module.weightWidth = 1;
                module.weightHeight = 1;
                ModuleElementDao.getInstance(app, false).save(module);
            }
        }
        load(activity);
        return controller;
    }

    /** The added module fragments anywhere under fm whose tag names the module title. */
    public static List<Fragment> modules(FragmentManager fm, String title) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getTag().contains("tip" + title + "layout") && f.isAdded()) out.add(f);
            out.addAll(modules(f.getChildFragmentManager(), title));
        }
        return out;
    }

    /** The one module of that title on the dashboard. */
    public static Fragment module(Speed_Activity activity, String title) {
        List<Fragment> found = modules(activity.getSupportFragmentManager(), title);
        if (found.size() != 1) throw new AssertionError(found.size() + " modules " + title + " on the dashboard");
        return found.get(0);
    }

    /** The next start of SaveLoad_Service with that actionBD; earlier starts are passed over. */
    public static Intent nextService(int actionBD) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (SaveLoad_Service.class.getName().equals(intent.getComponent().getClassName()) && intent.getIntExtra("actionBD", 0) == actionBD) {
                return intent;
            }
        }
        throw new AssertionError("no SaveLoad_Service request with actionBD " + actionBD);
    }

    /** Delivers a start to SaveLoad_Service and waits for its background task. */
    public static SaveLoad_Service runService(Intent intent) throws Exception {
        SaveLoad_Service service = Robolectric.buildService(SaveLoad_Service.class, intent).create().startCommand(0, 1).get();
        service.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return service;
    }
}
