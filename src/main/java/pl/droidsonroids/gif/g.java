/*
 * Base for tasks on drawable o. run reads o.u.a while holding the lock on o.u and skips a() when
 * that field is 0. Any Throwable is passed to the default uncaught handler, if one is set, and
 * then rethrown.
 */
package pl.droidsonroids.gif;

public abstract class g implements Runnable {
    public final c_2 o;

    public g(c_2 o) {
        super();
        this.o = o;
    }

    @Override
    public final void run() {
        try {
            boolean released;
            synchronized (o.u) {
                released = o.u.a == 0;
            }
            
            if (!released) {
                a();
            }
        } catch (Throwable throwable) {
            final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), throwable);
            }
            throw throwable;
        }
    }

    public abstract void a();
}
