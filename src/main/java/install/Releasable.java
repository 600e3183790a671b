/*
 * Base for objects released and destroyed through two abstract callbacks.
 */
package install;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class Releasable {
   /**
    * Backed by a WeakHashMap, so entries don't keep their objects reachable.
    */
   public static final Set registry = Collections.newSetFromMap(new WeakHashMap());

   public abstract void onRelease();

   public abstract void onDestroy();
}
