/*
 * Lists the installed app widget providers in a horizontal list that slides in from the left.
 * onAttach keeps the host and an AppWidgetManager, and onCreate reads the installed providers into
 * providers. onCreateView then builds a WidgetAdapter over that list, with item padding derived
 * from the container height. The drag listener accepts every event without acting on any.
 */
package app.widget2;

import androidx.fragment.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

import java.util.List;

public class WidgetPickerFragment extends Fragment implements View.OnDragListener {

    public Speed_Activity speedActivity;
    public ItemSelectedListener listener;
    public List providers;
    public AppWidgetManager appWidgetManager;


    public WidgetPickerFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.speedActivity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
        // getInstance is called with speedActivity, which is set only when the host is a
        // Speed_Activity.
        this.appWidgetManager = AppWidgetManager.getInstance(this.speedActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on onAttach having run first, which the fragment lifecycle guarantees, so
        // appWidgetManager is already set.
        this.providers = appWidgetManager.getInstalledProviders();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_in_left);
        } else {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_out_left);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.widget_picker, container, false);

        // Item padding is a tenth of the container height
        int padding = 0;
        // With no container, or one not yet laid out, padding is 0; a container 600 px high gives
        // 60 px on each side.
        if (container != null) {
            padding = container.getHeight() / 10;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(com.talvotro.motorcar.R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL.
        llm.setOrientation(0);
        recyclerView.setLayoutManager(llm);
        // The fragment is passed twice: once as owner, whose providers the adapter reads, and once
        // as the fragment Glide loads against.
        recyclerView.setAdapter(new WidgetAdapter(this, padding, this));

        return view;
    }



    /**
     * This and the following lifecycle overrides only call through to the superclass.
     */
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
    public void onPause() {
        super.onPause();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // The action is read but not used, and every drag event returns true.
        event.getAction();

        return true;
    }

}
