/*
 * Discovers module classes named in a Bundle and builds one instance of each, dependencies first.
 * loadModules keeps keys whose value equals the glide_module_name string and whose class
 * implements Module, then calls initModule for each. initModule returns a cached object if there
 * is one. Otherwise it creates the class through its no-argument constructor, initializes its
 * listed dependencies recursively, calls create with the application context and caches the
 * result. A set of classes still under construction detects cycles, and getInstance hands out one
 * shared registry using double-checked locking.
 */
package app.registry;

import app.exception.ApiException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.talvotro.motorcar.R;
import com.bumptech.glide.d;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ModuleRegistry {
    public static final Object lock = new Object();
    /**
     * volatile, so the unlocked read in getInstance sees a fully built registry.
     */
    public static volatile ModuleRegistry instance;
    public final Context appContext;
    public final HashSet moduleClasses;
    public final HashMap modules;

    public ModuleRegistry(Context context) {
        // Only the application context is kept, so the registry does not hold on to an activity.
        appContext = context.getApplicationContext();
        moduleClasses = new HashSet();
        modules = new HashMap();
    }

    public static ModuleRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ModuleRegistry(context);
                }
            }
        }
        return instance;
    }

    /**
     * hashSet holds classes under construction along this call chain; e.g. if A depends on B and B
     * on A, A and B are added, B then asks for A, finds it in the set and throws.
     */
    public final Object initModule(Class moduleClass, HashSet hashSet) {
        Object obj;
        boolean tracing = d.f();
        try {
            if (tracing) {
                Trace.beginSection(d.n(moduleClass.getSimpleName()));
            }
            if (hashSet.contains(moduleClass)) {
                throw new IllegalStateException("Cannot initialize " + moduleClass.getName() + ". Cycle detected.");
            }
        } catch (Throwable th) {
            Trace.endSection();
            throw th;
        }
        try {
            if (modules.containsKey(moduleClass)) {
                obj = modules.get(moduleClass);
            } else {
                hashSet.add(moduleClass);
                try {
                    Module module = (Module) moduleClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = module.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class cls = (Class) it.next();
                            if (!modules.containsKey(cls)) {
                                initModule(cls, hashSet);
                            }
                        }
                    }
                    obj = module.create(appContext);
                    // Leaving the in-progress set before caching lets later requests hit the cache
                    // rather than the cycle check.
                    hashSet.remove(moduleClass);
                    modules.put(moduleClass, obj);
                } catch (Throwable th2) {
                    // Any failure, including a dependency's cycle error or its own ApiException,
                    // is wrapped here with code 15.
                    throw new ApiException(15, th2);
                }
            }
        } catch (Throwable th) {
            Trace.endSection();
            throw th;
        }
        // Ends the section unconditionally, also when tracing was off
        Trace.endSection();
        return obj;
    }

    public final void loadModules(Bundle bundle) {
        Throwable ex;
        String string = appContext.getString(R.string.glide_module_name);
        if (bundle != null) {
            try {
                final HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    // Keys are class names; only entries whose value equals the marker string
                    // count.
                    if (string.equals(bundle.getString(str, null))) {
                        Class cls = Class.forName(str);
                        if (Module.class.isAssignableFrom(cls)) {
                            moduleClasses.add(cls);
                        }
                    }
                }
                // moduleClasses grows across calls, and classes already in modules are returned
                // from the cache without being rebuilt.
                for (Class initModule : (HashSet<Class>) moduleClasses) {
                    initModule(initModule, hashSet);
                }
            } catch (ClassNotFoundException ex2) {
                ex = ex2;
                throw new ApiException(15, ex);
            }
        }
    }
}
