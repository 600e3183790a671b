package cpu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import ui.FontLoader;
import helpers.IntentFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU module ("a_cput"): the total CPU load in percent, taken from the first line of /proc/stat
 * once a second while resumed. Where /proc/stat cannot be read the value shows "---".
 */
public class CpuWidgetFragment extends Fragment implements View.OnClickListener, Runnable {
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    public AppCompatTextView valueView;
    public int moduleId = 0;
    public boolean colorPending = false;
    public boolean resumed = false;
    /**
     * Busy and total jiffies of the previous read; the load is the busy share of the difference.
     */
    public long lastBusy = 0;
    public long lastTotal = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getStringExtra("action");
            String tip = intent.getStringExtra("tip");
            if (action != null && action.equals("exit_edit_mode")) {
                getBroadcastManager().unregisterReceiver(colorReceiver);
            } else if (tip != null && tip.equals("color_name")) {
                if (resumed) {
                    if (valueView != null) valueView.setTextColor(intent.getIntExtra("color", 0));
                } else {
                    colorPending = true;
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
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
            view = inflater.inflate(R.layout.widget_default, container, false);
        }
        view.setOnClickListener(this);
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
        valueView = view.findViewWithTag("value");
        if (valueView != null) {
            int fontIndex = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);
            Typeface typeface = FontLoader.getTypeface(activity, fontIndex);
            valueView.setTypeface(typeface);
            valueView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
        }
        return view;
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
            if (valueView != null) {
                valueView.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0));
            }
            colorPending = false;
        }
        lastBusy = 0;
        lastTotal = 0;
        handler.post(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    public final LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        return broadcastManager;
    }

    /**
     * Reads /proc/stat and shows the load since the previous read; the first read only stores the
     * counters. Reschedules itself every second while resumed.
     */
    @Override
    public void run() {
        String text = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // "cpu  user nice system idle iowait irq softirq steal ..."
            String line = reader.readLine();
            if (line != null && line.startsWith("cpu ")) {
                String[] fields = line.trim().split("\\s+");
                long total = 0;
                long idle = 0;
                for (int i = 1; i < fields.length && i <= 8; i++) {
                    long value = Long.parseLong(fields[i]);
                    total += value;
                    // idle and iowait
                    if (i == 4 || i == 5) idle += value;
                }
                long busy = total - idle;
                if (lastTotal != 0 && total > lastTotal) {
                    text = Math.round((busy - lastBusy) * 100.0 / (total - lastTotal)) + "%";
                }
                lastBusy = busy;
                lastTotal = total;
            }
        } catch (IOException | NumberFormatException e) {
            text = "---";
        }
        if (text != null && valueView != null) {
            valueView.setText(text);
        }
        if (resumed) {
            handler.postDelayed(this, 1000L);
        }
    }

    @Override
    public void onClick(View view) {
        if (MyMethods.editMode) return;
        SharedPreferences pref = activity.getSharedPreferences("widget_pref", 0);
        boolean lock = pref.getBoolean("lock", false);
        boolean lockSpeed = pref.getBoolean("lock_speed", true);
        ModuleElement element = getModuleElement();
        if (element != null && !lock && (!lockSpeed || MyService.currentSpeed < 15)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
            Bundle args = new Bundle();
            args.putString("Tip_Widget", element.title);
            args.putInt("tm_id", moduleId);
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, "Dialog_Click_Widget");
        }
    }

    public final ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        }
        return getArguments() != null ? getArguments().getParcelable("SaveLoadModuleElement") : null;
    }
}
