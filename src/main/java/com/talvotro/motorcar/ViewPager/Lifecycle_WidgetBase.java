/*
 * Adds, removes and reconciles fragments for ModuleElement items in a FragmentManager. Each
 * fragment is named by ModuleFactory.buildTag, and new ones are made by
 * ModuleFactory.createFragment. When the watched lifecycle is below STARTED, add, remove and
 * remove-all requests become WidgetEntry records at the front of pendingActions, while syncWidgets
 * simply returns. LibOnStart replays the queue from its end, oldest request first, for as long as
 * the state stays at least STARTED. A single ModuleFactory, made lazily by getHelper, serves every
 * method.
 */
package com.talvotro.motorcar.ViewPager;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ui.ModuleFactory;

import app.widget3.ModuleElement;

import app.widget5.WidgetEntry;
import app.widget5.WidgetFragment2;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle_WidgetBase implements LifecycleObserver {
    public final FragmentManager fragmentManager;
    /**
     * Stays null until getHelper first runs; the methods reach it through getHelper rather than
     * reading this field.
     */
    public ModuleFactory helper;
    public final Lifecycle lifecycle;
    /**
     * WidgetEntry records, newest at index 0; only LibOnStart drains them.
     */
    public final ArrayList pendingActions = new ArrayList();

    public Lifecycle_WidgetBase(FragmentManager fm, WidgetFragment2 fragment) {
        this.fragmentManager = fm;
        this.lifecycle = fragment.getLifecycle();
    }

    /**
     * position is the container view id for ft.add and is also passed to buildTag and
     * createFragment. None of these adds uses the back stack.
     */
    public final void addWidget(int position, ModuleElement widget) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
            WidgetEntry entry = new WidgetEntry();
            entry.position = position;
            entry.widget = widget;
            entry.name = "add";
            this.pendingActions.add(0, entry);
            return;
        }
        FragmentManager fm = this.fragmentManager;
        String tag = getHelper().buildTag(position, widget);
        Fragment existingFragment = fm.findFragmentByTag(tag);
        if (existingFragment != null) {
            // When isAdded() is true, the existing fragment is removed at once and then added again
            // under the same tag. This branch has no try, so exceptions reach the caller.
            if (existingFragment.isAdded()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(existingFragment);
                // run the removal right away, outside the back stack
                // Runs the removal synchronously before the add is committed, so the old instance
                // is gone when the add is processed.
                ft.commitNow();
                // Re-adds the same instance under a tag equal to tag. This commit is asynchronous,
                // unlike the removal before it.
                fm.beginTransaction().add(position, existingFragment, getHelper().buildTag(position, widget)).commit();
            } else {
                try {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(position, existingFragment, getHelper().buildTag(position, widget));
                    ft.commit();
                } catch (Exception ignored) {
                }
            }
        } else {
            // No tagged fragment exists, so the factory builds one for this element and container.
            Fragment newFragment = getHelper().createFragment(fm, widget, position);
            try {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(position, newFragment, getHelper().buildTag(position, widget));
                ft.commit();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates the ModuleFactory on the first call and stores it in helper, so every later call
     * returns that same object.
     */
    public final ModuleFactory getHelper() {
        ModuleFactory existingHelper = this.helper;
        if (existingHelper != null) {
            return existingHelper;
        }
        ModuleFactory newHelper = new ModuleFactory();
        this.helper = newHelper;
        return newHelper;
    }

    /**
     * Follows the same state rule as addWidget. An absent tag means no transaction is started, and
     * transaction errors are swallowed.
     */
    public final void removeWidget(int index, ModuleElement moduleElement) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            String str = this.getHelper().buildTag(index, moduleElement);
            FragmentManager fragmentManager2 = this.fragmentManager;
            Fragment fragment = fragmentManager2.findFragmentByTag(str);
            if (fragment != null) {
                try {
                    FragmentTransaction ft = fragmentManager2.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                } catch (Exception ignored) {
                }
            }
        } else {
            WidgetEntry widgetEntry = new WidgetEntry();
            widgetEntry.position = index;
            widgetEntry.widget = moduleElement;
            widgetEntry.name = "remove";
            this.pendingActions.add(0, widgetEntry);
        }
    }

    /**
     * Removes every entry of fm.getFragments() in one transaction. The list is read again on each loop
     * pass.
     */
    public final void removeAllWidgets() {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            FragmentManager fm = this.fragmentManager;
            // Throws NullPointerException here if fragmentManager is null, before any transaction
            // begins.
            fm.getClass();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i2 = 0; i2 < fm.getFragments().size(); i2++) {
                // remove only records an operation in ft, and the manager's fragments change only
                // after commit, so each pass still sees the full list.
                ft.remove((Fragment) fm.getFragments().get(i2));
            }
            ft.commit();
            return;
        }
        // A remove-all entry carries only its name; its position and widget keep their defaults.
        WidgetEntry widgetEntry = new WidgetEntry();
        widgetEntry.name = "remove_all";
        this.pendingActions.add(0, widgetEntry);
    }

    /**
     * Keeps each tagged fragment that matches an element, creates any that is missing, and removes
     * every other fragment in the manager's list. For example, with fragments A, B and C and
     * elements mapping to A and D, A stays, D is added, and B and C are removed. Below STARTED it
     * returns without queuing anything.
     */
    public final void syncWidgets(int index, ArrayList arrayList) {
        if (this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
            return;
        }
        FragmentManager fm = this.fragmentManager;
        // The list serves as a set of leftovers: each matched fragment is taken out of it inside
        // the loop.
        List fragments = fm.getFragments();
        for (int i = 0; i < arrayList.size(); i++) {
            ModuleElement element = (ModuleElement) arrayList.get(i);
            String tag = getHelper().buildTag(index, element);
            Fragment existing = fm.findFragmentByTag(tag);
            if (existing != null) {
                fragments.remove(existing);
            } else {
                // Each missing element gets its own transaction and commit. These calls have no
                // try, so failures reach the caller.
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = getHelper().createFragment(fm, element, index);
                ft.add(index, fragment, getHelper().buildTag(index, element));
                ft.commit();
            }
        }
        // Whatever remains in the list matched no element. All of them are removed.
        if (!fragments.isEmpty()) {
            // One transaction removes all the leftovers.
            FragmentTransaction itemsCopy = fm.beginTransaction();
            for (int j = 0; j < fragments.size(); j++) {
                itemsCopy.remove((Fragment) fragments.get(j));
            }
            itemsCopy.commit();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void LibOnPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void LibOnResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void LibOnStart() {
        // Runs entries in the order they were queued, so with [c, b, a], a runs first. A null name
        // throws NullPointerException at the switch, and an unknown name is dropped without any
        // action.
        ArrayList arrayList = this.pendingActions;
        if (!arrayList.isEmpty()) {
            int i = arrayList.size() - 1;
            while (i >= 0 && this.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                WidgetEntry entry = (WidgetEntry) arrayList.get(i);
                String action = entry.name;
                switch (action) {
                    case "remove":
                        Log.i("Edite_Updat\u0430\u0440\u0435\u0440\u0430\u043f", "remove");
                        this.removeWidget(entry.position, entry.widget);
                        break;
                    case "add":
                        this.addWidget(entry.position, entry.widget);
                        break;
                    case "remove_all":
                        this.removeAllWidgets();
                        break;
                }
                // Removing from the end keeps smaller indices valid. Because the loop has just
                // checked the state, each replayed action runs at once instead of queuing again.
                arrayList.remove(i--);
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
