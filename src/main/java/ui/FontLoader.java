package ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

/**
 * Widget fonts, image tinting and the widget frame animations, plus the full-version flag that
 * the paid features check.
 */
public final class FontLoader {

    /**
     * Full version. The paid features open only while this is true (and only for the main or
     * huawei package). Nothing in the app sets it, so it stays false.
     */
    public static boolean unlocked;

    // Result of the APK signature check in SaveLoad_Service (actionBD 19).
    public static boolean signatureValid;

    /**
     * Files under assets/ by the "font_widget" index that Setting_Fonts_Widget stores: 0 is the
     * system default, 1 to 7 are one..eight (there is no "five"), 8 is Roboto Thin, 9 to 15 are
     * n1 to n7.
     */
    private static final String[] FONT_FILES = {
            null,
            "fonts/one.ttf", "fonts/two.ttf", "fonts/three.ttf", "fonts/four.ttf",
            "fonts/six.ttf", "fonts/seven.ttf", "fonts/eight.ttf",
            "fonts/Roboto_Thin.ttf",
            "fonts/n1.ttf", "fonts/n2.ttf", "fonts/n3.ttf", "fonts/n4.ttf",
            "fonts/n5.ttf", "fonts/n6.ttf", "fonts/n7.ttf"
    };

    // Loaded typefaces by index; createFromAsset is costly, so each file is read once.
    private static final Typeface[] TYPEFACES = new Typeface[FONT_FILES.length];

    private static final long ANIMATION_DURATION = 400L;

    private FontLoader() {
    }

    /**
     * Typeface for a "font_widget" index. Index 0, an index out of range or a font file missing
     * from assets give Typeface.DEFAULT.
     */
    public static Typeface getTypeface(Context context, int index) {
        if (index <= 0 || index >= FONT_FILES.length) {
            return Typeface.DEFAULT;
        }
        synchronized (TYPEFACES) {
            if (TYPEFACES[index] == null) {
                try {
                    TYPEFACES[index] = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_FILES[index]);
                } catch (RuntimeException e) {
                    TYPEFACES[index] = Typeface.DEFAULT;
                }
            }
            return TYPEFACES[index];
        }
    }

    /**
     * Tints the image with a colour from the colour settings. The colour is drawn over the
     * image's own pixels, so its alpha sets how strongly the image is tinted; 0 (never set)
     * removes the tint. resources are the theme's resources the image came from.
     */
    public static void applyColor(ImageView imageView, int color, Resources resources) {
        if (imageView == null) {
            return;
        }
        if (color == 0) {
            imageView.clearColorFilter();
        } else {
            imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Animator for a widget frame, not yet started. out = true moves the frame from rest to
     * hidden, false brings it from hidden to rest. kind: 0 fades only; 1 to 4 also slide the
     * frame from or to the left, right, top or bottom by its own size; other values fade.
     */
    public static Animator createAnimation(View view, int kind, boolean out) {
        float dx = 0.0f;
        float dy = 0.0f;
        switch (kind) {
            case 1:
                dx = -view.getWidth();
                break;
            case 2:
                dx = view.getWidth();
                break;
            case 3:
                dy = -view.getHeight();
                break;
            case 4:
                dy = view.getHeight();
                break;
            default:
                break;
        }
        ObjectAnimator animator;
        if (out) {
            animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.ALPHA, view.getAlpha(), 0.0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, view.getTranslationX(), dx),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.getTranslationY(), dy));
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, dx, 0.0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dy, 0.0f));
        }
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    // Entry animation ("start_animation") that reveals a frame left transparent at creation.
    public static void startAnimation(View view, int kind) {
        createAnimation(view, kind, false).start();
    }
}
