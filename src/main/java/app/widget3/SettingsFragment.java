/*
 * Shows one module's list in a RecyclerView inside a ConstraintLayout, places it using the
 * module's constraint IDs, and manages a list of strings shared with the row holders through the
 * adapter. onAttach takes the host as activity and listener, onCreate reads the module id, and
 * onCreateView resolves the module and builds the view and adapter. The button clears the list and
 * its saved preferences; onResume posts refreshTask, and onPause cancels everything pending on the
 * handler.
 */
package app.widget3;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;
import clockwidget.DispatchRunnable;
import androidx.constraintlayout.widget.ConstraintLayout;
import helpers.IntentFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    public Speed_Activity activity;
    public MultiViewAdapter adapter;
    public ItemSelectedListener listener;
    public final Handler handler = new Handler();
    /**
     * ItemViewHolder treats each entry as a String when it saves the list.
     */
    public ArrayList items = new ArrayList();
    public int moduleId = 0;
    public boolean paused = false;
    /**
     * Posted on each resume; on pause the handler drops it along with any other pending callbacks.
     */
    public final DispatchRunnable refreshTask = new DispatchRunnable(29, this);

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // The host must implement ItemSelectedListener or attaching fails with ClassCastException;
        // activity is set only when the host is a Speed_Activity.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "id" reads as 0, which makes onCreateView fall back to the parcelled
            // module.
            this.moduleId = bundle.getInt("id");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement selectedModule;
        ConstraintLayout.LayoutParams layout;
        // A nonzero id looks the module up through the listener, which must then also be a
        // Speed_Activity. With no id the module comes from the "SaveLoadModuleElement" parcelable,
        // and with neither source no view is created.
        if (this.moduleId != 0) {
            selectedModule = ((Speed_Activity) this.listener).getModuleAt(this.moduleId);
        } else if (getArguments() != null) {
            selectedModule = (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement");
        } else {
            selectedModule = null;
        }
        if (selectedModule != null) {
            View moduleView = inflater.inflate(2131492953, container, false);
            RecyclerView recyclerView = (RecyclerView) moduleView.findViewById(2131297287);
            ConstraintLayout.LayoutParams layout2 = (ConstraintLayout.LayoutParams) moduleView.getLayoutParams();
            if (layout2 == null) {
                layout = new ConstraintLayout.LayoutParams(0, 0);
            } else {
                layout = layout2;
            }
            // A width and height of 0 mean match constraint in ConstraintLayout, so the size comes
            // from the four edge constraints set below.
            layout.width = 0;
            layout.height = 0;
            // Inside preview_layout the edges attach to fixed resource IDs, and inside
            // PreviewSlotLayout to the module's own constraints. Anywhere else the view also gets
            // a newly generated ID, which is stored in the module's viewId.
            if (container instanceof preview_layout) {
                layout.leftToLeft = 2131297244;
                layout.topToTop = 2131297246;
                layout.rightToRight = 2131297245;
                layout.bottomToBottom = 2131297241;
            } else if (container instanceof PreviewSlotLayout) {
                layout.leftToLeft = selectedModule.startConstraint;
                layout.topToTop = selectedModule.endConstraint;
                layout.rightToRight = selectedModule.topConstraint;
                layout.bottomToBottom = selectedModule.bottomConstraint;
            } else {
                if (!Speed_Activity.isResumed) {
                }
                moduleView.setId(selectedModule.viewId = View.generateViewId());
                layout.leftToLeft = selectedModule.startConstraint;
                layout.topToTop = selectedModule.endConstraint;
                layout.rightToRight = selectedModule.topConstraint;
                layout.bottomToBottom = selectedModule.bottomConstraint;
            }
            moduleView.setLayoutParams(layout);
            // Mode 0 only toggles Custom_Pager.isScrolling as the list is dragged or goes idle.
            recyclerView.addOnScrollListener(new PagerScrollListener(0));
            ((Button) moduleView.findViewById(2131297295)).setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(1);
            recyclerView.setLayoutManager(layoutManager);
            // Kept in adapter because the clear button and ItemViewHolder notify it of changes.
            MultiViewAdapter multiViewAdapter = new MultiViewAdapter(7, this);
            this.adapter = multiViewAdapter;
            recyclerView.setAdapter(multiViewAdapter);
            return moduleView;
        }
        return null;
    }

    /**
     * onDestroy, onViewCreated, onDestroyView, onDetach, onLowMemory, onStart and onStop only call
     * through to Fragment.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        SharedPreferences.Editor edit = this.activity.getSharedPreferences("widget_pref", 0).edit();
        edit.putString("error", null);
        edit.putString("error_test", null);
        edit.putString("start", null);
        edit.apply();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        super.onPause();
        this.paused = true;
        // Passing null removes every pending callback and message on this handler, including a
        // queued refreshTask.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        this.paused = false;
        // Queues refreshTask once to run on the handler's thread.
        this.handler.post(this.refreshTask);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
    }
}
