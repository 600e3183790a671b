/*
 * Builds the list of widget designs and shows it horizontally through a DesignAdapter in design
 * mode, with this fragment as both source and owner. onCreateView fills items in a fixed order:
 * animation asset folders first, then theme design drawables, then image files from the custom
 * directory. Each entry's first field says how its label or second field is read. The static
 * applyDesign turns a chosen item into a ModuleElement and sends it to SaveLoad_Service, either
 * replacing an element or adding one. startWidgetDrag packs the same element into a drag. The
 * adapter and its listeners read and change the public selectionMode, items and selectedNames
 * fields directly.
 */
package app.widget2;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.tasks.ItemSelectedListener;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import app.callbacks.CallbackDispatcher;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the widget designs in a {@link RecyclerView} through a {@link DesignAdapter}:
 * animated designs from the assets, built-in design drawables of the theme package
 * and custom images from the app's files directory.
 * A design can be applied to a widget or dragged onto the screen as a new widget.
 */
public class WidgetDesignFragment extends Fragment {
    /**
     * When enabled, custom images can be marked in {@link #selectedNames}.
     */
    public boolean selectionMode = false;

    /**
     * The design items shown in the list.
     */
    public ArrayList<ItemKey> items;

    /**
     * Paths of the custom images marked in selection mode.
     */
    public ArrayList<String> selectedNames;

    /**
     * Launcher registered for an activity result when the fragment is created.
     */
    public final ActivityResultLauncher<Intent> pickLauncher;

    /**
     * Adapter of the design list.
     */
    public DesignAdapter adapter;

    /**
     * The hosting activity, if it is a {@link Speed_Activity}.
     */
    public Speed_Activity activity;

    /**
     * The hosting context; it must implement {@link ItemSelectedListener}.
     */
    public ItemSelectedListener listener;

