package app.widget3;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;
import clockwidget.DispatchRunnable;
import constraint.ConstraintParams;
import util.IntentFactory;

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
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    public final Handler handler = new Handler();
    public ArrayList items = new ArrayList();
    public int moduleId = 0;
    public boolean paused = false;
    public final DispatchRunnable refreshTask = new DispatchRunnable(29, this);

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            // Activity stays null when the context is not a Speed_Activity.
            this.activity = (Speed_Activity) context;
        }
        // A listener is required; any other context fails attach with ClassCastException.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override // androidx.fragment.app.Fragment
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        Bundle bundle = this.u;
        if (bundle != null) {
            // Read only when bundle u is present; moduleId stays 0 otherwise.
            this.moduleId = bundle.getInt("id");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement selectedModule;
        ConstraintParams layout;
        // Zero means no id was given, so the module comes from the "SaveLoadModuleElement"
        // parcelable instead.
        if (this.moduleId != 0) {
            // Assumes the listener is a Speed_Activity; any other listener type throws
            // ClassCastException here.
            selectedModule = ((Speed_Activity) this.listener).getModuleAt(this.moduleId);
        } else if (this.u != null) {
            selectedModule = (ModuleElement) this.u.getParcelable("SaveLoadModuleElement");
        } else {
            selectedModule = null;
        }
        // Without a module no view is inflated and null is returned.
        if (selectedModule != null) {
            View moduleView = inflater.inflate(2131492953, container, false);
            RecyclerView recyclerView = (RecyclerView) moduleView.findViewById(2131297287);
            ConstraintParams layout2 = (ConstraintParams) moduleView.getLayoutParams();
            if (layout2 == null) {
                layout = new ConstraintParams(0, 0);
            } else {
                layout = layout2;
            }
            // Width and height are reset to 0 even when existing params are reused.
            layout.width = 0;
            layout.height = 0;
            // Inside preview_layout the targets are fixed ids; the other containers take the
            // module's own constraints.
            if (container instanceof preview_layout) {
                layout.startTarget = 2131297244;
                layout.endTarget = 2131297246;
                layout.topTarget = 2131297245;
                layout.bottomTarget = 2131297241;
            } else if (container instanceof PreviewSlotLayout) {
                layout.startTarget = selectedModule.startConstraint;
                layout.endTarget = selectedModule.endConstraint;
                layout.topTarget = selectedModule.topConstraint;
                layout.bottomTarget = selectedModule.bottomConstraint;
            } else {
                if (!Speed_Activity.isResumed) {
                }
                // Only outside both preview containers does the view get a fresh id, which is also
                // written to selectedModule.viewId.
                moduleView.setId(selectedModule.viewId = View.generateViewId());
                layout.startTarget = selectedModule.startConstraint;
                layout.endTarget = selectedModule.endConstraint;
                layout.topTarget = selectedModule.topConstraint;
                layout.bottomTarget = selectedModule.bottomConstraint;
            }
            moduleView.setLayoutParams(layout);
            recyclerView.h(new PagerScrollListener(0));
            ((Button) moduleView.findViewById(2131297295)).setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(1);
            layoutManager.g1(1);
            recyclerView.setLayoutManager(layoutManager);
            MultiViewAdapter multiViewAdapter = new MultiViewAdapter(7, this);
            this.adapter = multiViewAdapter;
            recyclerView.setAdapter(multiViewAdapter);
            return moduleView;
        }
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void F() {
        this.R = true;
    }

    @Override // androidx.fragment.app.Fragment
    public final void Q() {
    }

    @Override // androidx.fragment.app.Fragment
    public final void G() {
        this.R = true;
    }

    @Override // androidx.fragment.app.Fragment
    public final void H() {
        this.R = true;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clears the list and all three keys. putString with null removes a key from
        // SharedPreferences.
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
        this.R = true;
    }

    @Override // androidx.fragment.app.Fragment
    public final void L() {
        this.R = true;
        this.paused = true;
        // A null token drops every pending callback and message on this handler, refreshTask
        // included.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override // androidx.fragment.app.Fragment
    public final void M() {
        this.R = true;
        this.paused = false;
        // Posts refreshTask once per call.
        this.handler.post(this.refreshTask);
    }

    @Override // androidx.fragment.app.Fragment
    public final void N(Bundle outState) {
    }

    @Override // androidx.fragment.app.Fragment
    public final void O() {
        this.R = true;
    }

    @Override // androidx.fragment.app.Fragment
    public final void P() {
        this.R = true;
    }
}
