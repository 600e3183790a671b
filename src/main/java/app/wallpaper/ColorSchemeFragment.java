/*
 * Shows a two-button toggle in which a color button and a wallpaper button swap between a
 * highlighted tint and an unchanged look. onAttach refuses any host that does not implement
 * ItemSelectedListener. onCreateView then wires the buttons to this fragment's onClick and starts
 * with the color button highlighted. Each later click on one of the pair re-tints both, so exactly
 * one of them appears selected at a time.
 */
package app.wallpaper;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.Speed_Activity;

public class ColorSchemeFragment extends Fragment implements View.OnClickListener {
    /**
     * Opaque tint; with SRC_ATOP it paints only where the button background is already drawn, so
     * the button keeps its shape.
     */
    public final int activeColor = Color.parseColor("#ff6095E8");
    public Button colorButton;
    /**
     * Alpha is zero, so SRC_ATOP blending leaves the background exactly as drawn, which is how a
     * button looks unselected.
     */
    public final int inactiveColor = Color.parseColor("#00ffffff");
    public Button wallpaperButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            Speed_Activity speed_activity = (Speed_Activity)context;
        }
        // Attaching to a host that lacks ItemSelectedListener fails at once with the exception
        // below, before any view is created.
        if (context instanceof ItemSelectedListener) {
            ItemSelectedListener itemSelectedListener = (ItemSelectedListener)context;
            return;
        }
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492974, container, false);
        this.colorButton = (Button)view.findViewById(2131297600);
        this.colorButton.setOnClickListener(this);
        this.wallpaperButton = (Button)view.findViewById(2131297599);
        this.wallpaperButton.setOnClickListener(this);
        // Initial state: the color button is the selected one.
        this.colorButton.getBackground().setColorFilter(this.activeColor, PorterDuff.Mode.SRC_ATOP);
        this.wallpaperButton.getBackground().setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_ATOP);
        // This third button also reports to onClick, but onClick has no case for its id, so
        // tapping it changes nothing here.
        Button button = (Button)view.findViewById(2131297379);
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Both tints are set on every click rather than just one, so the pair can never end up
        // both selected or both cleared.
        switch (view.getId()) {
            case 2131297600:
                this.colorButton.getBackground().setColorFilter(this.activeColor, PorterDuff.Mode.SRC_ATOP);
                this.wallpaperButton.getBackground().setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_ATOP);
                Log.i("SSS", ":  Кнопка обои");
                break;
            case 2131297599:
                this.colorButton.getBackground().setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_ATOP);
                this.wallpaperButton.getBackground().setColorFilter(this.activeColor, PorterDuff.Mode.SRC_ATOP);
                Log.i("SSS", ":  Кнопка цвет");
                break;
        }
    }
}
