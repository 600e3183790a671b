/*
 * Routes lifecycle events to a Lifecycle_FragmentBase: ON_CREATE calls init, ON_START, ON_STOP,
 * ON_RESUME and ON_PAUSE call the matching Lib methods, and ON_DESTROY calls cleanup. The
 * lifecycle runtime drives callMethods, and an optional MethodCallsLogger can veto each call.
 */
package com.talvotro.motorcar.ViewPager;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/*
class which implements a GeneratedAdapter interface that allows us to implement callMethods(LifecycleOwner, Lifecycle.Event, boolean, MethodCallsLogger) from GeneratedAdapter interface
*/
public class Lifecycle_FragmentBase_LifecycleAdapter implements GeneratedAdapter {
    /**
     * Receives every dispatched call; set once by the constructor.
     */
    final Lifecycle_FragmentBase fragment;

    Lifecycle_FragmentBase_LifecycleAdapter(Lifecycle_FragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger validator) {
        // With no logger, each matching event calls its method directly.
        boolean hasLogger = validator != null;
        // The onAny pass returns at once, so a method is triggered only by the pass for its own
        // event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // The logger approves a given name and call type once, returning false afterwards, so
            // a method shared across adapters is not run twice.
            if (!hasLogger || validator.approveCall("init", 1)) {
                fragment.init();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || validator.approveCall("LibOnStart", 1)) {
                fragment.LibOnStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || validator.approveCall("LibOnStop", 1)) {
                fragment.LibOnStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || validator.approveCall("LibOnResume", 1)) {
                fragment.LibOnResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || validator.approveCall("LibOnPause", 1)) {
                fragment.LibOnPause();
            }
            return;
        }
        // Any event not matched by these checks, such as ON_ANY, falls through and calls nothing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || validator.approveCall("cleanup", 1)) {
                fragment.cleanup();
            }
            return;
        }
    }
}
