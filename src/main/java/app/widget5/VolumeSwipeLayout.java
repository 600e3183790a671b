/*
 * Turns touches on a widget dashboard into gestures. A one-finger vertical drag on a widget steps
 * its bottomConstraint index to the next or previous non-empty module list of its row, two fingers
 * sliding vertically set the music volume, and three or more fingers open the settings screen. In
 * edit mode, lifting over the touched widget selects or deselects it and shows its skin and button
 * overlays. dispatchTouchEvent runs onTouchEvent first and, once that reports an active gesture,
 * sends children a cancel instead of the real event. ACTION_DOWN records the target, grab offsets,
 * swipe zone and preference flags in fields that ACTION_MOVE and ACTION_UP read, and state is also
 * shared with the host fragment and with static flags in SaveLoad_Service, Custom_Pager and
 * MyMethods.
 */
package app.widget5;

import app.theme.LongPressTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import app.widget3.BorderedConstraintLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.Skin_Layout;
import com.talvotro.motorcar.ViewPager.Custom_Pager;
import com.talvotro.motorcar.settings.Setting_Activity;

import java.util.ArrayList;


/**
 * Touch layer over the widget container; it keeps per-gesture state in public fields and reaches
 * the handler, activity, container and preview views through the host fragment.
 */
public final class VolumeSwipeLayout extends ConstraintLayout {

    /**
     * Distance in pixels from the target widget's top edge to the finger at ACTION_DOWN, used as
     * the denominator of the upward drag percent. Example: widget at y 100 and a down at y 150
     * give 50.
     */
    public float grabOffsetTop = 0;
    /**
     * Extra trigger band set at ACTION_DOWN; outside edit mode a drag also fires once the finger
     * enters this band at the edge it is moving toward.
     */
    public int swipeMargin = 0;
    /**
     * Distance from the finger to the target's bottom edge at ACTION_DOWN, the denominator of the
     * downward percent; widget at y 100 with height 200 and a down at 150 give 150.
     */
    public float grabOffsetBottom = 0f;
    /**
     * Read from the "swype" preference on each ACTION_DOWN and forced off when the row has no
     * module list at index 1; while false, drags still set gestureActive but never change the list
     * or drive the previews.
     */
    public boolean swypeEnabled = true;
    /**
     * Allowed drag directions: 0 both, 2 only upward (down landed in the upper half), 1 only
     * downward (lower half); 1 and 2 are chosen only when the widget's current list holds one of
     * three specific module titles.
     */
    public int swipeZone = 0;
    /**
     * Y of the first finger at ACTION_DOWN when the "two_swype" preference is on, else 0; 0 is the
     * off marker, so the volume gesture also stays off if the down landed exactly at y 0.
     */
    public int twoSwypeStartY = 0;
    /**
     * Music volume read when the second finger goes down; every move computes the new volume from
     * this value, not from the last one set.
     */
    public int initialVolume = 0;
    /**
     * True once this layer has claimed the gesture; onTouchEvent returns it and dispatchTouchEvent
     * then cancels children. It is cleared only on ACTION_DOWN and ACTION_CANCEL, so it stays set
     * for the rest of a claimed gesture, ACTION_UP included.
     */
    public boolean gestureActive = false;
    /**
     * Y at ACTION_DOWN; dy from it must exceed 15% of the widget height before a drag can switch
     * lists.
     */
    public int downY = 0;

    /**
     * Non-null only between a two-finger ACTION_POINTER_DOWN and the next ACTION_UP or
     * ACTION_CANCEL; ACTION_MOVE treats it as the sign that a volume session is running.
     */
    public AudioManager audioManager;
    /**
     * Shared drag threshold: the percent must fall to 0.15 or less (or the finger reach
     * swipeMargin outside edit mode) and |dy| must exceed 0.15 of the widget height. Example:
     * height 200 needs |dy| over 30 px.
     */
    public final double swipeRatio = 0.15;
    /**
     * Fragment that owns the widgets; its fallbackView field carries the touched widget from
     * ACTION_DOWN through ACTION_UP.
     */
    public final WidgetFragment host;

    /**
     * Takes the host besides the context because every touch path reads its handler, activity,
     * container and preview views.
     */
    public VolumeSwipeLayout(WidgetFragment host, Context context) {
        super(context);
        this.host = host;
    }

