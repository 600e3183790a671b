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

import app.graphics.FontLoader;
import app.helpers.IntentFactory;
import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import app.text.StringConcat;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import E.i_2;
import E.o_2;
import g0.b_2;
import y.e_2;

/**
 * Tinted drawable tile taken from the theme resources. Its colour preference key is chosen from
 * markers in iconName. In edit mode it listens for "Color_Update" broadcasts.
 */
public class ColorWidgetFragment extends Fragment {

    public int moduleId = 0;
    public ItemSelectedListener listener;
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Speed_Activity){
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(IntentFactory.concat(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
        }
    }
    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);

        Bundle bundle = this.u;
        if (bundle != null) {
            moduleId = bundle.getInt("id");
        }

    }

    public Speed_Activity activity;

    public boolean needsReload = false;
    /**
     * This is the preference key whose int holds the tint. It is only ever reassigned by the
     * marker checks, never reset to this default.
     */
    public String color = "color_widget";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId;
        Log.i("design_widget535", "onCreateView");

        ModuleElement moduleElement = null;
        if(moduleId != 0){
            moduleElement = ((Speed_Activity) listener).getModuleAt(moduleId);
        } else
            if (u != null) {
                moduleElement = u.getParcelable("SaveLoadModuleElement");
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
                            MyMethods.packageName);
            } else {
                    resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(
                            StringConcat.concat(new StringBuilder().append(MyMethods.iconPrefix), moduleElement.title, "0"),
                            "drawable", MyMethods.packageName);
            }
            // Markers are tested in order c1, c3, c4, and the first match wins. A name holding
            // both c1 and c3 uses color_wallpaper. A name with none keeps the current key.
            if (moduleElement.iconName != null) {
                if (moduleElement.iconName.contains("c1")) {
                    color = "color_wallpaper";
                } else if (moduleElement.iconName.contains("c3")) {
                    color = "color_name";
                } else if (moduleElement.iconName.contains("c4")) {
                    color = "color_title";
                }
            }

            ClippedImageView imageView = new ClippedImageView(activity);

            // getIdentifier returns 0 for an unknown name. The tile then has no drawable but is
            // still tinted below.
            if (resId != 0) {
                Resources resources = ((Speed_Activity) listener).getThemeResources();
                ThreadLocal threadLocal = o_2.a;
                imageView.setImageDrawable(i_2.a(resources, resId, null));
            }

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            // An unset colour reads as 0.
            FontLoader.applyColor(imageView,
                    preferences.getInt(color, 0),
                    ((Speed_Activity) listener).getThemeResources());

            imageView.setTag(com.talvotro.motorcar.R.id.default_tag, moduleElement.cellRow);
            e_2 params = new e_2(0,0);
            // Layout rules match the click tile: guides in preview, element constraints otherwise,
            // and a fresh view id outside a ModuleContainer.
            if(container instanceof preview_layout){
                params.e = com.talvotro.motorcar.R.id.row_guide_start;
                params.i = com.talvotro.motorcar.R.id.row_guide_end;
                params.h = com.talvotro.motorcar.R.id.row_guide_top;
                params.l = com.talvotro.motorcar.R.id.row_guide_bottom;
            }else {
                if (container instanceof ModuleContainer) {
                    params.e = moduleElement.startConstraint;
                    params.i = moduleElement.endConstraint;
                    params.h = moduleElement.topConstraint;
                    params.l = moduleElement.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    moduleElement.viewId = View.generateViewId();
                    imageView.setId(moduleElement.viewId);
                    params.e = moduleElement.startConstraint;
                    params.i = moduleElement.endConstraint;
                    params.h = moduleElement.topConstraint;
                    params.l = moduleElement.bottomConstraint;
                }
            }
            imageView.setLayoutParams(params);
            return imageView;
        } else {
            return null;
        }
    }

    public boolean visible = false;

    @Override
    public final void F() {
        R = true;
    }
    @Override
    public final void G() {
        R = true;
    }
    @Override
    public final void H() {
        R = true;
    }

    @Override
    public final void M() {
        R = true;
        visible = true;
        // The flag is cleared before reapplying, so each request recolours once. The cast requires
        // the view to be an AppCompatImageView.
        if(needsReload){
            needsReload = false;
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            FontLoader.reapplyColor(((AppCompatImageView) T), preferences.getInt(color, 0)
                    , ((Speed_Activity) listener).getThemeResources());
        }
    }

    @Override
    public final void L() {
        R = true;
        visible = false;
    }

    public b_2 broadcastManager;
    @Override
    public final void O() {
        R = true;
        // Colour updates are only registered while edit mode is on.
        if(MyMethods.editMode) {
            // register the color receiver
            if (broadcastManager == null) {
                broadcastManager = b_2.a(activity);
            }
            IntentFilter intentFilter = new IntentFilter("Color_Update");
            broadcastManager.b(colorReceiver, intentFilter);
        }
    }
    @Override
    public final void P() {
        R = true;
        // Unregistering always runs, even when registration was skipped because edit mode was off.
        if(broadcastManager == null){
            broadcastManager = b_2.a(activity);
        }
        broadcastManager.d(colorReceiver);
    }
    /**
     * A single final instance makes the registered receiver and the unregistered receiver the same
     * object.
     */
    public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(22,this);
}
