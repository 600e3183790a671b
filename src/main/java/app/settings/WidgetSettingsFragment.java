/*
 * Shows a dialog with one widget's settings: a tip-widget choice saved in the widget_pref
 * preferences under the key passed as Tip_Widget, a period choice shown for some widget keys, and
 * OK, cancel and further buttons. The host must be a Speed_Activity that implements
 * ItemSelectedListener. onAttach gets the preferences, onCreate turns the stored tip string and
 * the period argument into spinner positions, and onCreateView builds the spinners at those
 * positions. onTouch raises the touched flag, so onItemSelected acts only on selections the user
 * makes. Period changes go to SaveLoad_Service, and locked features lead to showMarketDialog.
 */
package app.settings;

import ui.FontLoader;

import androidx.appcompat.app.AlertDialog;


import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.talvotro.motorcar.EditMode_Panel.loading_screen;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;

import app.widget3.ModuleElement;

public class WidgetSettingsFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    public SharedPreferences prefs;
    public int period;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    public String basePackage;
    public String huaweiPackage;
    public String freePackage;
    public String packageName;
    /**
     * Position in the period spinner: positions 0 to 4 stand for periods 0, 1, 7, 30 and 999, and
     * onCreate and onItemSelected use the same mapping.
     */
    public int periodIndex = 0;
    /**
     * Position in the tip-widget spinner: 0 none, 1 screen, 2 bat, 3 player, and 4 for any other
     * stored string.
     */
    public int tipType = 0;
    public String Tip_Widget = null;
    /**
     * Index of this widget's module, taken from the tm_id argument; it is used to read the
     * module's rotation and is sent as cellRow when the period changes.
     */
    public int module_counter = 0;
    /**
     * Set by a touch on any spinner and cleared after the next selection has been handled.
     */
    public boolean touched;

    public WidgetSettingsFragment() {
        new Handler(Looper.getMainLooper());
        this.touched = false;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // The host must implement ItemSelectedListener; prefs below are read through
        // this.activity, which is set only when the host is a Speed_Activity.
        if (!(context instanceof ItemSelectedListener)) {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
        this.listener = (ItemSelectedListener) context;
        this.prefs = this.activity.getSharedPreferences("widget_pref", 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments, Tip_Widget stays null and tipType, period and module_counter keep
        // their defaults.
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.Tip_Widget = bundle2.getString("Tip_Widget", null);
            // The stored value for this widget key sets the starting tip position; for example
            // "bat" gives 2, and any unknown non-null string gives 4.
            String string = this.prefs.getString(this.Tip_Widget, null);
            if (string != null) {
                switch (string) {
                    case "bat":
                        this.tipType = 2;
                        break;
                    case "none":
                        this.tipType = 0;
                        break;
                    case "screen":
                        this.tipType = 1;
                        break;
                    case "player":
                        this.tipType = 3;
                        break;
                    default:
                        this.tipType = 4;
                        break;
                }
            } else {
                // The first visit stores "none", so later reads find a value.
                this.prefs.edit().putString(this.Tip_Widget, "none").apply();
                this.tipType = 0;
            }
            this.period = bundle2.getInt("period");
            this.module_counter = bundle2.getInt("tm_id", 0);
            // A period other than 0, 1, 7, 30 or 999 leaves periodIndex unchanged, which is 0 on
            // first creation.
            int i = this.period;
            if (i == 0) {
                this.periodIndex = 0;
            } else if (i == 1) {
                this.periodIndex = 1;
            } else if (i == 7) {
                this.periodIndex = 2;
            } else if (i == 30) {
                this.periodIndex = 3;
            } else if (i == 999) {
                this.periodIndex = 4;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_engine_widget_settings, viewGroup, false);
        Spinner spinner = (Spinner) viewInflate.findViewById(R.id.Spinner_altmeter);
        String[] stringArray = getResources().getStringArray(R.array.table);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, R.layout.spinner_item, stringArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // The Spinner_altmeter spinner always starts at position 0, and onItemSelected takes no
        // action for its selections.
        spinner.setSelection(0, false);
        spinner.setOnTouchListener(this);
        spinner.setOnItemSelectedListener(this);
        Spinner spinner2 = (Spinner) viewInflate.findViewById(R.id.spinnerTipWidget);
        String[] stringArray2 = getResources().getStringArray(R.array.Tip_widget);
        ArrayAdapter arrayAdapter2 = new ArrayAdapter(this.activity, R.layout.spinner_item, stringArray2);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(arrayAdapter2);
        // Any onItemSelected call caused by this initial selection finds touched false and does
        // nothing.
        spinner2.setSelection(this.tipType, false);
        spinner2.setOnTouchListener(this);
        spinner2.setOnItemSelectedListener(this);
        Button button = (Button) viewInflate.findViewById(R.id.button_cancel);
        button.setOnClickListener(this);
        Button button2 = (Button) viewInflate.findViewById(R.id.button_ok);
        button2.setOnClickListener(this);
        // These strings are compared with getPackageName to choose the store and to gate the paid
        // features; showMarketDialog and StoreLinkListener depend on them being set here.
        this.basePackage = "com.talvotro.motorcar";
        this.huaweiPackage = "com.talvotro.motorcar.huawei";
        this.freePackage = "com.talvotro.motorcar.free";
        this.packageName = this.activity.getPackageName();
        Spinner spinner3 = (Spinner) viewInflate.findViewById(R.id.Spinner_Period);
        AppCompatTextView textView = (AppCompatTextView) viewInflate.findViewById(R.id.textViewPeriod);
        View textView2 = viewInflate.findViewById(R.id.textPeriod);
        // Only these widget keys show the period controls; Tip_Widget must be non-null at this
        // point.
        if (this.Tip_Widget.equals("c_0_100_time") || this.Tip_Widget.equals("c_0_150_time") || this.Tip_Widget.equals("c_0_60_time") || this.Tip_Widget.equals("c_1_4_time") || this.Tip_Widget.equals("c_time_stop") || this.Tip_Widget.equals("c_average_speed") || this.Tip_Widget.equals("c_odometr") || this.Tip_Widget.equals("c_speed_max") || this.Tip_Widget.equals("c_speed_time") || this.Tip_Widget.equals("c_time_work") || this.Tip_Widget.equals("c_time_all")) {
            String[] stringArray3 = getResources().getStringArray(R.array.Periods);
            // Entries 1 to 5 of the Periods array fill the spinner, so the array needs at least
            // six entries, and spinner position i matches periodIndex i.
            ArrayAdapter arrayAdapter3 = new ArrayAdapter(this.activity, R.layout.spinner_item, new String[]{stringArray3[1], stringArray3[2], stringArray3[3], stringArray3[4], stringArray3[5]});
            arrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner3.setAdapter(arrayAdapter3);
            spinner3.setSelection(this.periodIndex, false);
            spinner3.setOnTouchListener(this);
            spinner3.setOnItemSelectedListener(this);
            // 0 is View.VISIBLE; the 8 used below is View.GONE, which also removes the views from
            // the layout.
            spinner3.setVisibility(0);
            textView.setVisibility(0);
            textView2.setVisibility(0);
        } else {
            spinner3.setVisibility(8);
            textView.setVisibility(8);
            textView2.setVisibility(8);
        }
        ((Button) viewInflate.findViewById(R.id.button_further)).setOnClickListener(this);
        return viewInflate;
    }

    /**
     * Offered when a locked feature is chosen; it needs packageName, which onCreateView sets.
     */
    public final void showMarketDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
        // Positive opens the store listing and neutral opens the web page, through
        // StoreLinkListener kinds 0 and 1.
        alertBuilder.setPositiveButton("Ok", new StoreLinkListener(this, 0));
        alertBuilder.setNegativeButton(R.string.no, new DialogDismissListener(9));
        alertBuilder.setNeutralButton("Site", new StoreLinkListener(this, 1));
        AlertDialog alertDialog2B = alertBuilder.create();
        // The message follows the same package test that StoreLinkListener uses to pick the store.
        if (this.packageName.equals(this.basePackage) || this.packageName.equals(this.freePackage)) {
            alertDialog2B.setMessage(getString(R.string.market_title));
        } else {
            alertDialog2B.setMessage(getString(R.string.huawei_market_title));
        }
        alertDialog2B.show();
    }

    @Override
    public final void onClick(View view) {
        // There is no return here; the later id checks simply do not match a cancel click.
        if (view.getId() == R.id.button_cancel) {
            dismiss();
        }
        if (view.getId() == R.id.button_ok) {
            MyMethods.widget_color = true;
            dismiss();
            startActivity(new Intent(this.activity, loading_screen.class));
            return;
        }
        if (view.getId() == R.id.button_further) {
            // Further actions need FontLoader.unlocked plus either the base package or the
            // huaweiPackage package; the free package always gets the market dialog.
            if ((this.packageName.equals(this.basePackage) && FontLoader.unlocked) || (this.packageName.equals(this.huaweiPackage) && FontLoader.unlocked)) {
                // Stores the module's rotation and index in SaveLoad_Service's static fields, then
                // asks the host to apply the tip_widget_cl panel action.
                SaveLoad_Service.sharedCount = ((Speed_Activity) this.listener).getModuleAt(this.module_counter).rotation;
                SaveLoad_Service.errorCount = this.module_counter;
                ((Speed_Activity) this.listener).applyPanelActions(null, null, "tip_widget_cl", "cl_widget", null, null, null);
                dismiss();
                return;
            }
            showMarketDialog();
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Selections that no touch preceded, such as those set in code, are ignored; touched is
        // cleared at the end in either case.
        if (this.touched) {
            int id = adapterView.getId();
            if (id == R.id.spinnerTipWidget) {
                // Positions 0 to 3 store the strings that onCreate maps back to tipType, so the
                // two mappings must stay in step.
                if (i == 0) {
                    this.prefs.edit().putString(this.Tip_Widget, "none").apply();
                } else if (i == 1) {
                    this.prefs.edit().putString(this.Tip_Widget, "screen").apply();
                } else if (i == 2) {
                    this.prefs.edit().putString(this.Tip_Widget, "bat").apply();
                } else if (i == 3) {
                    this.prefs.edit().putString(this.Tip_Widget, "player").apply();
                } else if (i == 4) {
                    if ((this.packageName.equals(this.basePackage) && FontLoader.unlocked) || (this.packageName.equals(this.huaweiPackage) && FontLoader.unlocked)) {
                        Intent intent = new Intent(this.activity, applications_menu.class);
                        intent.putExtra("Tip_Widget", this.Tip_Widget);
                        intent.putExtra("add_menu", 3);
                        startActivity(intent);
                    } else {
                        showMarketDialog();
                    }
                }
            } else if (adapterView.getId() == R.id.Spinner_Period) {
                // Reselecting the current period sends nothing; for example, picking position 2
                // sets period to 7 and sends it as minWidth, with the module index as cellRow, to
                // SaveLoad_Service.
                if (this.periodIndex != i) {
                    this.periodIndex = i;
                    if (i == 0) {
                        this.period = 0;
                    } else if (i == 1) {
                        this.period = 1;
                    } else if (i == 2) {
                        this.period = 7;
                    } else if (i == 3) {
                        this.period = 30;
                    } else if (i == 4) {
                        this.period = 999;
                    }
                    Intent intent2 = new Intent(this.activity, SaveLoad_Service.class);
                    intent2.putExtra("actionBD", 2);
                    intent2.putExtra("action", "period");
                    ModuleElement moduleElement = new ModuleElement();
                    moduleElement.cellRow = this.module_counter;
                    moduleElement.minWidth = this.period;
                    intent2.putExtra("SaveLoadModuleElement", moduleElement);
                    this.activity.startService(intent2);
                }
            } else {
                adapterView.getId();
            }
            this.touched = false;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.touched = true;
        // Returning false lets the spinner still handle the touch and open its list.
        return false;
    }
}
