/*
 * Handles activity results for a FavoritesFragment, with the requestType fixed at construction
 * choosing one of four handlers. Three of them check the shared pending-result record in static
 * MyMethods fields (resultIntent, resultType, resultFragmentId), clear it, and pass the returned
 * Intent to one fragment method: addFavorite, updateIcon or updateFavorite. The fourth reads an
 * "action" code from a menu result. It then edits the fragment's favoriteItems or its
 * ModuleElement, persists the change by starting SaveLoad_Service with an "actionBD" code, and
 * redraws with reloadLayout. Some menu actions instead launch another picker through the
 * fragment's launchers, setting MyMethods.resultType first so the later result is recognised.
 */
package app.launcher;

import app.service.tasks.AppEntry2;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.widget3.ElementParcel;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.applications_menu;
import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;

import java.util.ArrayList;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    /**
     * Selects the branch in onActivityResult: 0, 1 and 2 each have their own branch, and every
     * other value takes the default branch.
     */
    public final int requestType;
    public final FavoritesFragment host;

    public ActivityResultHandler(FavoritesFragment host, int requestType) {
        this.requestType = requestType;
        this.host = host;
    }

    /**
     * Every branch acts only when the result code is -1 (Activity.RESULT_OK); cancelled results
     * change nothing, including the shared MyMethods record.
     */
    @Override
    public final void onActivityResult(ActivityResult o) {
        switch (this.requestType) {
            case 0:
                ActivityResult result = (ActivityResult) o;
                FavoritesFragment fragment = this.host;
                fragment.getClass();
                if (result.getResultCode() == -1) {
                    // The shared record is reset only when it was set for this fragment's element,
                    // so a pending record for another fragment survives; the reset values are
                    // null, 0 and -1.
                    if (MyMethods.resultFragmentId == fragment.elementId) {
                        MyMethods.resultIntent = null;
                        MyMethods.resultType = 0;
                        MyMethods.resultFragmentId = -1;
                    }
                    // The record is already cleared at this point, so a result without data still
                    // consumes it but adds nothing.
                    Intent data = result.getData();
                    if (data != null) {
                        fragment.addFavorite(data);
                    }
                }
                break;
            case 1:
                ActivityResult result1 = (ActivityResult) o;
                FavoritesFragment fragment1 = this.host;
                fragment1.getClass();
                if (result1.getResultCode() == -1) {
                    // Same ownership check as the add branch, so only this fragment's pending
                    // record is cleared before the icon update.
                    if (MyMethods.resultFragmentId == fragment1.elementId) {
                        MyMethods.resultIntent = null;
                        MyMethods.resultType = 0;
                        MyMethods.resultFragmentId = -1;
                    }
                    Intent data = result1.getData();
                    if (data != null) {
                        fragment1.updateIcon(data);
                    }
                }
                break;
            case 2:
                ActivityResult result2 = (ActivityResult) o;
                FavoritesFragment host = this.host;
                if (result2.getResultCode() == -1) {
                    Intent data = result2.getData();
                    if (data != null) {
                        // Missing extras fall back to null names, id -1, pos 0 and action 0, so an
                        // Intent with no extras runs the action 0 branch on item 0: the label
                        // becomes null and nothing is persisted.
                        String name = data.getStringExtra("name");
                        String packageName = data.getStringExtra("app");
                        int rowId = data.getIntExtra("id", -1);
                        int position = data.getIntExtra("pos", 0);
                        int action = data.getIntExtra("action", 0);
                        ArrayList<AppEntry2> items = host.favoriteItems;
                        // Action 0 renames. The label is changed in memory first; it is saved
                        // (actionBD 16 with the row id, new name and position as column) and
                        // redrawn only when both the name and a row id are present.
                        if (action == 0) {
                            items.get(position).label = name;
                            if (name != null && rowId != -1) {
                                ElementParcel parcel = new ElementParcel();
                                parcel.row = rowId;
                                parcel.iconName = name;
                                parcel.column = position;
                                Intent intent = new Intent(host.requireContext(), SaveLoad_Service.class);
                                intent.putExtra("actionBD", 16);
                                intent.putExtra("Favorite_element", parcel);
                                host.activity.startService(intent);
                                host.reloadLayout();
                            }

                        }
                        // Action 1 removes. The service is told about the row before the list
                        // entry is dropped; saveFavoritesOrder then stores the shifted order, e.g.
                        // removing position 1 from [A, B, C] leaves C at position 1.
                        if (action == 1) {
                            ElementParcel parcel = new ElementParcel();
                            parcel.row = rowId;
                            Intent intent = new Intent(host.requireContext(), SaveLoad_Service.class);
                            intent.putExtra("actionBD", 17);
                            intent.putExtra("Favorite_element", parcel);
                            host.activity.startService(intent);

                            items.remove(position);
                            host.reloadLayout();
                            host.saveFavoritesOrder();
                        }
                        // Action 2 starts a replacement pick. resultType 1 is set before
                        // launching, and the slot position and elementId travel in the Intent so
                        // the result can be matched to this slot.
                        if (action == 2) {
                            Intent intent = new Intent(host.activity, applications_menu.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("add_menu", 2);
                            intent.putExtra("fragment", host.elementId);
                            MyMethods.resultType = 1;
                            Log.i("result_idrgdhdhb", "action == 2 " + host.getTag());
                            host.elementPickLauncher.launch(intent);
                        }
                        // Action 3 sends ACTION_DELETE for a "package:" URI built from the "app"
                        // extra, which asks the system to uninstall that package.
                        if (action == 3) {
                            Uri uri = Uri.fromParts("package", packageName, null);
                            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                            host.startActivity(intent);
                        }
                        // Action 13 sets the element's minHeight from "number_element". A missing
                        // value (-1), 0 or the current height is ignored; here the layout is
                        // redrawn before the settings are saved with actionBD 2.
                        if (action == 13) {
                            ModuleElement settings = host.getElement();
                            int h2 = data.getIntExtra("number_element", -1);
                            if (settings != null && h2 != -1 && h2 != 0 && h2 != settings.minHeight) {
                                settings.minHeight = h2;
                                host.reloadLayout();
                                Intent intent = new Intent(host.activity, SaveLoad_Service.class);
                                intent.putExtra("actionBD", 2);
                                intent.putExtra("SaveLoadModuleElement", settings);
                                host.activity.startService(intent);
                            }

                        }
                        // Action 5 stores the "app" extra as the element's packageName, saves it,
                        // and runs loadFavorites with the updated settings before redrawing.
                        if (action == 5) {
                            ModuleElement settings = host.getElement();
                            if (settings != null) {
                                settings.packageName = packageName;

                                Intent intent = new Intent(host.activity, SaveLoad_Service.class);
                                intent.putExtra("actionBD", 2);
                                intent.putExtra("SaveLoadModuleElement", settings);
                                host.activity.startService(intent);
                                host.loadFavorites(settings);
                                host.reloadLayout();
                            }
                        }
                        // Action 6 opens the icon-pack chooser. versionName holds the activity
                        // class name (LauncherReceiver stores it there), so package plus
                        // versionName form the component, sent as its toString form; resultType 2
                        // marks the pending icon pick.
                        if (action == 6) {
                            Intent intent = new Intent(host.activity, Choes_icon_for_iconPack.class);
                            AppEntry2 app = items.get(position);
                            ComponentName name_icon = new ComponentName(app.packageName, app.versionName);

                            intent.putExtra("app", name_icon.toString());
                            intent.putExtra("pos", position);
                            intent.putExtra("fragment", host.elementId);
                            MyMethods.resultType = 2;
                            host.iconPickLauncher.launch(intent);
                        }
                        // Action 4 locks the layout; AppViewHolder unlocks it on a short tap while
                        // pendingSave is false.
                        if (action == 4) {
                            host.layoutLocked = true;
                            host.reloadLayout();

                        }
                        // Action 7 mirrors the "cycle_scroll" flag into pendingSave and stores it
                        // on the element as the string "true" or "false" in className before
                        // saving.
                        if (action == 7) {
                            boolean cycle = data.getBooleanExtra("cycle_scroll", false);
                            if (host.pendingSave != cycle) {
                                host.pendingSave = cycle;
                                ModuleElement settings = host.getElement();
                                if (settings != null) {
                                    if (cycle) {
                                        settings.className = "true";
                                    } else settings.className = "false";
                                    Intent intent = new Intent(host.activity, SaveLoad_Service.class);
                                    intent.putExtra("actionBD", 2);
                                    intent.putExtra("SaveLoadModuleElement", settings);
                                    host.activity.startService(intent);
                                    host.reloadLayout();
                                }
                            }
                        }
                        // This comparison runs after every action code, not only 7. Because
                        // cycle_scroll defaults to false, any result without that extra clears a
                        // set pendingSave and saves "false". For action 7 the block above has
                        // already synced the flag, so nothing changes here.
                        boolean cycle = data.getBooleanExtra("cycle_scroll", false);
                        if (host.pendingSave != cycle) {
                            host.pendingSave = cycle;
                            ModuleElement settings = host.getElement();
                            if (settings != null) {
                                if (cycle) {
                                    settings.className = "true";
                                } else settings.className = "false";
                                Intent intent = new Intent(host.activity, SaveLoad_Service.class);
                                intent.putExtra("actionBD", 2);
                                intent.putExtra("SaveLoadModuleElement", settings);
                                host.activity.startService(intent);
                                host.reloadLayout();


                            }
                        }
                    }
                }
                break;
            // Any requestType other than 0, 1 or 2 lands here and passes the data to
            // updateFavorite after the same ownership-checked reset.
            default:
                ActivityResult result3 = (ActivityResult) o;
                FavoritesFragment fragment2 = this.host;
                fragment2.getClass();
                if (result3.getResultCode() == -1) {
                    if (MyMethods.resultFragmentId == fragment2.elementId) {
                        MyMethods.resultIntent = null;
                        MyMethods.resultType = 0;
                        MyMethods.resultFragmentId = -1;
                    }
                    Intent data = result3.getData();
                    if (data != null) {
                        fragment2.updateFavorite(data);
                    }
                }
                break;
        }
    }
}
