/*
 * Hosts one widget container: a percent-based layout that shows one fragment at a time out of a
 * list of saved widget elements, with a one-line name label on top. activeIndex selects the
 * element on screen. Navigation calls (setNextWidget, setBackWidget, setActive, a tap on the
 * label) move that index and then call refreshFragment, which finds the element's fragment by tag
 * or builds it with WidgetFragmentFactory, then attaches it through the FragmentProvider. Each
 * change is written to the database straight away: container settings go to the BDTheme_Conteiner
 * row keyed by containerId, and element data goes to table_BDThemeModule rows keyed by uid.
 * setFragmentBase_Interface must be called before any method that reaches the fragment manager,
 * because fragmentProvider is used without a null check.
 */
package com.talvotro.motorcar.ViewPager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.PreviewCallback;
import com.talvotro.motorcar.SupportClass.SaveLoadModuleElement;
import com.talvotro.motorcar.db.ModuleDbHelper;
import com.talvotro.motorcar.db.ContainerDbHelper;
import com.talvotro.motorcar.WidgetHelper;
import com.talvotro.motorcar.TextWidget.TextWidgetFragment;
import com.talvotro.motorcar.widget.GenericWidgetFragment;
import com.talvotro.motorcar.PlayerWidget.PlayerWidgetFragment;
import com.talvotro.motorcar.PlayerWidget.PlayerSecondaryWidgetFragment;
import com.talvotro.motorcar.My_Favorite_Widget.FavoriteWidgetFragment;
import com.talvotro.motorcar.AnalogSpeed.AnalogSpeedFragment;
import com.talvotro.motorcar.AnalogClockWidget.AnalogClockFragment;
import com.talvotro.motorcar.Address_Widget.AddressWidgetFragment;
import com.talvotro.motorcar.weather_widget.WeatherWidgetFragment;
import com.talvotro.motorcar.LogotipWidget.LogotipWidgetFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * фреймлаёаут для вставки фрагментов, настройки модулей
 */
public class ModuleRelative extends PercentRelativeLayout implements View.OnClickListener, WidgetContainer
{
    /**
     * Row id in BDTheme_Conteiner used by every container-level save; it stays 0 until the owner
     * assigns it, so it must be set before any setter that persists.
     */
    public long containerId;
    /**
     * When true, onInterceptTouchEvent takes every touch away from the children, just as edit mode
     * does.
     */
    public boolean blocked = false;
    /**
     * Mirrors the name label's visibility; setVisible only changes the view when this differs from
     * the requested value.
     */
    public boolean visible = false;
    /**
     * Size correction in percent; getCorrection returns it divided by 100 (25 gives 0.25), and
     * saveSizeCorrection stores the raw percent.
     */
    public int correction = 0;

    /**
     * Suppresses the edit-mode border in dispatchDraw while the container is drawn for a preview.
     */
    private boolean previewMode;
    /**
     * Together with firstTouch, decides isReady: the container counts as ready once the fragment
     * is active or the first touch has been consumed.
     */
    private boolean fragmentActive;
    /**
     * Set by setChoes; picks a red border instead of gray in edit mode.
     */
    private boolean highlighted;
    private boolean firstTouch;

    /**
     * Index into elements of the widget on screen; setActiveWidget writes it without a bounds
     * check, so every reader that calls elements.get(activeIndex) relies on it being in range.
     */
    private int activeIndex;

    private String startAnimationName;
    private String endAnimationName;
    /**
     * Set by applyBackground and setNameDrawables; getConteinerNinePatch returns it only while the
     * background really is a NinePatchDrawable.
     */
    private String drawableName;

    /**
     * List order is the display order: savePositions writes each element's index into its
     * "position" column.
     */
    private ArrayList<SaveLoadModuleElement> elements; // массив с данными виджетов

    /**
     * Created on the thread that builds the view; RetryUpdate posts its delayed reruns here.
     */
    private Handler handler;

    private FragmentProvider fragmentProvider;
    /**
     * Set by requestPreview; onBitmapReady forwards snapshots to it tagged with the current
     * activeIndex.
     */
    private PreviewCallback previewCallback;

    private Paint borderPaint; // кисть для обводки модуля в режиме редактирования
    private Animation startAnimation;
    private Animation endAnimation;


    private WidgetHelper widgetHelper; // хелпер для работы с виджетом
    public TextView nameView; // название виджета модулей

    /**
     * повторяет синхронизацию элемента, пока список виджетов пуст (до 5 попыток)
     */
    private class RetryUpdate implements Runnable
    {
        /**
         * Counts reruns after the first one. The constructor schedules the first run, and each run
         * with an empty list increments this and reposts only while it stays below 5. That gives
         * at most five runs 2 seconds apart, the last about 10 seconds after construction.
         */
        int attempts = 0;
        private SaveLoadModuleElement element;

        /**
         * Creating the object is enough to start it, because it schedules itself here; syncElement
         * keeps no reference, so it cannot be cancelled.
         */
        RetryUpdate(SaveLoadModuleElement element)
        {
            this.element = element;
            handler.postDelayed(this, 2000);

        }

