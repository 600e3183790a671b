/*
 * Acts as a drop target with three zones. Hovering over back or forward for one second starts
 * PageStepRunnable, which moves the view pager one page per second in that direction. A drop on
 * recycle reads the widget type and id from the intent in the drag's clip data and starts
 * SaveLoad_Service with the matching widget or background. The handler and both runnables are
 * shared with PageStepRunnable, which reposts itself. Leaving a zone, stopping or pausing the
 * fragment removes those posts.
 */
package app.widget2;

import app.service.tasks.ItemSelectedListener;
import app.widget5.WidgetFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

public class DragDropFragment extends Fragment implements View.OnDragListener {
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;

    /**
     * Uses the looper of the thread that creates the fragment, so all stepping runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Mode 1 steps forward and mode 0 steps back. Both fields are final, so removeCallbacks finds
     * the same instances that were posted.
     */
    public final app.widget2.PageStepRunnable nextRunnable = new app.widget2.PageStepRunnable(this, 1);
    public final app.widget2.PageStepRunnable prevRunnable = new app.widget2.PageStepRunnable(this, 0);

    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Speed_Activity) activity = (Speed_Activity)context;
        if(context instanceof ItemSelectedListener){
            listener= (ItemSelectedListener)context;
        }
        else throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The activity captured in onAttach serves as the context for the local broadcast manager.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_drag_drop, container, false);
        ((FrameLayout) rootView.findViewById(R.id.back)).setOnDragListener(this);
        ((FrameLayout) rootView.findViewById(R.id.recycle)).setOnDragListener(this);
        ((FrameLayout) rootView.findViewById(R.id.forward)).setOnDragListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
        // onStop removes just the two stepping runnables; onPause below clears every callback and
        // message on this handler.
        this.handler.removeCallbacks(this.prevRunnable);
        this.handler.removeCallbacks(this.nextRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.handler.removeCallbacksAndMessages(null);
    }

    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        Intent widgetIntent;
        // 3, 5 and 6 are DragEvent.ACTION_DROP, ACTION_DRAG_ENTERED and ACTION_DRAG_EXITED. Any
        // other action, such as STARTED or LOCATION, falls through and still returns true.
        if(action!=3){
            if(action!=5){
                if(action==6) {
                    if(view.getId()==R.id.back || view.getId()==R.id.forward){
                        // Leaving a zone cancels its pending step, so a pass over back that lasts
                        // less than a second never changes the page.
                        if(view.getId()==R.id.back)this.handler.removeCallbacks(this.prevRunnable);
                        else this.handler.removeCallbacks(this.nextRunnable);
                    }
                }
            } else if(view.getId()==R.id.back || view.getId() == R.id.forward){
                // Entering a zone waits one second before the first step; after that the runnable
                // repeats every second on its own.
                if(view.getId()==R.id.back) this.handler.postDelayed(this.prevRunnable, 1000);
                else this.handler.postDelayed(this.nextRunnable, 1000);
            }
        } else if(view.getId()==R.id.recycle){
            // Only the first clip item is read; its intent carries the TipWidget type and the id.
            widgetIntent= dragEvent.getClipData().getItemAt(0).getIntent();
            String tipWidget = widgetIntent.getStringExtra("TipWidget");
            int widgetId = widgetIntent.getIntExtra("id", 0);
            // 0 is also the default for a missing id, so an item whose id is 0 is ignored just
            // like one without an id.
            if(!(tipWidget==null) && !(widgetId==0)){
                if(tipWidget.equals("change_widget")){
                    // The static drag reference is cleared before the service is started with the
                    // widget settings looked up by id.
                    WidgetFragment.dragWidget=null;
                    Intent saveService = new Intent(activity, SaveLoad_Service.class);
                    saveService.putExtra("actionBD", 7);
                    saveService.putExtra("SaveLoadConteiner", ((Speed_Activity)listener).getWidgetAt(widgetId));
                    activity.startService(saveService);
                } else if(tipWidget.equals("change_fragment")){
                    Intent saveService = new Intent(activity, SaveLoad_Service.class);
                    saveService.putExtra("actionBD", 13);
                    // Backgrounds are looked up by the same id through findBackgroundById and sent
                    // under the FragmentItemClass key instead.
                    saveService.putExtra("FragmentItemClass", ((Speed_Activity)listener).findBackgroundById(widgetId));
                    activity.startService(saveService);
                }
            }
        }
        // Returning true for every action keeps this view receiving events for the whole drag,
        // including the drop.
        return true;
    }
}
