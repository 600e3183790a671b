package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.widget2.SpeedListFragment;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import java.util.ArrayList;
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

/** Edit mode of the dashboard: modules, frames, pages and colours are changed and stored through SaveLoad_Service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class EditModeTest {
    private Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        SaveLoad_Service.currentKey = "none";
        SaveLoad_Service.busy = false;
        SaveLoad_Service.sharedCount = 0;
        SaveLoad_Service.errorCount = 0;
        MyMethods.editMode = false;
        ThemeDatabaseHelper.instance = null;
        FragmentDao.instance = null;
        ModuleElementDao.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("welcome_window", false)
                .putInt("color_wallpaper", -1232664320).putInt("color_widget", -1232664320).commit();
        app.getSharedPreferences("Choes_player", 0).edit().putInt("notification_player", 1).commit();
    }

    @Test
    public void selectingAFrameIsRefusedWithoutFullVersion() throws Exception {
        Speed_Activity activity = startDashboard();
        MyMethods.editMode = true;
        ElementSettings frame = activity.getWidgetsByType(activity.getBackgroundList().get(0).left).get(0);
        app.widget5.WidgetFragment page = pageOf(activity, frame.cellColumn);
        page.container.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        page.container.layout(0, 0, 1000, 600);
        android.view.View framed = page.container.findViewById(frame.rotation);
        float x = framed.getLeft() + framed.getWidth() / 2f, y = framed.getTop() + framed.getHeight() / 2f;

        // moving, resizing and deleting a frame start with selecting it: the free version refuses
        page.container.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.container.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.app.Dialog refusal = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(refusal);
        assertEquals(app.getString(R.string.corrupted_widget), ((android.widget.TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, SaveLoad_Service.sharedCount);
        assertNull(page.container.findViewById(R.id.Item_Edit));
    }

    @Test
    public void colourChangeIsShownAndStored() throws Exception {
        Speed_Activity activity = startDashboard();
        MyMethods.editMode = true;
        Intent received[] = new Intent[1];
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                received[0] = intent;
            }
        }, new android.content.IntentFilter("Color_Update"));
        activity.applyPanelActions(null, null, null, "choes_color_picker", null, null, new Intent().putExtra("tip", "color_widget"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("choes_color_picker");
        com.talvotro.motorcar.SupportClass.ColorSeekBar bar = picker.getView().findViewById(R.id.colorSeekBar);
        bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 800, 300);
        float x = bar.barRect.left + bar.barRect.width() * 0.3f, y = bar.barRect.centerY();

        // dragging on the hue bar: the colour goes out live, and is stored when the finger lifts
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x + 40, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x + 40, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int colour = bar.getColor();
        assertEquals(colour, MyMethods.widgetColor);
        assertEquals("color_widget", received[0].getStringExtra("tip"));
        assertEquals(colour, received[0].getIntExtra("color", 0));
        android.content.SharedPreferences pref = app.getSharedPreferences("widget_pref", 0);
        // the saved colour and its bar positions, as the picker reads them back
        assertEquals(colour, pref.getInt("color_widget", 0));
        assertEquals(bar.huePosition, pref.getInt("color_widget_Color", -1));
        assertEquals(bar.brightness, pref.getInt("color_widget_Bright", -1));
    }

    // --- helpers ---------------------------------------------------------------------------

    private static app.widget5.WidgetFragment pageOf(Speed_Activity activity, int pageId) {
        java.util.ArrayDeque<androidx.fragment.app.FragmentManager> managers = new java.util.ArrayDeque<>();
        managers.add(activity.getSupportFragmentManager());
        while (!managers.isEmpty()) {
            for (Fragment f : managers.poll().getFragments()) {
                if (f instanceof app.widget5.WidgetFragment && ((app.widget5.WidgetFragment) f).fragmentId == pageId) return (app.widget5.WidgetFragment) f;
                managers.add(f.getChildFragmentManager());
            }
        }
        throw new AssertionError("no page " + pageId);
    }

    private Speed_Activity startDashboard() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, Speed_Activity.class.getName());
        Speed_Activity activity = Robolectric.buildActivity(Speed_Activity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        runService(nextService(1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    private Intent nextService(int actionBD) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (SaveLoad_Service.class.getName().equals(intent.getComponent().getClassName()) && intent.getIntExtra("actionBD", 0) == actionBD) {
                return intent;
            }
        }
        throw new AssertionError("no SaveLoad_Service request with actionBD " + actionBD);
    }

    private void runService(Intent intent) throws Exception {
        SaveLoad_Service service = Robolectric.buildService(SaveLoad_Service.class, intent).create().startCommand(0, 1).get();
        service.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