        @Override
        public void run()
        {
            // Gives up silently after the fifth empty check; the element's changes are then
            // dropped.
            if (elements == null || elements.size() == 0)
            {
                if (++attempts < 5)
                    handler.postDelayed(this, 2000);
                return;
            }

            // From here on the logic is the same as syncElement: merge into the active element if
            // the uid matches, otherwise switch to the matching element first.
            int uid = elements.get(activeIndex).uid;
            if (uid != element.uid)
            {
                Log.i("UpdateWidgetParams", "TM_UID_A != element.TM_UID");
                for (int i = 0; i < elements.size(); i++)
                {
                    if (elements.get(i).uid == element.uid)
                    {
                        // Switches to and saves the matching index before merging, so the fragment
                        // refreshed here still has the old values. No second refresh follows in
                        // this branch, unlike the branch where the uid matches.
                        setActive(i, false, false);
                        ContentValues values = buildChangeValues(elements.get(activeIndex), element);
                        if (null == values || values.size() == 0)
                            return;
                        updateElementValues(element.uid, values);
                        break;
                    }
                }
            }
            else
            {
                ContentValues values = buildChangeValues(elements.get(activeIndex), element);
                Log.i("UpdateWidgetParams", "values 456" + values);
                if (null == values || values.size() == 0)
                    return;
                updateElementValues(uid, values);
                refreshFragment(elements.get(activeIndex), false, element, true);
            }
        }
    }

    /**
     * Merges remoteElement into localElement field by field and returns only the changed columns,
     * keyed by their database names. A numeric -1 or a null string counts as "not supplied" and is
     * skipped. The result is null when the uids differ and empty when nothing differs. Example:
     * local int1=3, remote int1=7, remote int2=-1 gives {Int1=7}, and local.int1 becomes 7.
     * localElement is changed in memory before any database write happens.
     */
    private ContentValues buildChangeValues(SaveLoadModuleElement localElement, SaveLoadModuleElement remoteElement)
    {
        if (localElement.uid != remoteElement.uid)
            return null;

        ContentValues values = new ContentValues();

        // Because -1 means "not supplied", a remote value of -1 can never be pushed into position
        // or any other numeric field checked this way.
        if (remoteElement.position != -1 && localElement.position != remoteElement.position)
        {
            localElement.position = remoteElement.position;
            values.put("position", remoteElement.position);
        }

        if (remoteElement.containerId != -1 && localElement.containerId != remoteElement.containerId)
        {
            localElement.containerId = remoteElement.containerId;
            values.put("TM_ConteinerID", remoteElement.containerId);
        }

        if (remoteElement.widgetType != null && (localElement.widgetType == null || !localElement.widgetType.equals(remoteElement.widgetType)))
        {
            localElement.widgetType = remoteElement.widgetType;
            values.put("WidgetTip", remoteElement.widgetType);
        }

        if (remoteElement.layoutName != null && (localElement.layoutName == null || !localElement.layoutName.equals(remoteElement.layoutName)))
        {
            localElement.layoutName = remoteElement.layoutName;
            values.put("LayoutName", remoteElement.layoutName);
        }

        if (remoteElement.useName != -1 && localElement.useName != remoteElement.useName)
        {
            localElement.useName = remoteElement.useName;
            values.put("UseName", remoteElement.useName);
        }

        if (remoteElement.myNameParameter != null && (localElement.myNameParameter == null || !localElement.myNameParameter.equals(remoteElement.myNameParameter)))
        {
            localElement.myNameParameter = remoteElement.myNameParameter;
            values.put("MyNameParametr", remoteElement.myNameParameter);
            // Besides recording the change, a new name is shown on the label at once, whether or
            // not localElement is the element currently on screen.
            nameView.setText(remoteElement.myNameParameter);
        }

        if (remoteElement.widgetActive != -1 && localElement.widgetActive != remoteElement.widgetActive)
        {
            localElement.widgetActive = remoteElement.widgetActive;
            values.put("WidgetActive", remoteElement.widgetActive);
        }

        if (remoteElement.string1 != null && (localElement.string1 == null || !localElement.string1.equals(remoteElement.string1)))
        {
            localElement.string1 = remoteElement.string1;
            values.put("String1", remoteElement.string1);
        }

        if (remoteElement.string2 != null && (localElement.string2 == null || !localElement.string2.equals(remoteElement.string2)))
        {
            localElement.string2 = remoteElement.string2;
            values.put("String2", remoteElement.string2);
        }

        if (remoteElement.string3 != null && (localElement.string3 == null || !localElement.string3.equals(remoteElement.string3)))
        {
            localElement.string3 = remoteElement.string3;
            values.put("String3", remoteElement.string3);
        }

        if (remoteElement.string4 != null && (localElement.string4 == null || !localElement.string4.equals(remoteElement.string4)))
        {
            localElement.string4 = remoteElement.string4;
            values.put("String4", remoteElement.string4);
        }

        if (remoteElement.int1 != -1 && localElement.int1 != remoteElement.int1)
        {
            localElement.int1 = remoteElement.int1;
            values.put("Int1", remoteElement.int1);
        }

        if (remoteElement.int2 != -1 && localElement.int2 != remoteElement.int2)
        {
            localElement.int2 = remoteElement.int2;
            values.put("Int2", remoteElement.int2);
        }

        if (remoteElement.int3 != -1 && localElement.int3 != remoteElement.int3)
        {
            localElement.int3 = remoteElement.int3;
            values.put("Int3", remoteElement.int3);
        }

        if (remoteElement.int4 != -1 && localElement.int4 != remoteElement.int4)
        {
            localElement.int4 = remoteElement.int4;
            values.put("Int4", remoteElement.int4);
        }

        // The doubles use the same -1 sentinel with exact comparison, so only a remote value of
        // exactly -1.0 is skipped.
        if (remoteElement.double1 != -1 && localElement.double1 != remoteElement.double1)
        {
            localElement.double1 = remoteElement.double1;
            values.put("Double1", remoteElement.double1);
        }

        if (remoteElement.double2 != -1 && localElement.double2 != remoteElement.double2)
        {
            localElement.double2 = remoteElement.double2;
            values.put("Double2", remoteElement.double2);
        }

        return values;
    }

