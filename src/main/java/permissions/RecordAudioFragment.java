/*
 * Presents the record-audio page of the permission walkthrough by inflating the shared permission
 * layout with its own text, background colour and animated icon. Button presses go to onClick,
 * which casts the listener set in onAttach to Speed_Activity and forwards a one-element
 * RECORD_AUDIO array to its requestPermission. Allow presses are counted and reveal the skip
 * button from the second press on. Skip first stores false for RECORD_AUDIO in "widget_pref" and
 * then forwards the same request.
 */
package permissions;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class RecordAudioFragment extends Fragment implements View.OnClickListener {

    public AppCompatButton permissionButton;
    /**
     * Kept only when the host is a Speed_Activity. The skip path reads preferences through it, so
     * that path depends on such a host.
     */
    public Speed_Activity speedActivity;
    public int clickCount = 0;
    public ItemSelectedListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.speedActivity = (Speed_Activity) context;
        }
        // Checked after speedActivity is captured. A host lacking ItemSelectedListener throws
        // ClassCastException, and the fragment cannot attach.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_permission_item, container, false);

        AppCompatButton button = view.findViewById(com.talvotro.motorcar.R.id.btn_allow_access);
        button.setOnClickListener(this);
        permissionButton = view.findViewById(com.talvotro.motorcar.R.id.btn_skip_permission);
        permissionButton.setOnClickListener(this);

        AppCompatTextView permissionInfo = view.findViewById(com.talvotro.motorcar.R.id.txt_version);
        permissionInfo.setText(getString(com.talvotro.motorcar.R.string.perm_record_audio));

        AppCompatImageView permissionIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        // A fixed colour int for this page's background; each of the other pages sets its own
        // value on the same layout.
        layout.setBackgroundColor(-43230);
        permissionIcon.setImageResource(com.talvotro.motorcar.R.drawable.anim_white_mic);
        Drawable drawable = permissionIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }
        return view;
    }

    @Override
    public final void onClick(View view) {

        String[] permission;
        switch (view.getId()) {
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                // Uses the stored speedActivity rather than requireActivity(). apply() saves
                // asynchronously, and the request is forwarded straight after.
                this.speedActivity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(Manifest.permission.RECORD_AUDIO, false).apply();
                permission = new String[]{Manifest.permission.RECORD_AUDIO};
                ((Speed_Activity) listener).requestPermission(permission);
                break;
            case com.talvotro.motorcar.R.id.btn_allow_access:
                permission = new String[]{Manifest.permission.RECORD_AUDIO};
                ((Speed_Activity) listener).requestPermission(permission);
                this.clickCount += 1;
                // The first allow press sets 1 and leaves skip hidden, the second sets 2 and shows
                // it, and later presses keep it visible.
                if (this.clickCount >= 2) {
                    permissionButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
