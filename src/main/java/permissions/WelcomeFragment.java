package permissions;

import android.content.Context;
import android.content.pm.PackageManager;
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

/**
 * First onboarding page: app icon and version. MainHelper queues it last under the key
 * "welcome_window"; allow moves on to the permission pages, skip also stores false under that key
 * in widget_pref so the page is not queued again.
 */
public class WelcomeFragment extends Fragment implements View.OnClickListener {

    public ItemSelectedListener listener;

    /** The page key, the same string MainHelper.permissionKeyOf returns for this page. */
    private final static String welcomeKey = "welcome_window";

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ItemSelectedListener throws ClassCastException; onClick
        // further casts it to Speed_Activity.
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
        AppCompatButton skipButton = view.findViewById(com.talvotro.motorcar.R.id.btn_skip_permission);
        skipButton.setOnClickListener(this);

        AppCompatTextView versionInfo = view.findViewById(com.talvotro.motorcar.R.id.txt_version);
        try {
            versionInfo.setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionInfo.setText("");
        }

        AppCompatImageView appIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        layout.setBackgroundColor(-14606047);
        appIcon.setImageResource(requireActivity().getApplicationInfo().icon);
        Drawable drawable = appIcon.getDrawable();
        // Only an AnimatedVectorDrawable is started; other drawables stay static.
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }

        return view;
    }

    @Override
    public final void onClick(View view) {
        String[] keys;
        switch (view.getId()) {
            case com.talvotro.motorcar.R.id.btn_allow_access:
                keys = new String[]{welcomeKey};
                ((Speed_Activity) this.listener).requestPermission(keys);
                break;
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                // Stores false under the page key in widget_pref, so MainHelper does not queue the
                // page again, then removes it like allow does.
                requireActivity().getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(welcomeKey, false).apply();
                keys = new String[]{welcomeKey};
                ((Speed_Activity) this.listener).skipPermission(keys);
                break;
        }
    }
}