    /**
     * All three constructors repeat the same setup: initial state, an empty element list, and a
     * name label added as the first child. A change to one must be copied to the others.
     */
    public ModuleRelative(Context context)
    {
        super(context);

        fragmentActive = false;
        firstTouch = true;

        activeIndex = 0;
        previewMode = false;

        elements = new ArrayList<>();
        widgetHelper = new WidgetHelper();

        handler = new Handler();
        borderPaint = new Paint();

        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                PercentRelativeLayout.LayoutParams.MATCH_PARENT,
                PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
        nameView = new TextView(getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setLayoutParams(params);
        // The next setGravity call replaces this value, so the label ends up with
        // CENTER_HORIZONTAL gravity alone.
        nameView.setGravity(Gravity.TOP);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setIncludeFontPadding(false);
        // getTextID returns this generated id, which lets other views be positioned relative to
        // the label.
        nameView.setId(Speed_Activity.generateViewId());
        nameView.setOnClickListener(this);
        nameView.setTag("name");
        nameView.setTextColor(MyMethods.nameTextColor);
        // Added before any fragment is attached, so the label is always this layout's first child.
        addView(nameView);

    }

    public ModuleRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        fragmentActive = false;
        firstTouch = true;

        activeIndex = 0;
        previewMode = false;

        elements = new ArrayList<>();
        widgetHelper = new WidgetHelper();

        handler = new Handler();
        borderPaint = new Paint();

        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                PercentRelativeLayout.LayoutParams.MATCH_PARENT,
                PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
        nameView = new TextView(getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setLayoutParams(params);
        nameView.setGravity(Gravity.TOP);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setIncludeFontPadding(false);
        nameView.setId(Speed_Activity.generateViewId());
        nameView.setOnClickListener(this);
        nameView.setTag("name");
        nameView.setTextColor(MyMethods.nameTextColor);
        addView(nameView);

    }

    public ModuleRelative(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        fragmentActive = false;
        firstTouch = true;

        activeIndex = 0;
        previewMode = false;

        elements = new ArrayList<>();
        widgetHelper = new WidgetHelper();

        handler = new Handler();
        borderPaint = new Paint();

        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                PercentRelativeLayout.LayoutParams.MATCH_PARENT,
                PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
        nameView = new TextView(getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setLayoutParams(params);
        nameView.setGravity(Gravity.TOP);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setIncludeFontPadding(false);
        nameView.setId(Speed_Activity.generateViewId());
        nameView.setOnClickListener(this);
        nameView.setTag("name");
        nameView.setTextColor(MyMethods.nameTextColor);
        addView(nameView);

    }


    /**
     * With a callback, tries to snapshot the fragment of the element at index straight away. If
     * that fragment exists and has a view, the image goes to the callback synchronously and
     * nothing else changes. Otherwise the fragment is flagged to return an image, and that index
     * becomes active without saving it. In that case no image is delivered here; onBitmapReady
     * forwards a later one. With a null callback, the container simply advances to the next
     * widget, and that move is saved.
     */
    public void requestPreview(PreviewCallback callback, int index)
    {
        previewCallback = callback;
        if (null != previewCallback)
        {
            // index must be valid for elements; the tag depends on both this container's id and
            // the element.
            Fragment fragment = fragmentProvider.getWidgetFragmentManager().findFragmentByTag(WidgetFragmentFactory.makeTag(getId(), elements.get(index)));

            View view;

            if (fragment != null && (view = fragment.getView()) != null)
            {
                Bitmap snapshot = captureView(view);
                callback.onPreview(snapshot, index);
                return;
            } else
            {
                // When no fragment exists yet, fragment is null, no instanceof branch in
                // setReturnImage matches, and nothing is flagged. The setActive call below flags
                // the fragment it finds or creates.
                setReturnImage(fragment);
            }
            setActive(index, true, true);

        } else
        {
            setNextWidget(false);
        }
    }

    @Override
    public void onBitmapReady(Bitmap snapshot)
    {
        // Reports activeIndex, which requestPreview's setActive has set to the requested index; if
        // the index changes before this runs, the snapshot is labelled with the new one.
        previewCallback.onPreview(snapshot, activeIndex);
    }

    public void setFragmentActive(boolean active)
    {
        Log.i("getParentFragment", "SetActiveFragment " + active);
        fragmentActive = active;
    }

    /**
     * Must be called before addElement, setActive, the navigation methods, removeElement,
     * requestPreview and applyBackground, because they all dereference fragmentProvider.
     */
    public void setFragmentBase_Interface(FragmentProvider provider)
    {
        fragmentProvider = provider;
    }

    public void setPreviewMode(boolean preview)
    {
        previewMode = preview;
    }

    /**
     * Installs the background, stores its name and the correction, and adjusts the label's percent
     * layout info. It then recreates the active fragment (refresh=true), so the widget lays out
     * again inside the new background, and persists the correction. Needs at least one element,
     * because it reads elements.get(activeIndex).
     */
    public void applyBackground(Drawable background, int correction, boolean isFocused, String name)
    {
        drawableName = name;
        this.correction = correction;
        // setBackground exists from API 16 onward; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            setBackground(background);
        } else
        {
            setBackgroundDrawable(background);
        }

        // When focused the label's percent value is set to 0; otherwise it becomes correction/100,
        // for example 20 gives 0.2.
        if (isFocused && nameView != null)
        {
            ((LayoutParams) nameView.getLayoutParams()).getPercentLayoutInfo().d = 0;
        } else if (nameView != null)
        {
            ((LayoutParams) nameView.getLayoutParams()).getPercentLayoutInfo().d = this.correction / 100.0F;
        }

        refreshFragment(elements.get(activeIndex), false, null, true);
        saveSizeCorrection();
    }


    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        Log.i("dispatchDrawModule", "canvas " + canvas.isHardwareAccelerated());

        // Children are drawn first, so the edit border is painted over the widget rather than
        // under it.
        super.dispatchDraw(canvas);
        // The border appears only in global edit mode and never while preview drawing is on.
        if (MyMethods.editMode && !previewMode)
        {
            Rect borderRect = null;
            if (highlighted)
            {
                borderPaint.setColor(Color.RED);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(5);
                // The rectangle spans from the origin to the clip bounds' right and bottom edges,
                // so it assumes a clip that starts at 0,0.
                Rect rect = canvas.getClipBounds();
                borderRect = new Rect(0, 0, rect.right, rect.bottom);
            } else
            {
                borderPaint.setColor(Color.GRAY);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(5);
                Rect rect = canvas.getClipBounds();
                borderRect = new Rect(0, 0, rect.right, rect.bottom);
            }
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }
    /**
     * The animation and its name are kept as a pair; getMyStartAnimation and getAnimationStartName
     * return them unchanged.
     */
    public void setStartAnimation(Animation typeAnimation, String name)
    {
        startAnimation = typeAnimation;
        startAnimationName = name;
    }

    public void setEndAnimation(Animation typeAnimation, String name)
    {
        endAnimation = typeAnimation;
        endAnimationName = name;
    }

    /**
     * Appends an element and shows it straight away only if it will land at activeIndex. Example:
     * a fresh container (activeIndex 0) shows the first element added, but not the second. After
     * setActiveWidget(2), the third element added is the one shown. refreshFragment runs before
     * the add, which works because it reads only the element passed in.
     */
    public void addElement(SaveLoadModuleElement element)
    {
        if (elements.size() == activeIndex)
            refreshFragment(element, false, null, false);

        elements.add(element);
        // An element arriving with position 0 has its stored position rewritten to its list index,
        // for example 2 when it is the third added. This must stay after the add, because
        // saveElementPosition reads elements.size() - 1.
        if (element.position == 0)
        {
            saveElementPosition(element.uid);
        }
    }

    /**
     * Returns true when the only element was removed. In that case its fragment is removed and the
     * whole container is detached from a BaseFrameLayout parent, while the list itself is left
     * untouched. Otherwise the element is removed, activeIndex is kept pointing at the same
     * widget, positions are renumbered, and false is returned. Example: [A,B,C] with C active,
     * remove index 0 gives [B,C] with activeIndex 1, still C.
     */
    public boolean removeElement(int index)
    {

        if (elements.size() == 1)
        {
            Fragment fragment = fragmentProvider.getWidgetFragmentManager().findFragmentByTag(WidgetFragmentFactory.makeTag(getId(),
                    elements.get(0)));
            if (null != fragment)
            {
                fragmentProvider.getFragmentBase().changeFragment(getId(), fragment, null, "remove", false);
            }

            if (getParent() instanceof BaseFrameLayout)
                ((BaseFrameLayout) getParent()).removeView(this);
            return true;
        }

        // Advancing before removal shows a neighbour first. Example: [A,B,C] with B active, remove
        // 1: next makes C active (index 2), then the shift below lowers it to 1.
        if (activeIndex == index)
            setNextWidget(false);

        Fragment fragment = fragmentProvider.getWidgetFragmentManager().findFragmentByTag(WidgetFragmentFactory.makeTag(getId(), elements.get(index)));

        if (null != fragment)
            fragmentProvider.getFragmentBase().changeFragment(getId(), fragment, null, "remove", false);

        elements.remove(index);
        // Only an active index after the removed slot moves down; the change is persisted at once
        // so the stored index still names the same widget.
        if (activeIndex > index)
        {
            activeIndex--;
            saveActiveWidget();
        }
        // Renumbers the remaining rows 0..n-1 so the stored positions have no gap where the
        // removed element was.
        savePositions();

        return false;
    }

    /**
     * Applies an incoming element record to the local copy with the same uid and persists the
     * changed columns. If the list is still empty, a RetryUpdate is started to repeat this later.
     * If the uid belongs to the active element, the new values are pushed into the existing
     * fragment and it is rebuilt. If it belongs to another element, that element becomes active
     * and saved before the merge. With no matching uid, nothing happens.
     */
    @Override
    public void syncElement(SaveLoadModuleElement element)
    {

        if (elements == null || elements.size() == 0)
        {
            new RetryUpdate(element);
            return;
        }

        int uid = elements.get(activeIndex).uid;
        if (uid != element.uid)
        {
            Log.i("UpdateWidgetParams", "TM_UID_A != element.TM_UID");
            for (int i = 0; i < elements.size(); i++)
            {
                if (elements.get(i).uid == element.uid)
                {
                    setActive(i, false, false);
                    ContentValues values = buildChangeValues(elements.get(activeIndex), element);
                    if (null == values || values.size() == 0)
                        return;
                    updateElementValues(element.uid, values);
                    break;
                }
            }
        } else
        {
            ContentValues values = buildChangeValues(elements.get(activeIndex), element);
            Log.i("UpdateWidgetParams", "values 456" + values);

            // Nothing differs, so neither the database nor the fragment is touched.
            if (null == values || values.size() == 0)
                return;

            updateElementValues(uid, values);

            // Passes the incoming element so applyElementToFragment updates the current fragment
            // before refresh=true removes it and builds a fresh one.
            refreshFragment(elements.get(activeIndex), false, element, true);
        }

    }

    /**
     * Swaps two list slots and rewrites all positions. activeIndex stays numerically the same, but
     * if it pointed at a swapped slot a different element now sits there, so that element's
     * fragment is shown (and the index saved again). Example: [A,B,C] with active 0 and swap(0,2)
     * gives [C,B,A], now showing C.
     */
    public void swapElements(int position1, int position2)
    {
        Collections.swap(elements, position1, position2);
        if (activeIndex == position1 || activeIndex == position2)
            setActive(activeIndex, false, false);

        savePositions();
    }


    /**
     * Writes the given columns to the table_BDThemeModule row whose _id equals uid, opening and
     * closing the shared helper's database around the single update; an empty set skips the
     * database entirely.
     */
    public void updateElementValues(int uid, ContentValues values)
    {
        if (values.size() != 0)
        {
            SQLiteDatabase db = ModuleDbHelper.getInstance().openDatabase();
            db.update("table_BDThemeModule", values, "_id = ?", new String[]{String.valueOf(uid)});
            ModuleDbHelper.getInstance().closeDatabase();
        }

    }

    /**
     * Returns the live list, so changes made by the caller change this container's state directly.
     */
    public ArrayList<SaveLoadModuleElement> getMyFragments()
    {
        return elements;
    }

    /**
     * Makes index the active element and shows it without rebuilding a fragment that is already
     * attached (refresh=false). noSave=true keeps the stored index unchanged; returnImage is
     * passed on so the shown fragment is flagged to return a snapshot.
     */
    public void setActive(int index, boolean noSave, boolean returnImage)
    {
        activeIndex = index;
        if (!noSave)
            saveActiveWidget();

        SaveLoadModuleElement sE = elements.get(activeIndex);
        refreshFragment(sE, returnImage, null, false);

        if (nameView != null)
        {
            nameView.setText(elements.get(activeIndex).myNameParameter);
        }
    }

    /**
     * Updates the flag in memory and stores it as 1 or 0 in MC_BlockWidget.
     */
    public void setBlocked(boolean blocked)
    {

        this.blocked = blocked;
        saveBlockFlag(blocked);
    }

    /**
     * The view is only toggled when the value changes, but the flag is written to MC_NameWidget on
     * every call.
     */
    public void setVisible(boolean visible)
    {

        if (this.visible != visible)
        {
            nameView.setVisibility(visible ? VISIBLE : GONE);
            this.visible = visible;
        }

        saveNameWidgetFlag(visible);
    }

    /**
     * Triggers a redraw so dispatchDraw switches the border between red and gray.
     */
    public void setChoes(boolean choes)
    {
        highlighted = choes;
        invalidate();
    }

    /**
     * Restores saved container state without writing anything back, and always applies the label
     * visibility, unlike setVisible. morph becomes the correction percent.
     */
    public void setState(boolean visible, boolean block, int morph)
    {
        blocked = block;
        correction = morph;
        this.visible = visible;
        nameView.setVisibility(this.visible ? VISIBLE : GONE);

    }

    public int getActiveWidget()
    {
        return activeIndex;
    }

    /**
     * Moves to the next element, wrapping from the last to 0 (with 3 elements, 2 becomes 0), shows
     * it and saves the index. With zero or one element it does nothing at all.
     */
    public void setNextWidget(boolean returnImage)
    {

        if (elements.size() <= 1)
            return;

        if (activeIndex >= elements.size() - 1)
            activeIndex = 0;
        else
            activeIndex++;

        SaveLoadModuleElement sE = elements.get(activeIndex);
        refreshFragment(sE, returnImage, null, false);
        saveActiveWidget();

        if (nameView != null)
        {
            nameView.setText(elements.get(activeIndex).myNameParameter);
        }
    }

    /**
     * Moves to the previous element, wrapping from 0 to the last. Unlike setNextWidget it has no
     * size guard, so it expects at least one element; with exactly one it re-shows that element
     * and saves index 0.
     */
    public void setBackWidget(boolean returnImage)
    {
        if (activeIndex <= 0)
            activeIndex = elements.size() - 1;
        else
            activeIndex--;

        SaveLoadModuleElement sE = elements.get(activeIndex);
        refreshFragment(sE, returnImage, null, false);
        saveActiveWidget();

        if (nameView != null)
        {
            nameView.setText(elements.get(activeIndex).myNameParameter);
        }
    }

    /**
     * Finds the element's fragment by its tag. An existing fragment can be flagged for a snapshot
     * and given updated values, then is attached if it is not yet added. If it is already added
     * and refresh is set, it is removed and replaced by a new instance from the factory. When no
     * fragment exists, one is created, optionally flagged, and attached. The last argument to
     * changeFragment is true only in that creation path. Every path sets the label to the
     * element's name.
     */
    private void refreshFragment(SaveLoadModuleElement sE, boolean returnImage, SaveLoadModuleElement updateElement, boolean refresh)
    {
        Fragment fragment = fragmentProvider.getWidgetFragmentManager().findFragmentByTag(WidgetFragmentFactory.makeTag(getId(), sE));

        if (null != fragment)
        {
            if (returnImage)
                setReturnImage(fragment);
            if (null != updateElement)
                applyElementToFragment(fragment, updateElement);

            if (!fragment.isAdded())
            {
                FragmentProvider widgetFragmentProvider = fragmentProvider;
                Log.i("UpdateWidgetParams", "!fragment.isAdded()");
                widgetFragmentProvider.getFragmentBase().changeFragment(getId(), fragment, WidgetFragmentFactory.makeTag(getId(), sE), "replace", false);
            } else if (refresh)
            {
                FragmentProvider widgetFragmentProvider = fragmentProvider;
                widgetFragmentProvider.getFragmentBase().changeFragment(getId(), fragment, WidgetFragmentFactory.makeTag(getId(), sE), "remove", false);
                // The rebuilt instance comes from the factory, so a snapshot flag set on the old
                // fragment above is not carried over to it.
                fragment = WidgetFragmentFactory.createFragment(fragmentProvider.getWidgetFragmentManager(), sE, this);
                widgetFragmentProvider = fragmentProvider;
                widgetFragmentProvider.getFragmentBase().changeFragment(getId(), fragment, WidgetFragmentFactory.makeTag(getId(), sE), "replace", false);
            }
        } else
        {
            fragment = WidgetFragmentFactory.createFragment(fragmentProvider.getWidgetFragmentManager(), sE, this);

            if (returnImage)
                setReturnImage(fragment);

            if (!fragment.isAdded())
            {
                FragmentProvider widgetFragmentProvider = fragmentProvider;
                widgetFragmentProvider.getFragmentBase().changeFragment(getId(), fragment, WidgetFragmentFactory.makeTag(getId(), sE), "replace", true);
            }
        }

        if (nameView != null)
        {
            nameView.setText(sE.myNameParameter);
        }
    }

    /**
     * Pushes an updated element into eight fragment types; a fragment of any other type, including
     * LogotipWidgetFragment and PlayerSecondaryWidgetFragment, is skipped and only gets the new
     * values when it is recreated.
     */
    private void applyElementToFragment(Fragment fragment, SaveLoadModuleElement u)
    {


        if (fragment instanceof TextWidgetFragment)
        {
            ((TextWidgetFragment) fragment).updateElement(u);
        } else if (fragment instanceof GenericWidgetFragment)
        {
            ((GenericWidgetFragment) fragment).updateElement(u);
        } else if (fragment instanceof PlayerWidgetFragment)
        {
            ((PlayerWidgetFragment) fragment).updateElement(u);
        } else if (fragment instanceof FavoriteWidgetFragment)
        {
            ((FavoriteWidgetFragment) fragment).updateElement(u);
        } else if (fragment instanceof AnalogSpeedFragment)
        {
            ((AnalogSpeedFragment) fragment).updateElement(u);
        } else if (fragment instanceof AnalogClockFragment)
        {
            ((AnalogClockFragment) fragment).updateElement(u);
        } else if (fragment instanceof AddressWidgetFragment)
        {
            ((AddressWidgetFragment) fragment).updateElement(u);
        } else if (fragment instanceof WeatherWidgetFragment)
        {
            ((WeatherWidgetFragment) fragment).updateElement(u);
        }
    }

    /**
     * Asks a fragment of one of ten known types to produce a snapshot; null or any other type is
     * ignored without error.
     */
    private void setReturnImage(Fragment fragment)
    {
        if (fragment instanceof TextWidgetFragment)
        {
            TextWidgetFragment textWidgetFragment = (TextWidgetFragment) fragment;
            textWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof GenericWidgetFragment)
        {
            GenericWidgetFragment genericWidgetFragment = (GenericWidgetFragment) fragment;
            genericWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof PlayerWidgetFragment)
        {
            PlayerWidgetFragment playerWidgetFragment = (PlayerWidgetFragment) fragment;
            playerWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof FavoriteWidgetFragment)
        {
            FavoriteWidgetFragment favoriteWidgetFragment = (FavoriteWidgetFragment) fragment;
            favoriteWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof AnalogSpeedFragment)
        {
            AnalogSpeedFragment analogSpeedFragment = (AnalogSpeedFragment) fragment;
            analogSpeedFragment.setReturnImage(true);
        } else if (fragment instanceof LogotipWidgetFragment)
        {
            LogotipWidgetFragment logotipWidgetFragment = (LogotipWidgetFragment) fragment;
            logotipWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof PlayerSecondaryWidgetFragment)
        {
            PlayerSecondaryWidgetFragment secondaryWidgetFragment = (PlayerSecondaryWidgetFragment) fragment;
            secondaryWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof AnalogClockFragment)
        {
            AnalogClockFragment clockFragment = (AnalogClockFragment) fragment;
            clockFragment.setReturnImage(true);
        } else if (fragment instanceof WeatherWidgetFragment)
        {
            WeatherWidgetFragment weatherWidgetFragment = (WeatherWidgetFragment) fragment;
            weatherWidgetFragment.setReturnImage(true);
        } else if (fragment instanceof AddressWidgetFragment)
        {
            AddressWidgetFragment addressWidgetFragment = (AddressWidgetFragment) fragment;
            addressWidgetFragment.setReturnImage(true);
        }
    }

    @Override
    public Animation getMyEndAnimation()
    {
        return endAnimation;
    }

    @Override
    public Animation getMyStartAnimation()
    {
        return startAnimation;
    }

    public String getAnimationStartName()
    {
        return startAnimationName;
    }

    public String getAnimationEndName()
    {
        return endAnimationName;
    }

    /**
     * true, если первое касание уже было или фрагмент активен
     */
    @Override
    public boolean isReady()
    {
        return !firstTouch || fragmentActive;
    }

    /**
     * Returns false exactly once, on the first call, and clears firstTouch so isReady becomes true
     * afterwards; every later call returns true.
     */
    @Override
    public boolean consumeFirstTouch()
    {

        if (firstTouch)
        {
            firstTouch = false;
            return false;
        } else
            return true;
    }

    /**
     * Applies the size in raw pixels without persisting it; setSizeName does the same and also
     * stores the size.
     */
    public void setNameTextSize(int pixels)
    {

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);

    }

