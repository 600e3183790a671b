/*
 * Shows one live preview for each layout variant the current theme defines for the widget being
 * edited, above a horizontal picker. onCreateView removes old child fragments. Then, for each
 * existing layout named themeFragmentName + "maket" + n, it adds a WidgetFragment2 inside a new
 * container tagged with that name. The containers are collected in layouts, which WidgetViewHolder
 * indexes by adapter position to find the tapped layout. While the fragment is started, and only
 * if widget updates are enabled, a WidgetUpdateReceiver with index 0 listens for Widget_Update.
 */
package app.widget2;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget3.ElementSettings;
import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public class WidgetLayoutsFragment extends Fragment {
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    public FragmentManager fragmentManager;
    /**
     * Containers in the order they were added, so index n holds maket n; WidgetViewHolder reads
     * this list.
     */
    public ArrayList layouts;
    public final WidgetUpdateReceiver updateReceiver = new WidgetUpdateReceiver(0, this);
    public LocalBroadcastManager broadcastManager;

    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Speed_Activity) activity = (Speed_Activity)context;
        if(context instanceof ItemSelectedListener){
            listener= (ItemSelectedListener)context;
        }
        else throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager ties the previews to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_widget_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.widget_recycler);
        FrameLayout frameLayout = rootView.findViewById(R.id.pager);

        layouts = new ArrayList();

        // Removes child fragments left from an earlier view before new ones are added. Committing
        // now, with state loss allowed, runs the removal at once, even after state was saved.
        FragmentTransaction cleanup = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) cleanup.remove(old);
        cleanup.commitNowAllowingStateLoss();

        // Settings of the widget being edited, found by SaveLoad_Service.sharedCount; each preview
        // gets its own copy.
        ElementSettings elemSt = ((Speed_Activity)listener).getWidgetAt(SaveLoad_Service.sharedCount);

        // probe at most ten "maket" layouts, stopping at the first missing one
        int maketId = 0;
        // Example: if maket0 and maket1 exist but maket2 does not, two previews are built and
        // maket3 is never checked.
        while (maketId < 10) {
            String m = MyMethods.themeFragmentName+"maket"+maketId;
            Log.i("mfhfdhdf", "m "+ m);
            int maketLyout = 0;
            maketLyout = ((Speed_Activity)listener).getThemeResources().getIdentifier(m, "layout", MyMethods.themePackage);
            // getIdentifier returns 0 for an unknown name, which ends the probing.
            if(maketLyout == 0) break;

            WidgetFragment2 fr = new WidgetFragment2();
            Bundle args = new Bundle();
            ElementSettings elemSett = elemSt.copy();
            // iconName is set to the layout name, and the same name goes on the container's tag
            // for taps.
            elemSett.iconName = m;
            args.putParcelable("SaveLoadConteiner", elemSett);
            fr.setArguments(args);
            ConstraintLayout vl = (ConstraintLayout) inflater.inflate(R.layout.fragment_base, frameLayout, false);
            // Each container needs a unique id because the transaction attaches the fragment by
            // container id.
            vl.setId(View.generateViewId());
            vl.setTag("fragment_base");
            // Storing the layout name on the view lets a tap recover it without the fragment.
            vl.setTag(R.id.maket_name, m);
            frameLayout.addView(vl);

                if(fragmentManager == null) fragmentManager = getChildFragmentManager();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(vl.getId(), (Fragment) fr, "widget"+elemSett.cellRow);
                // commit is asynchronous, so each preview fragment is attached after onCreateView
                // returns.
                transaction.commit();
                layouts.add(vl);
            maketId++;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager (layoutManager);
        MultiViewAdapter adapter = new MultiViewAdapter(5, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only when widget updates are enabled. onStop unregisters it
        // in either case, and LocalBroadcastManager ignores a receiver that was never registered.
        if(MyMethods.widgetUpdateEnabled){
            if(broadcastManager == null) broadcastManager = LocalBroadcastManager.getInstance(activity);
            IntentFilter intentfilter = new IntentFilter("Widget_Update");
            broadcastManager.registerReceiver(updateReceiver, intentfilter);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(broadcastManager == null) broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



}
