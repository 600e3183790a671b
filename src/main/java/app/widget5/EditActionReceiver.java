/*
 * Handles local broadcasts for one WidgetFragment2, with kind choosing among three behaviours.
 * Kind 0 works only outside edit mode: it resyncs the widget set, or removes one element fragment
 * and adds it back under a new tag. Kind 1 handles edit-mode actions for the widget whose id
 * equals SaveLoad_Service.sharedCount: leaving edit mode, restacking elements, moving guidelines
 * in the preview, adding, deleting or replacing elements, and showing a selection frame after
 * "pick" or "delete". Any other kind applies a color to the background image, or marks it for
 * later if the lifecycle has not yet reached RESUMED. Both kind 1 and the default kind unregister
 * receivers on "exit_edit_mode".
 */
package app.widget5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.transition.TransitionManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.Skin_Layout;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.ViewPager.Lifecycle_WidgetBase;

import ui.FontLoader;

import sorting.AppSortComparator;

import app.ui.ModuleFactory;

import app.widget3.ModuleElement;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("FieldCanBeLocal")
public final class EditActionReceiver extends BroadcastReceiver {
    /**
     * 0 selects element updates, 1 selects edit actions, any other value selects color handling.
     */
    public final int kind;
    public final WidgetFragment2 owner;
    public EditActionReceiver(WidgetFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        WidgetFragment2 fragment = owner;
        switch (kind) {
            case 0:
            // Nothing happens in edit mode; the kind-1 receiver covers that case.
            if (intent != null && !MyMethods.editMode) {
                ModuleElement updateModel = intent.getParcelableExtra("SaveLoadModuleElement");
                // Only an element whose rotation value equals this fragment's widget id is
                // handled; a missing extra or any other id does nothing.
                if (updateModel != null && updateModel.rotation == fragment.getWidgetId()) {
                    String action = intent.getStringExtra("action");
                    if (action != null) {
                        if (action.equals("replace_element")) {
                            // The module list is fetched for this widget, ordered by comparator
                            // 27, and syncWidgets reconciles it against the widgets held under
                            // widgetBase's id.
                            ArrayList<ModuleElement> widgetItems = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), fragment.getWidgetConfig().bottomConstraint);
                            Collections.sort(widgetItems,new AppSortComparator(27));
                            fragment.getLifecycleWidget().syncWidgets(fragment.widgetBase.getId(), widgetItems);
                            // The z-order task is posted, so it runs on the handler after this
                            // receiver returns rather than inside the sync.
                            fragment.handler.post(fragment.zOrderTask);
                        } else if (action.equals("period")) {
                            Lifecycle_WidgetBase base = fragment.getLifecycleWidget();
                            int widgetId = fragment.widgetBase.getId();
                            // The same tag builder is used for the lookup here and for the re-add
                            // below, so the lookup finds the fragment only under a tag built from
                            // the same inputs.
                            String oldTag = ModuleFactory.buildTag(widgetId, updateModel);
                            FragmentManager fragmentManager = base.fragmentManager;
                            Fragment existing = fragmentManager.findFragmentByTag(oldTag);
                            if (existing != null) {
                                // Removes the fragment at once and adds it again under a fresh tag
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.remove(existing);
                                // commitNow finishes the removal synchronously, so the fragment is
                                // no longer added when the next transaction adds it; adding a
                                // fragment that is still added throws IllegalStateException.
                                fragmentTransaction.commitNow();
                                // The same fragment is then re-added in a second transaction under
                                // the tag built from widgetId and updateModel.
                                fragmentManager.beginTransaction().add(widgetId, existing, ModuleFactory.buildTag(widgetId, updateModel)).commit();
                            }
                        }
                    }
                }
            }
                return;
            case 1:
            if (intent != null) {
                String action = intent.getStringExtra("action");
                // Read once for every action and may be null, so each action checks it separately.
                ModuleElement removeModel = intent.getParcelableExtra("SaveLoadModuleElement");
                if (action != null && action.equals("exit_edit_mode")) {
                    // Only the first Skin_Layout child is removed; the loop stops right after
                    // removeView, so the shifted indexes are never read.
                    for (int i = 0; i < fragment.widgetBase.getChildCount(); i++) {
                        View child = fragment.widgetBase.getChildAt(i);
                        if (child instanceof Skin_Layout) {
                            fragment.widgetBase.removeView(fragment.widgetBase.getChildAt(i));
                            break;
                        }
                    }
                    // A widgetId of 0 skips the z-order refresh.
                    if (fragment.widgetId != 0) {
                        WidgetFragment2.updateZOrder(fragment);
                    }
                    // Both update and color receivers are dropped, so this fragment stops reacting
                    // to those broadcasts.
                    fragment.getBroadcastManager().unregisterReceiver(fragment.widgetUpdateReceiver);
                    fragment.getBroadcastManager().unregisterReceiver(fragment.colorUpdateReceiver);
                    return;
                }
                // All later actions apply only to the fragment whose id equals the static
                // sharedCount; for example, a fragment with id 3 ignores them while sharedCount is
                // 5.
                if (action != null && fragment.getWidgetId() == SaveLoad_Service.sharedCount) {
                    switch (action) {
                        case "update_layout":
                            ArrayList<ModuleElement> widgetItems = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), fragment.getWidgetConfig().bottomConstraint);
                            Collections.sort(widgetItems, new AppSortComparator(28));
                             // bringToFront moves each view to the top in turn, so the element
                             // that comes last in comparator-28 order ends up drawn above all the
                             // others.
                             for (int i = 0; i < widgetItems.size(); i++) {
                            View elementView = fragment.widgetBase.findViewById(widgetItems.get(i).viewId);
                                if (elementView != null) {
                                    elementView.bringToFront();
                                }
                             }
                            return;
                        case "update_size":
                                // Runs only when the frame's parent is a preview_layout. Each
                                // weight becomes a guideline's guidePercent, a fraction of the
                                // parent: weightX sets start, weightY sets end, weightWidth sets
                                // top and weightHeight sets bottom. For example, a weightX of 0.25
                                // puts the start guideline a quarter of the way across.
                                if (removeModel != null && (ConstraintLayout) fragment.widgetFrame.getParent() instanceof preview_layout) {
                                    Guideline startGuideline = fragment.widgetBase.findViewById(removeModel.startConstraint);
                                    if (startGuideline != null) {
                                        ConstraintLayout.LayoutParams startParams = (ConstraintLayout.LayoutParams) startGuideline.getLayoutParams();
                                        if (startParams != null) {
                                            float startPosition = removeModel.weightX;
                                            startParams.guidePercent = startPosition;
                                            // Setting the params again makes the view lay out with
                                            // the changed percent.
                                            startGuideline.setLayoutParams(startParams);
                                        }
                                    }
                                    Guideline endGuideline = fragment.widgetBase.findViewById(removeModel.endConstraint);
                                    if (endGuideline != null) {
                                        ConstraintLayout.LayoutParams endParams = (ConstraintLayout.LayoutParams) endGuideline.getLayoutParams();
                                        if (endParams != null) {
                                            float endPosition = removeModel.weightY;
                                            endParams.guidePercent = endPosition;
                                            endGuideline.setLayoutParams(endParams);
                                        }
                                    }
                                    Guideline topGuideline = fragment.widgetBase.findViewById(removeModel.topConstraint);
                                    if (topGuideline != null) {
                                        ConstraintLayout.LayoutParams topParams = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
                                        if (topParams != null) {
                                            float topPosition = removeModel.weightWidth;
                                            topParams.guidePercent = topPosition;
                                            topGuideline.setLayoutParams(topParams);
                                        }
                                    }
                                    Guideline bottomGuideline = fragment.widgetBase.findViewById(removeModel.bottomConstraint);
                                    if (bottomGuideline != null) {
                                        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();
                                        if (bottomParams != null) {
                                            float bottomPosition = removeModel.weightHeight;
                                            bottomParams.guidePercent = bottomPosition;
                                            bottomGuideline.setLayoutParams(bottomParams);
                                        }
                                    }
                                }
                                return;
                        case "pick":
                            // "pick" leaves the switch and falls to the selection-frame code
                            // below, as "delete" does; every other case returns.
                            break;
                        case "add":
                            if (removeModel != null) {
                                int column = removeModel.cellColumn;
                                int layoutId = fragment.getWidgetConfig().bottomConstraint;
                                // The element is added only when its cellColumn equals the
                                // config's bottomConstraint value, the same value used to fetch
                                // this widget's modules.
                                if (column == layoutId) {
                                    fragment.addGuidelines(removeModel);
                                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, "elements_edit", "widgets_edit", null, null, null);
                                }
                            }
                            return;
                        case "delete":
                            if (removeModel != null) {
                                fragment.getLifecycleWidget().removeWidget(fragment.widgetBase.getId(), removeModel);
                                ((Speed_Activity) fragment.listener).applyPanelActions(null, null, "elements_edit", null, null, null, null);
                            }
                            // Continues with the selection frame like "pick"
                            break;
                        case "replace_element":
                            ArrayList<ModuleElement> updateWidgetItems = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), fragment.getWidgetConfig().bottomConstraint);
                            Collections.sort(updateWidgetItems,new AppSortComparator(29));
                            fragment.getLifecycleWidget().syncWidgets(fragment.widgetBase.getId(), updateWidgetItems);
                            // Edit mode posts zOrderEditTask, where kind 0 posts zOrderTask.
                            fragment.handler.post(fragment.zOrderEditTask);
                            return;
                        case "replace_widget":
                            ConstraintLayout frameParent = (ConstraintLayout) fragment.widgetFrame.getParent();
                            // Inside the preview nothing happens; elsewhere the widget is saved
                            // and refreshed.
                            if (!(frameParent instanceof preview_layout)) {
                                fragment.saveAndRefresh();
                            }
                            return;
                        default:
                            return;
                    }
                    // Reached only after "pick" or "delete".
                    if (removeModel != null) {
                        ViewGroup parent = (ConstraintLayout) fragment.widgetFrame.getParent();
                        // The preview is recognised by view id here, where "update_size" checks
                        // the parent's type.
                        if (parent != null && parent.getId() == R.id.preview_layout) {
                            int rowId = removeModel.cellRow;
                            int leftConstraintId = removeModel.startConstraint;
                            int rightConstraintId = removeModel.endConstraint;
                            int topConstraintId = removeModel.topConstraint;
                            int bottomConstraintId = removeModel.bottomConstraint;
                            Skin_Layout selectionLayout = (Skin_Layout) fragment.widgetBase.findViewById(R.id.widget_select_layout);
                            // An existing selection layout is reused; otherwise one is inflated
                            // without attaching to the parent and added once, so repeated picks do
                            // not stack frames.
                            if (selectionLayout == null) {
                                LayoutInflater layoutInflater = fragment.getLayoutInflater();
                                selectionLayout = (Skin_Layout) layoutInflater.inflate(R.layout.widget_select_layout, fragment.widgetBase, false);
                                fragment.widgetBase.addView(selectionLayout);
                            }
                            selectionLayout.setVisibility(View.VISIBLE);
                            selectionLayout.bringToFront();
                            // The plain tag holds the element's row and the keyed tag holds the
                            // widget id; for example, row 7 in widget 2 gives tags 7 and 2.
                            selectionLayout.setTag(Integer.valueOf(rowId));
                            selectionLayout.setTag(R.id.delete_widget, Integer.valueOf(fragment.getWidgetId()));
                            // getModuleAt may return null, in which case a null title is passed
                            // on.
                            ModuleElement model = ((Speed_Activity) fragment.listener).getModuleAt(rowId);
                            selectionLayout.applyConstraints(model != null ? model.title : null, leftConstraintId, rightConstraintId, topConstraintId, bottomConstraintId);
                            TransitionManager.beginDelayedTransition(fragment.widgetBase);
                            ((Speed_Activity) fragment.listener).desktopPanel.animateToSkin();
                        }
                    }
                }
            }
            return;
            default:
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    // Only the color receiver is unregistered here.
                    if (action != null && action.equals("exit_edit_mode")) {
                        fragment.getBroadcastManager().unregisterReceiver(fragment.colorUpdateReceiver);
                    } else if (tip != null && tip.equals("color_widget")) {
                        // The color is applied only once the lifecycle state is at
                        // least RESUMED. Until then needsColorRefresh is set instead.
                        if (fragment.getLifecycleWidget().lifecycle.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                            // The background image is found by its view tag string exactly as
                            // spelled.
                            AppCompatImageView imageview = (AppCompatImageView) fragment.widgetFrame.findViewWithTag("backgraund");
                            // A broadcast without a "color" extra gives 0.
                            int color = intent.getIntExtra("color", 0);
                            FontLoader.applyColor(imageview, color, ((Speed_Activity)fragment.listener).getThemeResources());
                        } else {
                            // Only the flag is kept; the received color value is not stored.
                            fragment.needsColorRefresh = true;
                        }
                    }
                }
                break;
        }
    }
}
