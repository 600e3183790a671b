/*
 * Fragment that shows the action_view layout and treats its whole root as a button. A tap asks
 * SaveLoad_Service, through the hosting Speed_Activity, to run action 4 for this fragment's id.
 * The host reference comes from onAttach and the id from the arguments read in onCreate, so both
 * are in place before any click.
 */
package app.widget5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

public class ActionFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null when the attaching context is not a Speed_Activity; onClick uses it both as the
     * intent's context and to start the service.
     */
    public Speed_Activity speedActivity;
    public int fragmentId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Speed_Activity) {
            speedActivity = (Speed_Activity) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, fragmentId keeps its default of 0.
        if (getArguments() != null) {
            fragmentId = getArguments().getInt("Fragment_ID");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.action_view, container, false);
        root.setOnClickListener(this);

        return root;
    }

    @Override
    public final void onClick(View v) {
        Intent save_load = new Intent(speedActivity, SaveLoad_Service.class);
        save_load.putExtra("actionBD", 4);
        // The extra key here is FragmentID, which differs from the Fragment_ID argument key read
        // in onCreate.
        save_load.putExtra("FragmentID", fragmentId);
        speedActivity.startService(save_load);
    }
}
