package app.inflate;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import D3.t_2;

import F5.s_2;

import L0.b_2;
import L0.d;

import O.Q_2;
import O.Z_2;

import Y5.m0_2;
*/

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
import androidx.fragment.app.Y_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;
*/

import ui.FontLoader;
import androidx.core.content.res.ResourcesCompat;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.diagram.SnakeView;
import com.talvotro.motorcar.playerwidget.SeekArc;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
import com.google.android.gms.internal.measurement.C_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import f.z_2;
*/

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import l.A_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import app.imagespec.M_2;
*/

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import app.widget3.BorderedConstraintLayout;
import app.widget3.ClippedImageView;
import app.widget3.PreviewSlotLayout;
import app.widget3.TouchBlockConstraintLayout;
import app.widget3.BitmapImageView;

import app.widget5.WidgetBaseLayout;

/**
 * Every behaviour here is chosen by kind and reads target and owner through casts. Each method
 * therefore works only on an instance built with the matching slot types; a mismatch fails with
 * ClassCastException at the first cast. For example, inflateLayout needs target to be Resources
 * and owner to be a Speed_Activity. releaseLock needs the HashMap and J1.c_2 that the kind 4
 * constructor creates.
 */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
public final class LayoutInflaterHelper implements K.a_2, I3.a_2, C_2, j6.o_2, j6.h_2 {
*/
public final class LayoutInflaterHelper {
    /**
     * Fixed at construction. b, onError, onSuccess and toString branch on it.
     */
    public final int kind;
    public Object target;
    public Object owner;

    /**
     * target stays null until assigned.
     */
    public LayoutInflaterHelper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Only layout_width, layout_height and layout_margin are handled, and sizes only as -1
     * (MATCH_PARENT) or -2 (WRAP_CONTENT). A dip size such as "48.0dip" leaves the field
     * unchanged.
     */
    public static void applyFrameLayoutAttr(FrameLayout.LayoutParams layoutParams, String name, String value) {
        switch (name) {
            case "layout_height":
                switch (value) {
                    case "-2":
                        ((ViewGroup.MarginLayoutParams) layoutParams).height = -2;
                        return;
                    case "-1":
                        layoutParams.height = -1;
                        return;
                    default:
                        return;
                }
            case "layout_width":
                switch (value) {
                    case "-2":
                        ((ViewGroup.MarginLayoutParams) layoutParams).width = -2;
                        return;
                    case "-1":
                        layoutParams.width = -1;
                        return;
                    default:
                        return;
                }
            case "layout_margin":
                // Every character except digits and dots is stripped, and the result is truncated.
                // So "8.5dip" gives 8 and "-4.0dip" gives 4. The number is used as pixels without
                // dpToPx. A value with no digits left throws NumberFormatException.
                int margin = (int) Double.parseDouble(value.replaceAll("[^0-9.]", ""));
                layoutParams.setMargins(margin, margin, margin, margin);
                return;
            default:
                return;
        }
    }

