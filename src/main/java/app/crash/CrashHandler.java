package app.crash;

import K6.a_2;
import K6.g;

import a7.r_2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class CrashHandler extends a_2 implements g {

	/**
	 * Holds this object as a "not looked up yet" marker; after the first lookup it holds the
	 * Method or null, so a missing method is not searched for again.
	 */
	private volatile Object _preHandler = this;

	public CrashHandler() {
		super(r_2.o);
	}

	/**
	 * On API 26 and 27, passes the exception to the thread's uncaught exception pre-handler,
	 * which is looked up once by reflection and then cached (also when it is missing).
	 */
	public final void v(final Throwable exception) throws IllegalAccessException, InvocationTargetException {

		final int sdk = Build.VERSION.SDK_INT;
		if (sdk < 26 || sdk >= 28) {
			return;
		}
		Object object = _preHandler;
		Method method;
		if (object != this) {
			method = (Method) object;
		} else {
			try {
				method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
				// The method is invoked with a null receiver, so a non-public or non-static match
				// counts as missing.
				if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
					method = null;
				}
			} catch (Throwable ignored) {
				method = null;
			}
			_preHandler = method;
		}
		object = method != null ? method.invoke(null) : null;
		final Thread.UncaughtExceptionHandler handler = (object instanceof Thread.UncaughtExceptionHandler)
			? (Thread.UncaughtExceptionHandler) object
			: null;
		if (handler != null) {
			handler.uncaughtException(Thread.currentThread(), exception);
		}
	}
}