    /**
     * Runs onTouchEvent before children see the event. When it returns true, children get a
     * synthesized ACTION_CANCEL at the same coordinates in place of the real event, so a widget
     * under the finger stops its own press handling while this layer drives a swipe, volume change
     * or settings gesture; otherwise the event is dispatched unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Спочатку даємо нашому onTouchEvent обробити
        if (onTouchEvent(ev)) {
            // Якщо ми активували жест, відмінюємо для дочірніх View
            MotionEvent cancel = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL,
                    ev.getX(), ev.getY(), 0
            );
            // The cancel replaces the original here, so once gestureActive is set every later
            // event of the gesture reaches children only as a cancel.
            return super.dispatchTouchEvent(cancel);
        }
        // Інакше — звичайний диспатч
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns whether this layer owns the current gesture. ACTION_DOWN always returns false, so
     * children still receive the down and the claim can only start on a later move or pointer
     * down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getX and getY without an index read pointer index 0, so with two fingers the volume
        // follows the first finger; coordinates are truncated to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action_whith_out_pointerId = event.getActionMasked();
        int action_pointerIndex = event.getActionIndex();
        int action_pointerCount = event.getPointerCount();

        // While the pager blocks touch no action is processed: every pending callback and message
        // on the host handler is removed, the target is cleared so nothing fires later, and the
        // previous claim is returned unchanged.
        final boolean right_state = Custom_Pager.touchBlocked;
        Handler handler = host.handler;
        if (right_state) {
            handler.removeCallbacksAndMessages(null);
            host.fallbackView = null;
            return gestureActive;
        }

        switch (action_whith_out_pointerId) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts here: the claim is reset and the start point for dy
                // captured.
                downY = y;
                gestureActive = false;

                // Preferences are re-read on every down, so a change takes effect at the next
                // touch.
                SharedPreferences widget_pref = host.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                swypeEnabled = widget_pref.getBoolean("swype", true);
                boolean isBrighnesSlideEnabled = widget_pref.getBoolean("two_swype", true);
                if (isBrighnesSlideEnabled) {
                    twoSwypeStartY = y;
                } else {
                    twoSwypeStartY = 0;
                }

                // Stored on the host so ACTION_MOVE and ACTION_UP can read the target and so a
                // fired swipe can drop it by setting it to null.
                host.fallbackView = WidgetFragment.findWidgetAt(host, x, y);
                View view = host.fallbackView;
                if (view != null) {
                    // The widget's tag is its key into SaveLoad_Service.firstMap; the element's
                    // cellRow and bottomConstraint select which module list sortModules returns.
                    Integer module_id = (Integer) view.getTag(R.id.tag_element_key);
                    ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(module_id);
                    // Only the result for index 1 matters: with no list at index 1 there is
                    // nothing to switch to, so swiping is off for this gesture; the i == 0 call
                    // does not affect the outcome.
                    for (int i = 0; i < 2; i++) {
                        ArrayList<ModuleElement> array = ((Speed_Activity) host.itemListener).sortModules(element.cellRow, i);
                        if (array.isEmpty() && i == 1) {
                            swypeEnabled = false;
                            break;
                        }
                    }

                    // Offsets from the grab point to each edge; ACTION_MOVE compares the finger
                    // with them to tell an upward drag from a downward one.
                    grabOffsetTop = y - host.fallbackView.getY();
                    grabOffsetBottom = (host.fallbackView.getY() + host.fallbackView.getHeight()) - y;
                    swipeZone = 0;

                    // If the current list holds a module with one of these titles, the direction
                    // depends on where the down landed. Example: view top 100, height 200; a down
                    // at 150 is above 200, giving zone 2 and only upward drags, while a down at
                    // 250 gives zone 1.
                    ArrayList<ModuleElement> array = ((Speed_Activity) host.itemListener).sortModules(element.cellRow, element.bottomConstraint);
                    for (int i = 0; i < array.size(); i++) {
                        if (array.get(i).title.equals("o_favorite") || array.get(i).title.equals("n_navigation") || array.get(i).title.equals("n_yandex")) {
                            float viewTop = host.fallbackView.getY();
                            float viewHeight = host.fallbackView.getHeight();
                            if (y < (viewTop + (viewHeight / 2f))) {
                                swipeZone = 2; // Верхня половина.
                            } else {
                                swipeZone = 1; // Нижня половина.
                            }
                            break;
                        }
                    }

                    // Outside edit mode the previews are brought to the front so they draw over
                    // the widgets, and each is shown only for an allowed direction.
                    if (swypeEnabled) {
                        if (!MyMethods.editMode && host.topWidgetView != null) {
                            host.topWidgetView.bringToFront();
                            if (swipeZone == 2 || swipeZone == 0) {
                                host.topWidgetView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!MyMethods.editMode && host.butWidgetView != null) {
                            host.butWidgetView.bringToFront();
                            if (swipeZone == 1 || swipeZone == 0) {
                                host.butWidgetView.setVisibility(View.VISIBLE);
                            }
                        }

                        // The target's constraints hold guideline ids; copying them places the top
                        // preview directly above the widget, its bottom on the widget's top
                        // guideline, and the bottom preview directly below, both with the widget's
                        // horizontal span.
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) host.fallbackView.getLayoutParams();

                        if (!MyMethods.editMode && host.topWidgetView != null) {
                            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) host.topWidgetView.getLayoutParams();
                            lp1.leftToLeft = lp.leftToLeft;
                            lp1.rightToRight = lp.rightToRight;
                            lp1.bottomToBottom = lp.topToTop;
                            host.topWidgetView.setLayoutParams(lp1);
                        }
                        if (!MyMethods.editMode && host.butWidgetView != null) {
                            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) host.butWidgetView.getLayoutParams();
                            lp2.leftToLeft = lp.leftToLeft;
                            lp2.rightToRight = lp.rightToRight;
                            lp2.topToTop = lp.bottomToBottom;
                            host.butWidgetView.setLayoutParams(lp2);
                        }
                    }
                    // One fifteenth of the height: a 300 px widget gives a 20 px margin.
                    swipeMargin = host.fallbackView.getHeight() / 15;
                    // In edit mode with nothing selected and no error count, a long press is armed
                    // unless the touched widget is the one the skin layout is tagged with. A drag
                    // bringing percent under 0.8, ACTION_UP, ACTION_CANCEL or a touch block
                    // removes it before it fires.
                    if (MyMethods.editMode && SaveLoad_Service.sharedCount == 0 && SaveLoad_Service.errorCount == 0) {
                        if (!host.fallbackView.getTag(R.id.tag_element_key).equals(host.getSkinLayout().getTag())) {
                            handler.postDelayed(new LongPressTask(host.itemListener, host.container, host.fallbackView), ViewConfiguration.getLongPressTimeout());
                        }
                    }
                } else {
                    // No widget under the finger: in edit mode the long press is still armed, with
                    // a null view.
                    if (MyMethods.editMode && SaveLoad_Service.sharedCount == 0 && SaveLoad_Service.errorCount == 0) {
                        handler.postDelayed(new LongPressTask(host.itemListener, host.container, view), ViewConfiguration.getLongPressTimeout());
                    }
                }
                // The down is never claimed, so children always receive it.
                return false;

            case MotionEvent.ACTION_MOVE:
                // Signed distance from the down point, negative when moving up; only its size is
                // compared with the 15% threshold.
                int dy = y - downY;

                // Два пальці — зміна гучності
                if (action_pointerCount == 2 && twoSwypeStartY != 0 && !Custom_Pager.gestureBlocked && audioManager != null) {
                    // Runs only while a volume session from ACTION_POINTER_DOWN is open. The
                    // fraction of the layout height moved from the start is scaled by the stream
                    // maximum, added to initialVolume and clamped; the badge shows the result as a
                    // percentage. Example: height 1000, start 800, finger at 500 give 0.3; with
                    // max 15 and initial 5 that is 9.5, truncated to 9, badge 60.
                    if (twoSwypeStartY > y) {
                        float swipeY = (float) ((twoSwypeStartY - y) / (float) getHeight());
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentVolume = (int) (swipeY * maxVolume + initialVolume);
                        if (currentVolume > maxVolume) {
                            currentVolume = maxVolume;
                        }
                        // Any exception from setting the volume is swallowed so the gesture goes
                        // on; the badge is then not updated for this move.
                        try {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            ((Speed_Activity) host.itemListener).setBadgeCount((int) ((currentVolume / (float) maxVolume) * 100));
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Moving down subtracts instead and clamps at 0. Example: height 1000,
                        // start 800, finger at 1000 give 0.2; 5 - 3 = 2, badge (int) 13.3 = 13.
                        float swipeYD = (float) ((y - twoSwypeStartY) / (float) getHeight());
                        int maxVolumeD = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentVolumeD = (int) (initialVolume - swipeYD * maxVolumeD);
                        if (currentVolumeD < 0) {
                            currentVolumeD = 0;
                        }
                        try {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeD, 0);
                            ((Speed_Activity) host.itemListener).setBadgeCount((int) ((currentVolumeD / (float) maxVolumeD) * 100));
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Перетягування елементу
                View f2 = host.fallbackView;
                // Drags apply only to a bordered widget, with one finger and no widget selected;
                // since the volume branch needs two pointers, the two never run on the same move.
                if (f2 != null && f2 instanceof BorderedConstraintLayout && action_pointerCount <= 1 && SaveLoad_Service.sharedCount == 0) {
                    // The finger is above its grab point, so this is an upward drag. percent is 1
                    // at the grab point, 0 at the widget's top edge and negative beyond it.
                    // Example: offset 50 and finger 30 px below the top give 0.6.
                    if (y - f2.getY() < grabOffsetTop) {
                        float percent = (y - f2.getY()) / grabOffsetTop;
                        // Under 0.8 the move counts as a swipe: the gesture is claimed unless the
                        // pager blocks it, and the armed long press is dropped. With offset 50
                        // that happens once the finger is within 40 px of the top.
                        if (percent < 0.8f) {
                            if (!Custom_Pager.touchBlocked && !Custom_Pager.gestureBlocked)
                                gestureActive = true;
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Only zones 0 and 2 allow the upward switch.
                        if ((swypeEnabled && swipeZone == 2) || (swypeEnabled && swipeZone == 0)) {
                            if (MyMethods.editMode) {
                                // Alpha tracks percent and reaches 0.5 at the top edge, showing
                                // how close the switch is.
                                host.fallbackView.setAlpha(0.5f + percent);
                                // In edit mode only percent counts, together with the dy
                                // threshold.
                                if (percent <= swipeRatio && Math.abs(dy) > host.fallbackView.getHeight() * swipeRatio) {
                                    Integer module_id = (Integer) host.fallbackView.getTag(R.id.tag_element_key);
                                    ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(module_id);

                                    // Clearing the target first makes the rest of this gesture
                                    // skip the drag and makes ACTION_UP treat it as a touch with
                                    // no widget, so the switch fires once per gesture.
                                    host.fallbackView = null;
                                    // Upward steps to the next list when it has modules, otherwise
                                    // wraps to list 0; clearEditMode is then called with the
                                    // updated element.
                                    if (!((Speed_Activity) host.itemListener).sortModules(element.cellRow, element.bottomConstraint + 1).isEmpty()) {
                                        element.bottomConstraint += 1;
                                    } else {
                                        element.bottomConstraint = 0;
                                    }
                                    WidgetFragment.clearEditMode(host, element);
                                }
                            } else {
                                // Outside edit mode the top preview is driven with 1 - percent,
                                // reaching 1 at the widget's top edge.
                                if (host.topWidgetView != null) {
                                    host.topWidgetView.set_percent(1 - percent);
                                }
                                host.fallbackView.setAlpha(0.5f + percent);
                                // Here the switch also fires once the finger is within swipeMargin
                                // of the top edge, even with percent above 0.15, but the dy
                                // threshold still applies.
                                if ((percent <= swipeRatio || y < f2.getTop() + swipeMargin) && Math.abs(dy) > host.fallbackView.getHeight() * swipeRatio) {
                                    Integer module_id = (Integer) host.fallbackView.getTag(R.id.tag_element_key);
                                    ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(module_id);

                                    host.fallbackView = null;
                                    if (!((Speed_Activity) host.itemListener).sortModules(element.cellRow, element.bottomConstraint + 1).isEmpty()) {
                                        element.bottomConstraint += 1;
                                    } else {
                                        element.bottomConstraint = 0;
                                    }
                                    WidgetFragment.clearEditMode(host, element);
                                }
                            }
                        }
                    } else {
                        // Any position not above the grab point, an unmoved finger included, lands
                        // here as a downward drag; percent is 1 at the grab point and 0 at the
                        // bottom edge. Example: offset 150 and finger 60 px above the bottom give
                        // 0.4.
                        float percent = (f2.getY() + f2.getHeight() - y) / grabOffsetBottom;
                        // Under 0.8 the gesture is claimed as in the upward branch.
                        if (percent < 0.8f) {
                            if (!Custom_Pager.touchBlocked && !Custom_Pager.gestureBlocked)
                                gestureActive = true;
                            handler.removeCallbacksAndMessages(null);
                        }
                        // Only zones 0 and 1 allow the downward switch.
                        if ((swypeEnabled && swipeZone == 1) || (swypeEnabled && swipeZone == 0)) {
                            if (MyMethods.editMode) {
                                host.fallbackView.setAlpha(0.5f + percent);
                                if (percent <= swipeRatio && Math.abs(dy) > host.fallbackView.getHeight() * swipeRatio) {
                                    Integer module_id = (Integer) host.fallbackView.getTag(R.id.tag_element_key);
                                    ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(module_id);

                                    host.fallbackView = null;
                                    // Downward steps to the previous list; at index 0 or below it
                                    // wraps to the last one, the highest index before the first
                                    // empty list, scanning at most 100. Example: lists 0, 1 and 2
                                    // non-empty and 3 empty give 2; if list 0 is empty it stays 0.
                                    if (element.bottomConstraint <= 0) {
                                        int d = 0;
                                        for (int i = 0; i < 100; i++) {
                                            if (!((Speed_Activity) host.itemListener).sortModules(element.cellRow, i).isEmpty()) {
                                                d = i;
                                            } else {
                                                break;
                                            }
                                        }
                                        element.bottomConstraint = d;
                                    } else {
                                        element.bottomConstraint -= 1;
                                    }
                                    WidgetFragment.clearEditMode(host, element);
                                }
                            } else {
                                if (host.butWidgetView != null) {
                                    // The bottom preview is driven with 1 - percent as the top one
                                    // is.
                                    host.butWidgetView.set_percent(1 - percent);
                                }
                                host.fallbackView.setAlpha(0.5f + percent);
                                // Also fires once the finger is within swipeMargin of the bottom
                                // edge, with the same dy threshold.
                                if ((percent <= swipeRatio || y > (f2.getTop() + f2.getHeight()) - swipeMargin) && Math.abs(dy) > host.fallbackView.getHeight() * swipeRatio) {
                                    Integer module_id = (Integer) host.fallbackView.getTag(R.id.tag_element_key);
                                    ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(module_id);

                                    host.fallbackView = null;
                                    // Same wrap rule as in edit mode.
                                    if (element.bottomConstraint <= 0) {
                                        int d = 0;
                                        for (int i = 0; i < 100; i++) {
                                            if (!((Speed_Activity) host.itemListener).sortModules(element.cellRow, i).isEmpty()) {
                                                d = i;
                                            } else {
                                                break;
                                            }
                                        }
                                        element.bottomConstraint = d;
                                    } else {
                                        element.bottomConstraint -= 1;
                                    }
                                    WidgetFragment.clearEditMode(host, element);
                                }
                            }
                        }
                    }
                }
                break;

            // A second finger opens a volume session only when the two-finger preference was on at
            // the down; the starting volume is captured if the audio service is available, and the
            // gesture is claimed unless the pager blocks gestures.
            case MotionEvent.ACTION_POINTER_DOWN:
                // Обробити другий палець:
                if (action_pointerCount == 2 && twoSwypeStartY != 0) {
                    audioManager = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    if (!Custom_Pager.gestureBlocked) {
                        gestureActive = true;
                    }
                } else if (action_pointerCount > 2) {
                    // Три й більше пальців — відкриваємо налаштування
                    gestureActive = true;
                    // Three or more fingers claim the gesture and open the settings screen with a
                    // fade; each further pointer that goes down while more than two are down
                    // reaches this branch again.
                    Intent intentSetting = new Intent(host.activity, Setting_Activity.class);
                    host.startActivity(intentSetting);
                    host.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;

            // Lifting the last finger closes every session; outside edit mode both previews are
            // hidden and their percent reset.
            case MotionEvent.ACTION_UP:
                if (!MyMethods.editMode) {
                    if (host.topWidgetView != null) {
                        host.topWidgetView.setVisibility(View.INVISIBLE);
                        host.topWidgetView.set_percent(0.0f);
                    }
                }
                if (!MyMethods.editMode) {
                    if (host.butWidgetView != null) {
                        host.butWidgetView.setVisibility(View.INVISIBLE);
                        host.butWidgetView.set_percent(0.0f);
                    }
                }

                handler.removeCallbacksAndMessages(null);

                // -1 goes to the badge when a volume session closes, and audioManager is nulled so
                // no later move continues it.
                if (audioManager != null) {
                    ((Speed_Activity) host.itemListener).setBadgeCount(-1);
                    audioManager = null;
                }

                // A target still set means no swipe fired in this gesture; its alpha is restored
                // from the drag feedback.
                if (host.fallbackView != null) {
                    host.fallbackView.setAlpha(1f);

                    // In edit mode, lifting over the same widget that took the down is a tap that
                    // selects or deselects it; lifting anywhere else clears the selection.
                    if (MyMethods.editMode) {
                        View view1 = WidgetFragment.findWidgetAt(host, x, y);
                        if (view1 == host.fallbackView) {
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) host.fallbackView.getLayoutParams();
                            Integer module_id = (Integer) host.fallbackView.getTag(R.id.tag_element_key);
                            // The widget's four guideline ids, left, top, right and bottom, used
                            // both to place the skin layout and to choose where the button bar
                            // goes.
                            int e = lp.leftToLeft;
                            int i = lp.topToTop;
                            int h = lp.rightToRight;
                            int l = lp.bottomToBottom;
                            // A widget is already selected; its canvas is invalidated so it
                            // redraws, with element.rotation used as its view id.
                            if (SaveLoad_Service.sharedCount != 0) {
                                int v_id = SaveLoad_Service.sharedCount;
                                ElementSettings element = ((Speed_Activity) host.itemListener).getWidgetAt(v_id);
                                if (element != null) {
                                    View widgetView = host.container.findViewById(element.rotation);
                                    if (widgetView instanceof ViewGroup) {
                                        View canvas1 = widgetView.findViewById(R.id.canvas);
                                        if (canvas1 != null) {
                                            canvas1.invalidate();
                                        }
                                    }
                                }
                            }
                            Skin_Layout sl1 = host.getSkinLayout();
                            LinearLayout ll1 = host.getButtonLayout();
                            String[] panel = ((Speed_Activity) host.itemListener).getPanelTags();
                            // With entries 2 and 3 of getPanelTags both "none", the tap toggles
                            // selection: the widget the skin layout is tagged with is deselected,
                            // any other widget becomes the selection.
                            if (panel[2].equals("none") && panel[3].equals("none")) {
                                // module_id is unboxed for the comparison; a null skin tag means
                                // nothing is selected yet, so the widget is selected.
                                if (sl1.getTag() != null && module_id == Integer.parseInt(String.valueOf(sl1.getTag()))) {
                                    // Deselect: sharedCount 0 means no selection, and both
                                    // overlays are hidden and removed from the container.
                                    SaveLoad_Service.sharedCount = 0;
                                    sl1.setVisibility(View.GONE);
                                    ll1.setVisibility(View.GONE);
                                    host.container.removeView(sl1);
                                    host.container.removeView(ll1);
                                    ((Speed_Activity) host.itemListener).desktopPanel.animateToSkin();
                                } else {
                                    // Select: sharedCount holds the selected widget's key and the
                                    // skin layout is tagged with it, which the deselect test and
                                    // the long-press guard compare against.
                                    SaveLoad_Service.sharedCount = module_id;
                                    sl1.setTag(module_id);

                                    String type = "widget";
                                    sl1.setVisibility(View.VISIBLE);
                                    sl1.bringToFront();
                                    sl1.applyConstraints(type, e, i, h, l);
                                    ll1.setVisibility(View.VISIBLE);
                                    ll1.bringToFront();

                                    // The bar's side is chosen from the guideline percents; sides
                                    // not used are set to -1, ConstraintLayout's unset value.
                                    ConstraintLayout.LayoutParams lp3 = (ConstraintLayout.LayoutParams) ll1.getLayoutParams();
                                    ConstraintLayout.LayoutParams lp2E = (ConstraintLayout.LayoutParams) host.container.findViewById(e).getLayoutParams();
                                    ConstraintLayout.LayoutParams lp2I = (ConstraintLayout.LayoutParams) host.container.findViewById(i).getLayoutParams();
                                    ConstraintLayout.LayoutParams lp2H = (ConstraintLayout.LayoutParams) host.container.findViewById(h).getLayoutParams();
                                    ConstraintLayout.LayoutParams lp2L = (ConstraintLayout.LayoutParams) host.container.findViewById(l).getLayoutParams();

                                    // Top guideline past 30% and left under 70%: a horizontal bar
                                    // above the widget, left-aligned, its bottom on the widget's
                                    // top guideline.
                                    if (lp2I.guidePercent > 0.3f && lp2E.guidePercent < 0.7f) {
                                        ll1.setOrientation(LinearLayout.HORIZONTAL);
                                        lp3.leftToLeft = e;
                                        lp3.bottomToBottom = i;
                                        lp3.rightToRight = -1;
                                        lp3.topToTop = -1;
                                    } else if (lp2E.guidePercent > 0.3f) {
                                        if (lp2I.guidePercent < 0.7f) {
                                            ll1.setOrientation(LinearLayout.VERTICAL);
                                            lp3.rightToRight = e;
                                            lp3.topToTop = i;
                                            lp3.leftToLeft = -1;
                                            lp3.bottomToBottom = -1;
                                        } else {
                                            ll1.setOrientation(LinearLayout.VERTICAL);
                                            lp3.rightToRight = e;
                                            lp3.topToTop = -1;
                                            lp3.leftToLeft = -1;
                                            lp3.bottomToBottom = l;
                                        }
                                    } else {
                                        // Left and top both at or under 30%: a vertical bar on the
                                        // right when the right guideline is under 70%, else a
                                        // horizontal bar below when the bottom guideline is under
                                        // 70%, else a horizontal bar aligned to the widget's
                                        // top-left corner.
                                        if (lp2H.guidePercent < 0.7f) {
                                            ll1.setOrientation(LinearLayout.VERTICAL);
                                            lp3.rightToRight = -1;
                                            lp3.topToTop = i;
                                            lp3.leftToLeft = h;
                                            lp3.bottomToBottom = -1;
                                        } else if (lp2L.guidePercent < 0.7f) {
                                            ll1.setOrientation(LinearLayout.HORIZONTAL);
                                            lp3.rightToRight = -1;
                                            lp3.topToTop = l;
                                            lp3.leftToLeft = e;
                                            lp3.bottomToBottom = -1;
                                        } else {
                                            ll1.setOrientation(LinearLayout.HORIZONTAL);
                                            lp3.rightToRight = -1;
                                            lp3.topToTop = i;
                                            lp3.leftToLeft = e;
                                            lp3.bottomToBottom = -1;
                                        }
                                    }
                                    ll1.setLayoutParams(lp3);
                                    // The help step preference, default 1, picks what follows the
                                    // selection: step 5 only animates the panel to the skin, steps
                                    // 4, 3 and 2 point at the confirm, remove and move buttons,
                                    // and any other value at the edit button.
                                    int step = host.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("setting_help_widget", 1);
                                    if (step == 5) {
                                        TransitionManager.beginDelayedTransition(host.container);
                                        ((Speed_Activity) host.itemListener).desktopPanel.animateToSkin();
                                    } else if (step == 4) {
                                        host.animateOnLayout(host.confirmButton, host.getString(R.string.setting_help_11));
                                    } else if (step == 3) {
                                        host.animateOnLayout(host.removeButton, host.getString(R.string.setting_help_6));
                                    } else if (step == 2) {
                                        host.animateOnLayout(host.moveButton, host.getString(R.string.setting_help_9));
                                    } else {
                                        host.animateOnLayout(host.editButton, host.getString(R.string.setting_help_7));
                                    }
                                }
                            } else {
                                // A panel action is open: the tap closes it instead, removing
                                // panel actions and any skin_layout view from its parent before
                                // the selection is cleared.
                                int v_id;
                                ((Speed_Activity) host.itemListener).applyPanelActions(null, null, "remove", "remove", null, null, null);
                                Skin_Layout sl = host.container.findViewById(R.id.skin_layout);
                                if (sl != null) {
                                    ViewGroup parent2 = (ViewGroup) sl.getParent();
                                    parent2.removeView(sl);
                                }
                                // The element is looked up by the selection key before sharedCount
                                // is reset below.
                                v_id = SaveLoad_Service.sharedCount;
                                ElementSettings element = ((Speed_Activity) host.itemListener).getWidgetAt(v_id);
                                // If the selected element's current list is empty, it is moved to
                                // the next index or wrapped to 0, and then saved through
                                // replaceFragment.
                                if (element != null && ((Speed_Activity) host.itemListener).sortModules(element.cellRow, element.bottomConstraint).isEmpty()) {
                                    if (!((Speed_Activity) host.itemListener).sortModules(element.cellRow, element.bottomConstraint + 1).isEmpty()) {
                                        element.bottomConstraint += 1;
                                    } else {
                                        element.bottomConstraint = 0;
                                    }
                                    host.getLifecycleBase().replaceFragment(host.container.getId(), element);
                                }
                                // Then the selection is cleared and both overlays removed.
                                SaveLoad_Service.sharedCount = 0;
                                sl1.setVisibility(View.GONE);
                                ll1.setVisibility(View.GONE);
                                host.container.removeView(sl1);
                                host.container.removeView(ll1);
                                ((Speed_Activity) host.itemListener).desktopPanel.animateToSkin();
                            }
                            // The touched widget's canvas is redrawn after the selection has
                            // changed; key 0 is skipped.
                            if (module_id != 0) {
                                int v_id = module_id;
                                ElementSettings element = ((Speed_Activity) host.itemListener).getWidgetAt(v_id);
                                if (element != null) {
                                    View widgetView = host.container.findViewById(element.rotation);
                                    if (widgetView instanceof ViewGroup) {
                                        View canvas1 = widgetView.findViewById(R.id.canvas);
                                        if (canvas1 != null) {
                                            canvas1.invalidate();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Lifted away from the widget that took the down: the selection and
                            // both overlays are cleared and any open panel actions removed.
                            SaveLoad_Service.sharedCount = 0;
                            Skin_Layout sl = host.getSkinLayout();
                            sl.setVisibility(View.GONE);
                            host.container.removeView(sl);
                            LinearLayout ll = host.getButtonLayout();
                            ll.setVisibility(View.GONE);
                            host.container.removeView(ll);
                            Skin_Layout canvasSkin = host.container.findViewById(R.id.skin_layout);
                            if (canvasSkin != null) {
                                ViewGroup parent = (ViewGroup) canvasSkin.getParent();
                                parent.removeView(canvasSkin);
                            }
                            ((Speed_Activity) host.itemListener).applyPanelActions(null, null, "remove", "remove", null, null, null);
                        }
                    }
                } else {
                    // No target left, because nothing was under the down or a swipe fired: in edit
                    // mode the selected widget's canvas is redrawn first, while sharedCount still
                    // holds its key, then the selection is cleared as above.
                    if (MyMethods.editMode && SaveLoad_Service.sharedCount != 0) {
                        int v_id = SaveLoad_Service.sharedCount;
                        ElementSettings element = ((Speed_Activity) host.itemListener).getWidgetAt(v_id);
                        if (element != null) {
                            View widgetView = host.container.findViewById(element.rotation);
                            if (widgetView instanceof ViewGroup) {
                                View canvas1 = widgetView.findViewById(R.id.canvas);
                                if (canvas1 != null) {
                                    canvas1.invalidate();
                                }
                            }
                        }
                    }
                    if (MyMethods.editMode) {
                        SaveLoad_Service.sharedCount = 0;
                        Skin_Layout sl = host.getSkinLayout();
                        sl.setVisibility(View.GONE);
                        host.container.removeView(sl);
                        LinearLayout ll = host.getButtonLayout();
                        ll.setVisibility(View.GONE);
                        host.container.removeView(ll);
                        Skin_Layout canvasSkin = host.container.findViewById(R.id.skin_layout);
                        if (canvasSkin != null) {
                            ViewGroup parent = (ViewGroup) canvasSkin.getParent();
                            parent.removeView(canvasSkin);
                        }
                        ((Speed_Activity) host.itemListener).applyPanelActions(null, null, "remove", "remove", null, null, null);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Скасування жесту: прибираємо підказки й повертаємо прозорість
                gestureActive = false;
                // Besides resetting the claim, pending tasks and any volume session end as on
                // ACTION_UP, and the target is dropped so the next gesture starts fresh.
                handler.removeCallbacksAndMessages(null);
                if (audioManager != null) {
                    ((Speed_Activity) host.itemListener).setBadgeCount(-1);
                    audioManager = null;
                }
                // Here the previews are hidden even in edit mode, unlike on ACTION_UP.
                if (host.topWidgetView != null) {
                    host.topWidgetView.setVisibility(View.INVISIBLE);
                    host.topWidgetView.set_percent(0.0f);
                    host.butWidgetView.setVisibility(View.INVISIBLE);
                    host.butWidgetView.set_percent(0.0f);
                }
                if (host.fallbackView != null) {
                    host.fallbackView.setAlpha(1f);
                }
                host.fallbackView = null;
                break;
        }

        // Moves, pointer downs and ups return the current claim, which dispatchTouchEvent uses to
        // decide whether children get a cancel.
        return gestureActive;
    }
}
