/*
 * Shows four buttons that choose which element's color is being edited: name, widget, title or
 * wallpaper. A click asks the host activity to open the color picker panel, passing a tip extra
 * that names the target. It then tints the clicked button as selected and the other three as
 * unselected, so exactly one button looks selected after any click. The tip strings are the same
 * four that ColorChangeHandler switches on. The fragment slides in and out from the right.
 */
package app.widget2;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class ColorTargetFragment extends Fragment implements View.OnClickListener {
    public ItemSelectedListener listener;
    public Speed_Activity speedActivity;


    public Button nameButton;
    public Button widgetButton;
    public Button titleButton;
    public Button wallpaperButton;

    /**
     * Color.parseColor reads #AARRGGBB, so this is a light grey at alpha 0xCD (205 of 255);
     * unselectedColor below has alpha 0 and so tints nothing visible.
     */
    public final int selectedColor = Color.parseColor("#CDE6E6E7");

    public final int unselectedColor = Color.parseColor("#00ffffff");

    public ColorTargetFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.speedActivity = (Speed_Activity) context;
        }

        // Attach fails with ClassCastException unless the host implements ItemSelectedListener;
        // onClick also casts that listener to Speed_Activity, so the host must be both.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Ignores transit and nextAnim and always uses the slide-right animations, loaded with the
        // activity stored in onAttach.
        if (enter) {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_in_right);
        } else {
            return AnimationUtils.loadAnimation(this.speedActivity, com.talvotro.motorcar.R.anim.slide_out_right);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(com.talvotro.motorcar.R.layout.display_color_name, container, false);


        nameButton = (Button) view.findViewById(com.talvotro.motorcar.R.id.button_name);
        // All four buttons share this fragment as their click listener; onClick tells them apart
        // by view id.
        nameButton.setOnClickListener(this);
        widgetButton = (Button) view.findViewById(com.talvotro.motorcar.R.id.button_widget);
        widgetButton.setOnClickListener(this);
        titleButton = (Button) view.findViewById(com.talvotro.motorcar.R.id.button_title);
        titleButton.setOnClickListener(this);
        wallpaperButton = (Button) view.findViewById(com.talvotro.motorcar.R.id.button_wallpaper);
        wallpaperButton.setOnClickListener(this);


        // Wallpaper starts highlighted, but no picker request is sent until a button is clicked.
        wallpaperButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

        return view;
    }



    @Override
    public void onClick(View v) {


        // This Intent is never started; it only carries the tip extra passed to applyPanelActions.
        Intent data = new Intent();
        // Each case follows the same order: request the picker with its tip, clear the other three
        // tints, then tint the clicked button. Adding a button means adding its own case and
        // clearing it in every other case.
        switch (v.getId()) {
            case com.talvotro.motorcar.R.id.button_widget:
                data.putExtra("tip", "color_widget");
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "choes_color_picker", null, null, data);

                // Clearing sets a transparent tint rather than removing the filter, so each button
                // keeps a filter in both states.
                nameButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                titleButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                wallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                widgetButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case com.talvotro.motorcar.R.id.button_title:
                data.putExtra("tip", "color_title");
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "choes_color_picker", null, null, data);
                nameButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                widgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                wallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                titleButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case com.talvotro.motorcar.R.id.button_name:
                data.putExtra("tip", "color_name");
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "choes_color_picker", null, null, data);
                widgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                titleButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                wallpaperButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                nameButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case com.talvotro.motorcar.R.id.button_wallpaper:
                data.putExtra("tip", "color_wallpaper");
                ((Speed_Activity) listener).applyPanelActions(null, null, null, "choes_color_picker", null, null, data);
                nameButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                titleButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                widgetButton.getBackground().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                wallpaperButton.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }
}
