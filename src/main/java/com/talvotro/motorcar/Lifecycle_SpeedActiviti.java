package com.talvotro.motorcar;

import app.service.tasks.FragmentSlot;

import androidx.fragment.app.M_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.u_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.z_2;

import java.util.ArrayList;

/**
 * Defers fragment transactions until the lifecycle is at least STARTED. Earlier calls are queued
 * in pendingOps and replayed on ON_START.
 */
public class Lifecycle_SpeedActiviti 
  implements q_2 {
    
    public final M_2 fragmentManager;
    public final t_2 lifecycle;
    public final ArrayList pendingOps = new ArrayList();
    
    public Lifecycle_SpeedActiviti(M_2 fm, 
      Speed_Activity ctx) {
        fragmentManager= fm;
        lifecycle=ctx.r;
    }
    
    @z_2(l_2.ON_CREATE)
    public void init() {
    }
    
    @z_2(l_2.ON_DESTROY)
    public void cleanup() {
    }
    
    @z_2(l_2.ON_RESUME)
    public void LibOnStart() {
    }
    
    @z_2(l_2.ON_STOP)
    public void LibOnStop() {
    }
    
    @z_2(l_2.ON_START)
    public void LibOnResume() {
        //Run the operations queued while the lifecycle was below STARTED
        if(!pendingOps.isEmpty()) {
            // New ops are inserted at index 0, so walking from the end replays the oldest first.
            // Removing at the current index leaves the lower indices valid.
            for(int a=pendingOps.size()-1;a >=0;a--) {
                // Checked for each op. An op whose tag matches no case is never removed and stays
                // queued.
                if(lifecycle.c.compareTo(m_2.STARTED) >= 0) {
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
    
    @z_2(l_2.ON_PAUSE)
    public void LibOnPause() {
    }
    
    public final void addPreviewFragment(int index, u_2 f) {
        //PREVIEW FRAGMENT
        if(lifecycle.c.compareTo(m_2.STARTED) >= 0) {
            M_2 fm = fragmentManager;
            // Added only once. A second preview under the same tag is dropped.
            if(fm.B("preview_fragment") == null) {
                a_2 ft = new a_2(fm);
                ft.e(index, f, "preview_fragment", 1);
                ft.d(false);
            }
        } else {
            FragmentSlot data = new FragmentSlot();
            data.index = index;
            data.fragment = f;
            data.title = "preview_fragment";
            data.tag = "add_preview";
            // The preview tag is fixed, so the queued remove or replay can find it by
            // "preview_fragment".
            pendingOps.add(0, data);
        }
    }
    
    public final void removeFragment(String clName) {
        if(lifecycle.c.compareTo(m_2.STARTED) >= 0) {
            M_2 fm = fragmentManager;
            u_2 pvFr = fm.B(clName);
            if(pvFr != null) {
                a_2  ftm = new a_2(fm);
                ftm.g(pvFr);
                ftm.d(false);
            }
        } else {
            FragmentSlot data = new FragmentSlot();
            data.title = clName;
            data.tag = "remove";
            pendingOps.add(0, data);
        }
    }
    
    public final void replaceFragment(int id, u_2 fr, String clName) {
        if(lifecycle.c.compareTo(m_2.STARTED) >= 0) {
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
     * Does no lifecycle check itself. Callers must ensure the state is STARTED or above. A zero id
     * throws before anything is committed.
     */
    public final void commitReplace(int id, u_2 fr, String clName) {
        M_2 fm = fragmentManager;
        a_2 ft = new a_2(fm);
        if(id==0) throw new IllegalArgumentException( "Must use non-zero containerViewId" );
        ft.e(id, fr, clName, 2);
        // Only these four tags are given STARTED here. The others are left for showFragment or
        // resumeFragment to move by their built key.
        if(clName.equals("elements_edit") ||
          clName.equals("cl_widget")||
          clName.equals("widgets_edit") ||
          clName.equals("slide_menu_fragment")) {
            ft.h(fr, m_2.STARTED);
        }
        ft.d( false );
    }
    
    /**
     * Neither this nor resumeFragment checks the lifecycle or queues. If no fragment is found
     * under the built key, nothing happens.
     */
    public final void showFragment() {
        //SHOW
        String name= buildKey();
        M_2 fm=fragmentManager;
        u_2 pvFr = fm.B(name);
        if(pvFr != null) {
            a_2  ftm = new a_2(fm);
            ftm.h(pvFr, m_2.STARTED);
            ftm.d(true);
        }
    }
    
    public final void resumeFragment() {
        //RESUME
        String attrib= buildKey();
        M_2 fm=fragmentManager;
        u_2 pvFr = fm.B(attrib);
        if(pvFr != null) {
            a_2  ftm = new a_2(fm);
            ftm.h(pvFr, m_2.RESUMED);
            ftm.d(true);
        }
    }
    
    /**
     * Prefix "a", middle "b" and suffix "c" give "a_b_c". A null part appears as "null".
     */
    public static String buildKey() {
        return MyMethods.keyPrefix + "_" + MyMethods.keyMiddle + "_" + MyMethods.keySuffix;
	}
}
