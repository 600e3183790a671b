package app.widget3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget4.ClockWidgetFragment;
import ui.FontLoader;
import helpers.IntentFactory;

/**
 * What the modules written new share (cpu.CpuWidgetFragment, equalizer.EqualizerWidgetFragment,
 * alert.InfoFragment, inclinometer.CalibrationState): the module from the "id" or
 * "SaveLoadModuleElement" argument, its theme layout placed on the frame's guidelines, the
 * colour of colorKey from "widget_pref" (live through "Color_Update" in edit mode), and, outside
 * edit mode, the tap action stored under the module title (the settings while none is stored) and
 * the module settings on a long press, under the lock rules.
 */
public abstract class ThemeModuleFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    public Context context;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    public int moduleId = 0;
    public boolean colorPending = false;
    public boolean resumed = false;
    /**
     * The "widget_pref" colour key this module shows, and the layout used where the theme has none.
     */
    public final String colorKey;
    public final int defaultLayout;

    /**
     * Registered in edit mode only: a colour change of colorKey applies now, or on the next resume
     * when paused; the end of edit mode unregisters it.
     */
    public BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getStringExtra("action");
            String tip = intent.getStringExtra("tip");
            if (action != null && action.equals("exit_edit_mode")) {
                getBroadcastManager().unregisterReceiver(colorReceiver);
            } else if (tip != null && tip.equals(colorKey)) {
                if (resumed) {
                    applyColor(intent.getIntExtra("color", 0));
                } else {
                    colorPending = true;
                }
            }
        }
    };

    public ThemeModuleFragment(String colorKey, int defaultLayout) {
        this.colorKey = colorKey;
        this.defaultLayout = defaultLayout;
    }

    /**
     * Takes the module's views from its inflated layout.
     */
    public abstract void bindViews(View view);

    public abstract void applyColor(int color);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getModuleElement();
        if (element == null) {
            return null;
        }
        // The theme layout is named by iconName, or else by prefix + title + "0".
        int layoutId;
        if (element.iconName != null) {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
        }
        View view;
        if (layoutId != 0) {
            view = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
        } else {
            view = inflater.inflate(defaultLayout, container, false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, R.id.tag_cell_row);
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        params.width = 0;
        params.height = 0;
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.ps_start_item;
            params.topToTop = R.id.ps_end_item;
            params.rightToRight = R.id.ps_top_item;
            params.bottomToBottom = R.id.ps_bottom_item;
        } else {
            if (!(container instanceof PreviewSlotLayout)) {
                view.setId(element.viewId = View.generateViewId());
            }
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }
        view.setLayoutParams(params);
        bindViews(view);
        return view;
    }

    /**
     * The widget font of "Setting" and the colour of colorKey on a text view of the layout.
     */
    public final void styleText(TextView textView) {
        if (textView != null) {
            textView.setTypeface(FontLoader.getTypeface(context, context.getSharedPreferences("Setting", 0).getInt("font_widget", 0)));
            textView.setTextColor(context.getSharedPreferences("widget_pref", 0).getInt(colorKey, 0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MyMethods.editMode) {
            getBroadcastManager().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (colorPending) {
            applyColor(context.getSharedPreferences("widget_pref", 0).getInt(colorKey, 0));
            colorPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    public final LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
        return broadcastManager;
    }

    @Override
    public void onClick(View view) {
        if (MyMethods.editMode) return;
        ModuleElement element = getModuleElement();
        String action = element != null ? context.getSharedPreferences("widget_pref", 0).getString(element.title, null) : null;
        if (action != null) {
            ClockWidgetFragment.runAction(this, action);
        } else {
            showSettings();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (MyMethods.editMode) return false;
        showSettings();
        return true;
    }

    /**
     * The module settings dialog, unless the dashboard is locked, or locked while driving
     * ("lock_speed", on by default) at 15 km/h or more.
     */
    public final void showSettings() {
        SharedPreferences pref = context.getSharedPreferences("widget_pref", 0);
        ModuleElement element = getModuleElement();
        if (element != null && !pref.getBoolean("lock", false) && (!pref.getBoolean("lock_speed", true) || MyService.currentSpeed < 15)) {
            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
            Bundle args = new Bundle();
            args.putString("Tip_Widget", element.title);
            args.putInt("tm_id", moduleId);
            dialogFragment.setArguments(args);
            dialogFragment.show(getChildFragmentManager(), "Dialog_Click_Widget");
        }
    }

    public final ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        }
        return getArguments() != null ? getArguments().getParcelable("SaveLoadModuleElement") : null;
    }
}
