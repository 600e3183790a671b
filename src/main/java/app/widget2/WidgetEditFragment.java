/*
 * Builds the widget-editing strip for the current widget row. For each module position that
 * sortModules reports, it adds one WidgetFragment2 in a freshly inflated container inside
 * widget_fragment, then adds one AddWidgetFragment container last. The containers are kept in
 * widgetViews in that order, and the item holders index this list by adapter position.
 * widgetConfig holds the shared selection: its bottomConstraint marks the selected position and
 * sets the initial scroll. onStart registers a Widget_Update receiver and assigns broadcastManager
 * for the holders, and onStop removes the receiver.
 */
package app.widget2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;
import app.widget3.ElementSettings;
import app.widget5.WidgetFragment2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public class WidgetEditFragment extends Fragment {

    /**
     * Raw list of container views, one per committed fragment. onCreateView matches their ids to
     * find and remove the old fragments when the view is rebuilt.
     */
    public final ArrayList widgetViews = new ArrayList();
    public MultiViewAdapter widgetAdapter;
    public LocalBroadcastManager broadcastManager;
    public ItemSelectedListener listener;
    public final WidgetUpdateReceiver widgetReceiver = new WidgetUpdateReceiver(1, this);
    public Speed_Activity activity;
    public RecyclerView recyclerView;
    public FragmentManager fragmentManager;
    /**
     * The row's settings at SaveLoad_Service.sharedCount. Each widget fragment gets its own copy,
     * while the item holders change and broadcast this instance.
     */
    public ElementSettings widgetConfig;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        // проверка на присутствие интерфейса
        if(context instanceof ItemSelectedListener){
            listener = (ItemSelectedListener) context;
        }else{
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }

        Log.i("PAddMoveWidgetgfdgd", "widgets_edit onAttach ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i("PAddMoveWidgetgfdgd", "widgets_edit onCreate ");

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(activity, 2130772033);
        } else {
            return AnimationUtils.loadAnimation(activity, R.anim.push_out_right);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("PAddMoveWidgetgfdgd", "widgets_edit onCreateView ");

        // On a rebuild, fragments still attached to the previous containers are removed in one
        // transaction, matched by container id, before the list is cleared. Without this step the
        // old fragments would stay in the manager.
        if (fragmentManager != null && !widgetViews.isEmpty()) {
            FragmentTransaction cleanup = fragmentManager.beginTransaction();
            for (Object oldLayout : widgetViews) {
                for (Fragment oldFragment : fragmentManager.getFragments()) {
                    if (oldFragment.getId() == ((View) oldLayout).getId()) {
                        cleanup.remove(oldFragment);
                    }
                }
            }
            cleanup.commit();
        }
        widgetViews.clear();

        View inflatedView = inflater.inflate(R.layout.fragment_widget_edit, container, false);

        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.widget_view);
        FrameLayout mainFrame = inflatedView.findViewById(R.id.widget_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the strip scrolls sideways.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);

        widgetConfig = ((Speed_Activity) listener).getWidgetAt(SaveLoad_Service.sharedCount);

        int arrayPosition = 0;
        // Positions are probed from 0 upward until sortModules returns an empty list, with a cap
        // of 50. For example, if positions 0 to 2 have modules, three widget cells are made and
        // the loop stops at 3.
        while (arrayPosition < 50 && ((Speed_Activity) listener).sortModules(widgetConfig.cellRow, arrayPosition).size() != 0 ) {

            Fragment widgetFragment2 = new WidgetFragment2();
            Bundle ratio2args = new Bundle();
            // Each cell gets a copy, so widgetConfig is left untouched. The copy's
            // bottomConstraint carries the cell's position into WidgetFragment2 through the
            // SaveLoadConteiner argument.
            ElementSettings widgetConfigCopy = widgetConfig.copy();
            widgetConfigCopy.bottomConstraint = arrayPosition;
            ratio2args.putParcelable("SaveLoadConteiner", widgetConfigCopy);
            widgetFragment2.setArguments(ratio2args);

            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.fragment_base, mainFrame, false);
            // A generated id gives each container a unique target for transaction.add and for the
            // later cleanup match. The element tag holds cellRow, which the item holders read
            // back.
            layout.setId(View.generateViewId());
            layout.setTag("fragment_base");
            layout.setTag(R.id.tag_element_key, widgetConfigCopy.cellRow);
            mainFrame.addView(layout);

            // The manager from getParentFragmentManager() is fetched once and cached for every later transaction.
            FragmentManager fragmentManager = this.fragmentManager;
            if (fragmentManager == null) {
                fragmentManager  =  getParentFragmentManager();
                this.fragmentManager  =  fragmentManager;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(layout.getId(), widgetFragment2, "widget" + widgetConfigCopy.cellRow);
            transaction.commit();
            widgetViews.add(layout);

            arrayPosition++;
        }

        // The add cell is appended after the loop, so it is the last entry of widgetViews; with
        // three widget cells it sits at index 3. Its element tag is 0 and its fragment tag is
        // widget0.
        Fragment addFragment = new AddWidgetFragment();

        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.fragment_base, mainFrame, false);
        layout.setId(View.generateViewId());
        layout.setTag(R.id.tag_element_key, 0);
        mainFrame.addView(layout);

        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            fragmentManager  =  getParentFragmentManager();
            this.fragmentManager  =  fragmentManager;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(layout.getId(), addFragment, "widget" + 0);
        transaction.commit();
        widgetViews.add(layout);

        widgetAdapter = new MultiViewAdapter(6, this);
        recyclerView.setAdapter(widgetAdapter);

        // Scrolls to the bottomConstraint of widgetConfig itself; the loop changed only the
        // copies.
        recyclerView.smoothScrollToPosition(widgetConfig.bottomConstraint);

        // ItemTouchHelper with ReorderCallback adds touch gestures to the strip's items.
        ReorderCallback bag = new ReorderCallback(1, this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(bag);

        touchHelper.attachToRecyclerView(recyclerView);
        
        return inflatedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assigned here if still null, so broadcastManager exists once the fragment has started;
        // the item holders send through it.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        IntentFilter localIntentFilter = new IntentFilter("Widget_Update");
        broadcastManager.registerReceiver(widgetReceiver, localIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        // Unregistering in onStop pairs with the registration in onStart, so the receiver gets
        // Widget_Update only while the fragment is started.
        broadcastManager.unregisterReceiver(widgetReceiver);
    }

    /**
     * Static nested fragment that shows only the add-widget layout; it is hosted in the last
     * container.
     */
    public static class AddWidgetFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_add_widget, container, false);
        }
    }
}
