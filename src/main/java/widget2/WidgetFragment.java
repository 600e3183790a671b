/*
 * Shows one dashboard module as a clickable image. Its ConstraintLayout anchors depend on the
 * parent container type, and the logo it shows is named in the widget_pref preferences. The module
 * comes from the host activity by moduleId, or from a parcelled element in the arguments when no
 * id was passed; every handler fetches it again through getWidgetElement. onCreateView loads the
 * logo once, and onStart reloads it only if the stored logo name changed meanwhile. A tap runs the
 * action stored under the module title, or opens the settings dialog when none is stored; a long
 * press either cycles pages or opens that dialog.
 */
package widget2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget.ShortcutHelper;
import app.widget3.ClippedImageView;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import helpers.IntentFactory;


import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in onAttach from the host context and later cast to Speed_Activity in getWidgetElement
     * and onLongClick, so the host must be both types.
     */
    public ItemSelectedListener listener;
    /**
     * Stays null when the host is not a Speed_Activity, yet most methods here use it without
     * checking.
     */
    public Speed_Activity activity;
    /**
     * Zero means the arguments held no id, and getWidgetElement then falls back to the parcelled
     * element.
     */
    public int moduleId = 0;
    /**
     * Logo name last applied to the view; onStart compares it with the stored preference to avoid
     * reloading.
     */
    public String logoName = "";

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // A host that does not implement ItemSelectedListener fails at attach time with a
        // ClassCastException whose message IntentFactory.buildMessage builds from the context.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when "id" is missing, which keeps getWidgetElement on the
            // parcelled-element path.
            this.moduleId = arguments.getInt("id");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ModuleElement moduleElement = getWidgetElement();
        // Without a module no view is made, so getView() is null later and onStart exits early.
        if (moduleElement == null) {
            return null;
        }
        ClippedImageView clippedImageView = new ClippedImageView(this.activity);
        clippedImageView.setOnClickListener(this);
        clippedImageView.setOnLongClickListener(this);
        // The module's cell row is stored as a tag on the view under cell_row.
        clippedImageView.setTag(R.id.cell_row, Integer.valueOf(moduleElement.cellRow));
        // Zero width and height, so the size comes entirely from the four constraints set below.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        // Inside preview_layout the view is pinned to fixed layout ids whatever constraints the
        // module holds.
        if (viewGroup instanceof preview_layout) {
            layoutParams.leftToLeft = R.id.widget645_c1_3;
            layoutParams.topToTop = R.id.widget645_c0_11;
            layoutParams.rightToRight = R.id.widget645_c0_8;
            layoutParams.bottomToBottom = R.id.widget645_c0_0;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            layoutParams.leftToLeft = moduleElement.startConstraint;
            layoutParams.topToTop = moduleElement.endConstraint;
            layoutParams.rightToRight = moduleElement.topConstraint;
            layoutParams.bottomToBottom = moduleElement.bottomConstraint;
        } else {
            boolean modeFlag = Speed_Activity.isResumed;
            // In the normal layout a fresh view id is generated and also stored on the module; the
            // constraint mapping matches the PreviewSlotLayout branch.
            moduleElement.viewId = View.generateViewId();
            clippedImageView.setId(moduleElement.viewId);
            layoutParams.leftToLeft = moduleElement.startConstraint;
            layoutParams.topToTop = moduleElement.endConstraint;
            layoutParams.rightToRight = moduleElement.topConstraint;
            layoutParams.bottomToBottom = moduleElement.bottomConstraint;
        }
        clippedImageView.setLayoutParams(layoutParams);
        // An empty name shows the built-in map icon. The two MyImageLogo names read CL_LOGO.png
        // from the private imageDir, and any other name loads CL_LOGO.png from the app's external
        // Downloads folder through Glide.
        String string = this.activity.getSharedPreferences("widget_pref", 0).getString("logo_name", "");
        logoName = string;
        if (string.equals("")) {
            clippedImageView.setImageResource(R.drawable.baseline_map_white_24);
        } else if (logoName.equals("MyImageLogo") || logoName.equals("MyImageLogo1")) {
            Bitmap bitmap2 = null;
            // A missing or unreadable file only logs the IOException; the bitmap then stays null
            // and no image is set.
            try {
                File dir = new ContextWrapper(this.activity).getDir("imageDir", 0);
                File file = new File(dir, "CL_LOGO.png");
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap2 = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap2 != null) {
                clippedImageView.setImageBitmap(bitmap2);
            }
        } else {
            // Disk caching is turned off so that a rewritten CL_LOGO.png at the same path is read
            // afresh.
            Glide.with(this.activity).load(Uri.fromFile(new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CL_LOGO.png"))).diskCacheStrategy(DiskCacheStrategy.NONE).apply(new RequestOptions().centerCrop()).into(clippedImageView);
        }
        return clippedImageView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
        // The cast requires the view from onCreateView, a ClippedImageView, to be an
        // AppCompatImageView.
        AppCompatImageView appCompatImageView = (AppCompatImageView) getView();
        String string = sharedPreferences.getString("logo_name", "");
        // Nothing happens when there is no view or the stored name equals the one applied last, so
        // a plain restart does not reload the image.
        if (appCompatImageView == null || this.logoName.equals(string)) {
            return;
        }
        // The name is recorded before loading, so a failed load is not retried on the next start
        // unless the name changes again.
        this.logoName = string;
        if (sharedPreferences.getString("logo_name", "").equals("MyImageLogo") || sharedPreferences.getString("logo_name", "").equals("MyImageLogo1")) {
            Bitmap bitmap = null;
            try {
                File dir = new ContextWrapper(this.activity).getDir("imageDir", 0);
                File file = new File(dir, "CL_LOGO.png");
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If decoding fails, the image already shown stays in place.
            if (bitmap != null) {
                appCompatImageView.setImageBitmap(bitmap);
                return;
            }
            return;
        }
        // Unlike onCreateView, an empty name also ends up here. Glide shows the grey icon while
        // loading and the white map icon if the file cannot be loaded, and it skips both caches so
        // a rewritten file appears.
        Speed_Activity context = this.activity;
        Glide.with(context).load(Uri.fromFile(new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CL_LOGO.png"))).error(R.drawable.baseline_map_white_24).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(new RequestOptions().centerCrop().placeholder(R.drawable.baseline_map_grey_24)).into(appCompatImageView);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Looks the module up on the host when moduleId is set, otherwise reads the parcelled element
     * from the arguments, or returns null if there are no arguments. For example, arguments
     * holding id 7 fetch getModuleAt(7), and arguments with only SaveLoadModuleElement return that
     * element.
     */
    public final ModuleElement getWidgetElement() {
        if (this.moduleId != 0) {
            return ((Speed_Activity) this.listener).getModuleAt(this.moduleId);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            return (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
        }
        return null;
    }

    @Override
    public final void onClick(View view) {
        // Taps do nothing while edit mode is on.
        if (MyMethods.editMode) {
            return;
        }
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
        ModuleElement widgetElement = getWidgetElement();
        if (widgetElement == null) {
            return;
        }
        // The preference keyed by the module title holds the tap action: "player", "screen",
        // "bat", "none", or a comma-separated launch target. A null value means no action is set,
        // and the settings branch further down runs instead.
        String string = sharedPreferences.getString(widgetElement.title, null);
        if (string != null) {
            int action = -1;
            // The hashCode switch, confirmed by equals, maps the four keywords to actions 0 to 3;
            // any other string keeps -1 and is treated as a launch target.
            switch (string.hashCode()) {
                case -907689876:
                    if (string.equals("screen")) {
                        action = 1;
                        break;
                    }
                    break;
                case -985752863:
                    if (string.equals("player")) {
                        action = 0;
                        break;
                    }
                    break;
                case 97301:
                    if (string.equals("bat")) {
                        action = 2;
                        break;
                    }
                    break;
                case 3387192:
                    if (string.equals("none")) {
                        action = 3;
                        break;
                    }
                    break;
            }
            if (action == 0) {
                // player launches the package stored under Play_app in Choes_player; an empty
                // name, or a package with no launch intent, does nothing.
                if (!this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").equals("")) {
                    Intent sliderIntent = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""));
                    if (sliderIntent != null) {
                        this.activity.startActivity(sliderIntent);
                        return;
                    }
                }
                return;
            } else {
                if (action == 1) {
                    // screen opens Clock_Activity.
                    startActivity(new Intent(this.activity, Clock_Activity.class));
                    return;
                }
                if (action == 2) {
                    // bat opens the system power usage summary; if it cannot be started, a toast
                    // is shown instead of crashing.
                    try {
                        startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (action != 3) {
                    // Other values are split on commas. Two parts are a package and a class for a
                    // launcher intent, and three parts on API 25 and up are a package, an activity
                    // class and a shortcut label. For example "pkg,pkg.Main" starts that activity,
                    // and "pkg,pkg.Main,Home" starts the shortcut labelled Home for that activity.
                    Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                    List<String> listItems = new ArrayList<>(Arrays.asList(string.split(",")));
                    // Below API 25 every value takes the two-part path; on API 25 and up, part
                    // counts other than two or three are ignored.
                    if (listItems.size() != 2 && Build.VERSION.SDK_INT >= 25) {
                        if (listItems.size() != 3 || listItems.get(0) == null || listItems.get(1) == null || listItems.get(2) == null) {
                            return;
                        }
                        // The LauncherApps service is looked up by its system service name;
                        // without it nothing happens.
                        LauncherApps launchappsService = (LauncherApps) this.activity.getSystemService("launcherapps");
                        if (launchappsService != null) {
                            // ShortcutHelper builds the query, sets its flags and limits it to
                            // shortcuts of the named activity.
                            LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                            ShortcutHelper.setQueryFlags(query);
                            ShortcutHelper.setActivity(query, new ComponentName(listItems.get(0), listItems.get(1)));
                            try {
                                // Both fetching and starting a shortcut can throw; any exception
                                // is logged and reported with a toast.
                                List shortCut = launchappsService.getShortcuts(query, android.os.Process.myUserHandle());
                                if (shortCut != null && shortCut.size() != 0) {
                                    int sortItem = 0;
                                    // Linear scan: the first shortcut whose short label text
                                    // equals the third part is started, and no match does nothing.
                                    while (true) {
                                        if (sortItem >= shortCut.size()) {
                                            break;
                                        } else if (Objects.equals(String.valueOf(((ShortcutInfo) shortCut.get(sortItem)).getShortLabel()), listItems.get(2))) {
                                            ShortcutHelper.startShortcut(launchappsService, (ShortcutInfo) shortCut.get(sortItem));
                                            break;
                                        } else {
                                            sortItem++;
                                        }
                                    }
                                    return;
                                }
                                return;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        return;
                    } else if (listItems.get(0) == null || listItems.get(1) == null) {
                        return;
                    } else {
                        // Two-part targets start in a new task, with the existing task reset if
                        // needed; a missing activity is only logged.
                        intent.setComponent(new ComponentName(listItems.get(0), listItems.get(1)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
        } else if (sharedPreferences.getBoolean("lock", false) || (sharedPreferences.getBoolean("lock_speed", true) && MyService.currentSpeed >= 15)) {
            return;
        } else {
            ModuleElement widgetElement2 = getWidgetElement();
            if (widgetElement2 == null) {
                return;
            }
            // The dialog gets the module title as Tip_Widget and moduleId as tm_id, and it is
            // shown in the child fragment manager under the tag Dialog_Click_Widget.
            FragmentManager childFragmentManager = getChildFragmentManager();
            WidgetSettingsFragment newInstance = new WidgetSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Tip_Widget", widgetElement2.title);
            bundle.putInt("tm_id", this.moduleId);
            newInstance.setArguments(bundle);
            newInstance.show(childFragmentManager, "Dialog_Click_Widget");
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (MyMethods.editMode) {
            // Returning false leaves the press unconsumed while edit mode is on.
            return false;
        }
        ModuleElement widgetElement = getWidgetElement();
        if (widgetElement == null) {
            // A missing module still consumes the press.
            return true;
        }
        // A long press on the focused view changes page. J must hold a WidgetFragment2 whose view
        // carries a tag_element_key tag.
        if (view == this.activity.getCurrentFocus()) {
            // The cast throws if the parent is not a WidgetFragment2; the view parameter is then
            // reused to hold the parent's view.
            WidgetFragment2 component = (WidgetFragment2) getParentFragment();
            if (component != null && (view = component.getView()) != null && view.getTag(R.id.tag_element_key) != null) {
                int intValue = ((Integer) view.getTag(R.id.tag_element_key)).intValue();
                // The parent's tag is the key into SaveLoad_Service.firstMap for this element's
                // settings, whose bottomConstraint serves as the page index.
                ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get(Integer.valueOf(intValue));
                for (int i = 0; i < 2; i++) {
                    // Returns early when sortModules finds nothing on page 1 of this row, which
                    // leaves a single page unchanged.
                    if (((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, i).size() == 0 && i == 1) {
                        return true;
                    }
                }
                // Move to the next page, or back to the first one when the next is empty
                if (((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint + 1).size() != 0) {
                    elementSettings.bottomConstraint++;
                } else {
                    elementSettings.bottomConstraint = 0;
                }
                // Marks the layout as changed before handing off to the parent's saveAndRefresh.
                MyMethods.layoutChanged = true;
                component.saveAndRefresh();
            }
        } else {
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences("widget_pref", 0);
            if (sharedPreferences.getBoolean("lock", false)) {
                // When locked, the notime_text toast is shown instead of the dialog.
                Toast.makeText(this.activity, getString(R.string.notime_text), Toast.LENGTH_LONG).show();
            } else if (!sharedPreferences.getBoolean("lock_speed", true) || MyService.currentSpeed < 15) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                WidgetSettingsFragment newInstance = new WidgetSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Tip_Widget", widgetElement.title);
                bundle.putInt("tm_id", this.moduleId);
                newInstance.setArguments(bundle);
                newInstance.show(childFragmentManager, "Dialog_Click_Widget");
            }
        }
        return true;
    }
}
