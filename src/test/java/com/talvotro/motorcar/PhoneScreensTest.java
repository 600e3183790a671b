/*
 * Opens the screens from Dashboard.launch and Dashboard.start, the dashboard's slide menu and the
 * selection_setting screen reached from the floating menu, all on a 360 by 740 dp portrait phone
 * with native graphics. It checks that each shown control can actually be touched. Navigation uses
 * touch, which sends a down and an up at a view's centre through the window's root view, so the
 * same hit-testing a finger meets decides what reacts. assertAllReachable walks a view tree with
 * check, and assertReachable compares each clickable control with what hit finds at its centre.
 */
package com.talvotro.motorcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.talvotro.motorcar.slide_menu.selection_setting;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The screens within three touches of the start, on a phone of 360 by 740 dp, reached by touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port", shadows = StartApp.WallpaperHost.class)
public class PhoneScreensTest {
    @Before
    public void freshProcess() {
        Dashboard.freshProcess();
    }

    @Test
    public void dashboardMenuAndItsScreensAreReachedByTouch() throws Exception {
        assertAllReachable(Dashboard.launch().get());

        Speed_Activity activity = Dashboard.start().get();
        assertAllReachable(activity);
        touch(activity.findViewById(R.id.sliding_menu_button));
        assertTrue(activity.slidingMenu.isMenuShowing());
        // the dashboard slides half away; the menu beside it is checked
        View menu = activity.findViewById(R.id.slide_menu_conteiner);
        assertAllReachable(menu);

        FloatingActionMenu fabMenu = activity.findViewById(R.id.menu_green);
        View menuButton = null;
        // The menu's own toggle is taken to be the FloatingActionButton child without an id; if
        // there are several, the last one wins.
        for (int i = 0; i < fabMenu.getChildCount(); i++) {
            if (fabMenu.getChildAt(i) instanceof FloatingActionButton && fabMenu.getChildAt(i).getId() == View.NO_ID) menuButton = fabMenu.getChildAt(i);
        }
        touch(menuButton);
        assertTrue(fabMenu.isOpened());
        assertAllReachable(menu);
        touch(activity.findViewById(R.id.fab_baby));
        // The started intent is read from the shadow activity, then used below to build
        // selection_setting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(selection_setting.class.getName(), next.getComponent().getClassName());
        assertAllReachable(Robolectric.buildActivity(selection_setting.class, next).setup().get());
    }

    /** A touch at the view's centre, delivered to the window as Android delivers it. */
    static void touch(View view) {
        // Reachability is checked first, so a covered control fails the test instead of the touch
        // landing on whatever covers it.
        assertReachable(view);
        Rect r = onScreen(view);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // Both events use the centre in window coordinates, as onScreen measures it; the up comes
        // 50 ms after the down.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // One second of main-looper time lets the click and any menu animation or activity start
        // complete.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Every shown control of the window that is not scrolled away has a size, lies on the screen and is the one a touch at its centre finds. */
    static void assertAllReachable(Activity activity) {
        assertAllReachable(activity.getWindow().getDecorView());
    }

    static void assertAllReachable(View pane) {
        // Idled first so pending layout and animations settle before positions are measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        check(pane, pane.getRootView());
    }

    private static void check(View view, View root) {
        // A view that is not shown hides its whole subtree, so nothing under it is checked.
        if (!view.isShown()) return;
        // Children of a clickable group are still visited below, each checked on its own.
        if (view.isClickable() && !scrolledAway(view, root)) assertReachable(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), root);
        }
    }

    static void assertReachable(View view) {
        // Ids of the app's own resources have 0x7f as their top byte and get their entry name;
        // View.NO_ID, -1, gives 0xff after >>> 24, so only the class name is used and no lookup is
        // made.
        String name = view.getClass().getSimpleName() + (view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "");
        Rect r = onScreen(view);
        assertTrue(name + " is 0 px", view.isShown() && r.width() > 0 && r.height() > 0);
        View root = view.getRootView();
        assertTrue(name + " is off the screen: " + r, new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY()));
        View hit = hit(root, r.centerX(), r.centerY());
        // The hit may be the view, a clickable child inside it, or a clickable parent containing
        // it; anything else means another view covers the centre.
        assertTrue(name + " is covered by " + hit, hit == view || isAncestor(view, hit) || isAncestor(hit, view));
    }

    /** A view inside a scrolling list, page or pane that is out of the window until it is scrolled to. */
    private static boolean scrolledAway(View view, View root) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager) {
                // Only the nearest scrolling container counts: the view is scrolled away if it
                // misses that container's bounds or the window.
                return !Rect.intersects(onScreen(view), onScreen((View) p)) || !Rect.intersects(onScreen(view), onScreen(root));
            }
        }
        return false;
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, the same ones the root view receives touches in.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    /** The topmost clickable view at (x, y), in drawing order. */
    private static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !onScreen(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, since the last drawn lies on top.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        // A view that is not clickable answers null, and so does anything not VISIBLE along with
        // its children, so the search goes on to the views beneath.
        return view.isClickable() ? view : null;
    }
}
