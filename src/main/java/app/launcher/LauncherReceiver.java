/*
 * Receives broadcasts for a FavoritesFragment, with the kind fixed at construction choosing one of
 * three handlers. Kind 0 either leaves edit mode by unregistering the fragment's colorReceiver or
 * applies a broadcast text colour to the favourites' name labels. Kind 1 redraws the fragment when
 * a module-element broadcast matches its element id. Any other kind turns an "add" broadcast into
 * a new AppEntry2 appended to favoriteItems, then unregisters itself.
 */
package app.launcher;

import app.service.tasks.AppEntry2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import helpers.IntentFactory;

import app.widget3.ElementParcel;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.SaveLoad_Service;

import icons.IconCache;

public final class LauncherReceiver extends BroadcastReceiver {
    public final int kind;
    public final FavoritesFragment host;

    public LauncherReceiver(FavoritesFragment host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // A null Intent is ignored in every kind.
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    FavoritesFragment fragment = this.host;
                    // "exit_edit_mode" is checked first, so a tip on the same broadcast is
                    // ignored.
                    if (action != null && action.equals("exit_edit_mode")) {
                        fragment.getBroadcastManager().unregisterReceiver(fragment.colorReceiver);
                    } else if (tip != null && tip.equals("color_name")) {
                        // While resumed, the visible labels are recoloured right away; otherwise
                        // only the stored widgetColor changes. A missing colour extra gives 0.
                        if (fragment.resumed) {
                            if (fragment.recyclerView.getAdapter() != null) {
                                int color = intent.getIntExtra("color", 0);
                                fragment.widgetColor = color;
                                // The loop runs to the item count, but getChildAt returns null
                                // past the attached children, so only attached rows are
                                // recoloured.
                                for (int i = 0; i < fragment.recyclerView.getAdapter().getItemCount(); i++) {
                                    View child = fragment.recyclerView.getChildAt(i);
                                    if (child != null) {
                                        TextView name = (AppCompatTextView) child.findViewWithTag("name");
                                        if (name != null) {
                                            name.setTextColor(fragment.widgetColor);
                                        }
                                    }
                                }
                            }
                        } else {
                            fragment.widgetColor = intent.getIntExtra("color", 0);
                        }
                    } else if (tip != null) {
                        tip.equals("color_widget");
                    }
                }
                break;
            case 1:
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    ModuleElement settings = intent.getParcelableExtra("SaveLoadModuleElement");
                    // All four conditions must hold; an elementId of 0 never triggers a reload,
                    // and the match is against the static SaveLoad_Service.errorCount.
                    if (action != null && settings != null && this.host.elementId != 0 && this.host.elementId == SaveLoad_Service.errorCount) {
                        this.host.reloadLayout();
                    }
                }
                break;
            default:
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    if (action != null && "add".equals(action)) {
                        ElementParcel parcel = intent.getParcelableExtra("Favorite_element");
                        if (parcel != null) {
                            String extra = parcel.action;
                            FavoritesFragment fragment = this.host;
                            Intent launchIntent = null;
                            // parcel.extra holds the package and parcel.action the activity class.
                            // With no class, the package's default launch Intent is used, which is
                            // null for a package without one.
                            if (extra == null) {
                                launchIntent = fragment.packageManager.getLaunchIntentForPackage(parcel.extra);
                            } else {
                                // With a class given, an explicit MAIN/LAUNCHER Intent is built
                                // for that exact component.
                                launchIntent = IntentFactory.create("android.intent.action.MAIN",
                                        "android.intent.category.LAUNCHER");
                                launchIntent.setComponent(new ComponentName(parcel.extra, parcel.action));
                            }
                            if (launchIntent != null) {
                                // If nothing resolves, no entry is added and this receiver stays
                                // registered for a later "add".
                                ResolveInfo launcher = fragment.packageManager.resolveActivity(launchIntent, 0);
                                if (launcher != null) {
                                    String packageName = launcher.activityInfo.applicationInfo.packageName;
                                    String name = launcher.activityInfo.name;
                                    AppEntry2 entry = new AppEntry2();
                                    // The parcel's row becomes the sort index. versionName stores
                                    // the activity class name, which ActivityResultHandler's icon
                                    // action reads back as a component class.
                                    entry.sortIndex = parcel.row;
                                    entry.label = launcher.loadLabel(fragment.packageManager);
                                    entry.initLaunchIntent(new ComponentName(packageName, name));
                                    entry.icon = IconCache.instance.getIcon(fragment.activity, launcher, fragment.packageManager);
                                    entry.packageName = packageName;
                                    entry.versionName = name;
                                    fragment.favoriteItems.add(entry);
                                    fragment.reloadLayout();
                                    // The receiver unregisters itself after the first successful
                                    // add, so later "add" broadcasts do not reach this instance.
                                    fragment.getBroadcastManager().unregisterReceiver(this);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