    /**
     * Follows the same rules as applyFrameLayoutAttr, for LinearLayout params.
     */
    public static void applyLinearLayoutAttr(LinearLayout.LayoutParams layoutParams, String name, String value) {
        switch (name) {
            case "layout_height":
                switch (value) {
                    case "-2":
                        ((ViewGroup.MarginLayoutParams) layoutParams).height = -2;
                        return;
                    case "-1":
                        layoutParams.height = -1;
                        return;
                    default:
                        return;
                }
            case "layout_width":
                switch (value) {
                    case "-2":
                        ((ViewGroup.MarginLayoutParams) layoutParams).width = -2;
                        return;
                    case "-1":
                        layoutParams.width = -1;
                        return;
                    default:
                        return;
                }
            case "layout_margin":
                // Uses the same stripping as the FrameLayout case: "16.0dip" gives 16 unscaled
                // pixels.
                int margin = (int) Double.parseDouble(value.replaceAll("[^0-9.]", ""));
                layoutParams.setMargins(margin, margin, margin, margin);
                return;
            default:
                return;
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is multiplied by the display density: 10dp at
     * density 2.0 gives 20.0f. Callers cast the result to int, which truncates, so 10.5f becomes
     * 10.
     */
    public static float dpToPx(Speed_Activity activity, float dp) {
        return TypedValue.applyDimension(1, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * The attributes are scanned from last to first, and the first "tag" met wins. No tag, or a
     * tag not listed below, gives a plain AppCompatImageView.
     */
    public static View createViewForTag(Speed_Activity activity, XmlResourceParser xmlResourceParser) {
        String tag = null;
        int index = xmlResourceParser.getAttributeCount() - 1;
        while (true) {
            if (index >= 0) {
                String attributeName = xmlResourceParser.getAttributeName(index);
                String attributeValue = xmlResourceParser.getAttributeValue(index);
                if (attributeName.equals("tag")) {
                    tag = attributeValue;
                    break;
                }
                index--;
            } else {
                break;
            }
        }
        if (tag == null) {
            return new AppCompatImageView(activity, null);
        }
        char viewType = '\uffff';
        switch (tag) {
            case "diagram":
                viewType = 0;
                break;
            case "color1":
                viewType = 1;
                break;
            case "iv_Art":
                viewType = 2;
                break;
            case "color2":
                viewType = 3;
                break;
            case "widget":
                viewType = 4;
                break;
            case "crop":
                viewType = 5;
                break;
            case "color4":
                viewType = 6;
                break;
            case "color3":
                viewType = 7;
                break;
        }
        switch (viewType) {
            case 0:
                return new SnakeView(activity);
            case 4:
                return new BitmapImageView(activity, null);
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                return new ClippedImageView(activity);
            default:
                return new AppCompatImageView(activity, null);
        }
    }

    /**
     * A null viewGroup, a null tag (String.valueOf gives "null") or any other tag gives a plain
     * ConstraintLayout. bindConstraintLayout runs after this, so a tag attribute in the XML
     * replaces "maket".
     */
    public static ConstraintLayout createRootLayout(ViewGroup viewGroup, Speed_Activity activity) {
        if (viewGroup != null) {
            String valueOf = String.valueOf(viewGroup.getTag());
            if (valueOf.equals("widget_base")) {
                return new TouchBlockConstraintLayout(activity);
            } else if (valueOf.equals("fragment_base")) {
                BorderedConstraintLayout conDlt = new BorderedConstraintLayout(activity);
                conDlt.setTag("maket");
                return conDlt;
            }
        }
        return new ConstraintLayout(activity);
    }

    public static int countRows(int itemCount, int columns) {
        int rows = 0;
        int column = 0;
        for (int index = 0; index < itemCount; index++) {
            column++;
            if (column == columns) {
                rows++;
                column = 0;
            } else if (column > columns) {
                rows++;
                column = 1;
            }
        }
        return column > 0 ? rows + 1 : rows;
    }

    /**
     * A null value gives 0. Any other value must parse as a float, or NumberFormatException is
     * thrown.
     */
    public static Float parseFloatOrZero(String value) {
        return Float.valueOf(value != null ? Float.parseFloat(value) : 0.0f);
    }

    public static int parseIntId(String value) {
        return value != null ? Integer.parseInt(value.replaceAll("@", "")) : 0;
    }

    /**
     * Attributes are applied from last to first, so when two of them write the same field, the one
     * earlier in the XML wins. Anything other than id, tag and visibility goes to the handler for
     * the params type. The types are checked in the order ConstraintLayout.LayoutParams, FrameLayout, LinearLayout. Params
     * are installed once, after the loop, with all changes in place.
     */
    public void bindFrameLayout(XmlResourceParser xmlResourceParser, FrameLayout frameLayout, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    frameLayout.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    frameLayout.setTag(attributeValue);
                    break;
                case "visibility":
                    // Visibility arrives as its enum index: "0" is VISIBLE (0), "1" is INVISIBLE
                    // (4) and "2" is GONE (8). Other values leave visibility as it was.
                    switch (attributeValue) {
                        case "0":
                            frameLayout.setVisibility(0);
                            break;
                        case "1":
                            frameLayout.setVisibility(4);
                            break;
                        case "2":
                            frameLayout.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * A guideline's other attributes always go to applyConstraintAttr, because its params are
     * always ConstraintLayout.LayoutParams.
     */
    public void bindGuideline(XmlResourceParser xmlResourceParser, Guideline guideline, ConstraintLayout.LayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    guideline.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    guideline.setTag(attributeValue);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            guideline.setVisibility(0);
                            break;
                        case "1":
                            guideline.setVisibility(4);
                            break;
                        case "2":
                            guideline.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    applyConstraintAttr(layoutParams, attributeName, attributeValue);
                    break;
            }
        }
        guideline.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same attribute order and routing as bindFrameLayout.
     */
    public void bindLinearLayout(XmlResourceParser xmlResourceParser, LinearLayout linearLayout, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    linearLayout.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    linearLayout.setTag(attributeValue);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            linearLayout.setVisibility(0);
                            break;
                        case "1":
                            linearLayout.setVisibility(4);
                            break;
                        case "2":
                            linearLayout.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * owner must be a Speed_Activity for the dp conversion. Sizes such as "4.0dip" are read as dp
     * and truncated to pixels. Angles, progress, max and rotation must be whole numbers, and
     * booleans are true only for "true". Color.parseColor throws IllegalArgumentException on a
     * string it cannot read, and nothing here catches it. Progress is applied after the loop, so
     * it is clamped to the layout's max whatever the attribute order.
     */
    public void bindSeekArc(XmlResourceParser xmlResourceParser, SeekArc seekArc, ViewGroup.MarginLayoutParams layoutParams) {
        Integer pendingProgress = null;
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            Speed_Activity activity = (Speed_Activity) this.owner;
            switch (attributeName) {
                case "arcColor":
                    seekArc.setArcColor(Color.parseColor(attributeValue));
                    break;
                case "arcWidth":
                    seekArc.setArcWidth((int) dpToPx(activity, Float.parseFloat(attributeValue.replaceAll("dip", ""))));
                    break;
                case "enabled":
                    seekArc.setEnabled(attributeValue.equals("true"));
                    break;
                case "startAngle":
                    seekArc.setStartAngle(parseIntId(attributeValue));
                    break;
                case "progress":
                    pendingProgress = parseIntId(attributeValue);
                    break;
                case "clockwise":
                    seekArc.setClockwise(attributeValue.equals("true"));
                    break;
                case "padding": {
                    int padding = (int) dpToPx(activity, Float.parseFloat(attributeValue.replaceAll("dip", "")));
                    seekArc.setPadding(padding, padding, padding, padding);
                    break;
                }
                case "roundEdges":
                    seekArc.setRoundedEdges(attributeValue.equals("true"));
                    break;
                case "rotation":
                    seekArc.setRotation(parseIntId(attributeValue));
                    break;
                case "id":
                    seekArc.setId(parseIntId(attributeValue));
                    break;
                case "max":
                    seekArc.setMax(parseIntId(attributeValue));
                    break;
                case "tag":
                    seekArc.setTag(attributeValue);
                    break;
                case "progressColor":
                    seekArc.setProgressColor(Color.parseColor(attributeValue));
                    break;
                case "progressWidth":
                    seekArc.setProgressWidth((int) dpToPx(activity, Float.parseFloat(attributeValue.replaceAll("dip", ""))));
                    break;
                case "sweepAngle":
                    seekArc.setSweepAngle(parseIntId(attributeValue));
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            seekArc.setVisibility(0);
                            break;
                        case "1":
                            seekArc.setVisibility(4);
                            break;
                        case "2":
                            seekArc.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        if (pendingProgress != null) {
            seekArc.setProgress(pendingProgress);
        }
        seekArc.setLayoutParams(layoutParams);
    }

    /**
     * No SeekBar-specific attribute is read. Values such as progress or max go to the params
     * handler, which ignores names it does not know.
     */
    public void bindSeekBar(XmlResourceParser xmlResourceParser, SeekBar seekBar, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    seekBar.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    seekBar.setTag(attributeValue);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            seekBar.setVisibility(0);
                            break;
                        case "1":
                            seekBar.setVisibility(4);
                            break;
                        case "2":
                            seekBar.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        seekBar.setLayoutParams(layoutParams);
    }

    /**
     * Only id, tag and visibility are set on the view; all other attributes go to the params
     * handler.
     */
    public void bindSnakeView(XmlResourceParser xmlResourceParser, SnakeView snakeView, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    snakeView.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    snakeView.setTag(attributeValue);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            snakeView.setVisibility(0);
                            break;
                        case "1":
                            snakeView.setVisibility(4);
                            break;
                        case "2":
                            snakeView.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        snakeView.setLayoutParams(layoutParams);
    }

    /**
     * The probe (key, 0) is passed to target.c, and only the first entry the returned iterator
     * yields is compared. Only its key is checked, not its second value. An empty iteration gives
     * false.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public boolean containsRegistration(c5.h_2 key) {
        b5.a_2 reference = new b5.a_2(key, 0);
        t_2 iterator = ((P4.c_2) this.target).c(reference);
        if (!iterator.p.hasNext()) {
            return false;
        }
        return ((b5.a_2) iterator.next()).a.equals(key);
    }

*/
    /**
     * kind 20 passes disposable to o6.a_2.d together with target, and kind 22 to o6.a_2.e together
     * with owner. Every other kind forwards it to target as a j6.o_2.
     */
/*
    @Override
    public void b(l6.b_2 disposable) {
        switch (this.kind) {
            case 20:
                o6.a_2.d((s6.a_2) this.target, disposable);
                return;
            case 22:
                o6.a_2.e((s6.a_2) this.owner, disposable);
                return;
            default:
                ((j6.o_2) this.target).b(disposable);
                return;
        }
    }

    @Override
    public Object d(I3.p_2 task) {
        c3.a_2 messaging = (c3.a_2) this.target;
        // getClass() throws NullPointerException here if target is null, before the task is looked
        // at.
        messaging.getClass();
        // A further call, using the Bundle kept in owner, is made only when task.j() is true and
        // its Bundle result holds "google.messenger". A null result, or any other case, returns
        // task unchanged.
        if (task.j()) {
            Bundle bundle = (Bundle) task.h();
            if (bundle != null && bundle.containsKey("google.messenger")) {
                return messaging.a((Bundle) this.owner).k(c3.k_2.o, c3.b_2.p);
            }
        }
        return task;
    }

*/
    /**
     * end() rather than cancel() moves the animator to its final values and runs its end
     * listeners. The message is logged only when VERBOSE (2) is enabled for the tag.
     */
/*
    @Override
    public void g() {
        ((Animator) this.target).end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + ((Y_2) this.owner) + " has been canceled.");
        }
    }

*/
    /**
     * The File is created once, under this instance's lock, in the app files directory. owner.c()
     * is part of the name, so different values get different files. Both the write and the read of
     * the persisted installation use this path.
     */
/*
    public File getPersistedFile() {
        if (((File) this.target) == null) {
            synchronized (this) {
                if (((File) this.target) == null) {
                    E4.h_2 app = (E4.h_2) this.owner;
                    app.a();
                    File filesDir = app.a.getFilesDir();
                    String fileName = "PersistedInstallation." + ((E4.h_2) this.owner).c() + ".json";
                    this.target = new File(filesDir, fileName);
                }
            }
        }
        return (File) this.target;
    }

*/
    /**
     * Returns null when no row matches or the stored value is NULL. The cursor is closed and
     * query.j() runs even if reading throws.
     */
/*
    public Long readLongPref(String key) {
        Long value;
        p0.p_2 query = p0.p_2.i(1, "SELECT long_value FROM Preference where `key`=?");
        query.d(1, key);
        WorkDatabase workDatabase = (WorkDatabase_Impl) this.target;
        workDatabase.b();
        Cursor cursor = workDatabase.m(query);
        try {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                value = null;
            } else {
                value = Long.valueOf(cursor.getLong(0));
            }
            return value;
        } finally {
            cursor.close();
            query.j();
        }
    }

*/
    /**
     * Registers listener under the name held in owner and returns the registry held in target.
     */
/*
    @Override
    public s_2 j(com.google.android.gms.internal.measurement.o_2 listener) {
        String name = (String) this.owner;
        s_2 registry = (s_2) this.target;
        registry.o(name, listener);
        return registry;
    }
*/

    // Builds the view tree of a layout resource; list holds the view groups still open.
    public View inflateLayout(ViewGroup viewGroup, int layoutId) {
        // This list is a stack of open elements. Index 0 is the root, and it is what the method
        // returns. Each new element is added to whatever is on top. Text views, image views,
        // guidelines, seek bars and custom views are never pushed.
        ArrayList list = new ArrayList<>();
        // A zero layout id returns null before any resource is touched.
        if (layoutId == 0) {
            return null;
        }
        XmlResourceParser xmlResourceParser = ((Resources) this.target).getLayout(layoutId);
        try {
            // The first next() moves past START_DOCUMENT. Event 1 is END_DOCUMENT, 2 is START_TAG
            // and 3 is END_TAG, the XmlPullParser constants.
            xmlResourceParser.next();
            int eventType = xmlResourceParser.getEventType();
            while (eventType != 1) {
                if (eventType == 2) {
                    int viewType;
                    // Framework widgets appear under their short names and androidx ones fully
                    // qualified, so these strings must match the XML exactly.
                    switch (xmlResourceParser.getName()) {
                        case "androidx.constraintlayout.widget.ConstraintLayout":
                            viewType = 0;
                            break;
                        case "androidx.appcompat.widget.AppCompatImageView":
                            viewType = 1;
                            break;
                        case "androidx.appcompat.widget.AppCompatTextView":
                            viewType = 2;
                            break;
                        case "androidx.constraintlayout.widget.Guideline":
                            viewType = 3;
                            break;
                        case "LinearLayout":
                            viewType = 4;
                            break;
                        case "FrameLayout":
                            viewType = 5;
                            break;
                        case "SeekBar":
                            viewType = 6;
                            break;
                        default:
                            viewType = -1;
                            break;
                    }
                    Speed_Activity activity = (Speed_Activity) this.owner;
                    switch (viewType) {
                        case 0: {
                            // The first start tag becomes the root. Only a ConstraintLayout root
                            // goes through createRootLayout, so only its class follows viewGroup's
                            // tag. Every root gets ConstraintLayout.LayoutParams(0, 0) params, whatever viewGroup is.
                            if (list.isEmpty()) {
                                ConstraintLayout constraintLayout = createRootLayout(viewGroup, activity);
                                bindConstraintLayout(xmlResourceParser, constraintLayout, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(constraintLayout);
                                break;
                            }
                            // Children always attach to the top of the stack, and the element is
                            // skipped if that top is not a ViewGroup. If the top is a ViewGroup
                            // other than ConstraintLayout, LinearLayout or FrameLayout, no bind
                            // call runs. The child is then added without its id, tag or other
                            // attributes.
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                ConstraintLayout constraintLayout = new ConstraintLayout(activity);
                                // Under a ConstraintLayout, children start at ConstraintLayout.LayoutParams(0, 0). Under
                                // LinearLayout and FrameLayout they start at -1 x -1
                                // (MATCH_PARENT). Attributes then override these values.
                                if (parent instanceof ConstraintLayout) {
                                    bindConstraintLayout(xmlResourceParser, constraintLayout, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindConstraintLayout(xmlResourceParser, constraintLayout, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindConstraintLayout(xmlResourceParser, constraintLayout, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ((ViewGroup) parent).addView(constraintLayout);
                                list.add(constraintLayout);
                            }
                            break;
                        }
                        case 1: {
                            if (list.isEmpty()) {
                                // This cast requires every view that createViewForTag returns to
                                // be an AppCompatImageView.
                                AppCompatImageView imageView = (AppCompatImageView) createViewForTag(activity, xmlResourceParser);
                                bindImageView(xmlResourceParser, imageView, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(imageView);
                                break;
                            }
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                AppCompatImageView imageView = (AppCompatImageView) createViewForTag(activity, xmlResourceParser);
                                if (parent instanceof ConstraintLayout) {
                                    bindImageView(xmlResourceParser, imageView, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindImageView(xmlResourceParser, imageView, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindImageView(xmlResourceParser, imageView, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ViewGroup parentGroup = (ViewGroup) parent;
                                parentGroup.addView(imageView);
                                // a "widget" image gets a widget host laid over it
                                if (imageView.getTag() != null && imageView.getTag().equals("widget")) {
                                    // The overlay class depends on viewGroup, the container passed
                                    // to this method, not on the image's direct parent. An image
                                    // that is itself the root never reaches this block, so it gets
                                    // no overlay.
                                    if (viewGroup instanceof preview_layout) {
                                        PreviewSlotLayout previewSlot = new PreviewSlotLayout(activity);
                                        previewSlot.setTag("widget_base");
                                        // The overlay gets the image's LayoutParams instance, not
                                        // a copy, so a later change to one view's params also
                                        // changes the other's. It is added after the image, so the
                                        // default child drawing order puts it on top. Both overlay
                                        // classes get the same id and the tag "widget_base", which
                                        // is the tag createRootLayout looks for on viewGroup.
                                        previewSlot.setLayoutParams(imageView.getLayoutParams());
                                        previewSlot.setId(2131297678);
                                        parentGroup.addView(previewSlot);
                                    } else {
                                        WidgetBaseLayout widgetBase = new WidgetBaseLayout(activity);
                                        widgetBase.setTag("widget_base");
                                        widgetBase.setLayoutParams(imageView.getLayoutParams());
                                        widgetBase.setId(2131297678);
                                        parentGroup.addView(widgetBase);
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (list.isEmpty()) {
                                AppCompatTextView textView = new AppCompatTextView(activity);
                                bindTextView(xmlResourceParser, textView, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(textView);
                                break;
                            }
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                AppCompatTextView textView = new AppCompatTextView(activity);
                                if (parent instanceof ConstraintLayout) {
                                    bindTextView(xmlResourceParser, textView, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindTextView(xmlResourceParser, textView, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindTextView(xmlResourceParser, textView, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ((ViewGroup) parent).addView(textView);
                            }
                            break;
                        }
                        // Guidelines are added only under a ConstraintLayout; at the root or under
                        // other parents they are dropped. Their params start at -2 x -2
                        // (WRAP_CONTENT).
                        case 3:
                            if (!list.isEmpty()) {
                                View parent = (View) list.get(list.size() - 1);
                                if (parent instanceof ConstraintLayout) {
                                    Guideline guideline = new Guideline(activity);
                                    bindGuideline(xmlResourceParser, guideline, new ConstraintLayout.LayoutParams(-2, -2));
                                    ((ConstraintLayout) parent).addView(guideline);
                                }
                            }
                            break;
                        case 4: {
                            if (list.isEmpty()) {
                                LinearLayout linearLayout = new LinearLayout(activity);
                                bindLinearLayout(xmlResourceParser, linearLayout, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(linearLayout);
                                break;
                            }
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                LinearLayout linearLayout = new LinearLayout(activity);
                                if (parent instanceof ConstraintLayout) {
                                    bindLinearLayout(xmlResourceParser, linearLayout, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindLinearLayout(xmlResourceParser, linearLayout, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindLinearLayout(xmlResourceParser, linearLayout, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ((ViewGroup) parent).addView(linearLayout);
                                list.add(linearLayout);
                            }
                            break;
                        }
                        case 5: {
                            if (list.isEmpty()) {
                                FrameLayout frameLayout = new FrameLayout(activity);
                                bindFrameLayout(xmlResourceParser, frameLayout, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(frameLayout);
                                break;
                            }
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                FrameLayout frameLayout = new FrameLayout(activity);
                                if (parent instanceof ConstraintLayout) {
                                    bindFrameLayout(xmlResourceParser, frameLayout, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindFrameLayout(xmlResourceParser, frameLayout, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindFrameLayout(xmlResourceParser, frameLayout, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ((ViewGroup) parent).addView(frameLayout);
                                list.add(frameLayout);
                            }
                            break;
                        }
                        case 6: {
                            if (list.isEmpty()) {
                                SeekBar seekBar = new SeekBar(activity);
                                bindSeekBar(xmlResourceParser, seekBar, new ConstraintLayout.LayoutParams(0, 0));
                                list.add(seekBar);
                                break;
                            }
                            View parent = (View) list.get(list.size() - 1);
                            if (parent instanceof ViewGroup) {
                                SeekBar seekBar = new SeekBar(activity);
                                if (parent instanceof ConstraintLayout) {
                                    bindSeekBar(xmlResourceParser, seekBar, new ConstraintLayout.LayoutParams(0, 0));
                                } else if (parent instanceof LinearLayout) {
                                    bindSeekBar(xmlResourceParser, seekBar, new LinearLayout.LayoutParams(-1, -1));
                                } else if (parent instanceof FrameLayout) {
                                    bindSeekBar(xmlResourceParser, seekBar, new FrameLayout.LayoutParams(-1, -1));
                                }
                                ((ViewGroup) parent).addView(seekBar);
                            }
                            break;
                        }
                        default:
                            // Custom views are recognised only by MyMethods.customViewPrefix plus
                            // the class name. Any other unknown tag creates nothing, but its
                            // children are still processed and attach to the current stack top.
                            if (xmlResourceParser.getName().equals(MyMethods.customViewPrefix + ".SeekArc")) {
                                if (list.isEmpty()) {
                                    SeekArc seekArc = new SeekArc(activity);
                                    bindSeekArc(xmlResourceParser, seekArc, new ConstraintLayout.LayoutParams(0, 0));
                                    list.add(seekArc);
                                    break;
                                }
                                View parent = (View) list.get(list.size() - 1);
                                if (parent instanceof ViewGroup) {
                                    SeekArc seekArc = new SeekArc(activity);
                                    if (parent instanceof ConstraintLayout) {
                                        bindSeekArc(xmlResourceParser, seekArc, new ConstraintLayout.LayoutParams(0, 0));
                                    } else if (parent instanceof LinearLayout) {
                                        bindSeekArc(xmlResourceParser, seekArc, new LinearLayout.LayoutParams(-1, -1));
                                    } else if (parent instanceof FrameLayout) {
                                        bindSeekArc(xmlResourceParser, seekArc, new FrameLayout.LayoutParams(-1, -1));
                                    }
                                    ((ViewGroup) parent).addView(seekArc);
                                }
                            } else if (xmlResourceParser.getName().equals(MyMethods.customViewPrefix + ".SnakeView")) {
                                if (list.isEmpty()) {
                                    SnakeView snakeView = new SnakeView(activity);
                                    bindSnakeView(xmlResourceParser, snakeView, new ConstraintLayout.LayoutParams(0, 0));
                                    list.add(snakeView);
                                } else {
                                    View parent = (View) list.get(list.size() - 1);
                                    if (parent instanceof ViewGroup) {
                                        SnakeView snakeView = new SnakeView(activity);
                                        if (parent instanceof ConstraintLayout) {
                                            bindSnakeView(xmlResourceParser, snakeView, new ConstraintLayout.LayoutParams(0, 0));
                                        } else if (parent instanceof LinearLayout) {
                                            bindSnakeView(xmlResourceParser, snakeView, new LinearLayout.LayoutParams(-1, -1));
                                        } else if (parent instanceof FrameLayout) {
                                            bindSnakeView(xmlResourceParser, snakeView, new FrameLayout.LayoutParams(-1, -1));
                                        }
                                        ((ViewGroup) parent).addView(snakeView);
                                    }
                                }
                            }
                            break;
                    }
                } else if (eventType == 3) {
                    // closing a view group: drop it from the stack unless it is the root
                    String name = xmlResourceParser.getName();
                    // A container is popped only when the top of the stack has the closing tag's
                    // type and is not the root. The root therefore always stays at index 0 for the
                    // return.
                    if (name.equals("androidx.constraintlayout.widget.ConstraintLayout")) {
                        if (list.get(list.size() - 1) instanceof ConstraintLayout && list.size() != 1) {
                            list.remove(list.size() - 1);
                        }
                    } else if (name.equals("FrameLayout")) {
                        if (list.get(list.size() - 1) instanceof FrameLayout && list.size() != 1) {
                            list.remove(list.size() - 1);
                        }
                    } else if (name.equals("LinearLayout")) {
                        if (list.get(list.size() - 1) instanceof LinearLayout && list.size() != 1) {
                            list.remove(list.size() - 1);
                        }
                    }
                }
                eventType = xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlResourceParser.close();
        }
        return (View) list.get(0);
    }

    /**
     * The JSON is written to a temporary file in the same directory and then renamed over the
     * persisted file. A reader therefore sees either the old file or the whole new one, never a
     * partial write. Key names must match readPersistedInstallation. JSON and I/O failures are
     * swallowed, and the existing file is left as it was.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public void writePersistedInstallation(A5.b_2 entry) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("Fid", entry.a);
            jSONObject.put("Status", t.e_2.d(entry.b));
            jSONObject.put("AuthToken", entry.c);
            jSONObject.put("RefreshToken", entry.d);
            jSONObject.put("TokenCreationEpochInSecs", entry.f);
            jSONObject.put("ExpiresInSecs", entry.e);
            jSONObject.put("FisError", entry.g);
            E4.h_2 app = (E4.h_2) this.owner;
            app.a();
            File createTempFile = File.createTempFile("PersistedInstallation", "tmp", app.a.getFilesDir());
            FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
            fileOutputStream.write(jSONObject.toString().getBytes("UTF-8"));
            fileOutputStream.close();
            if (!createTempFile.renameTo(getPersistedFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException ignored) {
            // failures are ignored
        }
    }

*/
    /**
     * Forwards to target as a j6.h_2 for every kind.
     */
/*
    @Override
    public void onComplete() {
        ((j6.h_2) this.target).onComplete();
    }

*/
    /**
     * kind 20 forwards to owner, and kind 22 forwards to target as a j6.h_2. Any other kind first
     * calls a(th) on owner.c. If that call throws, the new error goes to a.a_2.s and is combined
     * with th into an m6.b_2. Either way, target still receives exactly one onError.
     */
/*
    @Override
    public void onError(Throwable th) {
        int type = this.kind;
        if (type != 20) {
            if (type != 22) {
                try {
                    ((t5.n_2) ((w6.c_2) this.owner).c).a(th);
                } catch (Throwable callbackError) {
                    a.a_2.s(callbackError);
                    th = new m6.b_2(th, callbackError);
                }
                ((j6.o_2) this.target).onError(th);
                return;
            }
            ((j6.h_2) this.target).onError(th);
            return;
        }
        ((j6.o_2) this.owner).onError(th);
    }

*/
    /**
     * Uses the same kind dispatch as onError, without the callback step.
     */
/*
    @Override
    public void onSuccess(Object obj) {
        int type = this.kind;
        if (type != 20) {
            if (type != 22) {
                ((j6.o_2) this.target).onSuccess(obj);
                return;
            }
            ((j6.h_2) this.target).onSuccess(obj);
            return;
        }
        ((j6.o_2) this.owner).onSuccess(obj);
    }

*/
    /**
     * k() runs in finally, so it runs even if y(preference) throws. o() is reached only when y
     * returns normally.
     */
/*
    public void insertRswForeignKey(d preference) {
        WorkDatabase workDatabase = (WorkDatabase_Impl) this.target;
        workDatabase.b();
        workDatabase.c();
        try {
            ((b_2) this.owner).y(preference);
            workDatabase.o();
        } finally {
            workDatabase.k();
        }
    }
*/

    public void clearSparseArray() {
        ((SparseIntArray) this.target).clear();
    }

    /**
     * The wrapped callback's onDestroyActionMode runs before any delegate state changes. A
     * delegate.M that is still set is stopped with b() before its replacement is stored, so only
     * the newest remains. delegate.I is cleared only after the callback returns.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public void destroyActionMode(k.a_2 mode) {
        j1.d callbackWrapper = (j1.d) this.target;
        k.e_2 actionMode = callbackWrapper.b(mode);
        ((ActionMode.Callback) callbackWrapper.a).onDestroyActionMode(actionMode);
        z_2 delegate = (z_2) this.owner;
        if (delegate.K_3 != null) {
            delegate.z.getDecorView().removeCallbacks(delegate.L);
        }
        if (delegate.J != null) {
            Z_2 currentAnimator = delegate.M;
            if (currentAnimator != null) {
                currentAnimator.b();
            }
            Z_2 fadeAnimator = Q_2.a(delegate.J);
            fadeAnimator.a(0.0f);
            delegate.M = fadeAnimator;
            fadeAnimator.d(new f.r_2(2, this));
        }
        delegate.I = null;
        ViewGroup viewGroup = delegate.O_3;
        WeakHashMap weakHashMap = Q_2.a;
        O.C_2.c(viewGroup);
        delegate.J();
    }

*/
    /**
     * Each menuBuilder is wrapped in an A_2 once and cached in the wrapper's map. Repeated
     * prepares therefore pass the same Menu object to onPrepareActionMode.
     */
/*
    public boolean prepareActionMode(k.a_2 mode, l.l_2 menuBuilder) {
        ViewGroup viewGroup = ((z_2) this.owner).O_3;
        WeakHashMap weakHashMap = Q_2.a;
        O.C_2.c(viewGroup);
        j1.d callbackWrapper = (j1.d) this.target;
        k.e_2 actionMode = callbackWrapper.b(mode);
        r.k_2 menus = (r.k_2) callbackWrapper.d_2;
        Menu menu = (Menu) menus.getOrDefault(menuBuilder, null);
        if (menu == null) {
            menu = new A_2((Context) callbackWrapper.b, menuBuilder);
            menus.put(menuBuilder, menu);
        }
        return ((ActionMode.Callback) callbackWrapper.a).onPrepareActionMode(actionMode, menu);
    }

*/
    /**
     * The file is read whole in 16384-byte chunks. A missing or unreadable file, or bad JSON,
     * gives an empty object. Every field then takes its default: null for strings and 0 for
     * numbers and status.
     */
/*
    public A5.b_2 readPersistedInstallation() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject jSONObject;
        try {
            try (FileInputStream fileInputStream = new FileInputStream(getPersistedFile())) {
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        // ByteArrayOutputStream.toString() decodes with the platform default
                        // charset, which is UTF-8 on Android. That matches the UTF-8 bytes the
                        // writer stores.
                        jSONObject = new JSONObject(byteArrayOutputStream.toString());
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException ignored) {
            jSONObject = new JSONObject();
        }
        String fid = jSONObject.optString("Fid", null);
        int status = jSONObject.optInt("Status", 0);
        String authToken = jSONObject.optString("AuthToken", null);
        String refreshToken = jSONObject.optString("RefreshToken", null);
        long tokenCreationEpoch = jSONObject.optLong("TokenCreationEpochInSecs", 0L);
        long expiresIn = jSONObject.optLong("ExpiresInSecs", 0L);
        String fisError = jSONObject.optString("FisError", null);
        int registrationStatus = t.e_2.e(5)[status];
        // A zero from the table ends the read with NullPointerException.
        if (registrationStatus == 0) {
            throw new NullPointerException("Null registrationStatus");
        }
        String missing = registrationStatus == 0 ? " registrationStatus" : "";
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // The constructor takes expiresIn before tokenCreationEpoch. The writer stores e as
        // ExpiresInSecs and f as TokenCreationEpochInSecs, and this order keeps them matched.
        return new A5.b_2(fid, registrationStatus, authToken, refreshToken, expiresIn, tokenCreationEpoch, fisError);
    }

*/
    /**
     * kind 5 prints target and owner as the lower and upper bounds. kind 21 prints the nine
     * entries of target.v, then target itself; a null target gives "[ ] null".
     */
/*
    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                return "Bounds{lower=" + ((F.c_2) this.target) + " upper=" + ((F.c_2) this.owner) + "}";
            case 21: {
                t.f_2 variable = (t.f_2) this.target;
                String text = "[ ";
                if (variable != null) {
                    for (int index = 0; index < 9; index++) {
                        text = t.e_2.c(text).append(((t.f_2) this.target).v[index]).append(" ").toString();
                    }
                }
                return text + "] " + ((t.f_2) this.target);
            }
            default:
                return super.toString();
        }
    }

*/
    /**
     * Each key has one J1.b_2, and its b counts the holders. Releasing when the count is below 1
     * throws. When the count reaches 0 the entry is removed from the map. The removed object must
     * be the same lock, and it is then passed to owner.b. The unlock happens after the
     * synchronized block, so this instance's monitor is not held while unlocking.
     */
/*
    public void releaseLock(String key) {
        J1.b_2 lock;
        synchronized (this) {
            Object found = ((HashMap) this.target).get(key);
            a2.f_2.c("Argument must not be null", found);
            lock = (J1.b_2) found;
            int held = lock.b;
            if (held < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + key
                        + ", interestedThreads: " + lock.b);
            }
            if ((lock.b = held - 1) == 0) {
                J1.b_2 removed = (J1.b_2) ((HashMap) this.target).remove(key);
                if (!removed.equals(lock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lock
                            + ", but actually removed: " + removed + ", safeKey: " + key);
                }
                ((J1.c_2) this.owner).b(removed);
            }
        }
        lock.a.unlock();
    }

*/
    /**
     * The walk starts at (empty key, id) in owner's order and stops at the first entry whose b
     * differs. All entries for one id must therefore be contiguous from that point. Each matching
     * entry is removed from both target and owner, which are replaced by the results of d. The
     * iterator was taken from owner before the loop.
     */
/*
    public P4.c_2 collectGroupEntries(int id) {
        c5.h_2 emptyKey = c5.h_2.b();
        b5.a_2 start = new b5.a_2(emptyKey, id);
        t_2 iterator = ((P4.c_2) this.owner).c(start);
        P4.c_2 keys = c5.h_2.q;
        while (iterator.p.hasNext()) {
            b5.a_2 reference = (b5.a_2) iterator.next();
            if (reference.b != id) {
                break;
            }
            keys = keys.b(reference.a);
            this.target = ((P4.c_2) this.target).d(reference);
            this.owner = ((P4.c_2) this.owner).d(reference);
        }
        return keys;
    }
*/

    /**
     * Uses the same routing as bindFrameLayout. The tag is remembered because the colour is
     * applied only after all attributes and params are set.
     */
    public void bindImageView(XmlResourceParser xmlResourceParser, AppCompatImageView imageView, ViewGroup.MarginLayoutParams layoutParams) {
        String tag = null;
        Resources resources = (Resources) this.target;
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "scaleType":
                    // The indices follow the order of android:scaleType's values, from 0 (MATRIX)
                    // to 7 (CENTER_INSIDE). Other values keep the current scale type.
                    switch (attributeValue) {
                        case "0":
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            break;
                        case "1":
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case "2":
                            imageView.setScaleType(ImageView.ScaleType.FIT_START);
                            break;
                        case "3":
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            break;
                        case "4":
                            imageView.setScaleType(ImageView.ScaleType.FIT_END);
                            break;
                        case "5":
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            break;
                        case "6":
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case "7":
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                        default:
                            break;
                    }
                    break;
                case "srcCompat":
                case "src":
                    // src and srcCompat must be "@id" references; any other value throws
                    // NumberFormatException.
                    imageView.setImageDrawable(resources.getDrawable(parseIntId(attributeValue)));
                    break;
                case "adjustViewBounds":
                    imageView.setAdjustViewBounds(attributeValue.equals("true"));
                    break;
                case "id":
                    imageView.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    imageView.setTag(attributeValue);
                    tag = attributeValue;
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            imageView.setVisibility(0);
                            break;
                        case "1":
                            imageView.setVisibility(4);
                            break;
                        case "2":
                            imageView.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        imageView.setLayoutParams(layoutParams);
        // images tagged color1..color4 take the matching MyMethods colour
        if (tag != null) {
            switch (tag) {
                case "color1":
                    FontLoader.applyColor(imageView, MyMethods.wallpaperColor, resources);
                    break;
                case "color2":
                    FontLoader.applyColor(imageView, MyMethods.widgetColor, resources);
                    break;
                case "color3":
                    FontLoader.applyColor(imageView, MyMethods.nameColor, resources);
                    break;
                case "color4":
                    FontLoader.applyColor(imageView, MyMethods.titleColor, resources);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same routing as bindFrameLayout, plus text attributes, and runs in the same reverse
     * order.
     */
    public void bindTextView(XmlResourceParser xmlResourceParser, AppCompatTextView textView, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "autoSizeTextType":
                    // 0 turns auto-sizing off and 1 selects uniform, as in TextView's
                    // AUTO_SIZE_TEXT_TYPE constants.
                    textView.setAutoSizeTextTypeWithDefaults(parseIntId(attributeValue));
                    break;
                case "textColor":
                    // colours that cannot be parsed are ignored
                    if (attributeValue.startsWith("#")) {
                        try {
                            textView.setTextColor(Color.parseColor(attributeValue));
                        } catch (IllegalArgumentException ignored) {
                        }
                    } else {
                        try {
                            // Any value not starting with "#" is read as an "@id" colour
                            // reference. ResourcesCompat.getColor is used from API 23.
                            int colorId = Integer.parseInt(attributeValue.replace("@", ""));
                            int sdkInt = Build.VERSION.SDK_INT;
                            Resources resources = (Resources) this.target;
                            textView.setTextColor(sdkInt >= 23 ? ResourcesCompat.getColor(resources, colorId, null) : resources.getColor(colorId));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    break;
                case "id":
                    textView.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    textView.setTag(attributeValue);
                    break;
                case "text":
                    textView.setText(attributeValue);
                    break;
                case "lines":
                    textView.setLines(parseIntId(attributeValue));
                    break;
                case "gravity":
                    // Integer.decode accepts hex, so "0x11" gives 17, which is CENTER.
                    textView.setGravity(Integer.decode(attributeValue));
                    break;
                case "autoSizeMinTextSize":
                case "autoSizeMaxTextSize":
                    // Either attribute sets the same fixed uniform auto-size: 5 to 100 in steps of
                    // 10, unit 2 (COMPLEX_UNIT_SP). The XML value is not read. Attributes run in
                    // reverse XML order, so an autoSizeTextType written earlier in the XML is
                    // applied after this, and its setAutoSizeTextTypeWithDefaults call replaces
                    // this configuration.
                    textView.setAutoSizeTextTypeUniformWithConfiguration(5, 100, 10, 2);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            textView.setVisibility(0);
                            break;
                        case "1":
                            textView.setVisibility(4);
                            break;
                        case "2":
                            textView.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same attribute order and routing as bindFrameLayout.
     */
    public void bindConstraintLayout(XmlResourceParser xmlResourceParser, ConstraintLayout constraintLayout, ViewGroup.MarginLayoutParams layoutParams) {
        for (int attributeCount = xmlResourceParser.getAttributeCount() - 1; attributeCount >= 0; attributeCount--) {
            String attributeName = xmlResourceParser.getAttributeName(attributeCount);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeCount);
            switch (attributeName) {
                case "id":
                    constraintLayout.setId(parseIntId(attributeValue));
                    break;
                case "tag":
                    constraintLayout.setTag(attributeValue);
                    break;
                case "visibility":
                    switch (attributeValue) {
                        case "0":
                            constraintLayout.setVisibility(0);
                            break;
                        case "1":
                            constraintLayout.setVisibility(4);
                            break;
                        case "2":
                            constraintLayout.setVisibility(8);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        applyConstraintAttr((ConstraintLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        applyFrameLayoutAttr((FrameLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                        applyLinearLayoutAttr((LinearLayout.LayoutParams) layoutParams, attributeName, attributeValue);
                    }
                    break;
            }
        }
        constraintLayout.setLayoutParams(layoutParams);
    }

    // Applies one ConstraintLayout layout attribute from the layout XML.
    public void applyConstraintAttr(ConstraintLayout.LayoutParams layoutParams, String name, String value) {
        // owner must be a Speed_Activity for the dp conversion.
        Speed_Activity activity = (Speed_Activity) this.owner;
        switch (name) {
            case "layout_width":
                switch (value) {
                    case "-1":
                        layoutParams.width = -1;
                        break;
                    case "-2":
                        layoutParams.width = -2;
                        break;
                    // "0.0dip" maps to 0. Other sizes must be dip strings: "48.0dip" at density
                    // 2.75 gives 132 pixels. A px or sp value throws NumberFormatException.
                    case "0.0dip":
                        layoutParams.width = 0;
                        break;
                    default:
                        layoutParams.width = (int) dpToPx(activity, Float.parseFloat(value.replaceAll("dip", "")));
                        break;
                }
                break;
            // Start and Left share one field, and End and Right share another. If both names
            // appear, the one written earlier in the XML wins, because attributes run in reverse.
            case "layout_constraintLeft_toLeftOf":
            case "layout_constraintStart_toStartOf":
                layoutParams.leftToLeft = parseIntId(value);
                break;
            case "layout_constraintTop_toBottomOf":
                layoutParams.topToBottom = parseIntId(value);
                break;
            case "layout_constraintStart_toEndOf":
            case "layout_constraintLeft_toRightOf":
                layoutParams.leftToRight = parseIntId(value);
                break;
            case "layout_constraintDimensionRatio":
                layoutParams.dimensionRatio = value;
                break;
            case "orientation":
                layoutParams.orientation = parseIntId(value);
                break;
            case "layout_constraintEnd_toStartOf":
            case "layout_constraintRight_toLeftOf":
                layoutParams.rightToLeft = parseIntId(value);
                break;
            case "layout_constraintTop_toTopOf":
                layoutParams.topToTop = parseIntId(value);
                break;
            case "layout_constraintWidth_percent":
                layoutParams.matchConstraintPercentWidth = parseFloatOrZero(value);
                break;
            case "layout_constraintRight_toRightOf":
            case "layout_constraintEnd_toEndOf":
                layoutParams.rightToRight = parseIntId(value);
                break;
            case "layout_constraintBottom_toTopOf":
                layoutParams.bottomToTop = parseIntId(value);
                break;
            case "layout_height":
                switch (value) {
                    case "-1":
                        layoutParams.height = -1;
                        break;
                    case "-2":
                        layoutParams.height = -2;
                        break;
                    case "0.0dip":
                        layoutParams.height = 0;
                        break;
                    default:
                        layoutParams.height = (int) dpToPx(activity, Float.parseFloat(value.replaceAll("dip", "")));
                        break;
                }
                break;
            case "layout_margin": {
                // Unlike width and height, the margin is not converted from dp: "16.0dip" gives 16
                // pixels. The minus sign is stripped as well.
                int margin = (int) Double.parseDouble(value.replaceAll("[^0-9.]", ""));
                layoutParams.setMargins(margin, margin, margin, margin);
                break;
            }
            case "layout_constraintVertical_bias":
                layoutParams.verticalBias = parseFloatOrZero(value);
                break;
            case "layout_constraintBottom_toBottomOf":
                layoutParams.bottomToBottom = parseIntId(value);
                break;
            case "layout_constraintGuide_percent":
                layoutParams.guidePercent = parseFloatOrZero(value);
                break;
            case "layout_constraintHorizontal_bias":
                layoutParams.horizontalBias = parseFloatOrZero(value);
                break;
            case "layout_constraintHeight_percent":
                layoutParams.matchConstraintPercentHeight = parseFloatOrZero(value);
                break;
            default:
                break;
        }
    }

    /**
     * Only kinds 4, 10, 16 and 18 get a default target and owner here; any other kind leaves both
     * null. Kind 4 supplies the map and J1.c_2 that releaseLock uses. Kind 10 supplies two P4.c_2,
     * ordered by b5.a_2.c and b5.a_2.d. Kind 18 supplies the SparseIntArray that clearSparseArray
     * clears.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public LayoutInflaterHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.target = new HashMap();
                this.owner = new J1.c_2(0);
                return;
            case 10:
                this.target = new P4.c_2(Collections.emptyList(), b5.a_2.c);
                this.owner = new P4.c_2(Collections.emptyList(), b5.a_2.d);
                return;
            case 16:
                this.target = new AtomicLong();
                this.owner = new AtomicLong();
                return;
            case 18:
                this.target = new SparseIntArray();
                this.owner = new SparseIntArray();
                return;
            default:
                return;
        }
    }

*/
    /**
     * Fixes kind at 14; the int argument is ignored.
     */
/*
    public LayoutInflaterHelper(c3.j_2 owner, f3.k_2 target, int unused) {
        this.kind = 14;
        this.owner = owner;
        this.target = target;
    }
*/

    /**
     * The argument order is (owner, kind, target), unlike the four-argument form (kind, target,
     * owner, flag). Swapping them only fails later, at a cast.
     */
    public LayoutInflaterHelper(Object owner, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    /**
     * Uses kind 0. owner is a b_2 built over the same database, which insertRswForeignKey uses.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public LayoutInflaterHelper(WorkDatabase_Impl workDatabase) {
        this.kind = 0;
        this.target = workDatabase;
        this.owner = new b_2(workDatabase, 1);
    }
*/

    public LayoutInflaterHelper(int kind, Object target, Object owner, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public LayoutInflaterHelper(m0_2 status, Object owner) {
        this.kind = 8;
        m3.a_2.n("status", status);
        this.target = status;
        this.owner = owner;
    }
*/

    /**
     * Keeps its own copy of the first length bytes, so later writes to bytes do not reach it. A
     * length above bytes.length throws RuntimeException. A negative length passes that check and
     * then throws NegativeArraySizeException. A null array throws NullPointerException.
     */
    public LayoutInflaterHelper(int length, byte[] bytes) {
        this.kind = 17;
        if (length <= bytes.length) {
            byte[] copy = new byte[length];
            this.target = copy;
            System.arraycopy(bytes, 0, copy, 0, length);
            return;
        }
        throw new RuntimeException("Illegal offset and len");
    }

    /**
     * path must be non-null and match the whole pattern. It can start with "/", with newlines
     * allowed after it. It can be "ns:" plus digits, optionally followed by "/" and a single-line
     * rest. It can be "id:" followed by anything on one line. For example "ns:12/a" and "id:x"
     * pass, while "ns:/a" and "a/b" throw IllegalArgumentException.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public LayoutInflaterHelper(String path) {
        this.kind = 19;
        if (path != null) {
            if (Pattern.matches("(/(.|[\\r\\n])*)|(ns:[0-9]+(/.*)?)|(id:.*)", path)) {
                this.target = path;
                this.owner = M_2.c;
                return;
            }
            throw new IllegalArgumentException("String 'path' does not match pattern");
        }
        throw new IllegalArgumentException("Required value for 'path' is null");
    }
*/
}
