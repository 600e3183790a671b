/*
 * Lists the live wallpaper services installed on the device in a horizontal RecyclerView. onAttach
 * stores the host as a Speed_Activity and checks that it implements ItemSelectedListener. onCreate
 * uses that stored activity to query the package manager and keeps the result in wallpapers.
 * onCreateView builds the scrolling list around a DesignAdapter. The lifecycle runs onAttach
 * before onCreate, so the activity field is set by the time the query runs.
 */
package app.wallpaper;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;

import app.widget2.DesignAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.Speed_Activity;

import java.util.List;

public class WallpaperListFragment extends Fragment {
    public Speed_Activity activity;
    public List wallpapers;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity field is set only for a Speed_Activity host; onCreate dereferences it, so
        // other hosts cannot create this fragment.
        if (context instanceof Speed_Activity)
            this.activity = (Speed_Activity)context;
        if (context instanceof ItemSelectedListener) {
            ItemSelectedListener itemSelectedListener = (ItemSelectedListener)context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed live wallpaper services
        List services = this.activity.getPackageManager()
                .queryIntentServices(new Intent("android.service.wallpaper.WallpaperService"), 128);
        // Each matching service is logged; an empty result skips the loop and logs a count of 0.
        for (int i = 0; i < services.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo)services.get(i);
            Log.i("TEST", " " + resolveInfo.toString());
        }
        this.wallpapers = services;
        List list = this.wallpapers;
        Log.i("live_walpaper_android", "wallpapers_list " + list.size());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492971, container, false);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(2131296301);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Items scroll sideways instead of the default vertical layout.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new DesignAdapter(this, 2, this));
        return view;
    }
}
