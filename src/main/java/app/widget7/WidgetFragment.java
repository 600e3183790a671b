/*
 * Shows one dashboard widget slot. It inflates the slot's layout from the theme resources, places
 * it with ConstraintLayout constraints and feeds a view tagged "diagram" with stored and live
 * speed values. Slot settings come from the hosting activity by widget id, or from a parcelable
 * argument when a new widget is being added. Outside edit mode the speed receiver is registered in
 * onResume and removed in onPause. In edit mode the colour receiver runs from onStart to onStop,
 * and a colour arriving while paused is deferred through pendingColorUpdate. A tap launches what
 * preferences bind to the widget or opens a settings dialog, and a long press moves the slot or
 * opens the same dialog.
 */
package app.widget7;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;

import app.widget.ShortcutHelper;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.diagram.SnakeView;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    //  Диаграмма
    public SnakeView diagramView;
    //  Речитвер скорости
    public final StatusReceiver gpsReceiver=new StatusReceiver(this,0);
    //  Речитвер цвета
    public final StatusReceiver colorReceiver=new StatusReceiver(this,1);
    /**
     * Set in onCreate. getBroadcastHub fills it lazily if a receiver call comes first.
     */
    public LocalBroadcastManager broadcastHub;
    //    Интерфейс взаимодействия между фрагментом и активностью
    public ItemSelectedListener listener;
    /**
     * Null unless the attached context is a Speed_Activity. onCreate, onResume and the click
     * handlers use it without a null check.
     */
    public Speed_Activity activity;
    /**
     * 0 means no saved slot, and getWidgetElement then falls back to the parcelable argument.
     */
    public int widgetId = 0;
    /**
     * Set by the colour receiver while the fragment is paused. onResume consumes and clears it.
     */
    public boolean pendingColorUpdate = false;
    /**
     * True between onResume and onPause. The colour receiver applies a colour directly only while
     * this is set.
     */
    public boolean resumed = false;

    /**
     * Throws ClassCastException unless the host implements ItemSelectedListener, so listener is
     * non-null once attach succeeds.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    
    public final void Q() {
    }

    /**
     * Reads the slot id from arguments, and with no arguments widgetId stays 0. onAttach has
     * already run, so activity is available for the broadcast manager.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            widgetId = getArguments().getInt("id");
        }
        broadcastHub=LocalBroadcastManager.getInstance(activity);
    }

    /**
     * Returns null when no slot settings are found, leaving the fragment without a view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView=null;
        int layout;
        ModuleElement slotElement = getWidgetElement();
        if(slotElement != null){
            // A custom icon name names the layout directly. Otherwise the name is
            // themeFragmentName + title + "0", so a title clock gives <prefix>clock0 in the theme
            // package.
            if(slotElement.iconName != null){
                //  кастомный вариант
                layout=((Speed_Activity)listener).getThemeResources().getIdentifier(slotElement.iconName,"layout",MyMethods.themePackage);
            }else{
                layout=((Speed_Activity)listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName+slotElement.title + "0", "layout",  MyMethods.themePackage);
            }
            // getIdentifier returns 0 when the theme has no such layout, so the app's placeholder
            // layout is inflated instead.
            if(layout != 0){
                //  из актива взять ресурс
                newView = ((Speed_Activity)listener).getThemeInflater().inflate(layout, container, false);
            }else{
                //  Если файла не существует
                newView = inflater.inflate(R.layout.tmp_layout, container, false);
            }

            newView.setOnClickListener(this);
            newView.setOnLongClickListener(this);
            // New params are made when none are found. Width and height are forced to 0 so the
            // constraints set below decide the size.
            ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(newView,slotElement.cellRow,R.id.detail_layout);
            if(params == null){
                params = new ConstraintLayout.LayoutParams(0,0);
            }
            params.width=0;
            params.height=0;
            // The wizard's preview_layout pins the view to fixed guidelines. PreviewSlotLayout
            // uses the slot's stored constraint ids. Any other container first gets a freshly
            // generated view id, written back into the slot element so other code can refer to it,
            // then uses the same stored constraints.
            if(container instanceof preview_layout){// Если в мастере вызван
                params.leftToLeft=R.id.guideline_elements_widget_horiz2;
                params.topToTop=R.id.guideline_elements_widget_horiz4;
                params.rightToRight=R.id.guideline_elements_widget_verti3;
                params.bottomToBottom=R.id.guideline_elements_widget_verti1;
            }else if(container instanceof PreviewSlotLayout){
                params.leftToLeft=slotElement.startConstraint;
                params.topToTop=slotElement.endConstraint;
                params.rightToRight=slotElement.topConstraint;
                params.bottomToBottom=slotElement.bottomConstraint;
            }else{
                //  Если в дизайнере вызван
                boolean resumed = Speed_Activity.isResumed;
                slotElement.viewId=View.generateViewId();
                newView.setId(slotElement.viewId);
                params.leftToLeft=slotElement.startConstraint;
                params.topToTop=slotElement.endConstraint;
                params.rightToRight=slotElement.topConstraint;
                params.bottomToBottom=slotElement.bottomConstraint;
            }
            newView.setLayoutParams(params);
            diagramView = newView.findViewWithTag("diagram");
            // Replays MyService's speed history so a new diagram starts with earlier readings
            // before live broadcasts arrive. Each element is cast to Integer.
            if(!MyService.speedHistory.isEmpty() && diagramView != null){
                for (int i=0;i<MyService.speedHistory.size(); i++){
                    diagramView.addValue((Integer) MyService.speedHistory.get(i));
                }
            }
        }
        return newView;
    }

    /**
     * Pairs with the registration in onResume. LocalBroadcastManager ignores unregistering a
     * receiver it does not hold, which is the case when onResume ran in edit mode.
     */
    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        getBroadcastHub().unregisterReceiver(gpsReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // The deferred colour is read from widget_pref key color_title (default 0), not taken from
        // the broadcast. The flag is cleared even when there is no diagram.
        if(pendingColorUpdate){
            if(diagramView != null){
                int newColor = activity.getSharedPreferences("widget_pref",0).getInt("color_title",0);
                diagramView.set_Stroke_color(newColor);
            }
            pendingColorUpdate = false;
        }
        if(!MyMethods.editMode){
            //  Слушаем скорость
            LocalBroadcastManager localBroadcastManager = getBroadcastHub();
            IntentFilter filter = new IntentFilter("BROADCAST_GPS_Update");
            localBroadcastManager.registerReceiver(gpsReceiver, filter);
        }
    }

    /**
     * In edit mode colour updates are listened to from start to stop, so they arrive while paused
     * and the receiver defers them.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if(MyMethods.editMode){
            //  Слушаем Цвет
            LocalBroadcastManager localBroadcastManager = getBroadcastHub();
            IntentFilter filter = new IntentFilter("Color_Update");
            localBroadcastManager.registerReceiver(colorReceiver, filter);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getBroadcastHub().unregisterReceiver(colorReceiver);
    }
    /**
     * Creates the manager on demand so register and unregister work even before onCreate has set
     * the field. getInstance returns one shared instance per application, so both paths give the
     * same object.
     */
    public final LocalBroadcastManager getBroadcastHub(){
        if(this.broadcastHub != null){
            return this.broadcastHub;
        }
        this.broadcastHub = LocalBroadcastManager.getInstance(activity);
        return this.broadcastHub;
    }
    //  Получение настроек виджета
    public final ModuleElement getWidgetElement(){
        // A non-zero id is looked up on the activity. Otherwise the SaveLoadModuleElement argument
        // describes a widget being added. The result is null when neither exists.
        if(widgetId != 0){
            //  От активити
            return  ((Speed_Activity) this.listener).getModuleAt(widgetId);
        }else{
            if(getArguments() != null){
                //  Добавление нового Виджета
                return getArguments().getParcelable("SaveLoadModuleElement");
            }
        }
        return null;
    }
    //  Клик по виджету
    @Override
    public final void onClick(View v) {
        // Does nothing in edit mode. The widget_pref string keyed by the element's title picks the
        // action: player, bat, screen, none, or a comma-separated launch target. With no entry the
        // settings dialog opens instead.
        if(!MyMethods.editMode){
            SharedPreferences prefs = activity.getSharedPreferences("widget_pref",0);
            ModuleElement element = getWidgetElement();
            if(element != null){
                String valuesName = prefs.getString(element.title,null);
                if(valuesName != null){
                    switch (valuesName){
                        case "player":
                            //  музыкальный плеер
                            if(!activity.getSharedPreferences("Choes_player", 0).getString("Play_app","").equals("")){
                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player",0).getString("Play_app",""));
                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                            }
                            break;
                        case "bat":
                            //  батарея
                            try {
                                // Any exception from opening the power usage screen is logged and
                                // shown as a toast.
                                startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "screen":
                            //  хранитель экрана
                            Intent intent = new Intent(activity, Clock_Activity.class);
                            startActivity(intent);
                            break;
                        case "none":
                            //  пустой виджет
                            break;
                        default:
                            // Two fields are package,activity, launched as a new task, so
                            // "a.b,a.b.Main" becomes component a.b/a.b.Main. Below API 25 (N_MR1)
                            // this branch is taken whatever the field count, because LauncherApps
                            // shortcut queries exist only from that level.
                            Intent launch_intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                            ArrayList<String> str = new ArrayList<>(Arrays.asList(valuesName.split(",")));
                            if(str.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1){
                                if(str.get(0) != null && str.get(1) != null){
                                    launch_intent.setComponent(new ComponentName(str.get(0),str.get(1)));
                                    launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        startActivity(launch_intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }// com.spotify.music,com.spotify.music.MainActivity
                            else if(str.size() == 3 && str.get(0) != null && str.get(1) != null && str.get(2) != null){
                                LauncherApps launcherApps = (LauncherApps)activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                if(launcherApps != null){
                                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(query);
                                    ShortcutHelper.setActivity(query,new ComponentName(str.get(0),str.get(1)));
                                    // getShortcuts throws when this app lacks shortcut host
                                    // access; any failure is logged and shown as a toast.
                                    try {
                                        List<ShortcutInfo> queryShortcuts = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
                                        if((queryShortcuts != null) && (!queryShortcuts.isEmpty())){
                                            //  Проверка на соответсвие с выбранным ярлыком
                                            for (int i=0;i < queryShortcuts.size(); i++){
                                                if(Objects.equals(String.valueOf(queryShortcuts.get(i).getShortLabel()), str.get(2))) {
                                                    ShortcutHelper.startShortcut(launcherApps, queryShortcuts.get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            break;
                    }
                }else{
                    // With no binding the settings dialog opens unless editing is locked. It also
                    // stays closed when the speed lock is on, which is the default, and the
                    // current speed is 15 or more.
                    boolean lock = prefs.getBoolean("lock",false),
                            lock_speed = prefs.getBoolean("lock_speed",true);
                    if(!lock){
                        if((!lock_speed || MyService.currentSpeed < 15)){
                            ModuleElement elem = getWidgetElement();
                            if(elem != null){
                                FragmentManager fragmentManager = getParentFragmentManager();
                                WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("Tip_Widget",elem.title);
                                // tm_id carries the slot id, which is 0 for a widget not yet
                                // saved.
                                bundle.putInt("tm_id",widgetId);
                                dialogFragment.setArguments(bundle);
                                dialogFragment.show(fragmentManager, "Dialog_Click_Widget");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Consumes every long press outside edit mode, even when no element is found. In edit mode it
     * returns false so the press is not consumed.
     */
    @Override
    public final boolean onLongClick(View view) {
        if(!MyMethods.editMode){
            ModuleElement elem = getWidgetElement();
            if (elem != null) {
                // When the pressed view holds focus, the press moves the widget instead of opening
                // settings.
                if(view == activity.getCurrentFocus()){
                    //  Перемещение виджета
                    WidgetFragment2 widgetFragment=(WidgetFragment2) getParentFragment();
                    if (widgetFragment != null) {
                        View holder = widgetFragment.getView();
                        if (holder != null) {
                            // The parent's view carries the element key tag used to find its
                            // ElementSettings in SaveLoad_Service.firstMap.
                            if((holder).getTag(R.id.tag_element_key) != null){
                                Speed_Activity ui = (Speed_Activity)listener;
                                Integer fid = (Integer)(holder).getTag(R.id.tag_element_key);
                                ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(fid);
                                // Only the pass with i equal to 1 can return. If sortModules finds
                                // nothing for the row at index 1, there is nowhere to move and the
                                // press is consumed.
                                for (int i=0;i<2;i++){
                                    //  проверка слотов
                                    if(ui.sortModules(settings.cellRow,i).isEmpty() && i==1){
                                        // нет слота
                                        return true;
                                    }
                                }
                                ElementSettings elementSettings = settings;
                                /* Сдвиг элемента*/
                                if(!ui.sortModules(elementSettings.cellRow,elementSettings.bottomConstraint+1).isEmpty()){
                                    elementSettings.bottomConstraint += 1;
                                }
                                else{
                                    elementSettings.bottomConstraint=0;
                                }
                                MyMethods.layoutChanged = true;
                                widgetFragment.saveAndRefresh();
                            }
                        }
                    }
                    return true;
                }
                //  Вызов тулпреса выбора
                SharedPreferences prefs = activity.getSharedPreferences("widget_pref",0);
                boolean lock = prefs.getBoolean("lock",false),// Lock sliding and long click editing
                    lock_speed = prefs.getBoolean("lock_speed",true);// Lock on speed

                // Unlike onClick, a locked layout shows the lock_pref toast here. A speed lock
                // blocks silently.
                if(!lock){
                    if((!lock_speed || MyService.currentSpeed < 15)){

                        FragmentManager fragmentManager = getParentFragmentManager();
                        WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Tip_Widget",elem.title);
                        bundle.putInt("tm_id",widgetId);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(fragmentManager, "Dialog_Click_Widget");
                    }
                }else{
                    Toast.makeText(activity, getString(R.string.lock_pref), Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return false;
    }
}
