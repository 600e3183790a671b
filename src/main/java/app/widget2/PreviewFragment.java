/*
 * Runs a self-playing preview over the widget panel. onStart resets state, starts an endlessly
 * pulsing text view, moves the view pager to the first background, loads that background's widgets
 * and posts advanceRunnable two seconds later. The animator listeners in this package reach this
 * fragment's handler, image view and root view to carry the preview on. Tapping the text view
 * moves the pager to position 0, stores false under a theme-and-orientation key in widget_pref and
 * asks the activity to remove the preview. onStop also requests that removal and cancels pending
 * callbacks and animations.
 */
package app.widget2;

import app.service.tasks.ItemSelectedListener;
import app.widget3.LayoutParcel;
import clockwidget.DispatchRunnable;
import android.animation.ObjectAnimator;
import androidx.core.view.ViewCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public class PreviewFragment extends Fragment implements View.OnClickListener {
    /**
     * The touch listeners use this view to reach the parent that holds fullscreen_content.
     */
    public View rootView;
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;
    public AppCompatImageView imageView;
    public AppCompatTextView textView;
    /**
     * Widgets of the background now shown; replaced with fresh lists on each start.
     */
    public ArrayList loadedItems = new ArrayList();
    /**
     * Backgrounds still to visit; onStart removes the first one right after sending it to the
     * pager.
     */
    public ArrayList pendingItems = new ArrayList();
    /**
     * Bound to the main looper, so advanceRunnable and the listeners' reposts run on the UI thread
     * whichever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to -1 on each start.
     */
    public int currentPosition = -1;
    public ObjectAnimator pulseAnimator;
    public final DispatchRunnable advanceRunnable = new DispatchRunnable(1, this);

    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Speed_Activity) activity = (Speed_Activity)context;
        if(context instanceof ItemSelectedListener){
            listener= (ItemSelectedListener)context;
        }
        else throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        Log.i("action554_e65768", "preview_fragment onCreateView");
        imageView = rootView.findViewById(R.id.imageview);
        textView = rootView.findViewById(R.id.textview);
        textView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("preview_fragmentggg", "onStart");
        // Clears callbacks left from an earlier start, so only this start's advance chain runs.
        handler.removeCallbacksAndMessages(null);
        currentPosition = -1;
        loadedItems = new ArrayList();
        pendingItems = new ArrayList();

        // The text starts invisible; the animator below fades it to full alpha and back.
        textView.setAlpha(0.0f);

        ObjectAnimator viewPropertyAnimatorCompat = ObjectAnimator.ofFloat(this.textView, View.ALPHA, 1.0f);
        pulseAnimator = viewPropertyAnimatorCompat;
        // One second divided by the app's animator scale: a scale of 0.5 gives 2000 ms per fade.
        viewPropertyAnimatorCompat.setDuration((long) (1000.0f / MyMethods.animatorScale));
        // -1 is ValueAnimator.INFINITE; with REVERSE the alpha goes 0 to 1 to 0 until it is
        // cancelled in onStop.
        viewPropertyAnimatorCompat.setRepeatCount(-1);
        viewPropertyAnimatorCompat.setRepeatMode(ValueAnimator.REVERSE);
        viewPropertyAnimatorCompat.start();


        pendingItems.addAll(((Speed_Activity)listener).getBackgroundList());
        Intent intent = new Intent("ViewPager_Update");
        intent.putExtra("action", "set_position");
        // Requires at least one background. The first entry must be a Parcelable LayoutParcel,
        // because it is sent as the pager target.
        intent.putExtra("FragmentItemClass", (Parcelable) pendingItems.get(0));
        if(broadcastManager == null) broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.sendBroadcast(intent);

        // Widgets are fetched by the background's left field, and then that background is dropped
        // from the pending list.
        loadedItems.addAll(((Speed_Activity)listener).getWidgetsByType(((LayoutParcel) pendingItems.get(0)).left));
        pendingItems.remove(0);

        handler.postDelayed(advanceRunnable,2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("preview_fragmentggg", "onStop");
        handler.removeCallbacksAndMessages(null);
        // Stops any property animation still running on the image view, together with the pulsing
        // text.
        ViewCompat.animate(imageView).cancel();
        if (pulseAnimator != null) pulseAnimator.cancel();
        ((Speed_Activity)listener).applyPanelActions(null, null,null,null,"remove_preview",null,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public String getPrefKey(){
        // The key joins themePackage, themeFragmentName and screenOrientation with underscores, so
        // the flag is kept separately per theme page and orientation.
        return MyMethods.themePackage + "_" + MyMethods.themeFragmentName + "_" + MyMethods.screenOrientation;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("ViewPager_Update");
        intent.putExtra("action", "set_position");
        LayoutParcel layParcel = new LayoutParcel();
        // Position 0 sends the pager back to the start before the preview is removed.
        layParcel.top = 0;
        intent.putExtra("FragmentItemClass", layParcel);
        if(broadcastManager == null) broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.sendBroadcast(intent);

        // apply writes the false flag in the background without blocking the click.
        activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(getPrefKey(), false).apply();
        ((Speed_Activity)listener).applyPanelActions(null, null,null,null,"remove_preview",null,null);
    }
}
