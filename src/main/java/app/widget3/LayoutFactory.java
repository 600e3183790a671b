/*
 * Inflater factory that replaces selected views with the app's own classes while layouts are
 * inflated. Image views are picked by their android:tag, and ConstraintLayouts by the tag of the
 * parent they are inflated into. The widget base is picked by whether that parent is a
 * preview_layout. The tags it sets on new containers are what later lookups match, and returning
 * null in any other case lets the inflater build the view itself.
 */
package app.widget3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.diagram.SnakeView;
import com.talvotro.motorcar.playerwidget.SeekArc;

import app.widget5.WidgetBaseLayout;

import ui.FontLoader;

// Swaps inflated views for the app's own subclasses, chosen by class name and tag
public final class LayoutFactory implements LayoutInflater.Factory2 {

    /**
     * The form without a parent replaces nothing; null lets the inflater fall back to its default.
     */
    @Override public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        switch (name) {
            case "androidx.appcompat.widget.AppCompatImageView":
                // The tag is read from the raw attributes because the view does not exist yet; the
                // TypedArray must be recycled after use.
                TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.tag});
                String tag = ta.getString(0);
                ta.recycle();
                if(tag != null)
                {
                    String color = tag;
                    ClippedImageView image;
                    // color1 to color4 tint the image with four colors held in MyMethods; a tag
                    // that matches no case leaves view null.
                    switch (color) {
                        case "color1":
                            image = new ClippedImageView(context, attrs);
                            view = image;
                            FontLoader.applyColor(image, MyMethods.wallpaperColor, context.getResources());
                            break;
                        case "color2":
                            image = new ClippedImageView(context, attrs);
                            view = image;
                            FontLoader.applyColor(image, MyMethods.widgetColor, context.getResources());
                            break;
                        case "color3":
                            image = new ClippedImageView(context, attrs);
                            view = image;
                            FontLoader.applyColor(image, MyMethods.nameColor, context.getResources());
                            break;
                        case "color4":
                            image = new ClippedImageView(context, attrs);
                            view = image;
                            FontLoader.applyColor(image, MyMethods.titleColor, context.getResources());
                            break;
                        case "diagram":
                            view = new SnakeView(context, attrs);
                            break;
                        case "iv_Art":
                        case "crop":
                            view = new ClippedImageView(context, attrs);
                            break;
                        case "widget":
                            // The view tagged "widget" is the bitmap source that ClippedImageView
                            // looks up under the "maket" container.
                            view = new BitmapImageView(context, attrs);
                            break;
                    }
                }
                break;
            case "com.talvotro.motorcar.playerwidget.SeekArc":
                view = new SeekArc(context, attrs);
                break;
            case "SeekBar":
                view = new SeekBar(context, attrs);
                break;
            case "androidx.constraintlayout.widget.ConstraintLayout":
                if (parent != null) {
                    // String.valueOf turns a missing tag into "null", which matches no case
                    // instead of throwing.
                    String p = String.valueOf(parent.getTag());
                    switch (p) {
                        case "widget_base":
                            view = new TouchBlockConstraintLayout(context, attrs);
                            break;
                        case "fragment_base":
                            // Built without attrs, and tagged "maket" here so ClippedImageView can
                            // find its container.
                            view = new BorderedConstraintLayout(context);
                            view.setTag("maket");
                            break;
                    }
                }
                break;
            case "com.talvotro.motorcar.SupportClass.widget_base":
                // Both branches set the tag "widget_base" and the widget_base id, so
                // ConstraintLayouts inflated inside them become TouchBlockConstraintLayout.
                if (parent instanceof preview_layout) {
                    PreviewSlotLayout slotLayout = new PreviewSlotLayout(context, attrs);
                    slotLayout.setTag("widget_base");
                    slotLayout.setId(R.id.widget_base);
                    view = slotLayout;
                } else {
                    WidgetBaseLayout baseLayout = new WidgetBaseLayout(context, attrs);
                    baseLayout.setTag("widget_base");
                    baseLayout.setId(R.id.widget_base);
                    view = baseLayout;
                }
                break;
        }
        // Null means the inflater creates the view from the class name in the XML.
        return view;
    }
}
