/*
 * Bridges color picker callbacks to the rest of the app for whichever target the owning
 * ColorPickerFragment's tip names. A picked color is written to the matching static field in
 * MyMethods and announced with a Color_Update broadcast through the owner's broadcaster. Slider
 * bounds are saved through the owner's preference editor. Both callbacks switch on the same four
 * tip values; any other tip makes them do nothing.
 */
package app.widget2;

import android.content.Intent;
import android.util.Log;

import app.widget3.ColorChangeListener;
import app.widget3.SizeChangeListener;

import com.talvotro.motorcar.MyMethods;

public final class ColorChangeHandler implements ColorChangeListener, SizeChangeListener {
    public final ColorPickerFragment owner;

    public ColorChangeHandler(ColorPickerFragment colorPickerFragment) {
        this.owner = colorPickerFragment;
    }

    @Override
    public void onColorChanged(int color) {
        ColorPickerFragment picker = this.owner;
        // Every Color_Update broadcast carries action color_filter and the color. The tip extra is
        // added per case so receivers can tell which target changed.
        Intent dataIntent = new Intent("Color_Update");
        dataIntent.putExtra("action", "color_filter");
        dataIntent.putExtra("color", color);
        Log.i("set_colorsdg6456", "set_color ");
        // In each case the MyMethods field is updated before the broadcast is sent.
        switch (picker.tip) {
            case "color_name":
                MyMethods.nameColor = color;
                dataIntent.putExtra("tip", "color_name");
                picker.broadcaster.sendBroadcast(dataIntent);
                break;
            case "color_title":
                MyMethods.titleColor = color;
                dataIntent.putExtra("tip", "color_title");
                picker.broadcaster.sendBroadcast(dataIntent);
                break;
            case "color_widget":
                MyMethods.widgetColor = color;
                dataIntent.putExtra("tip", "color_widget");
                picker.broadcaster.sendBroadcast(dataIntent);
                break;
            case "color_wallpaper":
                MyMethods.wallpaperColor = color;
                dataIntent.putExtra("tip", "color_wallpaper");
                picker.broadcaster.sendBroadcast(dataIntent);
                break;
        }
    }

    @Override
    public void onBoundsChanged(int alpha, int bright, int speed, int contrast) {
        ColorPickerFragment picker = this.owner;
        // Keys are built from the tip. The fourth argument goes under the bare tip key, the first
        // under tip_Color, the second under tip_Alpha and the third under tip_Bright. For example,
        // tip color_title with (10, 20, 30, 40) stores color_title=40, color_title_Color=10,
        // color_title_Alpha=20 and color_title_Bright=30.
        switch (picker.tip) {
            case "color_name":
                picker.prefEditor.putInt("color_name", contrast);
                picker.prefEditor.putInt("color_name_Color", alpha);
                picker.prefEditor.putInt("color_name_Alpha", bright);
                picker.prefEditor.putInt("color_name_Bright", speed);
                // apply commits the four puts as one asynchronous write; the editor belongs to the
                // owner and is reused by later calls.
                picker.prefEditor.apply();
                break;
            case "color_title":
                picker.prefEditor.putInt("color_title", contrast);
                picker.prefEditor.putInt("color_title_Color", alpha);
                picker.prefEditor.putInt("color_title_Alpha", bright);
                picker.prefEditor.putInt("color_title_Bright", speed);
                picker.prefEditor.apply();
                break;
            case "color_widget":
                picker.prefEditor.putInt("color_widget", contrast);
                picker.prefEditor.putInt("color_widget_Color", alpha);
                picker.prefEditor.putInt("color_widget_Alpha", bright);
                picker.prefEditor.putInt("color_widget_Bright", speed);
                picker.prefEditor.apply();
                break;
            case "color_wallpaper":
                picker.prefEditor.putInt("color_wallpaper", contrast);
                picker.prefEditor.putInt("color_wallpaper_Color", alpha);
                picker.prefEditor.putInt("color_wallpaper_Alpha", bright);
                picker.prefEditor.putInt("color_wallpaper_Bright", speed);
                picker.prefEditor.apply();
                break;
        }
    }
}
