/*
 * Builds the choices for a horizontal background-animation picker. onCreate scans the assets of
 * the host's theme context and turns each non-empty folder under background_animation into a
 * LabelPair named "animation" whose value is the folder path. It then appends one final "clear"
 * item. onViewCreated gives the RecyclerView a horizontal layout manager and a MultiViewAdapter
 * that is handed this fragment. onAttach requires the host to implement ItemSelectedListener.
 */
package app.widget2;

import app.service.tasks.MultiViewAdapter;
import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

import java.io.IOException;
import java.util.ArrayList;

public class BackgroundAnimationFragment extends Fragment{
    public RecyclerView recyclerView;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * Raw list of LabelPair items filled in onCreate; the clear item is always the last entry.
     */
    public ArrayList animationItems;

    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null if the host is not a Speed_Activity, while a host without
        // ItemSelectedListener makes the attach throw.
        if(context instanceof Speed_Activity) activity = (Speed_Activity)context;
        if(context instanceof ItemSelectedListener){
            listener= (ItemSelectedListener)context;
        }
        else throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationItems = new ArrayList();
        // The cast requires the listener host to be a Speed_Activity; assets are read through its
        // theme context, not this fragment's context.
        Context context = ((Speed_Activity)listener).getThemeContext();
        ArrayList<String> all = new ArrayList<>();
        // every non-empty folder under background_animation is one animation
        try {
            // list returns only entry names, so each folder is listed again below and left out
            // when its listing is empty.
            String[] folders = context.getAssets().list("background_animation");
            if (folders != null) {
                for (String folder : folders) {
                    String[] files = context.getAssets().list("background_animation/" + folder);
                    if (files != null && files.length > 0) {
                        all.add("background_animation/" + folder);
                    }
                }
            }
        } catch (IOException e) {
        }
        // If listing throws partway, only the folders collected before the IOException become
        // items.
        for(int i=0;i<all.size();i++){
            LabelPair currentItem_ = new LabelPair();
            currentItem_.value = String.valueOf(all.get(i));
            // Every animation item shares the name "animation". Only value tells them apart: a
            // folder "waves" holding two files gives "background_animation/waves".
            currentItem_.name = "animation";
            animationItems.add(currentItem_);
        }

        LabelPair currentItem_ = new LabelPair();
        currentItem_.name = "clear";
        // The clear item holds the four-letter text "null" as its value, not a null reference.
        currentItem_.value = "null";
        animationItems.add(currentItem_);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
        // Enter and exit always use these two slide animations, whatever transit and nextAnim are.
        if(enter) return AnimationUtils.loadAnimation(activity, R.anim.right_slise_h);
        return AnimationUtils.loadAnimation(activity, R.anim.left_slise_h);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the items scroll sideways.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        // This tells the RecyclerView that adapter changes never alter its own size, so it can
        // skip measuring itself again.
        recyclerView.setHasFixedSize(true);
        MultiViewAdapter adapter = new MultiViewAdapter(4, this);
        recyclerView.setAdapter(adapter);
    }


}
