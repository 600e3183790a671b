/*
 * Shows one module as an animated image inside a ConstraintLayout parent. The module data comes
 * from the host Speed_Activity by id, or from a parcelled ModuleElement in the arguments when the
 * id is 0. onCreateView only builds and positions an empty GifImageView. onResume loads its image
 * from the theme package, falling back to a bundled animation, or restarts a GIF already loaded,
 * while onPause stops it. Each resume registers gpsReceiver for GPS update broadcasts, and each
 * pause unregisters it.
 */
package app.widget3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import text.StringUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

public class   ModuleItemFragment extends Fragment {

    /**
     * Set in onAttach only when the context is a Speed_Activity. onCreateView, onPause and
     * onResume use it without a null check.
     */
    public Speed_Activity activity;
    public int moduleId;

    /**
     * Holds the same host context. onCreateView and onResume cast it to Speed_Activity to fetch
     * modules and theme resources.
     */
    public ItemSelectedListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }

        // A host that does not implement ItemSelectedListener fails here at attach time instead of
        // later on first use.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // moduleId stays 0 when there are no arguments or no "id" key. That 0 selects the
        // argument-parcel path in onCreateView and onResume.
        Bundle arguments = getArguments();
        if (arguments != null)
            moduleId = arguments.getInt("id");
    }



    public GifImageView gifView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ModuleElement moduleElement = null;
        if (moduleId != 0) {
            moduleElement= ((Speed_Activity) listener).getModuleAt(moduleId);
        }else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                moduleElement = arguments.getParcelable("SaveLoadModuleElement");
            }
        }

        if (moduleElement!=null) {
            gifView = new GifImageView(activity);

            // Stores the element's cellRow on the view as a keyed tag.
            gifView.setTag(2131296320, moduleElement.cellRow);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gifView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            }
            // A 0 width and height in a ConstraintLayout means match constraints, so the size
            // comes from the four edge anchors set next.
            layoutParams.width = 0;
            layoutParams.height = 0;
            // Inside a preview_layout the view gets fixed ids. Inside a PreviewSlotLayout it gets
            // the element's stored constraints.
            if (parent instanceof preview_layout) {
                layoutParams.leftToLeft  = 2131297244;
                layoutParams.topToTop = 2131297246;
                layoutParams.rightToRight  = 2131297245;
                layoutParams.bottomToBottom  = 2131297241;
            } else if (parent instanceof PreviewSlotLayout) {
                // Edges map as follows: left from startConstraint, top from endConstraint, right
                // from topConstraint, bottom from bottomConstraint.
                layoutParams.leftToLeft  = moduleElement.startConstraint;
                layoutParams.topToTop = moduleElement.endConstraint;
                layoutParams.rightToRight  = moduleElement.topConstraint;
                layoutParams.bottomToBottom  = moduleElement.bottomConstraint;
            } else {
                // Only this branch gives the view a freshly generated id, and that id is also
                // written back into the element's viewId.
                gifView.setId(moduleElement.viewId = View.generateViewId());

                layoutParams.leftToLeft  = moduleElement.startConstraint;
                layoutParams.topToTop = moduleElement.endConstraint;
                layoutParams.rightToRight  = moduleElement.topConstraint;
                layoutParams.bottomToBottom  = moduleElement.bottomConstraint;
            }
            gifView.setLayoutParams(layoutParams);
            return gifView;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gifView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The manager is fetched on first use from the attached activity and then reused.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);

        }
        broadcastManager.unregisterReceiver(gpsReceiver);
        // When there is no view, or its drawable is not a GifDrawable, there is nothing to stop.
        Object drawable = gifView != null ? gifView.getDrawable() : null;
        if (drawable instanceof GifDrawable) ((GifDrawable) drawable).stop();
    }

    public LocalBroadcastManager broadcastManager;
    @Override
    public void onResume() {
        super.onResume();
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }

        // Registering here and unregistering in onPause keeps the receiver active only while the
        // fragment is resumed.
        final IntentFilter intentFilter = new IntentFilter("BROADCAST_GPS_Update");
        broadcastManager.registerReceiver(gpsReceiver, intentFilter);

        // An empty view triggers a one-time image load. A view that already shows a GIF is
        // restarted instead of reloaded.
        if (gifView != null && gifView.getDrawable() == null) {

            ModuleElement moduleElement = null;
            // The element is looked up again exactly as in onCreateView.
            if (moduleId != 0) {
                moduleElement= ((Speed_Activity) listener).getModuleAt(moduleId);
            }else {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    moduleElement = arguments.getParcelable("SaveLoadModuleElement");
                }
            }

            if (moduleElement!=null) {

                int res_id = 0;

                if(moduleElement.iconName!=null){
                    // getIdentifier returns 0 when the theme package has no drawable of that name,
                    // which sends control to the fallback below.
                    res_id = ((Speed_Activity) listener).getThemeResources().getIdentifier(moduleElement.iconName, "drawable", MyMethods.themePackage);
                }else {
                    // Without an iconName, the drawable name is built by StringUtils.concat from
                    // MyMethods.themeFragmentName, the module title and a trailing "0".
                    res_id = ((Speed_Activity) listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleElement.title, "0"), "drawable", MyMethods.themePackage);
                }
                if (res_id == 0) {
                    // The theme has no matching drawable: use the bundled animation
                    res_id = getResources().getIdentifier("o_animation0", "drawable", activity.getPackageName());

                    // Builds an android.resource URI with the app package as authority and the
                    // numeric resource id as path, so the image view loads the resource by id.
                    Uri uri = new Uri.Builder()
                            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .authority(activity.getPackageName())
                            .path(String.valueOf(res_id))
                            .build();

                    gifView.setImageURI(uri);
                } else {
                    // Uses the same URI form, but with the theme package as authority, so the id
                    // resolves against the theme's resources.
                    Uri uri = new Uri.Builder()
                            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .authority(MyMethods.themePackage)
                            .path(String.valueOf(res_id))
                            .build();
                    gifView.setImageURI(uri);
                }
            }
        } else if (gifView != null && gifView.getDrawable() instanceof GifDrawable) {
            // Only an image that decoded to a GifDrawable is restarted. Other drawable types
            // are left as they are.
            GifDrawable drawable = (GifDrawable) gifView.getDrawable();
            drawable.start();
        }
    }

    /**
     * Created once per fragment instance, so the same receiver object is registered in onResume
     * and unregistered in onPause.
     */
    public final MultiBroadcastReceiver gpsReceiver = new MultiBroadcastReceiver(21,this);
}
