/*
 * Runs a two-stage widget animation for a WidgetFragment2 page. An instance whose kind is not 0
 * listens to the outgoing animation. When that ends, it clears the fragment's widgets and views,
 * rebuilds guidelines from the sorted module list, and starts a second animation on widgetFrame.
 * That second animation's listener is a kind-0 instance wrapping this one. The kind-0 instance
 * reaches the fragment through owner.owner, may ask the activity to update its panel, clears the
 * static isAnimating flag and, outside edit mode, raises sibling fragments to RESUMED. Only
 * onAnimationEnd does work.
 */
package app.widget5;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;


import ui.FontLoader;

import sorting.AppSortComparator;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public final class AnimationEndListener implements Animator.AnimatorListener {
    /**
     * Picks the branch in onAnimationEnd: 0 for the second (incoming) stage, any other value for
     * the first stage.
     */
    public final int kind;
    /**
     * For kind 0 this must be the first-stage AnimationEndListener, otherwise a WidgetFragment2;
     * any other type throws ClassCastException at the casts in onAnimationEnd.
     */
    public final Object owner;

    public AnimationEndListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (kind) {
            default:
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                // The owner is the listener of the outgoing animation
                WidgetFragment2 widgetFragment = (WidgetFragment2) ((AnimationEndListener) owner).owner;
                // getPanelTags() must hold at least three entries; the entry at index 2 is read,
                // and a null there throws NullPointerException.
                if (((Speed_Activity) widgetFragment.listener).getPanelTags()[2].equals("elements_edit")) {
                    new Intent().putExtra("id", widgetFragment.getWidgetConfig().cellRow);
                    ((Speed_Activity) widgetFragment.listener).applyPanelActions(null, null, "update", null, null, null, null);
                }
                // The shared static flag is cleared before the parent and added checks, so it is
                // reset even when the lifecycle step below is skipped.
                WidgetFragment2.isAnimating = false;
                Fragment fragment = widgetFragment.getParentFragment();
                // Runs only outside edit mode, when the parent is set and the frame is added. Every fragment in that
                // manager's list is raised to RESUMED in one transaction.
                if (fragment != null && widgetFragment.isAdded()) {
                    if (!MyMethods.editMode) {
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        List<Fragment> fragments = fragmentManager.getFragments();
                        @SuppressLint({"RestrictedApi", "CommitTransaction"}) FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        for (Fragment fragment1 : fragments) {
                            fragmentTransaction.setMaxLifecycle(fragment1, Lifecycle.State.RESUMED);
                        }
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
                break;
            }
            default: {
                // In the first stage owner is the fragment itself.
                WidgetFragment2 fragment = (WidgetFragment2) owner;
                // Widgets and child views are cleared before the rebuild, so addGuidelines starts
                // from an empty widgetBase and no element is added twice.
                fragment.getLifecycleWidget().removeAllWidgets();
                fragment.widgetBase.removeAllViews();
                ElementSettings lifecycleWidget = fragment.getWidgetConfig();
                // With no config the base stays empty, but the incoming animation below still
                // runs.
                if (lifecycleWidget != null) {
                    ArrayList<ModuleElement> widgetItems = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), lifecycleWidget.bottomConstraint);
                    // Comparator 26 fixes the order in which addGuidelines is called for each
                    // element.
                    Collections.sort(widgetItems, new AppSortComparator(26));
                    for (int i = 0; i < widgetItems.size(); i++) {
                        ModuleElement widgetItem = widgetItems.get(i);
                        fragment.addGuidelines(widgetItem);
                    }
                }
                // The "set_animation" preference selects the animation passed to createAnimation;
                // it is 0 when unset.
                Animator animation1 = FontLoader.createAnimation(fragment.widgetFrame, fragment.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("set_animation", 0), false);
                // Passing this as owner is what lets the kind-0 listener find the fragment through
                // this.owner.
                AnimationEndListener endListener = new AnimationEndListener(0, this);
                animation1.addListener(endListener);
                animation1.start();
                break;
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (kind) {
            default:
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        switch (kind) {
            default:
        }
    }

    private void onEndAnimation(Animator animation) {
    }

    private void onStartAnimation(Animator animation) {
    }

    private void onAnimationReset(Animator animation) {
    }

    private void onAnimationPause(Animator animation) {
    }

    private void onAnimationResume(Animator animation) {
    }

    private void onAnimationFinish(Animator animation) {
    }
}