    /**
     * Activity-result callers have to be registered before the fragment is created, so this is
     * done in the constructor. Results go to a CallbackDispatcher with code 15 that holds this
     * fragment.
     */
    public WidgetDesignFragment() {
        pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new CallbackDispatcher(15, this));
    }

    /**
     * Returns the fade-in animation on enter and the fade-out animation otherwise.
     */
    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(activity, R.anim.slot_animation_fade_in);
        } else {
            return AnimationUtils.loadAnimation(activity, R.anim.slot_animation_fade_out);
        }
    }

    /**
     * Keeps the host as {@link #activity} and {@link #listener}.
     *
     * @throws ClassCastException if the host does not implement {@link ItemSelectedListener}
     */
    @Override
    public final void onAttach (Context context) {
        // activity is set only when the host is a Speed_Activity. onCreateView and the other
        // methods cast listener to Speed_Activity and use activity, so in practice the host must
        // be both.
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // items is rebuilt on each view creation, so adapter positions follow the load order
        // below. With 2 animation folders, 3 design drawables and 1 custom image, positions 0-1
        // are animations, 2-4 drawables and 5 the image.
        View view = inflater.inflate(R.layout.widget_fragment_design, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        items = new ArrayList<>();

        // Load animations
        Context context = ((Speed_Activity) listener).getThemeContext();
        try {
            // Each subfolder of "animation_widget" in the theme context's assets that holds at
            // least one file becomes one kind 4 item, labelled "animation_widget/<folder>". Empty
            // folders are skipped. An IOException drops whatever is left of the scan without any
            // message.
            String[] categories = context.getAssets().list("animation_widget");

            if (categories != null) {
                for (String category : categories) {
                    String[] files = context.getAssets().list("animation_widget/" + category);

                    if (files != null && files.length > 0) {
                        items.add(new ItemKey("animation_widget/" + category, 4, 0));
                    }
                }
            }
        } catch (IOException ignored) {}

        loadDesignResources();
        loadCustomDesigns();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the designs scroll sideways.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);

        adapter =new DesignAdapter(this,0, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Adds the built-in design drawables of the theme package. For each index the
     * variants "c1" to "c4" are tried before the plain name; the first index
     * without any drawable ends the search.
     */
    public final void loadDesignResources() {
        // At most one drawable is added per index: the first of the c1 to c4 variants found, or
        // else the plain name. For i = 3, the names tried are prefix + "design3c1", "design3c2",
        // "design3c3", "design3c4", then "design3". getIdentifier returns 0 when a name is
        // missing. One index with nothing at all ends the search, so if design5 is missing,
        // design6 onward is never tried. The loop stops after index 49 in any case.
        for (int i = 0; i < 50; i++) {
            String iconName = MyMethods.themeFragmentName+ "design" + i +"c"+1;
            int iconResId = ((Speed_Activity) listener).getThemeResources().getIdentifier(iconName, "drawable", MyMethods.themePackage);
            if (iconResId != 0) {
                addDesignResource(iconResId);
            } else {
                iconName = MyMethods.themeFragmentName+ "design" + i +"c"+2;
                iconResId = ((Speed_Activity) listener).getThemeResources().getIdentifier(iconName, "drawable", MyMethods.themePackage);
                if (iconResId != 0) {
                    addDesignResource(iconResId);
                } else {
                    iconName = MyMethods.themeFragmentName+ "design" + i +"c"+3;
                    iconResId = ((Speed_Activity) listener).getThemeResources().getIdentifier(iconName, "drawable", MyMethods.themePackage);
                    if (iconResId != 0) {
                        addDesignResource(iconResId);
                    } else {
                        iconName = MyMethods.themeFragmentName+ "design" + i +"c"+4;
                        iconResId = ((Speed_Activity) listener).getThemeResources().getIdentifier(iconName, "drawable", MyMethods.themePackage);
                        if (iconResId != 0) {
                            addDesignResource(iconResId);
                        } else {
                            iconName = MyMethods.themeFragmentName+ "design" + i;
                            iconResId = ((Speed_Activity) listener).getThemeResources().getIdentifier(iconName, "drawable", MyMethods.themePackage);
                            if (iconResId != 0) {
                                addDesignResource(iconResId);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a design drawable: as a local resource when the theme package is this app,
     * otherwise as a resource of the theme package.
     */
    public final void addDesignResource(int resId) {
        // Both kinds keep the id in second, which applyDesign and startWidgetDrag turn back into
        // an entry name. Only the kind 2 item also carries the id as text in label, which the
        // adapter puts into a URI path.
        if (MyMethods.themePackage.equals(activity.getPackageName())) {
            items.add(new ItemKey(null, 1, resId));
        } else {
            String stringResId = String.valueOf(resId);
            items.add(new ItemKey(stringResId, 2, resId));
        }
    }

    /**
     * Adds the custom design images found in the app's "custom_desing" files directory.
     */
    public final void loadCustomDesigns() {
        // listFiles returns null when the directory does not exist or is not a directory; that
        // case adds nothing. The check is not case-sensitive because the name is lower-cased
        // first, so "Photo.JPG" passes. File.listFiles does not promise any order.
        String filesDir = activity.getApplicationContext().getFilesDir() + "/custom_desing/";
        File customDesignDir = new File(filesDir);

        File[] files = customDesignDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName().toLowerCase();
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif") || fileName.endsWith(".bmp") || fileName.endsWith(".webp")) {
                    items.add(new ItemKey(file.getAbsolutePath(), 3, 0));
                }
            }
        }
    }

    /**
     * Applies the design at {@code selectedItem}: replaces the design of the current
     * element if there is one, otherwise adds a new element to the current container.
     */
    public static void applyDesign(WidgetDesignFragment widgetDesign, int selectedItem) {
        // selectedItem must be a real item position, not one of the adapter's extra slots, or
        // items.get throws. The item's first field chooses the title, label and iconName: kinds 1
        // and 2 give "design" and the drawable's entry name, kind 4 gives "design_animation" and
        // the asset folder path, and any other kind gives "custom_design" and the file path. The
        // same mapping appears three times in this class and must be changed in all three places.
        ModuleElement moduleElement;

        int sharedPosition= SaveLoad_Service.errorCount;
        // A non-zero SaveLoad_Service.errorCount is used as the position of an existing module,
        // which is updated and sent with actionBD 2 and "replace_element". At zero, a new element
        // is built for the widget at SaveLoad_Service.sharedCount and sent with actionBD 6.
        if (sharedPosition != 0) {
            moduleElement = ((Speed_Activity) widgetDesign.listener).getModuleAt(sharedPosition);
            if(widgetDesign.items.get(selectedItem).first==1 || widgetDesign.items.get(selectedItem).first==2){
                moduleElement.title="design";
                moduleElement.iconName = ((Speed_Activity) widgetDesign.listener).getThemeResources().getResourceEntryName(widgetDesign.items.get(selectedItem).second);
                moduleElement.label="design";
            } else if(widgetDesign.items.get(selectedItem).first==4){
                moduleElement.title="design_animation";
                moduleElement.iconName =widgetDesign.items.get(selectedItem).label;
                moduleElement.label="design_animation";
            } else {
                moduleElement.title="custom_design";
                moduleElement.iconName =widgetDesign.items.get(selectedItem).label;
                moduleElement.label="custom_design";
            }

            Intent intent = new Intent(widgetDesign.activity, SaveLoad_Service.class);
            intent.putExtra("actionBD", 2);
            intent.putExtra("action", "replace_element");
            intent.putExtra("SaveLoadModuleElement", moduleElement);
            widgetDesign.activity.startService(intent);

        } else {
            ItemSelectedListener fragmentListener= widgetDesign.listener;
            sharedPosition= SaveLoad_Service.sharedCount;
            ElementSettings element =((Speed_Activity) fragmentListener).getWidgetAt(sharedPosition);

            moduleElement = new ModuleElement();
            moduleElement.rotation = SaveLoad_Service.sharedCount;
            // spanRow gets the count of modules that sortModules returns for this index and the
            // container's bottomConstraint. For example, 3 existing modules give the new element a
            // spanRow of 3.
            moduleElement.spanRow = ((Speed_Activity) widgetDesign.listener).sortModules(moduleElement.rotation,element.bottomConstraint).size();
            moduleElement.cellColumn = element.bottomConstraint;

            if(widgetDesign.items.get(selectedItem).first==1 || widgetDesign.items.get(selectedItem).first==2){
                moduleElement.title="design";
                moduleElement.iconName = ((Speed_Activity) widgetDesign.listener).getThemeResources().getResourceEntryName(widgetDesign.items.get(selectedItem).second);
                moduleElement.label="design";
            } else if(widgetDesign.items.get(selectedItem).first==4){
                moduleElement.title="design_animation";
                moduleElement.iconName =widgetDesign.items.get(selectedItem).label;
                moduleElement.label="design_animation";
            } else {
                moduleElement.title="custom_design";
                moduleElement.iconName =widgetDesign.items.get(selectedItem).label;
                moduleElement.label="custom_design";
            }
            // The new element gets zero x and y weights, width and height weights of 1, and -1 in
            // all four constraints. startWidgetDrag sets the same values, and the two must stay in
            // step.
            moduleElement.weightX = 0f;
            moduleElement.weightY = 0f;
            moduleElement.weightWidth = 1f;
            moduleElement.weightHeight = 1f;
            moduleElement.startConstraint = -1;
            moduleElement.endConstraint = -1;
            moduleElement.topConstraint = -1;
            moduleElement.bottomConstraint = -1;

            Intent intent = new Intent(widgetDesign.activity, SaveLoad_Service.class);
            intent.putExtra("actionBD", 6);
            intent.putExtra("SaveLoadModuleElement", moduleElement);
            widgetDesign.activity.startService(intent);
        }
    }

    // Method to start drag and drop for the widget
    public static void startWidgetDrag(WidgetDesignFragment design, View parent, int position){
        // Unlike applyDesign, no container is known yet, so spanRow and cellColumn start at 0 and
        // rotation is left unset.
        ModuleElement moduleElement= new ModuleElement();
        moduleElement.spanRow = 0;
        moduleElement.cellColumn = 0;

        if(design.items.get(position).first==1 || design.items.get(position).first==2){
            moduleElement.title="design";
            moduleElement.iconName = ((Speed_Activity) design.listener).getThemeResources().getResourceEntryName(design.items.get(position).second);
            moduleElement.label="design";
        } else if(design.items.get(position).first==4){
            moduleElement.title="design_animation";
            moduleElement.iconName = design.items.get(position).label;
            moduleElement.label="design_animation";
        } else {
            moduleElement.title="custom_design";
            moduleElement.iconName = design.items.get(position).label;
            moduleElement.label="custom_design";
        }
        moduleElement.weightX = 0f;
        moduleElement.weightY = 0f;
        moduleElement.weightWidth = 1f;
        moduleElement.weightHeight = 1f;
        moduleElement.startConstraint = -1;
        moduleElement.endConstraint = -1;
        moduleElement.topConstraint = -1;
        moduleElement.bottomConstraint = -1;

        ElementSettings element= new ElementSettings();
        element.bottomConstraint =0;
        // These fields take twice the dragged view's size. For example, a 120 by 80 view gives
        // visibility 240 and alpha 160.
        element.visibility =parent.getWidth()*2;
        element.alpha=parent.getHeight()*2;

        Intent intent = new Intent();
        intent.putExtra("TipWidget", "NewWidget");
        intent.putExtra("SaveLoadConteiner", element);
        intent.putExtra("SaveLoadModuleElement", moduleElement);

        // The element and its container settings travel as extras of an intent inside the clip
        // data, labelled "Widget" and tagged with TipWidget "NewWidget". The dragged view itself
        // is the local state, and its own image serves as the drag shadow.
        ClipData data = ClipData.newIntent("Widget", intent);

        parent.startDrag(data, new View.DragShadowBuilder(parent), parent, 0);
    }
}