    public float getSizeName()
    {

        // Returns the label's size in pixels, the same unit setNameTextSize and setSizeName
        // accept.
        return nameView.getTextSize();

    }

    @Override
    public int getTextID()
    {

        return nameView.getId();

    }

    public void setNameDrawables(String name)
    {

        // Only records the name; the background itself is not changed.
        drawableName = name;

    }

    public String getNameDrawables()
    {

        return drawableName;

    }

    public void setSizeName(int pixels)
    {

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
        saveSizeName(pixels);

    }

    public void setActiveWidget(int activeIndex)
    {

        // Sets the index without refreshing, saving or bounds-checking it. Combined with
        // addElement's size check, the element later added at this index is displayed as it
        // arrives.
        this.activeIndex = activeIndex;

    }

    private void saveSizeName(int size)
    {

        // Each container-level save follows this pattern: open the shared container database,
        // update one column of the row whose _id is containerId, then close.
        SQLiteDatabase db = ContainerDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("MC_Size_Name", size);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(containerId)};

        db.update(
                "BDTheme_Conteiner",
                values,
                selection,
                selectionArgs);

        ContainerDbHelper.getInstance().closeDatabase();

    }

    private void saveSizeCorrection()
    {

        SQLiteDatabase db = ContainerDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        // Stores the raw percent (for example 25), not the 0.25 that getCorrection returns.
        values.put("MC_SizeCorrection", correction);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(containerId)};

        db.update(
                "BDTheme_Conteiner",
                values,
                selection,
                selectionArgs);

        ContainerDbHelper.getInstance().closeDatabase();

    }

    private void saveElementPosition(int uid)
    {

        SQLiteDatabase db = ModuleDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        // Uses the list size, so this only gives the element's own index when called right after
        // that element was appended.
        values.put("position", elements.size() - 1);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(uid)};

        db.update(
                "table_BDThemeModule",
                values,
                selection,
                selectionArgs);

        ModuleDbHelper.getInstance().closeDatabase();

    }

    private void saveNameWidgetFlag(boolean visible)
    {

        SQLiteDatabase db = ContainerDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("MC_NameWidget", visible ? 1 : 0);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(containerId)};

        db.update(
                "BDTheme_Conteiner",
                values,
                selection,
                selectionArgs);

        ContainerDbHelper.getInstance().closeDatabase();
    }

    private void savePositions()
    {

        // One open serves the whole loop, and each element's row gets its list index as position,
        // 0 to n-1 in list order.
        SQLiteDatabase db = ModuleDbHelper.getInstance().openDatabase();

        for (int i = 0; i < elements.size(); i++)
        {

            SaveLoadModuleElement sE = elements.get(i);

            ContentValues values = new ContentValues();
            values.put("position", i);

            String selection = "_id = ?";

            String[] selectionArgs =
                    {String.valueOf(sE.uid)};

            db.update(
                    "table_BDThemeModule",
                    values,
                    selection,
                    selectionArgs);

        }

        ModuleDbHelper.getInstance().closeDatabase();

    }

    private void saveBlockFlag(boolean block)
    {

        SQLiteDatabase db = ContainerDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("MC_BlockWidget", block ? 1 : 0);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(containerId)};

        db.update(
                "BDTheme_Conteiner",
                values,
                selection,
                selectionArgs);

        ContainerDbHelper.getInstance().closeDatabase();

    }

    private void saveActiveWidget()
    {

        SQLiteDatabase db = ContainerDbHelper.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        // Stores the current index, so every caller must update activeIndex before calling this.
        values.put("MC_ActiveWidget", activeIndex);

        String selection = "_id = ?";

        String[] selectionArgs =
                {String.valueOf(containerId)};

        db.update(
                "BDTheme_Conteiner",
                values,
                selection,
                selectionArgs);

        ContainerDbHelper.getInstance().closeDatabase();

    }

    /**
     * метод создаёт изображение view.
     *
     * @param view - view, для которого надо сделать скриншот
     * @return - битмап с изображением view
     */
    public static Bitmap captureView(View view)
    {
        // The view must already be laid out with a nonzero size, because Bitmap.createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at its current bounds, then draws it into the off-screen canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public double getCorrection()
    {
        // Converts the stored percent to a fraction, for example 25 to 0.25.
        return (correction / 100.0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning true in edit mode or when blocked keeps every touch from the fragment widgets.
        // It also stops taps on the name label from reaching onClick.
        return MyMethods.editMode || blocked;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {


        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {


        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * метод
     * преобразовывает Битмап с цветом и прозрачностью
     * в ALPHA_8 - маску прозрачности
     *
     * @param bitmap - Битмап, из которого необходимо получить маску прозрачности
     * @return - Битмап конфигурации ALPHA_8
     */
    private Bitmap toAlphaMask(Bitmap bitmap)
    {
        // извлечение альфа-канала из исходного изображения
        Bitmap alphaMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);

        // Drawing onto an ALPHA_8 canvas keeps only the source's alpha channel, so colour is
        // dropped and transparency is preserved.
        Canvas c = new Canvas(alphaMask);
        c.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
        return alphaMask;
    }

    @Override
    public String getTypeDrawable()
    {

        // A nine-patch background takes priority; otherwise a child tagged
        // "Conteiner_Image_Backgraund" means a bitmap background, and null means neither was
        // found.
        if (null != getBackground() && getBackground() instanceof NinePatchDrawable)
        {
            return "NinePatch";
        } else if (null != findViewWithTag("Conteiner_Image_Backgraund"))
        {
            return "Bitmap";
        } else
            return null;

    }

    @Override
    public String getConteinerNinePatch()
    {
        if (null != getBackground() && getBackground() instanceof NinePatchDrawable)
        {
            return drawableName;
        } else
            return null;
    }

    /**
     * возвращает маску прозрачности фона контейнера
     */
    @Override
    public Bitmap getConteinerBitmap()
    {

        // Expects the tagged child to be an ImageView holding a BitmapDrawable; each call builds a
        // new alpha mask from its bitmap.
        if (null != findViewWithTag("Conteiner_Image_Backgraund"))
        {
            ImageView mImageView = (ImageView) findViewWithTag("Conteiner_Image_Backgraund");
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();

            Bitmap bitmap = bitmapDrawable.getBitmap();
            return toAlphaMask(bitmap);
        } else
            return null;

    }

    @Override
    public void onClick(View view)
    {

        // Only the name label registers this listener, so a tap on the label cycles to the next
        // widget and saves the new index.
        setNextWidget(false);

    }
}
