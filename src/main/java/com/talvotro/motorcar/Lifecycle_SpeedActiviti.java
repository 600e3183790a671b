/*
 * Defers fragment transactions until the given activity's lifecycle is at least STARTED. The add,
 * replace and remove methods commit at once when allowed; otherwise they insert a FragmentSlot at
 * the front of pendingOps. The ON_START handler replays those entries and removes each one it
 * runs. showFragment and resumeFragment raise the allowed lifecycle of the fragment tagged by
 * buildKey. The constructor does not register this observer, so the annotated methods run only
 * once it is added to the lifecycle.
 */
package com.talvotro.motorcar;

import app.service.tasks.FragmentSlot;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

public class Lifecycle_SpeedActiviti 
  implements LifecycleObserver {
    
    public final FragmentManager fragmentManager;
    public final Lifecycle lifecycle;
    /**
     * Queued FragmentSlot entries, newest at index 0; tag selects the operation, and index,
     * fragment and title carry its arguments.
     */
    public final ArrayList pendingOps = new ArrayList();
    
    public Lifecycle_SpeedActiviti(FragmentManager fm, 
      Speed_Activity ctx) {
        fragmentManager= fm;
        lifecycle=ctx.getLifecycle();
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cleanup() {
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void LibOnStart() {
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void LibOnStop() {
    }
    
    /**
     * Runs on ON_START and replays the deferred operations.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void LibOnResume() {
        //Run the operations queued while the lifecycle was below STARTED
        if(!pendingOps.isEmpty()) {
            // Walking down from the last index lets entries be removed without skipping any and
            // runs them oldest first. A replace queued before a remove gives [remove, replace], so
            // the replace at index 1 runs first. The state is checked per entry, and an entry with
            // an unknown tag stays queued.
            for(int a=pendingOps.size()-1;a >=0;a--) {
                if(lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    //Handling task by instruction
                    FragmentSlot action = (FragmentSlot)pendingOps.get(a);
                    switch(action.tag) {
                        case "add_preview":
                            addPreviewFragment(action.index, action.fragment);
                            pendingOps.remove(a);
                            break;
                        case "replace":
                            commitReplace(action.index, action.fragment, action.title);
                            pendingOps.remove(a);
                            break;
                        case "remove":
                            removeFragment(action.title);
                            pendingOps.remove(a);
                            break;
                    }
                }
            }
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void LibOnPause() {
    }
    
    /**
     * Adds f to container index under the tag "preview_fragment" unless that tag is already
     * present, so repeated calls add at most one preview. The queued title is not read on replay.
     */
    public final void addPreviewFragment(int index, Fragment f) {
        //PREVIEW FRAGMENT
        if(lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            FragmentManager fm = fragmentManager;
            if(fm.findFragmentByTag("preview_fragment") == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(index, f, "preview_fragment");
                ft.commit();
            }
        } else {
            FragmentSlot data = new FragmentSlot();
            data.index = index;
            data.fragment = f;
            data.title = "preview_fragment";
            data.tag = "add_preview";
            pendingOps.add(0, data);
        }
    }
    
    /**
     * Removes the fragment tagged clName, doing nothing if the tag is absent. When deferred, only
     * the tag is queued, so the lookup happens at replay time.
     */
    public final void removeFragment(String clName) {
        if(lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            FragmentManager fm = fragmentManager;
            Fragment pvFr = fm.findFragmentByTag(clName);
            if(pvFr != null) {
                FragmentTransaction  ftm = fm.beginTransaction();
                ftm.remove(pvFr);
                ftm.commit();
            }
        } else {
            FragmentSlot data = new FragmentSlot();
            data.title = clName;
            data.tag = "remove";
            pendingOps.add(0, data);
        }
    }
    
    /**
     * Replaces the content of container id with fr under tag clName, now or at the next ON_START.
     */
    public final void replaceFragment(int id, Fragment fr, String clName) {
        if(lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            commitReplace(id, fr, clName);
        } else {
            FragmentSlot data = new FragmentSlot();
            data.index = id;
            data.fragment = fr;
            data.title = clName;
            data.tag = "replace";
            pendingOps.add(0, data);
        }
    }
    
    /**
     * Has no lifecycle check of its own; both callers in this class check STARTED first. A zero id
     * throws before anything is committed, and clName must be non-null for the equals checks.
     */
    public final void commitReplace(int id, Fragment fr, String clName) {
        FragmentManager fm = fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();
        if(id==0) throw new IllegalArgumentException( "Must use non-zero containerViewId" );
        ft.replace(id, fr, clName);
        if(clName.equals("elements_edit") ||
          clName.equals("cl_widget")||
          clName.equals("widgets_edit") ||
          clName.equals("slide_menu_fragment")) {
            // These four tags are capped at STARTED, so the new fragment is started but not
            // resumed by this transaction.
            ft.setMaxLifecycle(fr, Lifecycle.State.STARTED);
        }
        ft.commit();
    }
    
    /**
     * Lets the fragment tagged buildKey() reach STARTED, doing nothing if the tag is absent.
     * commitAllowingStateLoss avoids the exception commit throws after state is saved, but the
     * change can be lost on restore.
     */
    public final void showFragment() {
        //SHOW
        String name= buildKey();
        FragmentManager fm=fragmentManager;
        Fragment pvFr = fm.findFragmentByTag(name);
        if(pvFr != null) {
            FragmentTransaction  ftm = fm.beginTransaction();
            ftm.setMaxLifecycle(pvFr, Lifecycle.State.STARTED);
            ftm.commitAllowingStateLoss();
        }
    }
    
    /**
     * Same lookup as showFragment, but allows RESUMED.
     */
    public final void resumeFragment() {
        //RESUME
        String attrib= buildKey();
        FragmentManager fm=fragmentManager;
        Fragment pvFr = fm.findFragmentByTag(attrib);
        if(pvFr != null) {
            FragmentTransaction  ftm = fm.beginTransaction();
            ftm.setMaxLifecycle(pvFr, Lifecycle.State.RESUMED);
            ftm.commitAllowingStateLoss();
        }
    }
    
    /**
     * Joins the three MyMethods values with underscores; values a, b and c give "a_b_c".
     */
    public static String buildKey() {
        return MyMethods.themePackage + "_" + MyMethods.themeFragmentName + "_" + MyMethods.screenOrientation;
	}
}
