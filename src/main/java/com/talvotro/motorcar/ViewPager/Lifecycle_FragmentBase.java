/*
 * Adds, removes or refreshes WidgetFragment2 instances in a FragmentManager, finding each one by a
 * tag built from a container id and a cellRow. A request runs at once when the watched lifecycle
 * is STARTED or RESUMED. Otherwise it becomes a PendingItem inserted at the front of
 * pendingActions. On ON_START, LibOnStart replays that queue from its end, so requests run oldest
 * first, and drops each entry after dispatch. The callbacks fire only while this object is
 * registered as an observer of that lifecycle.
 */
package com.talvotro.motorcar.ViewPager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.widget3.ElementSettings;
import app.widget5.PendingItem;
import app.widget5.WidgetFragment;
import app.widget5.WidgetFragment2;

import java.util.ArrayList;

public class Lifecycle_FragmentBase implements LifecycleObserver {
    public final FragmentManager fragmentManager;
    public final Lifecycle lifecycle;
    /**
     * Holds PendingItem records with the newest at index 0 and the oldest at the end; only
     * LibOnStart drains it.
     */
    public final ArrayList pendingActions = new ArrayList();

    public Lifecycle_FragmentBase(FragmentManager paramFragmentManager, WidgetFragment paramWidgetFragment) {
        this.fragmentManager = paramFragmentManager;
        this.lifecycle = paramWidgetFragment.getLifecycle();
    }

    /**
     * paramInt is both the container view id for ft.add and the first half of the tag. A tagged
     * fragment that exists but is not added is added again as the same instance; with no match a
     * new WidgetFragment2 is created. Both adds go on the back stack, so popping it reverses them.
     */
    public final void addFragment(int paramInt, ElementSettings paramElementSettings) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            String str = makeTag(paramInt, paramElementSettings);
            FragmentManager fragmentManager2 = this.fragmentManager;
            // The tagged fragment must be a WidgetFragment2, because this cast sits outside any
            // try and a fragment of another class would throw ClassCastException to the caller.
            WidgetFragment2 fragment = (WidgetFragment2) fragmentManager2.findFragmentByTag(str);
            if (fragment != null) {
                // When isAdded() is true the found fragment is left as it is and nothing is committed.
                if (!fragment.isAdded()) {
                    try {
                        FragmentTransaction ft = fragmentManager2.beginTransaction();
                        // add to the back stack without a name
                        // A record that refuses the back stack throws here; the catch below
                        // drops the add without any error reaching the caller.
                        ft.addToBackStack(null);
                        ft.add(paramInt, fragment, makeTag(paramInt, paramElementSettings));
                        // commit() does not allow state loss. Any failure here, such
                        // as committing after state is saved, is swallowed by the catch.
                        ft.commit();
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // The WidgetID argument carries cellRow, the same number that forms the second
                // half of the tag.
                Fragment fragment2 = new WidgetFragment2();
                Bundle bundle = new Bundle();
                bundle.putInt("WidgetID", paramElementSettings.cellRow);
                fragment2.setArguments(bundle);
                if (!fragment2.isAdded()) {
                    try {
                        FragmentTransaction ft = fragmentManager2.beginTransaction();
                        // add to the back stack without a name
                        ft.addToBackStack(null);
                        ft.add(paramInt, fragment2, makeTag(paramInt, paramElementSettings));
                        ft.commit();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            // Below STARTED no transaction is begun; the request waits for the next ON_START.
            PendingItem pendingItem = new PendingItem();
            pendingItem.index = paramInt;
            pendingItem.item = paramElementSettings;
            pendingItem.label = "add";
            this.pendingActions.add(0, pendingItem);
        }
    }

    /**
     * Removes the tagged fragment without a back stack entry. If no fragment carries the tag,
     * nothing happens, and transaction errors are swallowed.
     */
    public final void removeFragment(int paramInt, ElementSettings elementSettings) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            String str = makeTag(paramInt, elementSettings);
            FragmentManager fragmentManager2 = this.fragmentManager;
            WidgetFragment2 fragment = (WidgetFragment2) fragmentManager2.findFragmentByTag(str);
            if (fragment != null) {
                try {
                    FragmentTransaction ft = fragmentManager2.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                } catch (Exception ignored) {
                }
            }
        } else {
            PendingItem pendingItem = new PendingItem();
            pendingItem.index = paramInt;
            pendingItem.item = elementSettings;
            pendingItem.label = "remove";
            this.pendingActions.add(0, pendingItem);
        }
    }

    /**
     * Starts no transaction: a started host asks the tagged fragment to saveAndRefresh, and a
     * missing fragment is ignored.
     */
    public final void replaceFragment(int paramInt, ElementSettings paramElementSettings) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            WidgetFragment2 fragment = (WidgetFragment2) this.fragmentManager.findFragmentByTag(makeTag(paramInt, paramElementSettings));
            if (fragment != null) {
                fragment.saveAndRefresh();
                return;
            }
            return;
        }
        PendingItem pendingItem = new PendingItem();
        pendingItem.index = paramInt;
        pendingItem.item = paramElementSettings;
        pendingItem.label = "replace";
        this.pendingActions.add(0, pendingItem);
    }

    /**
     * Joins the container id, the text "id" and cellRow, so 12 and 3 give "12id3". Add, remove and
     * replace must pass the same pair to reach the same fragment.
     */
    public static String makeTag(int paramInt, ElementSettings paramElementSettings) {
        return paramInt + "id" + paramElementSettings.cellRow;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void LibOnPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void LibOnResume() {
    }

    /**
     * With the queue [c, b, a], where a was queued first, j=2 runs a, j=1 runs b and j=0 runs c.
     * The loop stops as soon as the state drops below STARTED, and any unreplayed entries wait for
     * a later start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void LibOnStart() {
        ArrayList arrayList = this.pendingActions;
        if (!arrayList.isEmpty()) {
            int j = arrayList.size() - 1;
            while (j >= 0 && this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                PendingItem pendingItem = (PendingItem) arrayList.get(j);
                String str = pendingItem.label;
                str.getClass();
                // A label that matches none of the three cases does nothing, yet its entry is
                // still removed below.
                switch (str) {
                    case "remove":
                        this.removeFragment(pendingItem.index, pendingItem.item);
                        break;
                    case "add":
                        this.addFragment(pendingItem.index, pendingItem.item);
                        break;
                    case "replace":
                        this.replaceFragment(pendingItem.index, pendingItem.item);
                        break;
                }
                // Removing the last index shifts no earlier entry, so j stays valid. Since the
                // loop has just checked the state, a replayed action runs at once and does not
                // queue itself again.
                arrayList.remove(j--);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void LibOnStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cleanup() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }
}
