/*
 * Dispatches lifecycle events from an owner to Lifecycle_SpeedActiviti. ON_CREATE calls init,
 * ON_START calls LibOnResume, ON_STOP calls LibOnStop, ON_RESUME calls LibOnStart, ON_PAUSE calls
 * LibOnPause and ON_DESTROY calls cleanup. Each event returns after its one call.
 */
package com.talvotro.motorcar;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Lifecycle_SpeedActiviti_LifecycleAdapter implements GeneratedAdapter {
  final Lifecycle_SpeedActiviti target;

  Lifecycle_SpeedActiviti_LifecycleAdapter(Lifecycle_SpeedActiviti receiver) {
    this.target = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
    // Without a logger every matching call goes through; with one, each call runs only if
    // approveCall approves its name with call type 1.
    boolean hasLogger = methodCallsLogger != null;
    // The any-event pass does nothing, since no target method is wired to every event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || methodCallsLogger.approveCall("init", 1)) {
        target.init();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || methodCallsLogger.approveCall("LibOnResume", 1)) {
        target.LibOnResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || methodCallsLogger.approveCall("LibOnStop", 1)) {
        target.LibOnStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || methodCallsLogger.approveCall("LibOnStart", 1)) {
        target.LibOnStart();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || methodCallsLogger.approveCall("LibOnPause", 1)) {
        target.LibOnPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || methodCallsLogger.approveCall("cleanup", 1)) {
        target.cleanup();
      }
      return;
    }
  }
}
