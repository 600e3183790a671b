/*
 * Hosts a ViewPager of page fragments built from the activity's background list and keeps the
 * selected page and scroll state in static fields. onAttach takes the activity, listener and child
 * fragment manager, which the adapter later uses. onCreate reads the saved position, and
 * onCreateView builds the pager and adapter. In edit mode onStart adds boundary entries to items;
 * it also registers the "ViewPager_Update" receiver, which onStop unregisters. onResume moves the
 * pager to the saved position. The order matters: onCreate needs the activity from onAttach, and
 * onStart and onResume need items and the pager from onCreateView.
 */
package app.widget5;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import app.widget3.LayoutParcel;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public class SwitcherFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    // Variables
    public static boolean userScrolling;
    /**
     * onStart inserts boundary entries directly into this list.
     */
    public ArrayList<LayoutParcel> items;
    public PageFragmentAdapter adapter;
    public FragmentManager fragmentManager;
    public ViewPager viewPager;
    /**
     * Static, so the value outlives this fragment instance within the process.
     */
    public static int selectedPosition;
    public LocalBroadcastManager broadcastManager;

    //Class methods
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            // Attaching to a context that does not implement ItemSelectedListener fails here,
            // before any view is built.
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
        // The child manager makes the page fragments belong to this fragment.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
        listener = null;
    }

    public final void Q() {
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (broadcastManager == null) {
            // Created lazily; onStart does the same, so whichever runs first creates it.
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        broadcastManager.unregisterReceiver(updateReceiver);
        viewPager.clearAnimation();
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            SharedPreferences settings = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
         // Defaults to 0 when no position was saved.
         selectedPosition = settings.getInt("FragmentPosition", 0);

    }

    @SuppressLint({"SuspiciousIndentation", "CutPasteId"})
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.widget_switcher, container, false);
            items =((Speed_Activity) listener).getBackgroundList();
            viewPager = view.findViewById(com.talvotro.motorcar.R.id.backViewPager);
            // Keeps up to ten pages on each side of the current one instantiated.
            viewPager.setOffscreenPageLimit(10);
            viewPager.addOnPageChangeListener(this);
            adapter = new PageFragmentAdapter(this, fragmentManager);
            viewPager.setAdapter(adapter);
          activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);


        return view;
    }

    /**
     * One instance is registered in onStart and unregistered in onStop.
     */
    public final MultiBroadcastReceiver updateReceiver = new MultiBroadcastReceiver(24,this);

    @Override
    public final void onStart() {
        super.onStart();
        if(MyMethods.editMode) {
            // Extra pages with the ids Integer.MIN_VALUE and Integer.MAX_VALUE frame the list at both ends
            boolean NegativInfinity_ID = true;
            boolean PositivInfinity_ID = true;
            // A boundary entry that is already present clears its flag, so a repeated onStart adds
            // no duplicates; for example, ids [3, 7] become [MIN, 3, 7, MAX] once.
            for (int i = 0; i < items.size(); i++) {
                int ID = items.get(i).left;
                if (ID == Integer.MIN_VALUE) {
                    NegativInfinity_ID = false;
                }
                if (ID == Integer.MAX_VALUE) {
                    PositivInfinity_ID = false;
                }
            }
            if (PositivInfinity_ID) {
                LayoutParcel infinity = new LayoutParcel();
                infinity.left = Integer.MAX_VALUE;
                items.add(items.size(), infinity);
            }
            if (NegativInfinity_ID) {
                LayoutParcel infinity = new LayoutParcel();
                infinity.left = Integer.MIN_VALUE;
                items.add(0, infinity);
            }
            if (NegativInfinity_ID || PositivInfinity_ID) {
                // The adapter is notified only when an entry was inserted.
                adapter.notifyDataSetChanged();
            }
        }
        if(broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
            IntentFilter updateFilter = new IntentFilter("ViewPager_Update");
           broadcastManager.registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
            // In edit mode position 0 holds the MIN boundary page, so a saved 0 moves to 1, the
            // first real page.
            if (MyMethods.editMode && selectedPosition == 0) {
                selectedPosition = 1;
            }
            // A saved position past the end falls back to 0; for example, 5 with four items
            // selects page 0.
            if (selectedPosition >= items.size()) {
                viewPager.setCurrentItem(0);
                selectedPosition = 0;
            } else {
                viewPager.setCurrentItem(selectedPosition);
            }

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // An int left widened to long never equals Long.MIN_VALUE or Long.MAX_VALUE. retryCount is
        // therefore reset only for position 0 or the last position in edit mode.
        long pageID=0;
        if(MyMethods.editMode){
            if(position == 0){
                pageID = Long.MIN_VALUE;
            }else if (position >= items.size() - 1) {
                pageID = Long.MAX_VALUE;
            }else{
                pageID = items.get(position).left;
            }
        }else {
            pageID = items.get(position).left;
        }
        if (pageID == Long.MIN_VALUE || pageID == Long.MAX_VALUE) {
            SaveLoad_Service.retryCount = 0;
        }
        // Stored in the static field that onResume reads when it moves the pager.
        selectedPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            userScrolling = false;
        }else{
            userScrolling = true;
        }
    }

}
