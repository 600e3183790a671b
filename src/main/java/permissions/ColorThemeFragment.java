/*
 * Shows a set of colour-theme swatches and, when one is tapped, applies a fixed colour set to four
 * parts: wallpaper, widget, name and title. onAttach keeps the host as the listener, onCreateView
 * makes this fragment the click handler for each swatch, and onClick chooses the colour set by
 * view id. For each part, onClick writes the values into the "widget_pref" shared preferences and
 * copies the same colour into a static field of MyMethods. After all four parts are written it
 * calls requestPermission on the host with the "color_theme" key. The four private helpers work
 * the same way and differ only in their key prefix.
 */
package permissions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;
import util.PrefsHelper;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

public class ColorThemeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach; onClick casts it to Speed_Activity, so a host that implements
     * ItemSelectedListener but is not a Speed_Activity passes onAttach and then throws
     * ClassCastException on the first swatch tap.
     */
    public ItemSelectedListener itemListener;

    /**
     * One-element key array passed to requestPermission after every swatch tap, whichever colour
     * set was chosen.
     */
    public final String[] themeKeys = new String[]{"color_theme"};

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The check fails fast: a host without ItemSelectedListener throws when the fragment is
        // attached, rather than leaving itemListener null until the first click. The early return
        // is what skips the throw.
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.fragment_color_theme, container, false);

        // Ten swatches are wired here, IV1 and IV3 through IV11, and onClick has one branch for
        // each of these ids. A new swatch needs both a listener here and a branch there, or taps
        // on it do nothing.
        AppCompatImageView colorThemeIV1 = view.findViewById(R.id.colorThemeIV1);
        colorThemeIV1.setOnClickListener(this);

        AppCompatImageView colorThemeIV3 = view.findViewById(R.id.colorThemeIV3);
        colorThemeIV3.setOnClickListener(this);

        AppCompatImageView colorThemeIV4 = view.findViewById(R.id.colorThemeIV4);
        colorThemeIV4.setOnClickListener(this);

        AppCompatImageView colorThemeIV5 = view.findViewById(R.id.colorThemeIV5);
        colorThemeIV5.setOnClickListener(this);

        AppCompatImageView colorThemeIV6 = view.findViewById(R.id.colorThemeIV6);
        colorThemeIV6.setOnClickListener(this);

        AppCompatImageView colorThemeIV7 = view.findViewById(R.id.colorThemeIV7);
        colorThemeIV7.setOnClickListener(this);

        AppCompatImageView colorThemeIV8 = view.findViewById(R.id.colorThemeIV8);
        colorThemeIV8.setOnClickListener(this);

        AppCompatImageView colorThemeIV9 = view.findViewById(R.id.colorThemeIV9);
        colorThemeIV9.setOnClickListener(this);

        AppCompatImageView colorThemeIV10 = view.findViewById(R.id.colorThemeIV10);
        colorThemeIV10.setOnClickListener(this);

        AppCompatImageView colorThemeIV11 = view.findViewById(R.id.colorThemeIV11);
        colorThemeIV11.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 is Context.MODE_PRIVATE. The same preferences object is passed to all four
        // helpers, and each helper starts its own editor from it.
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences("widget_pref", 0);

        // An id that matches no branch writes nothing. In all ten branches the name and title
        // values are identical; only the wallpaper and widget colour part and the packed value
        // change.
        int i = v.getId();
        if (i == R.id.colorThemeIV1) {
            // Arguments go to the parameters in the order bright, alpha, color, value. So this
            // call stores "53" under color_wallpaper_Bright, "73" under color_wallpaper_Alpha, "0"
            // under color_wallpaper_Color and "-1232664320" under color_wallpaper.
            handleColorWallpaper("53", "73", "0", "-1232664320", sharedPreferences);
            // The static field must hold the same number as the string just stored. Code that
            // reads MyMethods then matches what is read back from preferences.
            MyMethods.wallpaperColor = -1232664320;
            // Wallpaper and widget always get the same four values within a branch, so the two
            // stay in step.
            handleColorWidget("53", "73", "0", "-1232664320", sharedPreferences);
            MyMethods.widgetColor = -1232664320;
            // Every branch gives the name bright "200", alpha "0", color "0" and the value "-1".
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            // Once this title write and the static update after it finish, the branch hands
            // control to the host activity through requestPermission. The colours are therefore
            // already saved when the host acts.
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV3) {
            // This branch differs from the IV1 branch only in the colour part, "13" in place of
            // "0", and in its packed value.
            handleColorWallpaper("53", "73", "13", "-1233780363", sharedPreferences);
            MyMethods.wallpaperColor = -1233780363;
            handleColorWidget("53", "73", "13", "-1233780363", sharedPreferences);
            MyMethods.widgetColor = -1233780363;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV4) {
            // The colour part here is "35"; bright "53" and alpha "73" stay fixed for the
            // wallpaper and widget in every swatch.
            handleColorWallpaper("53", "73", "35", "-1241502329", sharedPreferences);
            MyMethods.wallpaperColor = -1241502329;
            handleColorWidget("53", "73", "35", "-1241502329", sharedPreferences);
            MyMethods.widgetColor = -1241502329;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV5) {
            // The colour part here is "41", with its own value. The parts and the packed value are
            // passed as separate literals and are not derived from each other here, so they must
            // be edited together.
            handleColorWallpaper("53", "73", "41", "-1241495161", sharedPreferences);
            MyMethods.wallpaperColor = -1241495161;
            handleColorWidget("53", "73", "41", "-1241495161", sharedPreferences);
            MyMethods.widgetColor = -1241495161;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV6) {
            // The colour part here is "57"; the static assignment below must repeat the same
            // literal value.
            handleColorWallpaper("53", "73", "57", "-1241489310", sharedPreferences);
            MyMethods.wallpaperColor = -1241489310;
            handleColorWidget("53", "73", "57", "-1241489310", sharedPreferences);
            MyMethods.widgetColor = -1241489310;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV7) {
            // The colour part here is "70".
            handleColorWallpaper("53", "73", "70", "-1238336995", sharedPreferences);
            MyMethods.wallpaperColor = -1238336995;
            handleColorWidget("53", "73", "70", "-1238336995", sharedPreferences);
            MyMethods.widgetColor = -1238336995;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV8) {
            // The colour part here is "93".
            handleColorWallpaper("53", "73", "93", "-1232637184", sharedPreferences);
            MyMethods.wallpaperColor = -1232637184;
            handleColorWidget("53", "73", "93", "-1232637184", sharedPreferences);
            MyMethods.widgetColor = -1232637184;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV9) {
            // The colour part here is "103".
            handleColorWallpaper("53", "73", "103", "-1232654080", sharedPreferences);
            MyMethods.wallpaperColor = -1232654080;
            handleColorWidget("53", "73", "103", "-1232654080", sharedPreferences);
            MyMethods.widgetColor = -1232654080;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV10) {
            // The colour part here is "117".
            handleColorWallpaper("53", "73", "117", "-1236391138", sharedPreferences);
            MyMethods.wallpaperColor = -1236391138;
            handleColorWidget("53", "73", "117", "-1236391138", sharedPreferences);
            MyMethods.widgetColor = -1236391138;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        } else if (i == R.id.colorThemeIV11) {
            // The last branch, with colour part "140". Across the branches the colour parts rise
            // in swatch order: 0, 13, 35, 41, 57, 70, 93, 103, 117, 140.
            handleColorWallpaper("53", "73", "140", "-1237827001", sharedPreferences);
            MyMethods.wallpaperColor = -1237827001;
            handleColorWidget("53", "73", "140", "-1237827001", sharedPreferences);
            MyMethods.widgetColor = -1237827001;
            handleColorName("200", "0", "0", "-1", sharedPreferences);
            MyMethods.nameColor = -1;
            handleColorTitle("200", "59", "150", "-989855745", sharedPreferences);
            MyMethods.titleColor = -989855745;
            ((Speed_Activity) itemListener).requestPermission(themeKeys);
        }
    }

    // Stores the colour value with its colour, alpha and brightness parts under the "color_wallpaper" keys
    private static void handleColorWallpaper(String bright, String alpha, String color, String value,
            SharedPreferences sharedPreferences) {
        // The nested calls run innermost first. The value goes under "color_wallpaper", then the
        // colour, alpha and brightness parts follow, each applied to the result of the previous
        // call. Only the outermost putAndApply, which takes no preferences argument, ends the
        // chain.
        PrefsHelper.putAndApply(bright,
                PrefsHelper.putAndEdit(alpha,
                        PrefsHelper.putAndEdit(color,
                                PrefsHelper.putAndEdit(value, sharedPreferences.edit(), "color_wallpaper", sharedPreferences),
                                "color_wallpaper_Color", sharedPreferences),
                        "color_wallpaper_Alpha", sharedPreferences),
                "color_wallpaper_Bright");
    }

    // Stores the colour value with its colour, alpha and brightness parts under the "color_widget" keys
    private static void handleColorWidget(String bright, String alpha, String color, String value,
            SharedPreferences sharedPreferences) {
        // Same chain as the wallpaper helper, but under the "color_widget" prefix. A single editor
        // from sharedPreferences.edit() is created per call.
        PrefsHelper.putAndApply(bright,
                PrefsHelper.putAndEdit(alpha,
                        PrefsHelper.putAndEdit(color,
                                PrefsHelper.putAndEdit(value, sharedPreferences.edit(), "color_widget", sharedPreferences),
                                "color_widget_Color", sharedPreferences),
                        "color_widget_Alpha", sharedPreferences),
                "color_widget_Bright");
    }

    // Stores the colour value with its colour, alpha and brightness parts under the "color_name" keys
    private static void handleColorName(String bright, String alpha, String color, String value,
            SharedPreferences sharedPreferences) {
        // Identical in shape to the other helpers. Only the key prefix "color_name" decides where
        // the four strings land.
        PrefsHelper.putAndApply(bright,
                PrefsHelper.putAndEdit(alpha,
                        PrefsHelper.putAndEdit(color,
                                PrefsHelper.putAndEdit(value, sharedPreferences.edit(), "color_name", sharedPreferences),
                                "color_name_Color", sharedPreferences),
                        "color_name_Alpha", sharedPreferences),
                "color_name_Bright");
    }

    // Stores the colour value with its colour, alpha and brightness parts under the "color_title" keys
    private static void handleColorTitle(String bright, String alpha, String color, String value,
            SharedPreferences sharedPreferences) {
        // Writes under "color_title". Changing the suffixes _Color, _Alpha or _Bright here would
        // change the keys this helper writes, away from the ones its sibling helpers use.
        PrefsHelper.putAndApply(bright,
                PrefsHelper.putAndEdit(alpha,
                        PrefsHelper.putAndEdit(color,
                                PrefsHelper.putAndEdit(value, sharedPreferences.edit(), "color_title", sharedPreferences),
                                "color_title_Color", sharedPreferences),
                        "color_title_Alpha", sharedPreferences),
                "color_title_Bright");
    }
}
