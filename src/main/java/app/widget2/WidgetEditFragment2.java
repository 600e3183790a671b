/*
 * Shows the modules of one widget, chosen by SaveLoad_Service.sharedCount, as a draggable list of
 * containers, each hosting a child fragment, and keeps one module selected. onCreateView builds
 * items (a placeholder at index 0, then one container per module in comparator order), wraps them
 * in a MultiViewAdapter, and attaches ReorderCallback mode 0. The selection lives in
 * SaveLoad_Service.errorCount as a module cellRow and is announced through local 'Widget_Update'
 * broadcasts with action 'pick'. The fragment's own receiver for that action is registered in
 * onStart and removed in onStop.
 */
package app.widget2;

import helpers.IntentFactory;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.receivers.MultiBroadcastReceiver;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;
import app.ui.ModuleFactory;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

import sorting.AppSortComparator;

public class WidgetEditFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Index 0 is the placeholder container and the rest are one per module. Each view's
     * R.id.tag_cell_row tag is the module key used with SaveLoad_Service.secondMap (0 for the
     * placeholder). The order here is the on-screen order that ReorderCallback persists.
     */
    public final ArrayList<View> items = new ArrayList<>();
    public FragmentManager fragmentManager;
    public ItemSelectedListener listener;
    public MultiViewAdapter adapter;
    /**
     * Position of the selected module row. It starts at 1, the first module, and is what the
     * landscape left button acts on.
     */
    public int selectedPosition = 1;
    public Speed_Activity activity;
    public ModuleFactory fragmentFactory;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set only in landscape; in portrait, each ElementHolder carries its own buttons.
     */
    public AppCompatImageButton leftButton, rightButton;
    public final MultiBroadcastReceiver updateReceiver = new MultiBroadcastReceiver(13, this);


    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(activity, R.anim.cycle_4);
        } else {
            return AnimationUtils.loadAnimation(activity, R.anim.slide_in);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null unless the host is a Speed_Activity, yet getBroadcastManager and the
        // service intents depend on it. The host must also implement ItemSelectedListener, which
        // is later cast to Speed_Activity for module lookups.
        if (context instanceof Speed_Activity) activity = (Speed_Activity) context;
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("replace_elementrr", "elements_edit onCreateView ");
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        RecyclerView recyclerView = view.findViewById(2131296707);
        FrameLayout rootLayout = view.findViewById(R.id.cl2);

        int orientation = getResources().getConfiguration().orientation;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Landscape stacks the list vertically with side buttons; portrait lays it out
        // horizontally. ReorderCallback reads this orientation to choose between up/down and
        // left/right dragging.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            leftButton = view.findViewById(R.id.btWidgetLeft);
            rightButton = view.findViewById(R.id.btWidgetRight);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is recreated for each view and assigned to the field, which ElementHolder
        // and ReorderCallback use for change notifications.
        recyclerView.setAdapter(adapter = new MultiViewAdapter(3, this));

        ReorderCallback reorderCallback = new ReorderCallback(0, this);
        new ItemTouchHelper(reorderCallback).attachToRecyclerView(recyclerView);


        int widgetID = SaveLoad_Service.sharedCount;
        // With no widget id (0), or no settings for it, items stays empty and the list shows
        // nothing.
        if (widgetID != 0) {
            ElementSettings widgetSettings = ((Speed_Activity) listener).getWidgetAt(widgetID);
            this.fragmentManager = getFragmentManager();
            if (widgetSettings != null) {
                ArrayList<ModuleElement> moduleElements = ((Speed_Activity) listener).sortModules(SaveLoad_Service.sharedCount, widgetSettings.bottomConstraint);

                // The placeholder container gets tag 0 and a generated id, so the child fragment
                // tagged 'widget0' can be added into it.
                PlaceholderFragment fragment = new PlaceholderFragment();
                ConstraintLayout fragmentContainer = (ConstraintLayout) inflater.inflate(R.layout.fragment_container_test, rootLayout, false);
                fragmentContainer.setId(View.generateViewId());
                fragmentContainer.setTag(R.id.tag_cell_row, 0);
                // Each container is added to rootLayout before its transaction commits, so its id
                // can be resolved when the committed transaction runs.
                rootLayout.addView(fragmentContainer);
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.add(fragmentContainer.getId(), fragment, "widget0");
                transaction.commit();
                items.add(fragmentContainer);

                // Sorting with AppSortComparator(12) fixes the initial list order before the
                // containers are built.
                moduleElements.sort(new AppSortComparator(12));
                for (int i = 0; i < moduleElements.size(); i++) {
                    if (fragmentFactory == null) {
                        fragmentFactory = new ModuleFactory();
                    }
                    Fragment fragment2 = ModuleFactory.createFragment(fragmentManager, moduleElements.get(i), 0);
                    ConstraintLayout container2 = (ConstraintLayout) inflater.inflate(R.layout.fragment_container_test, rootLayout, false);
                    container2.setId(View.generateViewId());
                    // The plain tag 'maket' and the keyed tag_cell_row tag are separate slots.
                    // Only the keyed tag is read back as the module key in this code.
                    container2.setTag("maket");
                    container2.setTag(R.id.tag_cell_row, moduleElements.get(i).cellRow);
                    rootLayout.addView(container2);
                    FragmentTransaction transaction2 = this.fragmentManager.beginTransaction();
                    if (fragmentFactory == null) {
                        fragmentFactory = new ModuleFactory();
                    }
                    // Each child fragment is added under a tag built by ModuleFactory.buildTag
                    // from the module, in a transaction of its own.
                    String tag = ModuleFactory.buildTag(0, moduleElements.get(i));
                    transaction2.add(container2.getId(), fragment2, tag);
                    transaction2.commit();
                    items.add(container2);
                }
            }
        }

        // When at least one module exists, the first module (index 1) becomes the selection. Its
        // cellRow goes to errorCount and, if nonzero, a 'pick' broadcast carries the module
        // returned by getModuleAt.
        if (items.size() > 1) {
        View v = items.get(1);
        int itemID = (Integer) v.getTag(R.id.tag_cell_row);
        SaveLoad_Service.errorCount = itemID;
        if (itemID != 0) {
            Intent widgetPickerIntent = IntentFactory.create("Widget_Update", "action", "pick");
            ModuleElement moduleElement2 = ((Speed_Activity) listener).getModuleAt(SaveLoad_Service.errorCount);
            widgetPickerIntent.putExtra("SaveLoadModuleElement", moduleElement2);
            getBroadcastManager().sendBroadcast(widgetPickerIntent);
        }
        }
        return view;
    }

    @Override
    public final void onStop() {
        super.onStop();
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    public final LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager != null) {
            return broadcastManager;
        }
        // Created once on first use and then cached; it requires activity to have been set by
        // onAttach.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        return broadcastManager;
    }


    @Override
    public final void onStart() {
        super.onStart();
        // Reselects the first module only if nothing is selected, for example after a tap on the
        // placeholder set errorCount to 0. When onCreateView has just selected a module, this
        // branch is skipped.
        if (SaveLoad_Service.errorCount == 0 && items.size() > 1) {
            this.adapter.notifyDataSetChanged();
            View selectedView = this.items.get(1);
            SaveLoad_Service.errorCount = (Integer) selectedView.getTag(R.id.tag_cell_row);
            if (SaveLoad_Service.errorCount != 0) {
                Intent widgetPickerIntent = IntentFactory.create("Widget_Update", "action", "pick");
                ModuleElement moduleElement2 = ((Speed_Activity) listener).getModuleAt(SaveLoad_Service.errorCount);
                widgetPickerIntent.putExtra("SaveLoadModuleElement", moduleElement2);
                getBroadcastManager().sendBroadcast(widgetPickerIntent);
            }
        }
        // Registration happens after the possible 'pick' broadcast above, so this fragment's own
        // receiver does not get that one.
        IntentFilter intentFilter2 = new IntentFilter("Widget_Update");
        LocalBroadcastManager broadcastManager = getBroadcastManager();
        broadcastManager.registerReceiver(this.updateReceiver, intentFilter2);
        Log.i("onStopbdfgdfg", "onStart " + SaveLoad_Service.errorCount);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // onCreateView appends to items without clearing it first. Clearing here keeps a recreated
        // view from holding stale containers from the old one.
        items.clear();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("elements_edit123", "elements_edit onDestroy ");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btWidgetLeft:

                // Same rule as ElementHolder's delete button, applied to selectedPosition. With
                // only the placeholder and one module, it sends action 7 with the widget settings
                // and 'pos'; otherwise it sends action 5 with the module.
                if (items.size() == 2) {
                    Intent addModuleElementIntent = new Intent(activity, SaveLoad_Service.class);
                    addModuleElementIntent.putExtra("actionBD", 7);
                    int id = (Integer) items.get(selectedPosition).getTag(R.id.tag_cell_row);
                    ModuleElement moduleElement = (ModuleElement) SaveLoad_Service.secondMap.get(id);
                    ElementSettings widgetSettings = ((Speed_Activity) listener).getWidgetAt(moduleElement.rotation);
                    addModuleElementIntent.putExtra("pos", moduleElement.cellColumn);
                    addModuleElementIntent.putExtra("SaveLoadConteiner", widgetSettings);
                    activity.startService(addModuleElementIntent);
                } else {
                    Intent deleteModuleIntent = new Intent(activity, SaveLoad_Service.class);
                    deleteModuleIntent.putExtra("actionBD", 5);
                    int id = (Integer) items.get(selectedPosition).getTag(R.id.tag_cell_row);
                    ModuleElement moduleElement2 = (ModuleElement) SaveLoad_Service.secondMap.get(id);
                    deleteModuleIntent.putExtra("SaveLoadModuleElement", moduleElement2);
                    activity.startService(deleteModuleIntent);
                }


                break;
            case R.id.btWidgetRight:
                ((Speed_Activity) listener).applyPanelActions(null, null, "tip_widget_cl",
                        "cl_widget", null, null, null);
                break;
        }
    }

    /**
     * Child fragment for the index-0 placeholder container; it only inflates layout h3.
     */
    public static class PlaceholderFragment extends Fragment {
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.h3, container, false);
        }
    }

}
