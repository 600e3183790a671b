/*
 * Robolectric tests of the dashboard's edit mode, checking that each change is either refused with
 * a dialog or shown on screen and then stored. Each test begins from the reset static state of
 * Dashboard.freshProcess and builds the built-in dashboard. editMode then stops the activity, sets
 * MyMethods.editMode and brings the activity back to the front. Stores are requested as
 * SaveLoad_Service starts carrying an actionBD code; a test picks the start it expects with
 * Dashboard.nextService and runs it to completion with Dashboard.runService. restart then proves a
 * change persisted by relaunching and reloading in a reset process, keeping the new activity in
 * restarted.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import app.odometer.ModuleElementDao;
import app.widget2.WallpaperFragment;
import app.widget2.WallpaperViewHolder;
import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;
import app.widget5.SwitcherFragment;
import app.widget5.WidgetFragment;
import com.talvotro.motorcar.SupportClass.ColorSeekBar;
import com.talvotro.motorcar.color.Choes_Walpaper_Gallery;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/** Edit mode of the dashboard: modules, frames, pages and colours are changed and stored through SaveLoad_Service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.WallpaperHost.class)
public class EditModeTest {
    /**
     * Application of the current test, used for strings, shared preferences and app directories.
     */
    private Application app;

    @Before
    public void freshProcess() {
        // Runs before every test, so statics from the previous test cannot leak into the next one.
        app = Dashboard.freshProcess();
    }

    @Test
    public void moduleFromTheCatalogueIsRefusedWithoutFullVersion() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        // apply_theme is the top panel button that opens the module catalogue; the refusal dialog
        // must carry the add_they_free text.
        editPanelButton(activity, R.id.apply_theme);
        assertEquals(app.getString(R.string.add_they_free), refusal());
        // the catalogue does not open, so no module can be dropped on the page
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cl_widget"));
        // The queue of started services is drained here, so no later lookup in this test could
        // find a start.
        assertNoService(3);
    }

    @Test
    public void frameIsNotPickedUpToMoveOrDeleteWithoutFullVersion() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        // Frame stored under key 1; its cellColumn is the id of its page and its rotation is the
        // view id of its framed view in that page's container.
        ElementSettings frame = SaveLoad_Service.firstMap.get(1);
        WidgetFragment page = page(activity, frame.cellColumn);
        View framed = page.container.findViewById(frame.rotation);
        // Clears any drag left over from an earlier start, so the check below only sees a drag
        // this press began.
        ShadowWindowManagerGlobal.clearLastDragClipData();

        // pressing and holding the frame: moving it or dragging it to the delete zone starts here
        touch(page, MotionEvent.ACTION_DOWN, framed.getLeft() + 20, framed.getTop() + 20);
        // Idling with no ACTION_UP lets the delayed press-and-hold handling run, as if the finger
        // stayed down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.corrupted_widget), refusal());
        ClipData drag = ShadowWindowManagerGlobal.getLastDragClipData();
        // A null drag, or a drag of some other kind, passes; only a "change_widget" drag, which
        // would move the frame, fails the test.
        assertFalse(drag != null && "change_widget".equals(drag.getItemAt(0).getIntent().getStringExtra("TipWidget")));
        // The same view instance still holds the frame's id, so the frame was neither removed nor
        // rebuilt.
        assertSame(framed, page.container.findViewById(frame.rotation));
        assertNoService(7, 8);
    }

    @Test
    public void frameIsNotSelectedForResizingWithoutFullVersion() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        ElementSettings frame = SaveLoad_Service.firstMap.get(1);
        WidgetFragment page = page(activity, frame.cellColumn);
        View framed = page.container.findViewById(frame.rotation);

        // a tap selects a frame and puts the resize handles round it: the free version refuses
        touch(page, MotionEvent.ACTION_DOWN, framed.getLeft() + 20, framed.getTop() + 20);
        // DOWN and UP at one point with no idling between them make a tap rather than a hold.
        touch(page, MotionEvent.ACTION_UP, framed.getLeft() + 20, framed.getTop() + 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.corrupted_widget), refusal());
        // freshProcess reset sharedCount to 0, so any change to it would come from the refused
        // tap.
        assertEquals(0, SaveLoad_Service.sharedCount);
        // Item_Edit would be the resize handle view; it must not be added to the container.
        assertNull(page.container.findViewById(R.id.Item_Edit));
        assertNoService(8);
    }

    @Test
    public void frameSwipedUpShowsItsNextModules() throws Exception {
        // The helper leaves the reloaded activity in restarted; freshProcess cleared the edit
        // flag, so the page is in normal mode.
        ElementSettings frame = frameWithTwoModuleLists();
        WidgetFragment page = page(restarted, frame.cellColumn);
        View framed = page.container.findViewById(frame.rotation);

        // outside edit mode a finger goes down on the frame and slides up to its top edge
        touch(page, MotionEvent.ACTION_DOWN, framed.getLeft() + 20, framed.getBottom() - 20);
        // The finger ends 2 px below the frame's top edge, which the frame treats as a swipe up.
        touch(page, MotionEvent.ACTION_MOVE, framed.getLeft() + 20, framed.getTop() + 2);
        touch(page, MotionEvent.ACTION_UP, framed.getLeft() + 20, framed.getTop() + 2);
        assertNextModulesShown(frame);
    }

    @Test
    public void focusedModuleLongPressShowsTheFramesNextModules() throws Exception {
        ElementSettings frame = frameWithTwoModuleLists();
        // a head unit's remote: the module has the focus and its centre key is held
        View module = Dashboard.module(restarted, "s_speed").getView();
        // A remote has no touch, so the module view is given focus before its long click is fired.
        shadowOf(restarted).setCurrentFocus(module);
        // performLongClick returns true only when a long-click handler consumed the click.
        assertTrue(module.performLongClick());
        // On this path the switch goes through a SaveLoad_Service start that must be run before
        // anything is shown.
        Dashboard.runService(Dashboard.nextService(8));
        assertNextModulesShown(frame);
    }

    @Test
    public void pageIsAddedAndStored() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        SwitcherFragment pager = pager(activity);
        // Pages are always two fewer than pager items: 4 items here and 2 stored pages, 5 items
        // and 3 pages after adding, 3 items and 1 page after removing.
        assertEquals(4, pager.items.size());

        // the end page after the last one is the "add page" tile
        pager.viewPager.setCurrentItem(3);
        // Idling lets the pager create the fragment for position 3 so fragmentAt can find it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fragmentAt(pager, 3).getView().performClick();
        Dashboard.runService(Dashboard.nextService(4));
        pager = pager(activity);
        assertEquals(5, pager.items.size());
        // The new page takes index 3 and pushes the add tile to index 4; left is the page id that
        // page() searches for.
        int added = pager.items.get(3).left;
        assertEquals(3, pager.viewPager.getCurrentItem());
        assertNotNull(page(activity, added));

        // a new process loads three pages, the new one last
        LayoutParcel last = restart().get(2);
        assertEquals(added, last.left);
        // A top of 2 is the new page's place, counting from 0, among the three loaded pages; show
        // stores the first page with top 0.
        assertEquals(2, last.top);
    }

    @Test
    public void pageIsRemovedAndStored() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        WidgetFragment page = page(activity, 1);
        ShadowWindowManagerGlobal.clearLastDragClipData();

        // pressing and holding the page above its frames picks the page up; the drag panel shows its zones
        touch(page, MotionEvent.ACTION_DOWN, 500, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipData drag = ShadowWindowManagerGlobal.getLastDragClipData();
        assertNotNull(drag);
        // The remove_panel fragment holds the drop zones that appear while something is dragged.
        Fragment zones = activity.getSupportFragmentManager().findFragmentByTag("remove_panel");
        View recycle = zones.getView().findViewById(R.id.recycle);
        // The drag events are dispatched by hand in the platform's order: STARTED with the clip
        // description, DROP with the clip on the recycle zone, then ENDED on the page container.
        recycle.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(drag.getDescription()).build());
        recycle.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(drag).setClipDescription(drag.getDescription()).build());
        page.container.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        // Removing the page is stored only once the actionBD 13 start has run.
        Dashboard.runService(Dashboard.nextService(13));

        SwitcherFragment pager = pager(activity);
        assertEquals(3, pager.items.size());
        // Page id 2 now sits at index 1, where page id 1 was before.
        assertEquals(2, pager.items.get(1).left);
        assertTrue(activity.getWidgetsByType(1).isEmpty());
        // a new process loads the one page left, with its frames
        assertEquals(1, restart().size());
        assertEquals(2, SaveLoad_Service.pendingItems.get(0).left);
        // After the reload only the frames of the remaining page are left in firstMap, three of
        // them.
        assertEquals(3, SaveLoad_Service.firstMap.size());
    }

    @Test
    public void wallpaperChangeIsShownAndStored() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        WidgetFragment page = page(activity, 1);
        ImageView background = page.container.findViewById(R.id.base_background);
        // Before any change the page shows no wallpaper drawable of its own.
        assertNull(background.getDrawable());

        editPanelButton(activity, R.id.apply_bg_wpr);
        WallpaperFragment wallpapers = (WallpaperFragment) activity.getSupportFragmentManager().findFragmentByTag("static_image_walpaper");
        // The entry for the plain colour wallpaper is second to last in the list.
        int colour = wallpapers.items.size() - 2;
        assertEquals("color", wallpapers.items.get(colour).value);
        wallpapers.recyclerView.scrollToPosition(colour);
        // Scrolling before laying out makes the recycler bind a view holder at the colour's
        // position; without a layout, findViewHolderForAdapterPosition finds no holder.
        layout(wallpapers.recyclerView, 1000, 200);
        ((WallpaperViewHolder) wallpapers.recyclerView.findViewHolderForAdapterPosition(colour)).imageView.performClick();
        Dashboard.runService(Dashboard.nextService(9));
        assertTrue(background.getDrawable() instanceof ColorDrawable);

        // a new process shows the page's wallpaper again, tinted with the stored wallpaper colour
        assertEquals("color", restart().get(0).value);
        page = page(restarted, 1);
        background = page.container.findViewById(R.id.base_background);
        assertTrue(background.getDrawable() instanceof ColorDrawable);
        int stored = app.getSharedPreferences("widget_pref", 0).getInt("color_wallpaper", 0);
        // PorterDuffColorFilter is compared by colour and mode, so the stored colour must be the
        // one applied.
        assertEquals(new PorterDuffColorFilter(stored, PorterDuff.Mode.SRC_ATOP), background.getColorFilter());
    }

    @Test
    public void wallpaperColourIsShownAndStored() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        ImageView background = page(activity, 1).container.findViewById(R.id.base_background);
        // the colour panel opens on the wallpaper colour
        editPanelButton(activity, R.id.apply_bg_col);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("choes_color_picker");
        ColorSeekBar bar = picker.getView().findViewById(R.id.colorSeekBar);
        // The bar computes barRect only when laid out; before that the touch coordinates would be
        // meaningless.
        layout(bar, 800, 300);
        // Touch starts 30% along the hue bar, at its vertical middle.
        float x = bar.barRect.left + bar.barRect.width() * 0.3f, y = bar.barRect.centerY();

        // dragging on the hue bar: the page takes the colour live, and it is stored when the finger lifts
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 40, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The colour is read after the UP, so it is the value the final MOVE set.
        int colour = bar.getColor();
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), background.getColorFilter());
        SharedPreferences pref = app.getSharedPreferences("widget_pref", 0);
        // the saved colour and its bar positions, as the picker reads them back
        assertEquals(colour, pref.getInt("color_wallpaper", 0));
        // The default is -1, so a missing key fails rather than matching a position of 0.
        assertEquals(bar.huePosition, pref.getInt("color_wallpaper_Color", -1));
        assertEquals(bar.brightness, pref.getInt("color_wallpaper_Bright", -1));
    }

    @Test
    public void ownImageWallpaperIsCroppedAndStored() throws Exception {
        Speed_Activity activity = editMode(Dashboard.start());
        editPanelButton(activity, R.id.apply_bg_wpr);
        WallpaperFragment wallpapers = (WallpaperFragment) activity.getSupportFragmentManager().findFragmentByTag("static_image_walpaper");
        // The gallery entry, which opens the crop screen, is the first item in the list.
        assertEquals("gallery", wallpapers.items.get(0).value);
        layout(wallpapers.recyclerView, 1000, 200);
        ((WallpaperViewHolder) wallpapers.recyclerView.findViewHolderForAdapterPosition(0)).imageView.performClick();

        // the crop screen asks for a picture, then saves what it shows and hands the file name back
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen is expected to be started for a result with request code 30.
        assertEquals(30, crop.requestCode);
        Choes_Walpaper_Gallery cropper = Robolectric.buildActivity(Choes_Walpaper_Gallery.class, crop.intent).setup().get();
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 x 48 PNG in the cache directory is the picture the cropper is handed.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper started its own picture request; its result gets the file's Uri.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The image view needs a size before the save button can crop what it shows.
        layout(cropper.imageView, 400, 300);
        cropper.findViewById(R.id.button_sf_image).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are fed back to the dashboard exactly as the
        // cropper set them.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Dashboard.runService(Dashboard.nextService(9));
        assertEquals("CLImages1.jpg", activity.findBackgroundById(1).value);
        // getDir with "imageDir" is the app-private directory the saved wallpaper file must land
        // in, non-empty.
        assertTrue(new File(app.getDir("imageDir", 0), "CLImages1.jpg").length() > 0);

        // a new process loads the page with its own image
        assertEquals("CLImages1.jpg", restart().get(0).value);
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The built-in dashboard in a new process, its first frame holding a second module list stored as the editor stores it. */
    private ElementSettings frameWithTwoModuleLists() throws Exception {
        // Builds and loads the built-in theme; its first stored frame is the one changed here.
        Dashboard.start();
        // cellRow of the frame stored under key 1 is its id, the key firstMap uses after a reload.
        int frameId = SaveLoad_Service.firstMap.get(1).cellRow;
        ModuleElement next = new ModuleElement();
        next.title = "c_time_work";
        // rotation ties the module to its frame; cellColumn 1 places it in the frame's second
        // list, while Dashboard.show stores first-list modules with 0.
        next.rotation = frameId;
        next.cellColumn = 1;
        next.weightWidth = 1;
        next.weightHeight = 1;
        ModuleElementDao.getInstance(app, false).save(next);
        // The second list was written straight to the table, so only a new load makes the
        // dashboard see it.
        restart();
        return SaveLoad_Service.firstMap.get(frameId);
    }

    private void assertNextModulesShown(ElementSettings frame) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // bottomConstraint was stored as 0; it reads 1 once the frame shows its second list.
        assertEquals(1, SaveLoad_Service.firstMap.get(frame.cellRow).bottomConstraint);
        assertEquals(1, Dashboard.modules(restarted.getSupportFragmentManager(), "c_time_work").size());
        // s_speed, from the first list, must be gone as the second list's module appears.
        assertTrue(Dashboard.modules(restarted.getSupportFragmentManager(), "s_speed").isEmpty());
    }

    /**
     * Set only by restart; null in any test that has not called restart, directly or through
     * frameWithTwoModuleLists.
     */
    private Speed_Activity restarted;

    /** A new process starts the dashboard and loads the stored theme; returns the pages it loaded. */
    private List<LayoutParcel> restart() throws Exception {
        Dashboard.freshProcess();
        restarted = Dashboard.launch().get();
        Dashboard.load(restarted);
        // pendingItems holds the pages the load just read, in their loaded order.
        return SaveLoad_Service.pendingItems;
    }

    private static SwitcherFragment pager(Speed_Activity activity) {
        // Looked up by the panel key tag again each time rather than kept, since tests re-fetch it
        // after the service has run.
        return (SwitcherFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getPanelKey());
    }

    private static Fragment fragmentAt(SwitcherFragment pager, int position) {
        // The tag joins the pager's view id with the item's left, the id the page fragments are
        // tagged with.
        return pager.fragmentManager.findFragmentByTag("android:switcher:" + pager.viewPager.getId() + ":" + pager.items.get(position).left);
    }

    /** The text of the dialog shown last. */
    private static String refusal() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view an AlertDialog shows its message in.
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Nothing asked SaveLoad_Service to store these. */
    private static void assertNoService(Integer... actionBD) {
        Intent intent;
        // Every queued start is consumed, whether or not it matches, so the queue is empty
        // afterwards.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(intent.toString(), SaveLoad_Service.class.getName().equals(intent.getComponent().getClassName())
                    && List.of(actionBD).contains(intent.getIntExtra("actionBD", 0)));
        }
    }

    /** A button of the top edit panel. */
    private static void editPanelButton(Speed_Activity activity, int id) {
        // The buttons live in the top_edit_mode fragment; idling lets the panels they open be
        // added.
        activity.getSupportFragmentManager().findFragmentByTag("top_edit_mode").getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs give the view the given size regardless of its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A finger on the page (laid out at 1000 x 600). */
    private static void touch(WidgetFragment page, int action, float x, float y) {
        // Each gesture lays the container out at 1000 x 600 on its first event, so later events of
        // the gesture meet the same layout.
        if (action == MotionEvent.ACTION_DOWN) layout(page.container, 1000, 600);
        // All events share time 0; gestures differ only by action and position.
        page.container.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The settings screen's "edit theme" sets the flag and closes; the dashboard comes back to the front in edit mode. */
    private static Speed_Activity editMode(ActivityController<Speed_Activity> dashboard) {
        // Stopping before the flag is set and restarting after means the activity reads the flag
        // as it comes back to the front.
        dashboard.pause().stop();
        MyMethods.editMode = true;
        dashboard.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return dashboard.get();
    }

    /** The page of that id. */
    private static WidgetFragment page(Speed_Activity activity, int pageId) {
        // Breadth-first search through the activity's fragment manager and every nested child
        // manager.
        ArrayDeque<androidx.fragment.app.FragmentManager> managers = new ArrayDeque<>();
        managers.add(activity.getSupportFragmentManager());
        while (!managers.isEmpty()) {
            for (Fragment f : managers.poll().getFragments()) {
                // Only an added WidgetFragment matches, so a detached fragment with the same id is
                // passed over.
                if (f instanceof WidgetFragment && ((WidgetFragment) f).fragmentId == pageId && f.isAdded()) return (WidgetFragment) f;
                managers.add(f.getChildFragmentManager());
            }
        }
        throw new AssertionError("no page " + pageId);
    }
}
