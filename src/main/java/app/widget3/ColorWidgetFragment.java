/*
 * Shows one image tile for a module and tints it with a saved color. onAttach captures the host
 * activity and listener, and onCreate reads the module id. onCreateView resolves the module from
 * the activity by that id, or else from a parcelled element in the arguments, then picks a
 * drawable from the theme resources and tints it with a color read from the "widget_pref"
 * preferences. In edit mode, onStart registers colorReceiver for "Color_Update" broadcasts and
 * onStop unregisters it. When needsRefresh is set, onResume applies the saved color again.
 */
package app.widget3;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import ui.FontLoader;
import helpers.IntentFactory;
import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import text.StringUtils;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ColorWidgetFragment extends Fragment {

    /**
     * Zero means no id was passed, and onCreateView then falls back to the "SaveLoadModuleElement"
     * parcelable in the arguments.
     */
    public int moduleId = 0;
    public ItemSelectedListener listener;
    /**
     * Attaching fails with a ClassCastException unless the host implements ItemSelectedListener;
     * later code also casts listener to Speed_Activity, so the host must be both.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Speed_Activity){
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            moduleId = bundle.getInt("id");
        }

    }

    public Speed_Activity activity;

    public boolean needsRefresh = false;
    /**
     * Preference key of the saved tint; onCreateView may replace it based on the icon name, and
     * onResume reads it again.
     */
    public String colorKey = "color_widget";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId;
        Log.i("design_widget535", "onCreateView");

        // A nonzero moduleId uses the activity's current module and ignores any parcelled element;
        // with neither available the method returns null and the fragment has no view.
        ModuleElement moduleElement = null;
        if(moduleId != 0){
            moduleElement = ((Speed_Activity) listener).getModuleAt(moduleId);
        } else
            if (getArguments() != null) {
                moduleElement = getArguments().getParcelable("SaveLoadModuleElement");
            }
        if(moduleElement != null) {

            if (moduleElement.iconName != null) {
                String mdName = moduleElement.iconName;
                // Names over 16 characters have the package drawable prefix stripped, so
                // "com.talvotro.motorcar:drawable/ic_x" becomes "ic_x" for getIdentifier.
                if (moduleElement.iconName.length() > 16) {
                    mdName = moduleElement.iconName.replace("com.talvotro.motorcar:drawable/", "");
                }
                    resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(mdName, "drawable",
                            MyMethods.themePackage);
            } else {
                    // Without an icon name, the drawable name is themeFragmentName, then the
                    // title, then "0", joined through StringUtils.concat.
                    resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(
                            StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleElement.title, "0"),
                            "drawable", MyMethods.themePackage);
            }
            // The checks run in order, so an icon name holding both "c1" and "c3" maps to
            // "color_wallpaper", and a name holding none of the three keeps "color_widget".
            if (moduleElement.iconName != null) {
                if (moduleElement.iconName.contains("c1")) {
                    colorKey = "color_wallpaper";
                } else if (moduleElement.iconName.contains("c3")) {
                    colorKey = "color_name";
                } else if (moduleElement.iconName.contains("c4")) {
                    colorKey = "color_title";
                }
            }

            ClippedImageView imageView = new ClippedImageView(activity);

            // getIdentifier returns 0 when no drawable of that name exists in
            // MyMethods.themePackage, and the view is then left without an image.
            if (resId != 0) {
                Resources resources = ((Speed_Activity) listener).getThemeResources();
                imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, resId, null));
            }

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // A key that was never saved yields color 0, which is passed to applyColor unchanged.
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            FontLoader.applyColor(imageView,
                    preferences.getInt(colorKey, 0),
                    ((Speed_Activity) listener).getThemeResources());

            // Tags the view with the element's cellRow under default_tag.
            imageView.setTag(com.talvotro.motorcar.R.id.default_tag, moduleElement.cellRow);
            // Zero width and height make ConstraintLayout size the view from the four constraints
            // set below.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,0);
            // Layout rules match the click tile: guides in preview, element constraints otherwise,
            // and a fresh view id outside a PreviewSlotLayout.
            if(container instanceof preview_layout){
                params.leftToLeft = com.talvotro.motorcar.R.id.row_guide_start;
                params.topToTop = com.talvotro.motorcar.R.id.row_guide_end;
                params.rightToRight = com.talvotro.motorcar.R.id.row_guide_top;
                params.bottomToBottom = com.talvotro.motorcar.R.id.row_guide_bottom;
            }else {
                if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = moduleElement.startConstraint;
                    params.topToTop = moduleElement.endConstraint;
                    params.rightToRight = moduleElement.topConstraint;
                    params.bottomToBottom = moduleElement.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    // The new id is stored on the element as well as set on the view, so both stay
                    // in step; each newly created view gets a new id.
                    moduleElement.viewId = View.generateViewId();
                    imageView.setId(moduleElement.viewId);
                    params.leftToLeft = moduleElement.startConstraint;
                    params.topToTop = moduleElement.endConstraint;
                    params.rightToRight = moduleElement.topConstraint;
                    params.bottomToBottom = moduleElement.bottomConstraint;
                }
            }
            imageView.setLayoutParams(params);
            return imageView;
        } else {
            return null;
        }
    }

    /**
     * True between onResume and onPause.
     */
    public boolean visible = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
        visible = true;
        // needsRefresh is only cleared here. Once it is true, the next resume reads the color
        // again and applies it to the existing view, then resets the flag so later resumes skip
        // the work.
        if(needsRefresh){
            needsRefresh = false;
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            FontLoader.applyColor(((AppCompatImageView) getView()), preferences.getInt(colorKey, 0)
                    , ((Speed_Activity) listener).getThemeResources());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        visible = false;
    }

    public LocalBroadcastManager broadcastManager;
    @Override
    public final void onStart() {
        super.onStart();
        // The receiver is registered only if MyMethods.editMode is true at start time; it was
        // constructed with this fragment.
        if(MyMethods.editMode) {
            // register the color receiver
            if (broadcastManager == null) {
                broadcastManager = LocalBroadcastManager.getInstance(activity);
            }
            IntentFilter intentFilter = new IntentFilter("Color_Update");
            broadcastManager.registerReceiver(colorReceiver, intentFilter);
        }
    }
    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering runs on every stop, whether or not onStart registered the receiver, and it
        // creates the manager if onStart never did.
        if(broadcastManager == null){
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        broadcastManager.unregisterReceiver(colorReceiver);
    }
    public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(22,this);
}
