package app.theme2;

import android.content.Context;

import app.odometer.FragmentDao;
import app.odometer.ModuleElementDao;
import app.odometer.ThemeDatabaseHelper;
import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;

/**
 * Content of the built-in theme on its first load: two pages, each with a few widget frames
 * (layout MyMethods.themeFragmentName + "maket0") holding one module each. Written through the
 * same helpers the editor uses, so page ids, frame ids and module ids join as they do for a
 * dashboard built by hand: a frame's cellColumn is its page's id, a module's rotation is its
 * frame's id. Weights are fractions of the page: left, top, right, bottom.
 */
public final class DefaultTheme {

    // One row per frame: page index, left, top, right, bottom, module title.
    private static final Object[][] FRAMES = {
            {0, 0.03f, 0.08f, 0.55f, 0.92f, "s_speed"},
            {0, 0.58f, 0.08f, 0.97f, 0.46f, "d_clock"},
            {0, 0.58f, 0.54f, 0.97f, 0.92f, "c_odometr"},
            {1, 0.03f, 0.08f, 0.48f, 0.46f, "d_data"},
            {1, 0.52f, 0.08f, 0.97f, 0.46f, "c_average_speed"},
            {1, 0.03f, 0.54f, 0.97f, 0.92f, "c_time_all"},
    };
    private static final int PAGES = 2;

    private DefaultTheme() {
    }

    public static void create(Context context) {
        ThemeDatabaseHelper pages = ThemeDatabaseHelper.getInstance(context, false);
        int[] pageIds = new int[PAGES];
        for (int i = 0; i < PAGES; i++) {
            LayoutParcel page = new LayoutParcel();
            page.top = i;
            pageIds[i] = (int) pages.saveRecord(page);
        }
        for (int i = 0; i < FRAMES.length; i++) {
            Object[] row = FRAMES[i];
            ElementSettings frame = new ElementSettings();
            frame.cellColumn = pageIds[(Integer) row[0]];
            frame.weightX = (Float) row[1];
            frame.weightY = (Float) row[2];
            frame.weightWidth = (Float) row[3];
            frame.weightHeight = (Float) row[4];
            frame.bottomConstraint = 0;
            frame.iconResId = i;
            int frameId = (int) FragmentDao.getInstance(context, false).save(frame);

            ModuleElement module = new ModuleElement();
            module.rotation = frameId;
            module.cellColumn = 0;
            module.spanRow = 0;
            module.title = (String) row[5];
            module.weightX = 0;
            module.weightY = 0;
            module.weightWidth = 1;
            module.weightHeight = 1;
            ModuleElementDao.getInstance(context, false).save(module);
        }
    }
}
