/*
 * Builds a horizontal list of live widget previews for one category, selected by the "tip"
 * argument. onAttach keeps the host as activity and listener, and onCreate reads tip. onCreateView
 * picks the key array for tip and probes the theme for numbered layouts of each key. Every preview
 * gets a ModuleElement, a fragment from the shared ModuleFactory and its own container in the
 * right-hand frame, added through the parent fragment manager. The category may add extra items,
 * and the resulting WidgetItem list becomes entries before the adapter is attached. The factory
 * and manager are created lazily and reused for every preview.
 */
package app.widget2;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;
import app.ui.ModuleFactory;
import app.widget3.ModuleElement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;

import java.io.IOException;
import java.util.ArrayList;

public class SpeedListFragment extends Fragment {

    /**
     * Category selector read from the "tip" argument; 0 is also the value when no arguments are
     * given.
     */
    public int tip = 0;
    /**
     * Set from the attaching context; onCreateView casts it to Speed_Activity for theme resources,
     * so the host must be both types.
     */
    public ItemSelectedListener listener;
    /**
     * Assigned only when the context is a Speed_Activity; used for animations and the package
     * manager check.
     */
    public Speed_Activity activity;
    /**
     * Replaced as a whole at the end of onCreateView, before the adapter is created.
     */
    public ArrayList<WidgetItem> entries = new ArrayList<>();
    public FragmentManager fragmentManager;
    public ModuleFactory factory;
    /**
     * Each key is used both as a getLabel key and as part of theme layout names; array order sets
     * the order of the list.
     */
    public final String[] playerKeys = {
            "p_prew",
            "p_play",
            "p_next",
            "p_album",
            "p_album_tv",
            "p_song_tv",
            "p_progress",
            "p_time_start_tv",
            "p_vol_min",
            "p_vol_max",
            "p_player"
    };
    public final String[] diagramKeys = {
            "d_analog_clock",
            "d_clock",
            "d_data"
    };
    public final String[] speedKeys = {
            "s_analog_speed",
            "s_speed",
            "s_diagram"
    };
    public final String[] navigationKeys = {
            "n_navigation",
            "n_compass",
            "n_sputnik",
            "n_address",
            "n_navi_help",
            "n_radar_help",
            "n_altitude",
            "n_inclinometr"
    };
    public final String[] weatherKeys = {
            "w_weather"
    };
    public final String[] statsKeys = {
            "c_0_100_time",
            "c_0_150_time",
            "c_0_60_time",
            "c_1_4_time",
            "c_average_speed",
            "c_odometr",
            "c_speed_max",
            "c_time_all",
            "c_time_stop",
            "c_time_work"
    };
    public final String[] statusKeys = {
            "a_cput",
            "a_bluetooth",
            "a_wi_fi",
            "a_battery",
            "a_light"
    };
    public final String[] menuKeys = {
            "o_app_icon",
            "o_animation",
            "o_menu",
            "o_app",
            "o_mic",
            "o_car",
            "o_info",
            "o_favorite",
            "o_favorite_h"
    };


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (!(context instanceof ItemSelectedListener)) {
            // The exception names the required interface so a wrong host fails at attach time
            // instead of later.
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (ItemSelectedListener) context;
        // Capturing the manager here means getOrCreateManager normally returns this value without
        // asking again.
        fragmentManager = getParentFragmentManager();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing "tip" key also yields 0, which selects the speed keys.
        if (args != null) tip = args.getInt("tip", 0);
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering and leaving use two different animation resources, both loaded against the
        // stored activity.
        if (enter) {
            return AnimationUtils.loadAnimation(activity, 2130772033);
        } else {
            return AnimationUtils.loadAnimation(activity, 2130772032);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131492919, container, false);
        RecyclerView recyclerView = rootView.findViewById(2131296598);
        // Every preview container is added to this frame; the recycler shows the list built from
        // them.
        FrameLayout right = rootView.findViewById(2131296600);

        ArrayList<WidgetItem> items = new ArrayList<>();
        String[] array;
        // Добавляем контент
        switch (tip) {
            case 1: array = navigationKeys; break;
            case 2: array = weatherKeys; break;
            case 3: array = statsKeys; break;
            case 4: array = diagramKeys; break;
            case 5: array = playerKeys; break;
            case 6: array = menuKeys; break;
            case 7: array = statusKeys; break;
            default: array = speedKeys;
        }

        // For each key, numbered theme layouts named MyMethods.themeFragmentName + key + i are probed for i from 0
        // to 9. Probing stops at the first missing index, so a key has at most ten designs. If
        // designs 0, 1 and 3 exist, only 0 and 1 are listed.
        for (String name: array) {
            // Stays false when not even index 0 exists, which sends the key to the single-item
            // fallback below.
            boolean isDesign = false;
            for (int i = 0; i < 10; i++) {
                final String str = MyMethods.themeFragmentName + name + i;
                // getIdentifier returns 0 for a missing resource, so the first gap ends the probe
                // for this key.
                if (((Speed_Activity) listener).getThemeResources().getIdentifier(str, "layout", MyMethods.themePackage) == 0) break;
                isDesign = true;
                WidgetItem adaptery = new WidgetItem();
                // Each design is shown as the label plus its index, so a key with layouts 0 and 1
                // gives two items ending in " 0" and " 1".
                adaptery.name = getLabel(name) + " " + i;
                ModuleElement element = new ModuleElement();
                element.title = name;
                // Carries the full layout name found above, so the factory can build this exact
                // design.
                element.iconName = str;
                element.label = getLabel(name);
                adaptery.element = element;
                ModuleFactory factory = getOrCreateFactory();
                FragmentManager fm = getOrCreateManager();
                Fragment fragment = factory.createFragment(fm, element, 0);
                ConstraintLayout layout = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                // A generated id gives each container a distinct id, so each transaction below
                // adds its fragment to its own frame and not to the first one with a shared id.
                layout.setId(View.generateViewId());
                layout.setTag("maket");
                // The container joins the right frame before the transaction, so it is already in
                // the view tree this method returns when the queued add runs.
                right.addView(layout);
                FragmentManager manager = getOrCreateManager();
                FragmentTransaction transaction = manager.beginTransaction();
                int frameId = layout.getId();
                ModuleFactory factory1 = getOrCreateFactory();
                // The tag comes from the same factory with the same element, so the fragment can
                // be found by it later.
                transaction.add(frameId, fragment, factory1.buildTag(0, element));
                // commit only queues the add; the fragment attaches after this method returns.
                transaction.commit();
                adaptery.layout = layout;
                items.add(adaptery);
            }
            // Keys without numbered layouts still get one item, with no icon name and a plain
            // label without an index.
            if (!isDesign) {
                Log.i("info_shfghfice_update", "name " + name);
                WidgetItem adaptery = new WidgetItem();
                adaptery.name = getLabel(name);
                ModuleElement element = new ModuleElement();
                element.title = name;
                element.iconName = null;
                element.label = getLabel(name);
                adaptery.element = element;
                ModuleFactory factory = getOrCreateFactory();
                FragmentManager fm = getOrCreateManager();
                Fragment fragment = factory.createFragment(fm, element, 0);
                ConstraintLayout layout = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                boolean menuVisible = Speed_Activity.isResumed;
                layout.setId(View.generateViewId());
                layout.setTag("maket");
                right.addView(layout);
                FragmentManager manager = getOrCreateManager();
                FragmentTransaction transaction = manager.beginTransaction();
                int frameId = layout.getId();
                ModuleFactory factory1 = getOrCreateFactory();
                transaction.add(frameId, fragment, factory1.buildTag(0, element));
                transaction.commit();
                adaptery.layout = layout;
                items.add(adaptery);
            }
        }
        // The player category also gets an Equalizer item, then one animation item per non-empty
        // folder under the theme's "Visualizer" assets.
        if (tip == 5) {
            WidgetItem adaptery = new WidgetItem();
            adaptery.name = getLabel("Equalizer");
            ModuleElement element = new ModuleElement();
            element.title = "Equalizer";
            element.iconName = null;
            element.label = getLabel("Equalizer");
            adaptery.element = element;
            ModuleFactory factory = getOrCreateFactory();
            FragmentManager fm = getOrCreateManager();
            Fragment fragment = factory.createFragment(fm, element, 0);
            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(2131493084, right, false);
            boolean menuVisible = Speed_Activity.isResumed;
            layout.setId(View.generateViewId());
            layout.setTag("maket");
            right.addView(layout);
            FragmentManager manager = getOrCreateManager();
            FragmentTransaction transaction = manager.beginTransaction();
            int frameId = layout.getId();
            ModuleFactory factory1 = getOrCreateFactory();
            transaction.add(frameId, fragment, factory1.buildTag(0, element));
            transaction.commit();
            adaptery.layout = layout;
            items.add(adaptery);
            // Assets are read from the theme context, so the folders listed depend on the current
            // theme.
            Context myContext = ((Speed_Activity) listener).getThemeContext();
            String[] files;
            try {
                files = myContext.getAssets().list("Visualizer");
                if (files != null) {
                    // list returns an empty array for a plain file, so only folders that hold
                    // entries become items.
                    for (String path : files) {
                        String[] list = myContext.getAssets().list("Visualizer" + "/" + path);
                        if (list != null && list.length > 0) {
                            WidgetItem adaptery2 = new WidgetItem();
                            adaptery2.name = getLabel("design_animation");
                            ModuleElement element2 = new ModuleElement();
                            element2.title = "design_animation";
                            // The icon name is the asset folder path, for example "Visualizer/"
                            // followed by the folder name.
                            element2.iconName = "Visualizer" + "/" + path;
                            element2.label = getLabel("design_animation");
                            adaptery2.element = element2;
                            ModuleFactory factory2 = getOrCreateFactory();
                            FragmentManager fm2 = getOrCreateManager();
                            Fragment fragment2 = factory2.createFragment(fm2, element2, 0);
                            ConstraintLayout layout2 = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                            layout2.setId(View.generateViewId());
                            layout2.setTag("maket");
                            right.addView(layout2);
                            FragmentManager manager2 = getOrCreateManager();
                            FragmentTransaction transaction2 = manager2.beginTransaction();
                            int frameId2 = layout2.getId();
                            ModuleFactory factory3 = getOrCreateFactory();
                            transaction2.add(frameId2, fragment2, factory3.buildTag(0, element2));
                            transaction2.commit();
                            adaptery2.layout = layout2;
                            items.add(adaptery2);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (tip == 6) {
            WidgetItem adaptery = new WidgetItem();
            adaptery.name = getLabel("o_logo");
            ModuleElement element = new ModuleElement();
            element.title = "o_logo";
            element.iconName = null;
            element.label = getLabel("o_logo");
            adaptery.element = element;
            ModuleFactory factory = getOrCreateFactory();
            FragmentManager fm = getOrCreateManager();
            Fragment fragment = factory.createFragment(fm, element, 0);
            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(2131493084, right, false);
            boolean menuVisible = Speed_Activity.isResumed;
            layout.setId(View.generateViewId());
            layout.setTag("maket");
            right.addView(layout);
            FragmentManager manager = getOrCreateManager();
            FragmentTransaction transaction = manager.beginTransaction();
            int frameId = layout.getId();
            ModuleFactory factory1 = getOrCreateFactory();
            transaction.add(frameId, fragment, factory1.buildTag(0, element));
            transaction.commit();
            adaptery.layout = layout;
            items.add(adaptery);
        }
        else if (tip == 1) {
            // For navigation, the package named in the string is looked up; the flag is true only
            // when it is installed and enabled.
            Context myContext = activity;
            boolean yandex = false;
            try {
                PackageManager manager = myContext.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo("com.google.android.gms", 0);
                yandex = info.enabled;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (!yandex) {
                WidgetItem adaptery2 = new WidgetItem();
                adaptery2.name = getLabel("n_yandex");
                ModuleElement element2 = new ModuleElement();
                element2.title = "n_yandex";
                element2.iconName = "";
                element2.label = getLabel("n_yandex");
                adaptery2.element = element2;
                ModuleFactory factory2 = getOrCreateFactory();
                FragmentManager fm2 = getOrCreateManager();
                Fragment fragment2 = factory2.createFragment(fm2, element2, 0);
                ConstraintLayout layout2 = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                boolean menuVisible = Speed_Activity.isResumed;
                layout2.setId(View.generateViewId());
                layout2.setTag("maket");
                right.addView(layout2);
                FragmentManager manager2 = getOrCreateManager();
                FragmentTransaction transaction2 = manager2.beginTransaction();
                int frameId = layout2.getId();
                ModuleFactory factory1 = getOrCreateFactory();
                transaction2.add(frameId, fragment2, factory1.buildTag(0, element2));
                transaction2.commit();
                adaptery2.layout = layout2;
                // Inserting at index 0 puts this item first, ahead of every navigation design.
                items.add(0, adaptery2);
            }
        }
        else if (tip == 0) {
            Context myContext = ((Speed_Activity) listener).getThemeContext();
            String[] files;
            try {
                files = myContext.getAssets().list("Speed");
                if (files != null) {
                    for (String path : files) {
                        String[] list = myContext.getAssets().list("Speed" + "/" + path);
                        if (list != null && list.length > 0) {
                            WidgetItem adaptery2 = new WidgetItem();
                            adaptery2.name = getLabel("design_animation");
                            ModuleElement element2 = new ModuleElement();
                            element2.title = "design_animation";
                            element2.iconName = "Speed" + "/" + path;
                            element2.label = getLabel("design_animation");
                            adaptery2.element = element2;
                            ModuleFactory factory2 = getOrCreateFactory();
                            FragmentManager fm2 = getOrCreateManager();
                            Fragment fragment2 = factory2.createFragment(fm2, element2, 0);
                            ConstraintLayout layout2 = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                            layout2.setId(View.generateViewId());
                            layout2.setTag("maket");
                            right.addView(layout2);
                            FragmentManager manager2 = getOrCreateManager();
                            FragmentTransaction transaction2 = manager2.beginTransaction();
                            int frameId2 = layout2.getId();
                            ModuleFactory factory3 = getOrCreateFactory();
                            transaction2.add(frameId2, fragment2, factory3.buildTag(0, element2));
                            transaction2.commit();
                            adaptery2.layout = layout2;
                            items.add(adaptery2);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each folder scan has its own try, so a failure listing "Speed" does not skip
            // "Speedometer".
            myContext = ((Speed_Activity) listener).getThemeContext();
            try {
                files = myContext.getAssets().list("Speedometer");
                if (files != null) {
                    for (String path : files) {
                        String[] list = myContext.getAssets().list("Speedometer" + "/" + path);
                        if (list != null && list.length > 0) {
                            WidgetItem adaptery2 = new WidgetItem();
                            adaptery2.name = getLabel("design_animation");
                            ModuleElement element2 = new ModuleElement();
                            element2.title = "design_animation";
                            element2.iconName = "Speedometer" + "/" + path;
                            element2.label = getLabel("design_animation");
                            adaptery2.element = element2;
                            ModuleFactory factory2 = getOrCreateFactory();
                            FragmentManager fm2 = getOrCreateManager();
                            Fragment fragment2 = factory2.createFragment(fm2, element2, 0);
                            ConstraintLayout layout2 = (ConstraintLayout) inflater.inflate(2131493084, right, false);
                            layout2.setId(View.generateViewId());
                            layout2.setTag("maket");
                            right.addView(layout2);
                            FragmentManager manager2 = getOrCreateManager();
                            FragmentTransaction transaction2 = manager2.beginTransaction();
                            int frameId2 = layout2.getId();
                            ModuleFactory factory3 = getOrCreateFactory();
                            transaction2.add(frameId2, fragment2, factory3.buildTag(0, element2));
                            transaction2.commit();
                            adaptery2.layout = layout2;
                            items.add(adaptery2);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Добавляем значения в адаптер
        entries = items;
        MultiViewAdapter mAdapter = new MultiViewAdapter(2, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so previews scroll sideways.
        mLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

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
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * B already sets fragmentManager, so getParentFragmentManager() is called here only while the field is still null.
     */
    public final FragmentManager getOrCreateManager() {
        if (fragmentManager != null) return fragmentManager;
        else {
            fragmentManager = getParentFragmentManager();
            return fragmentManager;
        }
    }

    public final ModuleFactory getOrCreateFactory() {
        // Built once and reused, so every preview in onCreateView is created and tagged by the
        // same factory.
        if (factory != null) return factory;
        else {
            factory = new ModuleFactory();
            return factory;
        }
    }

    /**
     * Most keys map to string resources and a few to fixed English text; keys with no case, such
     * as design_animation, fall to default and get an empty string.
     */
    public final String getLabel(String key) {
        switch (key) {
            case "s_analog_speed": return getResources().getString(2131886120);
            case "s_speed": return getResources().getString(2131886172);
            case "s_diagram": return getResources().getString(2131886288);
            case "d_analog_clock": return getResources().getString(2131886121);
            case "d_clock": return getResources().getString(2131886781);
            case "d_data": return getResources().getString(2131886281);
            case "p_play": return "Play";
            case "p_prew": return "Previous";
            case "p_next": return "Next";
            case "p_album": return getResources().getString(2131886272);
            case "p_album_tv": return getResources().getString(2131886116);
            case "p_song_tv": return getResources().getString(2131886748);
            case "p_progress": return getResources().getString(2131886656);
            case "p_time_start_tv": return getResources().getString(2131886783);
            case "p_vol_min": return getResources().getString(2131886819);
            case "p_vol_max": return getResources().getString(2131886818);
            case "p_player": return getResources().getString(2131886635);
            case "w_weather": return getResources().getString(2131886830);
            case "n_altitude": return getResources().getString(2131886371);
            // n_yandex and n_navigation use the same resource, as do o_favorite and o_favorite_h,
            // so each pair shows the same label.
            case "n_yandex": return getResources().getString(2131886548);
            case "n_address": return getResources().getString(2131886115);
            case "n_compass": return getResources().getString(2131886270);
            case "n_navi_help": return getResources().getString(2131886549);
            case "n_radar_help": return getResources().getString(2131886660);
            case "n_inclinometr": return getResources().getString(2131886397);
            case "n_navigation": return getResources().getString(2131886548);
            case "n_sputnik": return getResources().getString(2131886679);
            case "c_0_100_time": return getResources().getString(2131886166);
            case "c_0_150_time": return getResources().getString(2131886167);
            case "c_0_60_time": return getResources().getString(2131886168);
            case "c_1_4_time": return getResources().getString(2131886165);
            case "c_average_speed": return getResources().getString(2131886169);
            case "c_odometr": return getResources().getString(2131886170);
            case "c_speed_max": return getResources().getString(2131886171);
            case "c_time_all": return getResources().getString(2131886174);
            case "c_time_stop": return getResources().getString(2131886173);
            case "c_time_work": return getResources().getString(2131886175);
            case "a_battery": return getResources().getString(2131886146);
            case "a_bluetooth": return "Bluetooth";
            case "a_cput": return getResources().getString(2131886273);
            case "a_wi_fi": return "Wi-Fi";
            case "a_light": return "Light";
            case "o_app": return getResources().getString(2131886119);
            case "o_app_icon": return getResources().getString(2131886832);
            case "o_favorite": return getResources().getString(2131886320);
            case "o_favorite_h": return getResources().getString(2131886320);
            case "o_info": return getResources().getString(2131886567);
            case "o_logo": return getResources().getString(2131886422);
            case "o_mic": return getResources().getString(2131886813);
            case "o_car": return getResources().getString(2131886544);
            case "o_menu": return getResources().getString(2131886728);
            case "o_animation": return "Animation";
            case "Equalizer": return getResources().getString(2131886306);
            default: return "";
        }
    }
}
