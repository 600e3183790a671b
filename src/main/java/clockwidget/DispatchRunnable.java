package clockwidget;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
import D3.s1_2;
*/

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import app.widget2.AutoTouchAnimatorListener;
import app.widget2.PreviewTouchUpdateListener;
import app.widget2.PreviewFragment;
import helpers.IntentFactory;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import Y5.W_2;
import Y5.m0_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import a6.A0_2;
import a6.B1_2;
import a6.B_2;
import a6.D0_2;
import a6.G1_2;
import a6.K0_2;
import a6.L0_2;
import a6.L_2;
import a6.T0_2;
import a6.d;
import a6.d1_2;
import a6.i0_2;
import a6.n0_2;
import a6.z1_2;
*/

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import androidx.fragment.app.M_2;
import androidx.fragment.app.e_2;
import androidx.fragment.app.k_2;
import androidx.lifecycle.y_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import b6.m_2;
*/

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
import com.bumptech.glide.o_2;
*/
import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import d3.j_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import f3.U_2;
import f3.Y_2;
import f3.x_2;
*/

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import f5.r_2;
*/

import app.widget3.ElementSettings;
import app.widget3.LayoutParcel;
import app.widget3.MenuFragment;
import app.widget3.SettingsFragment;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;

// Runs one of several tasks, selected by taskId, on the given target.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects which branch of run() executes. Values 0 to 28 have their own case and any other
     * value falls to the default branch.
     */
    public final int taskId;
    public final Object target;

    /**
     * The target must be the type that the case for i casts to. A mismatch fails with
     * ClassCastException only when run() executes, not here.
     */
    public DispatchRunnable(int i, Object obj) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((CustomAnalogClock) this.target).setTime(Calendar.getInstance());
                return;
            case 1:
                PreviewFragment fragment = (PreviewFragment) this.target;
                View view = fragment.rootView;
                final DispatchRunnable runnable = this;
                DispatchRunnable runnable2 = fragment.advanceRunnable;
                Handler handler = fragment.handler;

                // Until the preview view has a nonzero size, the positions below cannot be
                // computed, so the step is retried after one second.
                if (view == null || view.getWidth() == 0 || fragment.rootView.getHeight() == 0) {
                    handler.postDelayed(runnable2, 1000L);
                } else if (fragment.loadedItems.size() != 0) {
                    ElementSettings elementSettings = (ElementSettings) fragment.loadedItems.get(0);
                    if (fragment.currentPosition == -1) {
                        // Probes at most 50 positions and stops at the first empty one.
                        // currentPosition ends at the last non-empty index, or stays -1 if index 0
                        // is empty.
                        for (int i = 0; i < 50; i++) {
                            if (((Speed_Activity) fragment.listener).sortModules(elementSettings.cellRow, i).size() == 0) {
                                break;
                            } else {
                                fragment.currentPosition = i;
                            }
                        }
                        int i = fragment.currentPosition;
                        // With none or only one position, this item has nothing to step through.
                        // It is dropped and the next step is posted at once.
                        if (i == 0 || i == -1) {
                            fragment.loadedItems.remove(0);
                            fragment.currentPosition = -1;
                            handler.post(runnable2);
                        }
                    } else {
                        // When the countdown reaches position 0, the item is finished and the next
                        // step is posted.
                        if (fragment.currentPosition == 0) {
                            fragment.currentPosition = -1;
                            fragment.loadedItems.remove(0);
                            handler.post(runnable2);
                        } else {
                            fragment.currentPosition--;
                        }
                    }
                    if (fragment.currentPosition != -1) {
                        // The x target is the midpoint of weightX and weightWidth scaled by the
                        // view width. For example, 0.2 and 0.6 on 1000 px gives 400.
                        int i = (int) ((elementSettings.weightX + elementSettings.weightWidth) / 2.0f * view.getWidth());
                        // The y values are scaled by 1.05. For example, a midpoint of 0.5 on 800
                        // px gives 420.
                        int top = (int) ((elementSettings.weightY + elementSettings.weightHeight) / 2.0f * 1.05d * view.getHeight());
                        int i2 = (int) (view.getHeight() * elementSettings.weightHeight * 1.05d);
                        View forView = fragment.imageView;
                        forView.setTranslationX((float) i);
                        forView.setTranslationY((float) top);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(forView, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, (float) i), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, (float) i2));
                        // The duration is divided by the animation scale. A scale of 2 turns 1000
                        // ms into 500 ms, and a scale of 0 gives an infinite float cast to
                        // Long.MAX_VALUE.
                        animator.setDuration((long) (1000.0f / MyMethods.animatorScale));
                        // Mode 0 on both listeners marks the per-position animation, as opposed to
                        // mode 1 used for a newly loaded group.
                        animator.addUpdateListener(new PreviewTouchUpdateListener(runnable, 0));
                        animator.addListener(new AutoTouchAnimatorListener(runnable, 0));
                        animator.start();
                    }
                } else if (fragment.pendingItems.size() != 0) {
                    ArrayList widgetsByType = ((Speed_Activity) fragment.listener).getWidgetsByType(((LayoutParcel) fragment.pendingItems.get(0)).left);
                    // The group's widgets are queued for the branch above, and its pending entry
                    // is consumed so it loads once.
                    fragment.loadedItems.addAll(widgetsByType);
                    fragment.pendingItems.remove(0);
                    // Starts at 90% of the root width and ends at 10%, both at half height. For
                    // example, a width of 1000 moves from 900 to 100.
                    int width = fragment.rootView.getWidth() - (fragment.rootView.getWidth() / 10);
                    int width2 = fragment.rootView.getWidth() / 10;
                    int height = fragment.rootView.getHeight() / 2;
                    View forView2 = fragment.imageView;
                    forView2.setTranslationX((float) width);
                    forView2.setTranslationY((float) height);
                    ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(forView2, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, (float) width2), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, (float) height));

                    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                    animator2.setInterpolator(accelerateInterpolator);

                    // This animation is 1500 ms at scale 1 and also shrinks as the scale grows.
                    animator2.setDuration((long) (1500.0f / MyMethods.animatorScale));
                    animator2.addUpdateListener(new PreviewTouchUpdateListener(runnable, 1));
                    animator2.addListener(new AutoTouchAnimatorListener(runnable, 1));
                    animator2.start();
                } else {
                    // Once nothing is loaded or pending, the pager is reset to position 0, the
                    // flag under getPrefKey() is cleared and the preview is removed.
                    Intent intentWithAction = IntentFactory.create("ViewPager_Update", "action", "set_position");
                    LayoutParcel layoutParcel = new LayoutParcel();
                    layoutParcel.top = 0;
                    intentWithAction.putExtra("FragmentItemClass", layoutParcel);
                    LocalBroadcastManager localBroadcastManager = fragment.broadcastManager;
                    // The broadcast manager is created on first use and cached on the fragment for
                    // later runs.
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(fragment.activity);
                        fragment.broadcastManager = localBroadcastManager;
                    }
                    localBroadcastManager.sendBroadcast(intentWithAction);
                    fragment.activity.getSharedPreferences("widget_pref", 0).edit().putBoolean(fragment.getPrefKey(), false).apply();
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, null, null, "remove_preview", null, null);
                }
                return;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 2:
                ((a6.F_2) this.target).d.h();
                return;
            case 3:
                L_2 readyTask = (L_2) this.target;
                readyTask.o.onReady();
                return;
            case 4:
                n0_2 subchannel = (n0_2) ((B_2) this.target).p;
                // The transport is read before the fields are cleared, so it is still closed after
                // the subchannel drops its reference.
                T0_2 transport = subchannel.q;
                subchannel.p = null;
                subchannel.q = null;
                transport.a(m0_2.m.h("InternalSubchannel closed transport due to address change"));
                return;
            case 5:
                j_2 holder = (j_2) this.target;
                ((L0_2) holder.o).p();
                return;
            case 6:
                D0_2 channelTask = (D0_2) this.target;
                L0_2 channel = channelTask.b;
                channel.m.d();
                if (channel.v) {
                    channel.u.j();
                    return;
                }
                return;
            case 7:
                K0_2 shutdownTask = (K0_2) this.target;
                n0_2 subchannel2 = shutdownTask.f;
                m0_2 status = L0_2.f0;
                subchannel2.getClass();
                // Shutdown of the subchannel is handed to its executor rather than run on this
                // thread.
                subchannel2.j.execute(new i0_2(subchannel2, status, 0));
                return;
            case 8:
                ((d1_2) this.target).d.f();
                return;
            case 9:
                A0_2 call = (A0_2) this.target;
                if (!call.z) {
                    call.u.onReady();
                    return;
                }
                return;
            case 10:
                z1_2 pending = (z1_2) this.target;
                A0_2 call2 = (A0_2) pending.q.q;
                B1_2 request = pending.p;
                W_2 unusedStatus = A0_2.E;
                call2.q(request);
                return;
            case 11:
                G1_2 scheduled = (G1_2) this.target;
                scheduled.j();
                return;
            case 12:
                // Only two failures are swallowed, each matched by its exact message. Any other
                // IllegalStateException or NullPointerException is rethrown.
                try {
                    androidx.activity.j_2.d((androidx.activity.j_2) this.target);
                    return;
                } catch (IllegalStateException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e2;
                    }
                    return;
                } catch (NullPointerException e3) {
                    if (!TextUtils.equals(e3.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e3;
                    }
                    return;
                }
            case 13:
                e_2 transition = (e_2) this.target;
                transition.b.endViewTransition(transition.c);
                transition.d.d();
                return;
            case 14:
                androidx.fragment.app.m_2 dialogFragment = (androidx.fragment.app.m_2) this.target;
                dialogFragment.n0.onDismiss(dialogFragment.v0);
                return;
            case 15:
                M_2 fragmentManager = (M_2) this.target;
                fragmentManager.x(true);
                return;
            case 16:
                y_2 liveData = (y_2) this.target;
                Object value;
                // The pending value is taken and reset under the lock, then delivered outside it,
                // so the lock is not held during delivery.
                synchronized (liveData.a) {
                    value = liveData.f;
                    liveData.f = y_2.k;
                }
                liveData.f(value);
                return;
            case 17:
                b6.c_2 sink = (b6.c_2) this.target;
                m_2 sinkTransport = sink.r;
                try {
                    // keeps the IOException catch below valid
                    if (false) {
                        throw (IOException) null;
                    }
                    t7.a_2 out = sink.w;
                    if (out != null) {
                        // Data is written only when the buffer holds more than zero bytes.
                        long size = sink.p.p;
                        if (size > 0) {
                            out.m(size, sink.p);
                        }
                    }
                } catch (IOException e4) {
                    sinkTransport.p(e4);
                }
                // Each of flush, close and socket close has its own catch, so a failure in one is
                // reported and the later steps still run.
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    t7.a_2 out2 = sink.w;
                    if (out2 != null) {
                        out2.close();
                    }
                } catch (IOException e5) {
                    sinkTransport.p(e5);
                }
                try {
                    Socket socket = sink.x;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException e6) {
                    sinkTransport.p(e6);
                    return;
                }
            case 18:
                s1_2 backoffState = (s1_2) this.target;
                long saved = backoffState.b;
                // This doubles the saved value. If 2 * saved overflows to a negative number,
                // Math.max keeps the old value. For example, 1000 becomes 2000.
                long max = Math.max(2 * saved, saved);
                d backoff = (d) backoffState.c;
                // The new value is stored and logged only if no other thread changed it since it
                // was read.
                if (backoff.b.compareAndSet(saved, max)) {
                    d.c.log(Level.WARNING, "Increased {0} to {1}", new Object[]{backoff.a, Long.valueOf(max)});
                    return;
                }
                return;
            case 19:
                ((m_2) this.target).getClass();
                m_2 runTransport = (m_2) this.target;
                runTransport.o.execute(runTransport.t);
                // Setting C to Integer.MAX_VALUE and calling u() happen together under lock k.
                synchronized (((m_2) this.target).k) {
                    m_2 lockedTransport = (m_2) this.target;
                    lockedTransport.C = Integer.MAX_VALUE;
                    lockedTransport.u();
                }
                ((m_2) this.target).getClass();
                return;
            case 20:
                IOException timeout = new IOException("TIMEOUT");
                // The warning is logged only when c() accepts the timeout exception.
                if (((I3.i_2) this.target).c(timeout)) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            case 21:
                o_2 glideTarget = (o_2) this.target;
                glideTarget.q.j(glideTarget);
                return;
            case 22:
                x_2 availabilityTask = (x_2) this.target;
                d3.f_2 availability = availabilityTask.r;
                Context context = availabilityTask.q;
                availability.getClass();
                // getAndSet makes the notification cancel run at most once per process, even
                // across threads.
                if (!d3.i_2.a.getAndSet(true)) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                            return;
                        }
                        return;
                    } catch (SecurityException e7) {
                        Log.d("GooglePlayServicesUtil", "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", e7);
                        return;
                    }
                }
                return;
            case 23:
                f3.G_2 connection = (f3.G_2) this.target;
                connection.e();
                return;
            case 24:
                e3.c_2 client = ((f3.G_2) ((k_2) this.target).p).e;
                client.c(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 25:
                U_2 resultTask = (U_2) this.target;
                resultTask.k.b(new d3.b_2(4));
                return;
            case 26:
                throw null;
            case 27:
                f5.b_2 tracker = (f5.b_2) this.target;
                // The call to a() is made only when c() returns true.
                if (tracker.c()) {
                    tracker.a(r_2.Initial, m0_2.e);
                    return;
                }
                return;
*/
            case 28:
                MenuFragment menuFragment = (MenuFragment) this.target;
                Intent intent = new Intent(menuFragment.activity, applications_menu.class);
                intent.putExtra("add_menu", 1);
                menuFragment.startActivity(intent);
                return;
            default:
                final SettingsFragment settingsFragment = (SettingsFragment) this.target;
                String string = settingsFragment.activity.getSharedPreferences("widget_pref", 0).getString("error", null);
                if (string != null) {
                    settingsFragment.items = new ArrayList<>(Arrays.asList(string.split(",")));
                    settingsFragment.adapter.notifyDataSetChanged();
                }
                // The next refresh is scheduled 5 s after the current time.
                long uptimeMillis = SystemClock.uptimeMillis() + 5000;
                if (!settingsFragment.paused) {
                    Handler handler2 = settingsFragment.handler;
                    // All pending callbacks are removed first, so at most one update is ever
                    // queued. Nothing is queued while paused.
                    handler2.removeCallbacksAndMessages(null);
                    handler2.postAtTime(settingsFragment.refreshTask, uptimeMillis);
                }
        }
    }

    /**
     * This constructor always selects task 26.
     */
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public DispatchRunnable(Y_2 owner, H1.j_2 target) {
        this.taskId = 26;
        this.target = target;
    }
*/
}
