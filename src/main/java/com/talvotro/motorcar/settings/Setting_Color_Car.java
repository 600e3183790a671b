/*
 * Shows a color picker for the car image and tints a preview to match the chosen color. onCreate
 * applies the window options stored in widget_pref, reads the saved color and the three bar
 * positions, paints the preview through applyColorToLayers and positions the ColorSeekBar. Only
 * then does it attach two listeners. Picker changes go to a CallbackDispatcher built with this
 * activity. Saves go to one built with a single editor on widget_pref, so both paths work with the
 * same preferences file the screen was loaded from.
 */
package com.talvotro.motorcar.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import app.callbacks.CallbackDispatcher;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SupportClass.ColorSeekBar;

import androidx.appcompat.app.AppCompatActivity;

public class Setting_Color_Car extends AppCompatActivity {

    /**
     * Serves both as the getSharedPreferences mode, where 0 is MODE_PRIVATE, and as the default
     * for the saved color and for the color and alpha bar positions.
     */
    public static final int zeroValue = 0;
    /**
     * Preview whose drawable applyColorToLayers tints in place; onCreate assigns it before the
     * first tint.
     */
    public AppCompatImageView colorPreviewImage;

    /**
     * Layout click handler for the back control; it closes the screen with the same fade
     * transition that the system back path uses.
     */
    public void Back(View v) {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public final void onBackPressed() {
        // The fade animation is set after super, and finish runs after it, so the transition is
        // applied to the exit of this activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_color_car);
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", zeroValue);
        // wChecked defaults to false; the fullscreen flag is also cleared explicitly, so the
        // window matches the stored value either way.
        if (sharedPreferences.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // hide_nav is applied only when true; immersive sticky lets a swipe show the navigation
        // bar briefly before it hides again.
        if (sharedPreferences.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // wChecked_display defaults to true, so the screen stays on unless the user turned this
        // option off.
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        final ColorSeekBar colorSeekBar = findViewById(R.id.colorSlider);

        colorSeekBar.setBarMargin(2);

        colorSeekBar.setShowAlphaBar(true);



        // Initialize the preview ImageView
        colorPreviewImage = findViewById(R.id.imageView);

        // Load the saved color from SharedPreferences
        int savedColor = sharedPreferences.getInt("color_car", zeroValue);

        // Apply the saved color to the preview right away
        applyColorToLayers(colorPreviewImage, savedColor, getResources());

        // Load the saved positions for the color bar, alpha bar, and brightness bar
        int savedColorBarPosition = sharedPreferences.getInt("color_car_Color", zeroValue); // Default is 0
        int savedAlphaBarPosition = sharedPreferences.getInt("color_car_Alpha", zeroValue); // Default is 0
        int savedBrightBarPosition = sharedPreferences.getInt("color_car_Bright", 100); // Default is 100

        // Set the positions of the color, alpha, and brightness seek bars
        colorSeekBar.setColorBarPosition(savedColorBarPosition);
        colorSeekBar.setAlphaBarPosition(savedAlphaBarPosition);
        colorSeekBar.setBrightBarPosition(savedBrightBarPosition);

        // Prepare to save the selected color
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // Listeners are attached only after the saved positions above are restored, so restoring
        // the bars happens before any change callback is registered.
        colorSeekBar.setOnColorChangeListener(new CallbackDispatcher(3, this));

        // The save listener receives the editor created above rather than the activity, so every
        // save through it uses that one widget_pref editor.
        colorSeekBar.setOnColorSaveListener(new CallbackDispatcher(4, editor));

    }

    // Method to apply the color to the specific layers of the LayerDrawable
    public final void applyColorToLayers(AppCompatImageView imageView, int color, Resources resources) {
        // A null view, or a drawable that is neither a LayerDrawable nor a ColorDrawable, is left
        // untouched.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                String packageName = getPackageName();  // Get the package name dynamically

                // Dynamically obtain layer IDs
                int layerMaskId = resources.getIdentifier("layer_base_color_mask", "id", packageName);
                // getIdentifier returns 0 when no id with that name exists, and each such layer is
                // skipped below. The base and widget layer sets can therefore appear together or
                // alone in the drawable.
                int layerOverlayId = resources.getIdentifier("layer_base_color_overlay", "id", packageName);
                int layerMaskOverlayId = resources.getIdentifier("layer_base_color_mask_overlay", "id", packageName);

                int layerWidgetMaskId = resources.getIdentifier("layer_widget_color_mask", "id", packageName);
                int layerWidgetOverlayId = resources.getIdentifier("layer_widget_color_overlay", "id", packageName);
                int layerWidgetMaskOverlayId = resources.getIdentifier("layer_widget_color_mask_overlay", "id", packageName);


                // Apply color to mask layer
                if (layerMaskId != 0) {
                    Drawable maskLayer = layerDrawable.findDrawableByLayerId(layerMaskId);
                    // findDrawableByLayerId returns null when the id exists in resources but this
                    // LayerDrawable has no layer with it, so that layer is skipped as well.
                    if (maskLayer != null) {
                        // SRC_IN keeps the layer's own alpha shape and replaces its colors with
                        // the chosen color, so a mask layer becomes a solid tinted silhouette.
                        maskLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    }
                }

                // Apply color to overlay layer
                if (layerOverlayId != 0) {
                    Drawable overlayLayer = layerDrawable.findDrawableByLayerId(layerOverlayId);
                    if (overlayLayer != null) {
                        // OVERLAY blends the chosen color with the layer's pixels, keeping light
                        // and shade instead of replacing them.
                        overlayLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
                    }
                }

                // Apply color to mask_overlay layer
                if (layerMaskOverlayId != 0) {
                    Drawable maskOverlayLayer = layerDrawable.findDrawableByLayerId(layerMaskOverlayId);
                    if (maskOverlayLayer != null) {
                        maskOverlayLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    }
                }
                // Apply color to widget mask layer
                if (layerWidgetMaskId != 0) {
                    Drawable maskLayer = layerDrawable.findDrawableByLayerId(layerWidgetMaskId);
                    if (maskLayer != null) {
                        maskLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    }
                }

                // Apply color to widget overlay layer
                if (layerWidgetOverlayId != 0) {
                    Drawable overlayLayer = layerDrawable.findDrawableByLayerId(layerWidgetOverlayId);
                    if (overlayLayer != null) {
                        overlayLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
                    }
                }

                // Apply color to widget mask_overlay layer
                if (layerWidgetMaskOverlayId != 0) {
                    Drawable maskOverlayLayer = layerDrawable.findDrawableByLayerId(layerWidgetMaskOverlayId);
                    if (maskOverlayLayer != null) {
                        maskOverlayLayer.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    }
                }

            } else if (drawable instanceof ColorDrawable) {
                // If the drawable is a ColorDrawable, apply a simple color filter
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
                imageView.invalidate();  // Force the view to redraw
            }
        }
    }

}
