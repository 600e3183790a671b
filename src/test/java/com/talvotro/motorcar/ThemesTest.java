/*
 * Robolectric tests for the theme screen, backup and restore, and the full-version gates. Each
 * test starts from Dashboard.freshProcess with the static SaveLoad_Service maps emptied and the
 * theme set to the app's own package. Theme tests open MainActivity_Theme_Download, lay out the
 * catalog RecyclerView, drive ApplyThemeDialog through clickApply and then read the widget_pref
 * preferences. Installed themes are faked by registering a PackageInfo together with a Resources
 * subclass that answers the theme's identifier lookups. Backup and restore tests start
 * SaveLoad_Service by hand through Dashboard.runService with an actionBD extra, so each service
 * step runs only when the test calls it.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.themes.ApplyThemeDialog;
import app.themes.ThemeCatalogFragment;
import app.themes.ThemeItem;
import app.themes.ThemeListFragment;
import app.widget2.BackupListFragment;
import app.widget2.DropboxSettingsFragment;
import app.widget3.ModuleElement;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

/** Theme screen (built-in and installed themes, applying one), backup to storage and restore, and the full-version gates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class ThemesTest {
    /**
     * Package name of the faked installed theme; installTheme registers it, and the store list is
     * checked not to contain it.
     */
    static final String THEME = "com.carlauncher.theme.grey";
    private Application app;

    @Before
    public void freshProcess() {
        // These statics outlive a test in the same JVM, so each test sets them back: the theme
        // points at the app's own package with fragment theme2, and the two maps of loaded pages
        // and widgets are emptied.
        app = Dashboard.freshProcess();
        MyMethods.themePackage = "com.talvotro.motorcar";
        MyMethods.themeFragmentName = "theme2";
        SaveLoad_Service.firstMap.clear();
        SaveLoad_Service.secondMap.clear();
        // Granted up front so no permission request interrupts the screens under test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // commit() writes synchronously, so these values are in place before the first screen
        // starts; the colour ints are used as given.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("welcome_window", false).putBoolean("setting_help_save", false)
                .putInt("color_wallpaper", -1232664320).putInt("color_widget", -1232664320).commit();
        app.getSharedPreferences("Choes_player", 0).edit().putInt("notification_player", 1).commit();
    }

    @Test
    public void themeScreenListsBuiltInAndInstalledThemes() {
        // Installed before the screen opens, so the catalog can list it under the title from the
        // fake name_preview string.
        installTheme(5, 47000);
        MainActivity_Theme_Download screen = openThemeScreen();

        // The three built-in cards come first, then the installed theme.
        assertEquals(List.of("Theme One", "Theme Two", "Theme Three", "Theme Grey"), cardTitles(catalog(screen)));
        // the downloads tab leaves out the store theme that is already installed
        ThemeListFragment store = fragment(screen, ThemeListFragment.class);
        // The count alone could hide a wrong item, so the loop also checks every remaining item by
        // package name.
        assertEquals(15, store.themeItems.size());
        for (Object item : store.themeItems) assertNotEquals(THEME, ((ThemeItem) item).packageName);
    }

    @Test
    public void applyingBuiltInThemeSavesItAndDashboardReloads() throws Exception {
        MainActivity_Theme_Download screen = openThemeScreen();
        // The key of the layout loaded before the apply, kept so the later reload can start from
        // that state.
        String before = SaveLoad_Service.buildKey();
        clickApply(screen, 2); // "free" = Theme Three

        // A built-in theme is stored as the app's own package plus its fragment name; card 2 gives
        // theme3.
        assertEquals("com.talvotro.motorcar", app.getSharedPreferences("widget_pref", 0).getString("ThemeChoes", null));
        assertEquals("theme3", app.getSharedPreferences("widget_pref", 0).getString("FragmentName", null));
        // The screen reports RESULT_OK to its caller and closes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // back on the dashboard its load request (actionBD 1) sees the new theme key and reloads it
        List<Intent> sent = new ArrayList<>();
        // Registered before the load so that the Update_Theme local broadcast is captured in sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { sent.add(i); }
        }, new IntentFilter("Update_Theme"));
        // Putting back the pre-apply key makes currentKey differ from the newly stored theme,
        // which is the case that must trigger a reload.
        SaveLoad_Service.currentKey = before;
        Dashboard.runService(new Intent(app, SaveLoad_Service.class).putExtra("actionBD", 1));
        // The key is package_fragment_orientation; here that is com.talvotro.motorcar_theme3_
        // followed by MyMethods.screenOrientation.
        assertEquals("com.talvotro.motorcar_theme3_" + MyMethods.screenOrientation, SaveLoad_Service.currentKey);
        assertFalse(sent.isEmpty());
    }

    @Test
    public void installedThemeNeedsRevisionAndAnAppVersionItSupports() {
        // Revision 5 with minimum 47007 is accepted, while 47008 below is refused, so the
        // supported limit lies between the two.
        installTheme(5, 47007);
        clickApply(openThemeScreen(), 3);
        assertEquals(THEME, app.getSharedPreferences("widget_pref", 0).getString("ThemeChoes", null));
        // An installed theme is stored as its package with an empty fragment name.
        assertEquals("", app.getSharedPreferences("widget_pref", 0).getString("FragmentName", null));

        // Cleared so that the final null check shows that neither refused apply wrote a choice.
        app.getSharedPreferences("widget_pref", 0).edit().remove("ThemeChoes").commit();
        // ShadowPackageManager.resources.put replaces the Resources entry for THEME, so each
        // installTheme call changes what the next screen reads.
        installTheme(5, 47008);
        clickApply(openThemeScreen(), 3);
        assertAlert(R.string.old_app);

        // With both arguments 0, getIdentifier returns 0 for Revision and min_APP_Version, as it
        // does for a missing resource, and the result is the old_theme refusal.
        installTheme(0, 0);
        clickApply(openThemeScreen(), 3);
        assertAlert(R.string.old_theme);
        assertNull(app.getSharedPreferences("widget_pref", 0).getString("ThemeChoes", null));
    }

    @Test
    public void backupToStorageRestoresTheSamePagesAndWidgets() throws Exception {
        // The launch and first load fill firstMap with pages and secondMap with widgets; copies of
        // their key sets are the expected result after the restore.
        Speed_Activity dashboard = startDashboard();
        HashSet<Integer> pages = new HashSet<>(SaveLoad_Service.firstMap.keySet());
        HashSet<Integer> widgets = new HashSet<>(SaveLoad_Service.secondMap.keySet());
        assertFalse(widgets.isEmpty());

        // backup to the storage folder (actionBD 11 without extras)
        Dashboard.runService(new Intent(app, SaveLoad_Service.class).putExtra("actionBD", 11));
        // a widget removed after the backup
        ModuleElement removed = SaveLoad_Service.secondMap.values().iterator().next();
        // Deleting through ModuleElementDao changes the stored data, so the key sets can only
        // match later if the restore brings this widget back.
        ModuleElementDao.getInstance(app, false).delete(removed);

        // the restore list shows the backup folder; a tap restores it (actionBD 12)
        BackupListFragment list = new BackupListFragment();
        list.show(dashboard.getSupportFragmentManager(), "LoadThemeBD_Dialog");
        // Idling runs the dialog's pending fragment transaction and any posted work before
        // backupPaths is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Exactly one backup folder is listed: the one written above.
        assertEquals(1, list.backupPaths.size());
        RecyclerView rows = list.getView().findViewById(R.id.recycle_layout);
        // Robolectric does not lay out views by itself; without measure and layout the
        // RecyclerView binds no rows, and findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 400);
        // the row shows the backup's date and time
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The name is a four-digit year, two-digit month and two-digit day separated by
        // underscores, followed by hour and minute in parentheses.
        assertTrue(((TextView) row.findViewById(R.id.directory_name)).getText().toString().matches("\\d{4}_\\d\\d_\\d\\d\\(\\d\\d_\\d\\d\\)"));
        row.findViewById(R.id.drop_item).performClick();
        // The tap's restore request (actionBD 12) is taken from the started services and run.
        Dashboard.runService(Dashboard.nextService(12));

        // a fresh load reads the restored files
        SaveLoad_Service.firstMap.clear();
        SaveLoad_Service.secondMap.clear();
        // A currentKey that differs from any built key makes the actionBD 1 load read from storage
        // instead of keeping the cleared maps.
        SaveLoad_Service.currentKey = "none";
        Dashboard.runService(new Intent(app, SaveLoad_Service.class).putExtra("actionBD", 1));
        // Both key sets equal the ones from before the backup, and that includes the deleted
        // widget.
        assertEquals(pages, SaveLoad_Service.firstMap.keySet());
        assertEquals(widgets, SaveLoad_Service.secondMap.keySet());
    }

    @Test
    public void backupRestoreAndThemeStoreAreRefusedWithoutFullVersion() throws Exception {
        Speed_Activity dashboard = startDashboard();
        MyMethods.editMode = true;
        // Opens the panel fragment that is found below under the tag top_edit_mode; the null
        // arguments leave the other action inputs empty.
        dashboard.applyPanelActions(null, "top_edit_mode", null, null, null, null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clears earlier service starts so that the final assertNull sees only starts caused by
        // the three refused actions.
        drainServices();
        DropboxSettingsFragment panel = (DropboxSettingsFragment) dashboard.getSupportFragmentManager().findFragmentByTag("top_edit_mode");

        for (int position = 1; position <= 2; position++) { // backup, restore
            // The spinner's listener is called directly with the position, as a user selection
            // would call it; each selection must show the add_they_free dialog instead of starting
            // work.
            panel.themeSpinner.getOnItemSelectedListener().onItemSelected(panel.themeSpinner, null, position, position);
            assertConfirm();
        }
        panel.getView().findViewById(R.id.apply_theme).performClick();
        assertConfirm();
        // None of the three actions started a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    // --- helpers ---------------------------------------------------------------------------

    private void assertConfirm() {
        // The dismiss at the end matters: getLatestDialog still returns the last dialog after it
        // closes, so the next isShowing check passes only if a new dialog appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.add_they_free), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }

    private void assertAlert(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast is to the platform AlertDialog, whose shadow exposes the title that was set on
        // it.
        assertEquals(app.getString(title), shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
    }

    /** An installed theme APK: its preview name and image, and its Revision / min_APP_Version integers (0: absent). */
    private void installTheme(int revision, int minAppVersion) {
        // Robolectric's package manager records this PackageInfo, so the app sees THEME as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = THEME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME;
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        // Registered for THEME in ShadowPackageManager.resources; it reuses the app's assets,
        // metrics and configuration and overrides four lookups.
        ShadowPackageManager.resources.put(THEME, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String pkg) {
                switch (name) {
                    case "name_preview": return 1;
                    case "preview": return 2;
                    // Returning 0 matches getIdentifier's answer for a resource that does not
                    // exist, so a 0 argument models a theme that lacks the integer.
                    case "Revision": return revision == 0 ? 0 : 3;
                    case "min_APP_Version": return minAppVersion == 0 ? 0 : 4;
                    default: return 0;
                }
            }
            // The ids are the made-up 1 to 4 returned by getIdentifier; any other id falls through
            // to the app's own resources.
            @Override public String getString(int id) { return id == 1 ? "Theme Grey" : super.getString(id); }
            @Override public int getInteger(int id) { return id == 3 ? revision : id == 4 ? minAppVersion : super.getInteger(id); }
            // Any drawable id, the preview included, gives a solid ColorDrawable.
            @Override public Drawable getDrawable(int id) { return new ColorDrawable(0xff808080); }
        });
    }

    private MainActivity_Theme_Download openThemeScreen() {
        // setup() runs create, start and resume; the one-second idle then runs work the screen
        // posted while starting.
        MainActivity_Theme_Download screen = Robolectric.buildActivity(MainActivity_Theme_Download.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    private ThemeCatalogFragment catalog(MainActivity_Theme_Download screen) {
        return fragment(screen, ThemeCatalogFragment.class);
    }

    private <T extends Fragment> T fragment(MainActivity_Theme_Download screen, Class<T> type) {
        // Returns the first attached fragment of the given type; the AssertionError fails the test
        // with the missing type's name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView cards(ThemeCatalogFragment catalog) {
        RecyclerView list = catalog.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // A layout 4000 pixels tall leaves room to bind every card, so each adapter position has a
        // view holder.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private List<String> cardTitles(ThemeCatalogFragment catalog) {
        RecyclerView list = cards(catalog);
        // Titles are read from each card's title_text in adapter order.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_text)).getText().toString());
        return titles;
    }

    private void clickApply(MainActivity_Theme_Download screen, int card) {
        // Tapping basic_item opens ApplyThemeDialog; idling lets its fragment transaction commit
        // so that findFragmentByTag can return it.
        cards(catalog(screen)).findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.basic_item).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ApplyThemeDialog dialog = (ApplyThemeDialog) screen.getSupportFragmentManager().findFragmentByTag("Apply_theme_dialog");
        // button_apply confirms the choice; the second idle runs work posted by the apply before
        // the test reads preferences.
        dialog.getView().findViewById(R.id.button_apply).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Speed_Activity startDashboard() throws Exception {
        // After the launch and Dashboard.load, SaveLoad_Service's maps hold the pages and widgets;
        // the drain then empties the service queue.
        Speed_Activity activity = Dashboard.launch().get();
        Dashboard.load(activity);
        drainServices();
        return activity;
    }

    private void drainServices() {
        // Each call removes one intent, so the loop body stays empty because popping is the work.
        while (shadowOf(app).getNextStartedService() != null) { }
    }
}
