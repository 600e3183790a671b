/*
 * Shows a launcher module's favorite apps in a curved, snapping RecyclerView. onCreateView
 * resolves the module element and picks or creates the folder label that groups its favorites. It
 * then loads that folder's records from SaveLoad_Service.thirdMap into favoriteItems, parses the
 * element's "scales:offsets[:width,height]" string into layout weights, and inflates a theme or
 * fallback layout to set the curve. Changes are persisted by starting SaveLoad_Service with
 * actionBD 2 for the module element or 16 for a favorite record. Picker results arrive through
 * static fields on MyMethods and are applied in onResume, after which reloadLayout swaps in a new
 * layout manager and adapter.
 */
package app.launcher;

import app.service.tasks.AppEntry2;
import app.service.tasks.ItemSelectedListener;
import helpers.IntentFactory;
import app.widget2.ReorderCallback;
import app.widget3.ElementParcel;
import app.widget3.ModuleElement;
import app.widget3.PagerScrollListener;
import app.widget3.PreviewSlotLayout;
import app.widget5.ElementComparator;
import app.widget5.WidgetBaseLayout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.favorite.custom_LayoutManager;

import icons.IconCache;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expects the host to be both a Speed_Activity and an ItemSelectedListener, because listener is
 * cast back to Speed_Activity to reach theme resources and modules.
 */
public class FavoritesFragment extends Fragment {

    /**
     * Set in onAttach; getElement and onCreateView cast it to Speed_Activity.
     */
    public ItemSelectedListener listener;
    /**
     * Module id from the "id" argument. Zero makes getElement read the "SaveLoadModuleElement"
     * parcelable argument instead of calling getModuleAt. It is also matched against
     * MyMethods.resultFragmentId to route picker results.
     */
    public int elementId = 0;

    /**
     * Created in onCreateView and returned as the fragment's whole view. reloadLayout later
     * replaces its layout manager and adapter.
     */
    public CurvedRecyclerView recyclerView;
    /**
     * Entries in display order. An index here is the "pos" extra read by updateFavorite and
     * updateIcon, and the column written by saveFavoritesOrder.
     */
    public final ArrayList<AppEntry2> favoriteItems = new ArrayList<>();
    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;
    /**
     * Parallel float lists parsed from the first two colon-separated parts of element.iconPath.
     * They are filled in lockstep, so both take the length of the scales part. Both stay null
     * until a path is parsed.
     */
    public ArrayList scales, offsets;
    /**
     * Read from the "widget_pref" preferences, key "color_name", defaulting to 0.
     */
    public int widgetColor;
    public Speed_Activity activity;
    public custom_LayoutManager layoutManager;
    /**
     * Set in onAttach and cleared in onDetach, so the methods that resolve activities must run
     * while the fragment is attached.
     */
    public PackageManager packageManager = null;
    /**
     * May be null; getBroadcastManager recreates it on demand.
     */
    public LocalBroadcastManager broadcastManager;
    /**
     * When true, reloadLayout still parses the weights but does not pass them to updateWeights.
     */
    public boolean layoutLocked = false;

    /**
     * Registered for "Color_Update" in onStart, only in edit mode.
     */
    public final LauncherReceiver colorReceiver = new LauncherReceiver(this, 0);

    /**
     * Registered for "Element_Update" in onStart, only in edit mode.
     */
    public final LauncherReceiver elementReceiver = new LauncherReceiver(this, 1);

    /**
     * Registered for "Edit_favorite_result" by addFavorite.
     */
    public final LauncherReceiver editReceiver = new LauncherReceiver(this, 2);

