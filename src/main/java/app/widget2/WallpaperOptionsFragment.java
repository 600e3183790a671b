/*
 * Offers three wallpaper modes as buttons: static image, live wallpaper and live widget. Static
 * image and live widget clicks forward a command string to the host activity's applyPanelActions.
 * Live wallpaper opens the system live wallpaper chooser and records the choice in the widget_pref
 * preferences. After each click the chosen button is tinted as selected and the others cleared;
 * the fragment slides in and out from the right.
 */
package app.widget2;

import androidx.fragment.app.Fragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class WallpaperOptionsFragment extends Fragment implements View.OnClickListener {
    public ItemSelectedListener listener;
    public Speed_Activity speedActivity;


    public AppCompatButton staticImageButton;
    public AppCompatButton liveWallpaperButton;
    public AppCompatButton liveWidgetButton;

    /**
     * These are the same colors as in ColorTargetFragment: a light grey at alpha 0xCD for selected
     * and fully transparent for unselected.
     */
    public final int selectedColor = Color.parseColor("#CDE6E6E7");

    public final int unselectedColor = Color.parseColor("#00ffffff");

    public WallpaperOptionsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.speedActivity = (Speed_Activity) context;
        }

        // The host must implement ItemSelectedListener, and onClick casts that listener to
        // Speed_Activity, so the host has to be both.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Always slides from the right whatever transit and nextAnim say; speedActivity must
        // already be set by onAttach.
        if (enter) {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_in_right);
        } else {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_out_right);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(com.talvotro.motorcar.R.layout.display_wallpaper_options, container, false);



        staticImageButton = (AppCompatButton) view.findViewById(com.talvotro.motorcar.R.id.static_image_button);
        staticImageButton.setOnClickListener(this);
        liveWallpaperButton = (AppCompatButton) view.findViewById(com.talvotro.motorcar.R.id.live_wallpaper_button);
        liveWallpaperButton.setOnClickListener(this);
        liveWidgetButton = (AppCompatButton) view.findViewById(com.talvotro.motorcar.R.id.live_widget_button);
        liveWidgetButton.setOnClickListener(this);


        // Static image is shown as selected when the view is created, before any click.
        staticImageButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

        return view;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case requests the color picker panel with no extra data and clears all three
            // highlights, leaving no button selected.
            case com.talvotro.motorcar.R.id.button_wallpaper:
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "choes_color_picker", null, null, null);
                staticImageButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWidgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case com.talvotro.motorcar.R.id.static_image_button:

                ((Speed_Activity) listener).applyPanelActions(null, null, null, "static_image_walpaper", null, null, null);
                staticImageButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWidgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                break;
            case com.talvotro.motorcar.R.id.live_wallpaper_button:
                // If starting the chooser throws, for instance when no activity handles the
                // action, the exception is swallowed and the Live_Walpaper flag is not written.
                // The highlight below still moves to this button either way.
                try {
                    Intent intent = new Intent();

                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

                    this.speedActivity.startActivity(intent);

                    // Mode 0 is Context.MODE_PRIVATE. The flag is only ever set to true here, and
                    // apply saves it asynchronously.
                    SharedPreferences mPrefs = this.speedActivity.getSharedPreferences("widget_pref", 0);
                    mPrefs.edit().putBoolean("Live_Walpaper", true).apply();
                } catch (Exception e) {
                }

                staticImageButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWallpaperButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWidgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                break;
            // Unlike the live wallpaper case, no system screen is opened here; only the command
            // string live_walpaper_cl is passed to the host.
            case com.talvotro.motorcar.R.id.live_widget_button:
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "live_walpaper_cl", null, null, null);
                staticImageButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                liveWidgetButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
        }


    }
}
