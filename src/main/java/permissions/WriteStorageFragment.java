/*
 * Shows the external-storage-write page of the permission walkthrough on the shared permission
 * layout, with its own text, background colour and animated icon. onAttach stores the host as
 * listener, and onClick casts it to Speed_Activity to pass a one-element WRITE_EXTERNAL_STORAGE
 * array to requestPermission. Allow presses are counted, and the skip button appears from the
 * second press on. Skip stores false for the permission under "widget_pref" and then forwards the
 * same request.
 */
package permissions;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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

public class WriteStorageFragment extends Fragment implements View.OnClickListener{
    /**
     * Holds the skip button from btn_skip_permission so that onClick can make it visible later.
     */
    public AppCompatButton permissionButton;
    public int clickCount = 0;
    /**
     * Host set in onAttach; a host without ItemSelectedListener makes onAttach throw
     * ClassCastException.
     */
    public ItemSelectedListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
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
        permissionInfo.setText(getString(com.talvotro.motorcar.R.string.perm_write_storage));

        AppCompatImageView permissionIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        // This is the same colour int the overlay page uses.
        layout.setBackgroundColor(-14575885);
        permissionIcon.setImageResource(com.talvotro.motorcar.R.drawable.anim_white_sdcard);
        Drawable drawable = permissionIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }
        return view;
    }

    @Override
    public final void onClick(View view) {
        String[] permission;
        switch (view.getId()) {
            case com.talvotro.motorcar.R.id.btn_allow_access:
                // Logs each allow press at info level under the tag "Fragment_External" before the
                // request is made.
                Log.i("Fragment_External","onClick");
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((Speed_Activity) this.listener).requestPermission(permission);
                this.clickCount += 1;

                // Presses 1 and 2 give clickCount 1 and 2, so only the second press reveals the
                // skip button.
                if (this.clickCount >= 2) {
                    permissionButton.setVisibility(View.VISIBLE);
                }
                break;
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                // requireActivity() throws IllegalStateException if the fragment is not attached.
                // apply() writes the flag asynchronously.
                requireActivity().getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false).apply();
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((Speed_Activity) this.listener).requestPermission(permission);
                break;
        }
    }
}