    /**
     * These launchers are registered as field initializers, so registration happens during
     * construction, as registerForActivityResult requires. Handler indexes 0 to 3 keep the four
     * result streams apart.
     */
    public final ActivityResultLauncher<Intent> appPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));

    public final ActivityResultLauncher<Intent> iconPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));

    public final ActivityResultLauncher<Intent> folderPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 2));

    public final ActivityResultLauncher<Intent> elementPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 3));

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }

        // A host without ItemSelectedListener fails at attach time with ClassCastException.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            // Uses the activity field, so this needs the host to also be a Speed_Activity.
            this.packageManager = activity.getPackageManager();
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // Without arguments, elementId stays 0 and getElement falls back to the parcelable
        // argument.
        if (args != null) {
            this.elementId = args.getInt("id");
        }
        // activity was set in onAttach, which runs before onCreate.
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Mode 0 is private preferences.
        this.widgetColor = activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int identifier;
        ModuleElement element = getElement();
        // With no module element the fragment returns no view.
        if (element == null) {
            return null;
        }
        // className is used as a "true"/"false" string, and "true" sets pendingSave.
        if (element.className != null) {
            boolean equals = element.className.equals("true");
            this.pendingSave = equals;
            // A pending flag on an element that has no folder yet is dropped at once. The element
            // is saved with className "false" via actionBD 2.
            if (element.packageName == null && equals) {
                this.pendingSave = false;
                element.className = "false";
                Intent intent = new Intent(getContext(), SaveLoad_Service.class);
                intent.putExtra("actionBD", 2);
                intent.putExtra("SaveLoadModuleElement", element);
                activity.startService(intent);
            }
        }
        // i ends up holding the highest N found in labels of the form folderN. The non-widget
        // branch reuses it as a loop counter, and it is still 0 there because the folder scan does
        // not run in that branch.
        int i = 0;
        // Only inside a WidgetBaseLayout are favorites read from storage.
        if (viewGroup instanceof WidgetBaseLayout) {
            if (element.packageName == null) {
                // Pick a folder that is not used by another favorites module, or create the next "folderN"
                ArrayList arrayList = new ArrayList();
                Pattern compile = Pattern.compile("folder(\\d+)");
                HashMap hashMap = SaveLoad_Service.thirdMap;
                if (hashMap != null && !hashMap.isEmpty()) {
                    // Collects each distinct non-null label used by a stored favorite.
                    for (ElementParcel elementParcel : (Collection<ElementParcel>) hashMap.values()) {
                        String str = elementParcel.label;
                        if (str != null && !arrayList.contains(str)) {
                            arrayList.add(str);
                            Matcher matcher = compile.matcher(str);
                            // matches() needs the whole label to fit, so "folder12" yields 12
                            // while "myfolder1" is not counted.
                            if (matcher.matches()) {
                                String group = matcher.group(1);
                                if (group != null) {
                                    try {
                                        // The catch covers digit runs too long for an int.
                                        int parseInt = Integer.parseInt(group);
                                        if (parseInt > i) {
                                            i = parseInt;
                                        }
                                    } catch (NumberFormatException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
                // Removes every folder already claimed by an o_favorite or o_favorite_h module.
                // What is left are labels that hold favorites but belong to no such module.
                HashMap hashMap2 = SaveLoad_Service.secondMap;
                if (hashMap2 != null && !hashMap2.isEmpty()) {
                    for (ModuleElement moduleElement : (Collection<ModuleElement>) hashMap2.values()) {
                        String str2 = moduleElement.title;
                        if (str2 != null && (str2.equals("o_favorite") || moduleElement.title.equals("o_favorite_h"))) {
                            arrayList.remove(moduleElement.packageName);
                        }
                    }
                }
                // Example: labels folder1 and folder3, with only folder1 claimed, leaves folder3,
                // which is reused. If both are claimed, the list is empty and the label is built
                // by IntentFactory.numbered from i + 1 = 4.
                if (!arrayList.isEmpty()) {
                    element.packageName = (String) arrayList.get(0);
                } else {
                    element.packageName = IntentFactory.numbered(i + 1, "folder");
                }

                // Loads once packageName is set, then saves the element with actionBD 2 so the
                // chosen folder is stored.
                loadFavorites(element);
                Intent intent2 = new Intent(this.activity, SaveLoad_Service.class);
                intent2.putExtra("actionBD", 2);
                intent2.putExtra("SaveLoadModuleElement", getElement());
                activity.startService(intent2);
            } else {
                loadFavorites(element);
            }
        } else {
            // Five empty AppEntry2 items are added without reading storage.
            while (i < 5) {
                favoriteItems.add(new AppEntry2());
                i++;
            }

        }
        // A pending flag that survived with nothing loaded is cleared, and the element is saved
        // with className "false".
        if (favoriteItems.isEmpty() && this.pendingSave) {
            this.pendingSave = false;
            element.className = "false";
            Intent intent3 = new Intent(getContext(), SaveLoad_Service.class);
            intent3.putExtra("actionBD", 2);
            intent3.putExtra("SaveLoadModuleElement", element);
            activity.startService(intent3);
        }
        // The curve fields start at neutral values. Only the "fill" branch below changes
        // leftValues, rightValues, the size and scale.
        CurvedRecyclerView curvedView = new CurvedRecyclerView(this.activity, null);
        curvedView.leftValues = new ArrayList();
        curvedView.rightValues = new ArrayList();
        curvedView.imageWidth = 0;
        curvedView.imageHeight = 0;
        curvedView.itemScale = 1.0f;
        curvedView.scale = 0;
        curvedView.tension = 5.0f;
        curvedView.callback = this;
        this.recyclerView = curvedView;
        curvedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.recyclerView.setClipChildren(false);
        // Built with this fragment. reloadLayout creates a new one rather than reusing it.
        this.layoutManager = new custom_LayoutManager(this);
        this.recyclerView.addOnScrollListener(new PagerScrollListener(1));
        recyclerView.setFocusable(false);

        // Drag and swipe handling comes from ReorderCallback, constructed with 2 and this
        // fragment.
        new ItemTouchHelper(new ReorderCallback(2, this)).attachToRecyclerView(this.recyclerView);

        String iconName = element.iconPath;
        int i2 = element.minHeight;
        // A minHeight of -1 or 0 counts as unset and becomes 5. The result is stored as
        // maxVisibleItems.
        int i3 = !(i2 == -1 || i2 == 0) ? i2 : 5;
        int i4 = 0;
        int i5 = 0;
        if (iconName != null) {
            // Format: "scales:offsets[:width,height]"
            ArrayList arrayList2 = new ArrayList(Arrays.asList(iconName.split(":")));
            // Example: "0.8,1,0.8:10,0,10:300,120" gives scales [0.8, 1.0, 0.8], offsets [10.0,
            // 0.0, 10.0], width 300 and height 120. The string needs at least one colon, and the
            // offsets part needs as many values as scales. A two-part string leaves width and
            // height at 0.
            ArrayList arrayList3 = new ArrayList(Arrays.asList(((String) arrayList2.get(0)).split(",")));
            ArrayList arrayList4 = new ArrayList(Arrays.asList(((String) arrayList2.get(1)).split(",")));
            if (arrayList2.size() > 2) {
                ArrayList arrayList5 = new ArrayList(Arrays.asList(((String) arrayList2.get(2)).split(",")));
                i4 = Integer.parseInt((String) arrayList5.get(0));
                i5 = Integer.parseInt((String) arrayList5.get(1));
            }
            this.scales = new ArrayList();
            this.offsets = new ArrayList();
            for (int i6 = 0; i6 < arrayList3.size(); i6++) {
                this.scales.add(Float.valueOf(Float.parseFloat((String) arrayList3.get(i6))));
                this.offsets.add(Float.valueOf(Float.parseFloat((String) arrayList4.get(i6))));
            }
            // Width and height are handed to the layout manager before the weights.
            this.layoutManager.oldWidth = i4;
            this.layoutManager.oldHeight = i5;
            this.layoutManager.updateWeights(this.scales, this.offsets);
        }
        this.layoutManager.maxVisibleItems = i3;

        // Title o_favorite gives curveMode 0 and, below, orientation 1 with adapter type 0. Any
        // other title gives curveMode 1, orientation 0 and adapter type 1.
        boolean equals2 = element.title.equals("o_favorite");
        int curveMode = !equals2 ? 1 : 0;
        // An explicit iconName names a theme layout. Otherwise the name is themeFragmentName, then
        // the title, then "0". getIdentifier returns 0 when the theme has no such layout.
        if (element.iconName != null) {
            identifier = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {

            identifier =  ((Speed_Activity) listener).getThemeResources().getIdentifier(new StringBuilder().append(MyMethods.themeFragmentName)
                     .append(element.title).append("0").toString(), "layout", MyMethods.themePackage);
        }

        // Falls back to the bundled favorites_horizontal layout for o_favorite and
        // favorites_vertical otherwise. The inflated view is only searched for a "fill" tag; the
        // fragment returns the recycler view.
        View inflate = identifier != 0 ? ((Speed_Activity) listener).getThemeInflater().inflate(identifier, viewGroup, false) : element.title.equals("o_favorite") ? layoutInflater.inflate(R.layout.favorites_horizontal, viewGroup, false) : layoutInflater.inflate(R.layout.favorites_vertical, viewGroup, false);

        // A "fill" tag sets scale to curveMode. With parsed weights, the view gets them plus the
        // parsed width and height. Without them, it gets three zeros as leftValues and three ones
        // as rightValues.
        if (inflate.findViewWithTag("fill") != null) {
            CurvedRecyclerView curvedRecyclerView = this.recyclerView;
            ArrayList arrayList8 = this.scales;
            ArrayList arrayList9 = this.offsets;
            curvedRecyclerView.scale = curveMode;
            if (arrayList8 == null || arrayList9 == null) {
                ArrayList arrayList10 = new ArrayList();
                arrayList10.add(Float.valueOf(0.0f));
                arrayList10.add(Float.valueOf(0.0f));
                arrayList10.add(Float.valueOf(0.0f));
                ArrayList arrayList11 = new ArrayList();
                arrayList11.add(Float.valueOf(1.0f));
                arrayList11.add(Float.valueOf(1.0f));
                arrayList11.add(Float.valueOf(1.0f));
                curvedRecyclerView.leftValues = arrayList10;
                curvedRecyclerView.rightValues = arrayList11;
            } else {
                curvedRecyclerView.imageWidth = i4;
                curvedRecyclerView.imageHeight = i5;
                curvedRecyclerView.leftValues = arrayList8;
                curvedRecyclerView.rightValues = arrayList9;
            }
        }

        if (element.title.equals("o_favorite")) {
            layoutManager.setOrientation(1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new WidgetAdapter(this, 0));
        } else {
            layoutManager.setOrientation(0);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new WidgetAdapter(this, 1));
        }

        // Item touches are routed through RecyclerItemClickListener, which gets this fragment.
        RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener(this.activity, this.recyclerView, this);
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);

        // A size of 0 with all four sides constrained makes ConstraintLayout stretch the view
        // between its anchors (match constraint).
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.width = 0;
        layoutParams.height = 0;
        // Inside preview_layout the view is pinned to fixed seek bar and edit control ids. Other
        // parents use the element's stored constraint ids.
        if (viewGroup instanceof preview_layout) {
            layoutParams.leftToLeft = R.id.leftSeekBar;
            layoutParams.topToTop = R.id.rightSeekBar;
            layoutParams.rightToRight = R.id.preview_edit_down;
            layoutParams.bottomToBottom = R.id.preview_edit_up;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            layoutParams.leftToLeft = element.startConstraint;
            layoutParams.topToTop = element.endConstraint;
            layoutParams.rightToRight = element.topConstraint;
            layoutParams.bottomToBottom = element.bottomConstraint;
        } else {
            // A fresh view id is generated and stored in element.viewId as well as set on the
            // view.
            this.recyclerView.setId(element.viewId = View.generateViewId());
            layoutParams.leftToLeft = element.startConstraint;
            layoutParams.topToTop = element.endConstraint;
            layoutParams.rightToRight = element.topConstraint;
            layoutParams.bottomToBottom = element.bottomConstraint;
        }
        this.recyclerView.setLayoutParams(layoutParams);
        // Snaps scrolling so an item settles at the centre.
        new CenterSnapHelper().attachToRecyclerView(this.recyclerView);
        return this.recyclerView;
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
        // Dropped on detach; addFavorite, loadFavorites and updateFavorite need it again after the
        // next onAttach.
        packageManager = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Pending picker results stored in MyMethods are applied each time the fragment comes back
        // to the foreground.
        applyPendingResult();
    }

    /**
     * Set from element.className in onCreateView and cleared in onCreateView or, in edit mode, in
     * onStart.
     */
    public boolean pendingSave = false;

    @Override
    public final void onStart() {
        super.onStart();
        // The color and element receivers are only registered in edit mode.
        if (MyMethods.editMode) {
            if (pendingSave) {
                pendingSave = false;
            }
            LocalBroadcastManager broadcast = getBroadcastManager();
            IntentFilter colorUp = new IntentFilter("Color_Update");
            broadcast.registerReceiver(colorReceiver, colorUp);
            LocalBroadcastManager broadcast2 = getBroadcastManager();
            IntentFilter elementUp = new IntentFilter("Element_Update");
            broadcast2.registerReceiver(elementReceiver, elementUp);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(this.colorReceiver);
        getBroadcastManager().unregisterReceiver(this.elementReceiver);
    }

    // Applies a pending add/replace/icon change addressed to this module
    public final void applyPendingResult() {
        // Only the module whose elementId matches consumes the result. Type 0 adds, 1 replaces the
        // entry at "pos", and 2 changes its icon. The shared fields are then reset to type 0, id
        // -1 and no intent, so each result is applied once, even an unknown type.
        if (MyMethods.resultFragmentId == this.elementId) {
            if (MyMethods.resultIntent != null) {
                if (MyMethods.resultType == 0) {
                    addFavorite(MyMethods.resultIntent);
                } else if (MyMethods.resultType == 1) {
                    updateFavorite(MyMethods.resultIntent);
                } else if (MyMethods.resultType == 2) {
                    updateIcon(MyMethods.resultIntent);
                }
                MyMethods.resultType = 0;
                MyMethods.resultFragmentId = -1;
                MyMethods.resultIntent = null;
            }
        }
    }

    /**
     * Sends one actionBD 16 request per entry, pairing the entry's sortIndex as row with its
     * current index as column. Three entries start the service three times.
     */
    public final void saveFavoritesOrder() {
        for (int i = 0; i < this.favoriteItems.size(); i++) {
            AppEntry2 entry = (AppEntry2) this.favoriteItems.get(i);
            ElementParcel favoriteElement = new ElementParcel();
            favoriteElement.row = entry.sortIndex;
            favoriteElement.column = i;

            Intent intent = new Intent(getContext(), SaveLoad_Service.class);
            intent.putExtra("actionBD", 16);
            intent.putExtra("Favorite_element", favoriteElement);
            this.activity.startService(intent);
        }
    }

    public final void addFavorite(Intent intent) {
        String app = intent.getStringExtra("app");
        // Without an "app" extra nothing happens.
        if (app == null) {

        } else {
            String act = intent.getStringExtra("class");

            Intent launch;
            // Without a class, the package's own launch intent is used. With a class, an explicit
            // MAIN/LAUNCHER intent targets that component.
            if (act == null) {
                launch = packageManager.getLaunchIntentForPackage(app);
            } else {
                launch = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
                launch.setComponent(new ComponentName(app, act));
            }

            if (launch != null) {
                // If no activity resolves, nothing is stored.
                ResolveInfo resolve = packageManager.resolveActivity(launch, 0);
                if (resolve != null) {
                    ModuleElement element = getElement();
                    if (element != null) {
                        LocalBroadcastManager broadcast = getBroadcastManager();
                        // editReceiver listens for "Edit_favorite_result" from this point on.
                        IntentFilter edit = new IntentFilter("Edit_favorite_result");
                        broadcast.registerReceiver(editReceiver, edit);
                        ElementParcel add = new ElementParcel();
                        // The new record goes after the current entries. column is the list size,
                        // label is the module's folder, iconName is the resolved app label, action
                        // is the class (possibly null) and extra is the package. favoriteItems
                        // itself is not changed here.
                        add.column = favoriteItems.size();
                        add.label = element.packageName;
                        add.iconName = (String) resolve.loadLabel(this.packageManager);
                        add.action = act;
                        add.extra = app;
                        Intent adding = new Intent(getContext(), SaveLoad_Service.class);
                        adding.putExtra("actionBD", 16);
                        adding.putExtra("action", "add");
                        adding.putExtra("Favorite_element", add);
                        activity.startService(adding);
                    }
                }
            }
        }
    }

    public final LocalBroadcastManager getBroadcastManager() {
        LocalBroadcastManager localBroadcastManager = this.broadcastManager;
        // Recreates the manager lazily if the field is null.
        return localBroadcastManager != null ? localBroadcastManager : (this.broadcastManager = LocalBroadcastManager.getInstance(this.activity));
    }

    public final ModuleElement getElement() {
        // A non-zero elementId is looked up through the host. Otherwise the parcelable argument is
        // used, or null when there are no arguments.
        return elementId != 0 ? ((Speed_Activity) this.listener).getModuleAt(elementId) : (getArguments() != null ? (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement") : null);
    }

    public final void loadFavorites(ModuleElement element) {
        // Cleared first so repeated loads don't duplicate entries.
        favoriteItems.clear();
        String folder = element.packageName;
        ArrayList elements = new ArrayList();
        HashMap favoritesMap = SaveLoad_Service.thirdMap;
        if (favoritesMap != null && !favoritesMap.isEmpty()) {
            // Keeps records whose label equals the folder; a null folder matches none.
            for (Map.Entry mapEntry : (Set<Map.Entry>) favoritesMap.entrySet()) {
                ElementParcel value = (ElementParcel) mapEntry.getValue();
                String label = value.label;
                if (label != null && label.equals(folder)) {
                    elements.add(value);
                }
            }
        }
        // The order from ElementComparator(2) defines the columns.
        Collections.sort(elements, new ElementComparator(2));
        for (int i = 0; i < elements.size(); i++) {
            ElementParcel favElement = (ElementParcel) elements.get(i);
            // Gaps are closed: stored columns 0, 2, 5 become 0, 1, 2, and only the two changed
            // records are written back with actionBD 16.
            if (i != favElement.column) {
                favElement.column = i;
                Intent adding = new Intent(getContext(), SaveLoad_Service.class);
                adding.putExtra("actionBD", 16);
                adding.putExtra("Favorite_element", favElement);
                activity.startService(adding);
            }
            Intent launch;
            if (favElement.action == null) {
                launch = packageManager.getLaunchIntentForPackage(favElement.extra);
            } else {
                launch = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
                launch.setComponent(new ComponentName(favElement.extra, favElement.action));
            }
            // Entries with no launch intent or no resolvable activity are left out of
            // favoriteItems but stay in storage.
            if (launch == null) {
                continue;
            }
            ResolveInfo resolveInfo = packageManager.resolveActivity(launch, 0);
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo.applicationInfo.packageName;
                String str2 = activityInfo.name;
                AppEntry2 entry = new AppEntry2();
                // The stored row is kept as sortIndex; saveFavoritesOrder and updateFavorite send
                // it back as row.
                entry.sortIndex = ((ElementParcel) elements.get(i)).row;
                // A stored iconName overrides the resolved app label.
                if (favElement.iconName == null) {
                    entry.label = resolveInfo.loadLabel(this.packageManager);
                } else {
                    entry.label = favElement.iconName;
                }
                entry.initLaunchIntent(new ComponentName(packageName, str2));
                entry.icon = IconCache.instance.getIcon(this.activity, resolveInfo, packageManager);
                entry.packageName = packageName;
                // versionName holds the activity class name; updateIcon rebuilds the component
                // from packageName and versionName.
                entry.versionName = str2;
                favoriteItems.add(entry);
            }
        }
    }

    public final void updateFavorite(Intent intent) {
        String app = intent.getStringExtra("app");
        // pos defaults to 0 and must be a valid index into favoriteItems.
        int pos = intent.getIntExtra("pos", 0);
        String act = intent.getStringExtra("class");

        if (app != null) {
            Intent launch;
            if (act == null) {
                launch = packageManager.getLaunchIntentForPackage(app);
            } else {
                launch = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
                launch.setComponent(new ComponentName(app, act));
            }
            if (launch != null) {
                ResolveInfo resolve = packageManager.resolveActivity(launch, 0);
                if (resolve != null) {
                    ActivityInfo info = resolve.activityInfo;
                    String pkg = info.applicationInfo.packageName;
                    String cls = info.name;
                    // The entry is updated in place, so it keeps its sortIndex.
                    AppEntry2 update = (AppEntry2) favoriteItems.get(pos);
                    update.label = resolve.loadLabel(this.packageManager);
                    update.initLaunchIntent(new ComponentName(pkg, cls));
                    update.icon = IconCache.instance.getIcon(activity, resolve, this.packageManager);
                    update.packageName = pkg;
                    update.versionName = cls;
                    // Rebuilds the adapter so the new label and icon show.
                    reloadLayout();

                    // Only row, iconName, action and extra are set, with row taken from the
                    // entry's sortIndex.
                    ElementParcel favoriteElement = new ElementParcel();
                    favoriteElement.row = update.sortIndex;
                    favoriteElement.iconName = (String) resolve.loadLabel(packageManager);
                    favoriteElement.action = act;
                    favoriteElement.extra = app;
                    Intent editing = new Intent(getContext(), SaveLoad_Service.class);
                    editing.putExtra("actionBD", 16);
                    editing.putExtra("Favorite_element", favoriteElement);
                    this.activity.startService(editing);
                }
            }
        }

    }

    /**
     * A "drawable" name loads that icon through IconCache. Without one, the activity's own icon is
     * restored by resolving the stored package and class, and a failed resolve keeps the current
     * icon.
     */
    public final void updateIcon(Intent intent) {
        int pos = intent.getIntExtra("pos", 0);
        String drawable = intent.getStringExtra("drawable");
        if (drawable != null) {
            Drawable icon = IconCache.instance.getIconByName(activity, this.packageManager, drawable);
            ((AppEntry2) this.favoriteItems.get(pos)).icon = icon;
            this.reloadLayout();
        } else {
            PackageManager manager = activity.getPackageManager();
            Intent intent2 = (new Intent("android.intent.action.MAIN", null)).addCategory("android.intent.category.LAUNCHER");
            AppEntry2 entry1 = (AppEntry2) this.favoriteItems.get(pos);
            intent2.setComponent(new ComponentName(entry1.packageName, entry1.versionName));
            ResolveInfo info = manager.resolveActivity(intent2, 0);
            if (info != null) {
                Drawable updIcon = info.activityInfo.loadIcon(manager);
                ((AppEntry2) this.favoriteItems.get(pos)).icon = updIcon;
            }
            this.reloadLayout();
        }

        // IconCache.reload runs after either branch.
        IconCache.instance.reload(activity, this.packageManager);
    }

    /**
     * Repeats the weight parsing of onCreateView on a new layout manager and attaches a new
     * adapter. It does not touch the recycler view's curve fields, and it skips updateWeights
     * while layoutLocked is set.
     */
    public final void reloadLayout() {
        ModuleElement element = this.getElement();
        if (element != null) {
            layoutManager = new custom_LayoutManager(this);
            String iconName = getElement().iconPath;
            int i2 = element.minHeight;
            int i3 = i2;
            // Same default as onCreateView: -1 or 0 becomes 5.
            if (i3 == -1 || i3 == 0) {
                i3 = 5;
            }
            int i = 0;
            int i4 = 0;
            if (iconName != null) {
                ArrayList arrayList2 = new ArrayList(Arrays.asList(iconName.split(":")));
                ArrayList arrayList3 = new ArrayList(Arrays.asList(((String) arrayList2.get(0)).split(",")));
                ArrayList arrayList4 = new ArrayList(Arrays.asList(((String) arrayList2.get(1)).split(",")));
                scales = new ArrayList();
                offsets = new ArrayList();
                for (int i6 = 0; i6 < arrayList3.size(); i6++) {
                    this.scales.add(Float.valueOf(Float.parseFloat((String) arrayList3.get(i6))));
                    this.offsets.add(Float.valueOf(Float.parseFloat((String) arrayList4.get(i6))));
                }
                // Width and height stay 0 unless a third part is present.
                if (arrayList2.size() > 2) {
                    ArrayList arrayList5 = new ArrayList(Arrays.asList(((String) arrayList2.get(2)).split(",")));
                    int parseInt = Integer.parseInt((String) arrayList5.get(0));
                    i4 = Integer.parseInt((String) arrayList5.get(1));
                    i = parseInt;
                }
                this.layoutManager.oldWidth = i;
                this.layoutManager.oldHeight = i4;
                if (!this.layoutLocked) {
                    this.layoutManager.updateWeights(this.scales, this.offsets);
                }
            }
            this.layoutManager.maxVisibleItems = i3;
            if (element.title.equals("o_favorite")) {
                this.layoutManager.setOrientation(1);
                recyclerView.setLayoutManager(this.layoutManager);
                recyclerView.setAdapter(new WidgetAdapter(this, 0));
            } else {
                this.layoutManager.setOrientation(0);
                recyclerView.setLayoutManager(this.layoutManager);
                recyclerView.setAdapter(new WidgetAdapter(this, 1));
            }
        }
    }

}
