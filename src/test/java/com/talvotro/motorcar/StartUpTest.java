package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.service.tasks.LauncherUtils;
import app.theme2.DefaultTheme;
import app.widget3.ModuleElement;
import app.widget5.SwitcherFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import permissions.FineLocationFragment;
import permissions.WelcomeFragment;
import ui.FontLoader;

/** The two first screens of Speed_Activity (launcher intent): welcome/permission pages, then the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class StartUpTest {
    private Application app;

    @Before
    public void freshProcess() {
        // static state of the app process: a new test is a new process start
        app = Dashboard.freshProcess();
        LauncherUtils.servicePending = true;
        LauncherUtils.restartPending = false;
        FontLoader.signatureValid = false;
    }

    private Speed_Activity start() {
        return Dashboard.launch().get();
    }

    @Test
    public void freshInstallShowsWelcomeThenPermissionPages() {
        Speed_Activity activity = start();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.desktop_panel);
        assertTrue(String.valueOf(shown), shown instanceof WelcomeFragment);
        assertTrue(shown.getView().isShown());
        assertEquals("welcome_window", activity.desktopPanel.getTag());
        // nothing asked for the dashboard yet
        assertNull(shadowOf(app).getNextStartedService());

        // on from the welcome page: the permission pages follow, in the order they were asked for
        activity.findViewById(R.id.btn_allow_access).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.desktop_panel) instanceof FineLocationFragment);
    }

    @Test
    public void grantedStartShowsBuiltInThemeDashboard() throws Exception {
        Dashboard.grantAll(app);

        Speed_Activity activity = start();
        assertTrue(activity.pendingPermissions.isEmpty());
        // the activity asks SaveLoad_Service to load the theme of its panel key
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(SaveLoad_Service.class.getName(), request.getComponent().getClassName());
        assertEquals(1, request.getIntExtra("actionBD", 0));
        SaveLoad_Service service = Robolectric.buildService(SaveLoad_Service.class, request).create().startCommand(0, 1).get();
        service.executor.submit(() -> { }).get();
        assertEquals(activity.getPanelKey(), SaveLoad_Service.currentKey);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // the pager of pages under the panel key, with the guided preview over it on a first showing
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(activity.getPanelKey());
        assertTrue(String.valueOf(shown), shown instanceof SwitcherFragment);
        assertEquals(R.id.desktop_panel, shown.getId());
        assertEquals(activity.getPanelKey(), activity.desktopPanel.getTag());
        ViewPager pager = shown.getView().findViewById(R.id.backViewPager);
        // the built-in theme's default pages, each with its widget frames
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(3, activity.getWidgetsByType(activity.getBackgroundList().get(0).left).size());
        assertTrue(pager.getChildCount() > 0);

        // with the dashboard up, the app services start behind the signature check (actionBD 19):
        // a package signed with another key is refused and counted, and the dashboard stays
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0badc0de")};
        Intent services = shadowOf(app).getNextStartedService();
        assertEquals(19, services.getIntExtra("actionBD", 0));
        Robolectric.buildService(SaveLoad_Service.class, services).create().startCommand(0, 2);
        assertEquals(1, activity.prefs.getInt("get_start_sig", 0));
        assertFalse(FontLoader.signatureValid);
        assertFalse(FontLoader.unlocked);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertSame(shown, activity.getSupportFragmentManager().findFragmentByTag(activity.getPanelKey()));
    }

    @Test
    public void swipeShowsSecondPageModules() throws Exception {
        Dashboard.grantAll(app);
        Speed_Activity activity = start();
        // the guided preview of a first showing (which swipes by itself) was seen before
        activity.prefs.edit().putBoolean(activity.getPanelKey(), false).commit();
        SwitcherFragment switcher = Dashboard.load(activity);
        ViewPager pager = switcher.getView().findViewById(R.id.backViewPager);
        assertTrue(pager instanceof com.talvotro.motorcar.ViewPager.Custom_Pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Fragment data = Dashboard.modules(switcher.getChildFragmentManager(), "d_data").get(0);
        Fragment speed = Dashboard.modules(switcher.getChildFragmentManager(), "s_speed").get(0);
        assertFalse(data.isResumed());
        assertTrue(speed.isResumed());

        // the end of a swipe to the left: the pager settles on page 2, which becomes the resumed page
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        for (String title : new String[]{"d_data", "c_average_speed", "c_time_all"}) {
            List<Fragment> found = Dashboard.modules(switcher.getChildFragmentManager(), title);
            assertEquals(title, 1, found.size());
            assertTrue(title, found.get(0).isResumed());
            assertTrue(title, found.get(0).getView().isShown());
        }
        assertFalse(speed.isResumed());
    }

    @Test
    public void unknownModuleTitleLeavesItsSlotEmpty() throws Exception {
        Dashboard.grantAll(app);
        Speed_Activity activity = start();
        // the built-in theme, with one more module in the clock's frame whose title no class answers to
        DefaultTheme.create(app);
        int clockFrame = -1;
        for (Object o : FragmentDao.getInstance(app, false).loadRecords()) {
            if (((app.widget3.ElementSettings) o).iconResId == 1) clockFrame = ((app.widget3.ElementSettings) o).cellRow;
        }
        ModuleElement unknown = new ModuleElement();
        unknown.rotation = clockFrame;
        unknown.cellColumn = 0;
        unknown.spanRow = 0;
        unknown.title = "x_unknown";
        unknown.weightWidth = 1;
        unknown.weightHeight = 1;
        int unknownId = (int) ModuleElementDao.getInstance(app, false).save(unknown);

        SwitcherFragment switcher = Dashboard.load(activity);
        assertEquals("x_unknown", activity.getModuleAt(unknownId).title);
        assertTrue(switcher.getView().isShown());
        assertTrue(Dashboard.modules(switcher.getChildFragmentManager(), "x_unknown").isEmpty());
        for (String title : new String[]{"s_speed", "d_clock", "c_odometr"}) {
            assertEquals(title, 1, Dashboard.modules(switcher.getChildFragmentManager(), title).size());
        }
    }

    @Test
    public void panelKeyIsTheSameEverywhere() {
        MyMethods.themePackage = app.getString(R.string.MotorCar);
        MyMethods.themeFragmentName = "theme2";
        MyMethods.screenOrientation = 2;
        String key = app.getPackageName() + "_theme2_2";
        assertEquals(key, SaveLoad_Service.buildKey());
        assertEquals(key, Lifecycle_SpeedActiviti.buildKey());
        Speed_Activity activity = start();
        assertEquals(SaveLoad_Service.buildKey(), activity.getPanelKey());
    }
}
