/*
 * Robolectric tests that drive the app menu, the favourites module on the dashboard, icon-pack
 * lookup and the item dialog through their real views. setUp clears static caches and singletons,
 * then installs two fake launcher apps in the shadow package manager. Robolectric only records
 * service starts, so each test pulls the start it expects from the recorded queue and runs that
 * service by hand through runService. It then polls the main looper with idleUntil while the app's
 * own threads finish. openMenu must consume the Load_App_Service start before the list can fill;
 * shownLabel, clickRow and tap read and press rows by adapter position.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.AppListFragment;
import app.launcher.FavoritesFragment;
import app.launcher.ListEntry;
import app.odometer.DatabaseProvider;
import app.odometer.FavoriteDatabase;
import app.odometer.IconDatabase;
import app.service.tasks.AppEntry2;
import app.widget3.ModuleElement;
import icons.IconCache;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

/** App menu (applications_menu + Load_App_Service), favourites on the dashboard, icon packs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class AppMenuTest {
    /**
     * The application from setUp, used as context for intents and preferences and as the source of
     * the shadow records of started activities and services.
     */
    Application app;

    @Before
    public void setUp() {
        app = Dashboard.freshProcess();
        // Static state of the app outlives one test in the same class loader.
        applications_menu.appList = new ArrayList();
        // The database singletons are nulled so the next getInstance call builds one for this
        // test's application instead of reusing one built for an earlier test.
        DatabaseProvider.instance = null;
        FavoriteDatabase.instance = null;
        IconDatabase.instance = null;
        IconCache.instance.currentPack = null;
        SaveLoad_Service.thirdMap.clear();
        MyMethods.resultIntent = null;
        MyMethods.resultFragmentId = -1;
        // Written with commit, which is synchronous, so the value is stored before any activity in
        // the test reads widget_pref.
        app.getSharedPreferences("widget_pref", 0).edit().putBoolean("setting_help_apps", false).commit();
        // The labels sort Maps before Zebra, but the install times (Zebra 2000, Maps 1000) make
        // Zebra the newer app, so label order and newest-first order are opposite and the sort
        // test can tell them apart.
        addApp("com.example.zebra", "com.example.zebra.Main", "Zebra", 2000);
        addApp("com.example.maps", "com.example.maps.MapsActivity", "Maps", 1000);
    }

    @Test
    public void menuListsSearchesSortsAndLaunchesApps() {
        applications_menu menu = openMenu(new Intent(app, applications_menu.class));
        // Sorted by label (layout_sort_app 0); this app itself is not listed.
        assertEquals("Maps", shownLabel(menu, 0));
        assertEquals("Zebra", shownLabel(menu, 1));

        // Search: a case-insensitive match on the label.
        SearchView search = menu.findViewById(R.id.search);
        // Passing false sets the text without submitting, so only the text-change path filters;
        // the result is polled because the list updates only after a later layout.
        search.setQuery("zeb", false);
        idleUntil(() -> menu.adapter.getItemCount() == 1 && "Zebra".equals(shownLabel(menu, 0)));
        search.setQuery("", false);
        // Zebra back at position 1 shows that both apps are listed again, in label order.
        idleUntil(() -> "Zebra".equals(shownLabel(menu, 1)));

        // Sort: spinner position 1 is "most recently installed first", and it is remembered.
        menu.Sort(null);
        Spinner spinner = menu.findViewById(R.id.spinner_add_app_sort);
        spinner.setSelection(1);
        // Newest first: Zebra (2000) comes before Maps (1000).
        idleUntil(() -> "Zebra".equals(shownLabel(menu, 0)));
        assertEquals(1, app.getSharedPreferences("widget_pref", 0).getInt("layout_sort_app", 0));

        // A tap on a row launches the app.
        clickRow(menu, 1);
        // getNextStartedActivity removes the start it returns from the recorded queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MapsActivity"), started.getComponent());
    }

    @Test
    public void autorunChoiceShowsRefusalWithoutFullVersion() {
        applications_menu menu = openMenu(new Intent(app, applications_menu.class));
        menu.autorun(null);
        // The full-version flag is off: the choice is refused with the upgrade message.
        assertEquals(1, menu.mode);
        // getLatestDialog returns the dialog shown most recently; the message text is read from
        // android.R.id.message, the view an AlertDialog puts its message in.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gps_app_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list lays its rows along curves (PathMeasure), measured only by native graphics
    public void addedFavouriteIsShownAndTapStartsIt() throws Exception {
        // A favourites module on the dashboard, bound to its folder as the editor stores it.
        ModuleElement element = new ModuleElement();
        element.title = "o_favorite";
        element.packageName = "folder1";
        element.className = "false";
        Speed_Activity home = Dashboard.show(element).get();
        // The cast holds only if the module found under "o_favorite" is a FavoritesFragment.
        FavoritesFragment favorites = (FavoritesFragment) Dashboard.module(home, "o_favorite");
        // Lets the fragment lay out its list before the touch below looks up a row.
        idle();

        // The slot after the last favourite opens the app menu in pick mode (add_menu 2).
        tap(favorites.recyclerView, 0);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("add_menu", 0));
        applications_menu menu = openMenu(pick);
        // Row 0 is Maps in label order; in pick mode the row ends the menu with a result, which
        // the finishing check confirms.
        clickRow(menu, 0);
        assertTrue(menu.isFinishing());
        // Hands the menu's result back to the dashboard as if it returned from a
        // startActivityForResult made with the pick intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

        // The pick is saved through SaveLoad_Service (actionBD 16) into the favourites database.
        runService(SaveLoad_Service.class, nextService(16));
        idleUntil(() -> favorites.favoriteItems.size() == 1);
        assertEquals("Maps", favorites.favoriteItems.get(0).label.toString());
        assertEquals("folder1", SaveLoad_Service.thirdMap.values().iterator().next().label);
        assertEquals(1, FavoriteDatabase.getInstance(app).loadRecords().size());
        // Lets the list bind the new row before its name view is read.
        idle();
        assertEquals("Maps", ((TextView) favorites.recyclerView.getChildAt(0).findViewWithTag("name")).getText().toString());

        // Position 0 now holds Maps, so the same tap launches it instead of opening the menu.
        tap(favorites.recyclerView, 0);
        assertEquals("com.example.maps", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void iconPackIconsReplaceAppIcons() {
        // assertSame below checks identity, so the menu must show this exact drawable object, the
        // one the fake pack's getDrawable returns.
        Drawable packIcon = new ColorDrawable(0xff00ff00);
        installIconPack("com.example.iconpack", "ComponentInfo{com.example.maps/com.example.maps.MapsActivity}", "maps_icon", packIcon);
        // The pack is chosen before the menu opens, so the first icon load already sees it.
        app.getSharedPreferences("iconPack", 0).edit().putString("iconPack_app", "com.example.iconpack").commit();

        applications_menu menu = openMenu(new Intent(app, applications_menu.class));
        // Index 0 is Maps because the list is sorted by label.
        AppEntry2 maps = (AppEntry2) menu.adapter.items.get(0);
        assertSame(packIcon, maps.icon);
        // Apps the appfilter does not name keep their own icon.
        assertTrue(((AppEntry2) menu.adapter.items.get(1)).icon != packIcon);
    }

    @Test
    public void iconPickedForOneAppReplacesItsIcon() {
        Drawable packIcon = new ColorDrawable(0xff00ff00);
        installIconPack("com.example.iconpack", "ComponentInfo{com.example.maps/com.example.maps.MapsActivity}", "maps_icon", packIcon);
        app.getSharedPreferences("iconPack", 0).edit().putString("iconPack_app", "com.example.iconpack").commit();
        openMenu(new Intent(app, applications_menu.class));

        // The picker lists the pack's icons after a placeholder; picking one saves it for Zebra.
        String zebra = new ComponentName("com.example.zebra", "com.example.zebra.Main").toString();
        Intent pick = new Intent(app, com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack.class).putExtra("app", zebra).putExtra("pos", 1);
        com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack picker = Robolectric.buildActivity(com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack.class, pick).setup().get();
        // Two children: the placeholder at position 0 and the single icon the fake pack defines.
        idleUntil(() -> picker.iconRecycler.getChildCount() == 2);
        picker.iconRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_).performClick();
        // The pick result names the drawable by its resource name.
        assertEquals("maps_icon", shadowOf(picker).getResultIntent().getStringExtra("drawable"));

        // The cache is reloaded so its lookup reflects the choice just saved.
        IconCache.instance.reload(app, app.getPackageManager());
        // unflattenFromString expands the short ".Main" class to com.example.zebra.Main.
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(new Intent().setComponent(ComponentName.unflattenFromString("com.example.zebra/.Main")), 0);
        // The appfilter names only Maps, so Zebra receives this drawable only through the per-app
        // pick.
        assertSame(packIcon, IconCache.instance.getIcon(app, info, app.getPackageManager()));
    }

    @Test
    public void clearedCountInTheItemDialogKeepsTheCountItOpenedWith() {
        dialog overlay = Robolectric.buildActivity(dialog.class, itemDialog(7)).setup().get();
        // With the field emptied, the result still carries 7, the number_element the dialog was
        // opened with.
        overlay.numberInput.setText("");
        overlay.findViewById(R.id.ok_button_Dialog).performClick();
        assertTrue(overlay.isFinishing());
        Intent result = shadowOf(overlay).getResultIntent();
        assertEquals(13, result.getIntExtra("action", 0));
        assertEquals(7, result.getIntExtra("number_element", 0));
    }

    @Test
    public void foldersAddedTwiceBeforeSavingGetTwoNames() {
        dialog overlay = Robolectric.buildActivity(dialog.class, itemDialog(5)).setup().get();
        overlay.findViewById(R.id.add_folder).performClick();
        // Fragment transactions commit on a later looper pass, so the looper runs before the
        // fragment is looked up by tag.
        idle();
        AppListFragment folders = (AppListFragment) overlay.getSupportFragmentManager().findFragmentByTag("FavoriteFolderChoes");
        View add = folders.getView().findViewById(R.id.addFolderButton);
        // Two presses with no save between them must give distinct names; the newer one, folder2,
        // is placed ahead of folder1.
        add.performClick();
        add.performClick();
        assertEquals("folder2", ((ListEntry) folders.items.get(0)).name);
        assertEquals("folder1", ((ListEntry) folders.items.get(1)).name);
    }

    // --- helpers ---------------------------------------------------------------------------

    /** An installed app with a launcher activity. */
    static void addApp(String pkg, String cls, String label, long installed) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        // With no label resource, nonLocalizedLabel is the label the package manager reports for
        // the activity.
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        // The MAIN and LAUNCHER filter makes the activity appear in launcher queries, which is how
        // the menu finds apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }

    /** The item dialog as a long press on a favourite of folder1 opens it (LongPressListener). */
    Intent itemDialog(int count) {
        return new Intent(app, dialog.class).putExtra("id", 0).putExtra("pos", 0).putExtra("name", "Maps").putExtra("nameFolder", "folder1")
                .putExtra("app", "com.example.maps").putExtra("cycle_scroll", false).putExtra("number_element", count);
    }

    /** A second package whose resources hold an appfilter (xml) and one drawable. */
    void installIconPack(String pack, String component, String drawableName, Drawable drawable) {
        // The pack package has no real resources; the Resources subclass built below is registered
        // for it at the end.
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources base = app.getResources();
        String appfilter = "<resources><item component=\"" + component + "\" drawable=\"" + drawableName + "\"/></resources>";
        // Shares the app's assets, metrics and configuration; only identifier lookup, XML and
        // drawable loading are overridden.
        Resources packResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            // Returns 0, Android's not-found identifier, for any other package or name; the two
            // ids only have to match the check in getDrawable.
            @Override public int getIdentifier(String name, String type, String pkg) {
                if (!pack.equals(pkg)) return 0;
                if ("appfilter".equals(name) && "xml".equals(type)) return 0x7f990001;
                if (drawableName.equals(name) && "drawable".equals(type)) return 0x7f990002;
                return 0;
            }
            // Ignores the id and returns a new parser over the appfilter string on every call.
            @Override public XmlResourceParser getXml(int id) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(appfilter));
                    // A plain pull parser is not an XmlResourceParser, so a proxy adds that
                    // interface: close becomes a no-op and every other call is forwarded to the
                    // parser.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{XmlResourceParser.class},
                            (proxy, method, args) -> "close".equals(method.getName()) ? null : method.invoke(parser, args));
                } catch (Exception e) {
                    // setInput declares a checked exception that getXml cannot throw, so it is
                    // wrapped.
                    throw new RuntimeException(e);
                }
            }
            @Override public Drawable getDrawable(int id, Resources.Theme theme) {
                // Any other id falls through to the app's own resources.
                return id == 0x7f990002 ? drawable : super.getDrawable(id, theme);
            }
        };
        // Robolectric's shadow package manager hands out the Resources in this map when the
        // resources of the named package are requested.
        ShadowPackageManager.resources.put(pack, packResources);
    }

    /** Starts the menu, runs the Load_App_Service start it asks for, and waits for the list. */
    applications_menu openMenu(Intent intent) {
        // setup runs create, start and resume, so the menu has asked for its loader service by the
        // time this returns.
        applications_menu menu = Robolectric.buildActivity(applications_menu.class, intent).setup().get();
        // Starts the dashboard asked for earlier are passed over.
        Intent start;
        // The empty loop drops recorded starts until Load_App_Service; if none is found, start is
        // null and runService's null check fails.
        while ((start = shadowOf(app).getNextStartedService()) != null && !Load_App_Service.class.getName().equals(start.getComponent().getClassName())) { }
        Load_App_Service service = runService(Load_App_Service.class, start);
        idleUntil(() -> !service.loading);
        // Two items and two laid-out rows match the two apps from setUp, so the assertions that
        // follow can read both rows.
        idleUntil(() -> menu.adapter.getItemCount() == 2 && ((RecyclerView) menu.findViewById(R.id.recycler_view)).getChildCount() == 2);
        return menu;
    }

    <T extends android.app.Service> T runService(Class<T> type, Intent intent) {
        // Fails with an assertion instead of a NullPointerException inside Robolectric when no
        // matching start was recorded.
        assertNotNull(intent);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, and returns the service
        // instance so a test can read its fields.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    Intent nextService(int actionBD) {
        Intent intent;
        // Starts taken from the queue are consumed, including those skipped, so a later call never
        // sees them; null when nothing matches.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getIntExtra("actionBD", -1) == actionBD) return intent;
        }
        return null;
    }

    /** The label the grid shows at a position, null while the grid waits for a new layout. */
    static String shownLabel(applications_menu menu, int position) {
        // findViewHolderForAdapterPosition returns null while the position is not laid out or a
        // layout is pending.
        RecyclerView.ViewHolder holder = ((RecyclerView) menu.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.label)).getText().toString();
    }

    static void clickRow(applications_menu menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        // The row must already be laid out; otherwise the view holder is null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item).performClick();
    }

    static void tap(RecyclerView list, int position) {
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row in the list's coordinates, since getLeft and getTop are relative
        // to the parent that receives the events.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so the pair counts
        // as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle() {
        // Advances the looper's virtual clock by 100 ms and runs every task due within that
        // window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run while the app's own background threads finish. */
    static void idleUntil(BooleanSupplier condition) {
        // The deadline is 20 s of wall time, while each pass advances only 10 ms of virtual time,
        // so real background threads get time to finish; a condition already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
