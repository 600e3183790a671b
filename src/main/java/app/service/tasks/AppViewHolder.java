/*
 * Binds one row of the applications menu and acts on taps according to the owning menu's mode.
 * Mode 1 either toggles whether an app is hidden, kept as rows of VISIBLE_TABLE_NAME, or launches
 * the app. Modes 2, 3 and 6 hand the chosen app back to the caller through an activity result, a
 * preference or a shortcut dialog. Modes 4 and 5 toggle entries in menu.checkboxApps, and mode 5
 * also edits the "autorun_app_new1" preference. Rows are refreshed with notifyItemChanged after
 * each in-place change, so the adapter's items must still be the list the clicked position refers
 * to.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.odometer.DatabaseProvider;
import app.widget.ShortcutHelper;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.app_menu.dialog_shortcut;
import com.talvotro.motorcar.applications_menu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ImageView iconView;
    public final ImageView badgeView;
    public final TextView labelView;
    public final ImageView actionView;
    public final AppListAdapter adapter;

    /**
     * Click and long-click listeners go on the inner "item" layout rather than on the root view,
     * and this holder serves as both listeners.
     */
    public AppViewHolder(AppListAdapter outer, View root) {
        super(root);
        adapter = outer;
        iconView = root.findViewById(R.id.

                content_icon);
        badgeView = root.findViewById(R.id.

                icon);
        labelView = root.findViewById(R.id.

                label);
        LinearLayout rowLayout
                = root.findViewById(R.id.

                item);
        actionView = root.findViewById(R.id.

                ic_arrow);
        rowLayout.setOnClickListener(this);
        rowLayout.

                setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The entry and the index are both read from getPosition(), and a mode outside 1 to 6
        // makes the tap do nothing.
        applications_menu menu = adapter.menu;
        AppEntry2 entry = (AppEntry2) adapter.items.get(getPosition());
        int index = getPosition();

        if (menu.mode == 1) {
            // While filterVisible is set, a tap toggles the app's hidden state instead of
            // launching it.
            if (menu.filterVisible) {
                if (entry.visible) {
                    // Hiding an app writes its package, with versionName as the class column and
                    // USE_APP 1, inside one transaction.
                    SQLiteDatabase db = DatabaseProvider.getHelper(menu).getWritableDatabase();
                    db.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("VISIBLE_PACKAGE", entry.packageName);
                        values.put("VISIBLE_CLASS", entry.versionName);
                        values.put("USE_APP", 1);
                        // update returns the number of changed rows, so the first hide of an app
                        // changes 0 rows and falls through to insertOrThrow.
                        int affected = db.update("VISIBLE_TABLE_NAME", values,
                                "VISIBLE_PACKAGE = ? AND VISIBLE_CLASS = ?",
                                new String[]{entry.packageName, entry.versionName});
                        if (affected != 1) {
                            db.insertOrThrow("VISIBLE_TABLE_NAME", null, values);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    // The in-memory flag is flipped even when the database write threw, because
                    // exceptions are only printed.
                    entry.visible = false;
                    menu.adapter.notifyItemChanged(index);
                } else {
                    // Unhiding deletes the app's row, so an app without a row counts as visible.
                    SQLiteDatabase db = DatabaseProvider.getHelper(menu).getWritableDatabase();
                    db.beginTransaction();
                    Log.i("onItemClickedhhhh", "deleteElement ");
                    try {
                        db.delete("VISIBLE_TABLE_NAME",
                                "VISIBLE_PACKAGE = ? AND VISIBLE_CLASS = ?",
                                new String[]{entry.packageName, entry.versionName});
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                        db.close();
                    }
                    entry.visible = true;
                    menu.adapter.notifyItemChanged(index);
                }
            } else if (menu.getPackageManager().getLaunchIntentForPackage(entry.packageName) != null) {
                try {
                    // Only when lightMode is 4 and the package matches this one name does
                    // MyService first get a run=10 command before the launch.
                    if (MyMethods.lightMode == 4 && entry.packageName.equals("com.android.vending")) {
                        menu.startService(new Intent(menu, MyService.class).putExtra("run", 10));
                    }
                    menu.startActivity(entry.launchIntent);
                } catch (Exception ignore) {
                    // Any exception from starting the service or the activity ends in the
                    // app_icon_absent toast.
                    Toast.makeText(menu.getApplicationContext(), menu.getString(R.string.app_icon_absent), Toast.LENGTH_LONG).show();
                }
            }

        } else if (menu.mode == 2) {
            // Mode 2 returns the picked app as RESULT_OK (-1) with its label, package, launch
            // class, and the menu's position and id.
            ComponentName component = entry.launchIntent.getComponent();
            String className = component != null ? component.getClassName() : null;
            Intent result = new Intent();
            result.putExtra("name", entry.label);
            result.putExtra("app", entry.packageName);
            result.putExtra("class", className);
            result.putExtra("pos", menu.position);
            result.putExtra("id", menu.id);
            // The same result is also copied into the static MyMethods fields, with the fragment
            // id defaulting to -1 when the launching intent has no "fragment" extra.
            MyMethods.resultFragmentId = menu.getIntent().getIntExtra("fragment", -1);
            MyMethods.resultIntent = result;
            menu.setResult(-1, result);
            menu.finish();

        } else if (menu.mode == 3) {
            // Mode 3 offers the app's launcher shortcuts when it has any. Otherwise, including
            // when the query throws or the API level is below 25, it stores the app as the widget
            // target and closes the menu.
            if (Build.VERSION.SDK_INT >= 25) {
                LauncherApps launcher = (LauncherApps) menu.getSystemService("launcherapps");
                // On API 25 and above, a null LauncherApps service makes the tap do nothing, and
                // the menu stays open.
                if (launcher != null) {
                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                    ShortcutHelper.setQueryFlags(query);
                    // The shortcut query targets the component built from packageName and
                    // versionName, while the stored fallback uses the launch intent's class.
                    ShortcutHelper.setActivity(query, new ComponentName(entry.packageName, entry.versionName));
                    try {
                        List<ShortcutInfo> shortcuts = launcher.getShortcuts(query, Process.myUserHandle());
                        if (shortcuts != null && !shortcuts.isEmpty()) {
                            Intent dialog = new Intent(menu, dialog_shortcut.class);
                            dialog.putExtra("packageapp", entry.packageName);
                            dialog.putExtra("classapp", entry.versionName);
                            dialog.putExtra("position", index);
                            dialog.putExtra("add_menu", menu.mode);
                            // Request code 3 identifies this dialog's result when it comes back to
                            // the menu.
                            menu.startActivityForResult(dialog, 3);
                            menu.overridePendingTransition(0, R.anim.dialog_exit);
                        } else {
                            ComponentName component = entry.launchIntent.getComponent();
                            String className = component != null ? component.getClassName() : null;
                            SharedPreferences prefs = menu.getSharedPreferences("widget_pref", 0);
                            // The stored value is "package,class", e.g.
                            // "com.example.app,com.example.app.Main". A launch intent without a
                            // component gives "com.example.app,null".
                            String value = entry.packageName + "," + className;
                            prefs.edit().putString(menu.Tip_Widget, value).apply();
                            menu.finish();
                        }
                    } catch (Exception e) {
                        ComponentName component = entry.launchIntent.getComponent();
                        String className = component != null ? component.getClassName() : null;
                        SharedPreferences prefs = menu.getSharedPreferences("widget_pref", 0);
                        String value = entry.packageName + "," + className;
                        prefs.edit().putString(menu.Tip_Widget, value).apply();
                        menu.finish();
                    }
                }
            } else {
                ComponentName component = entry.launchIntent.getComponent();
                String className = component != null ? component.getClassName() : null;
                SharedPreferences prefs = menu.getSharedPreferences("widget_pref", 0);
                String value = entry.packageName + "," + className;
                prefs.edit().putString(menu.Tip_Widget, value).apply();
                menu.finish();
            }

        } else if (menu.mode == 4) {
            // Mode 4 toggles the package name in checkboxApps, so a second tap on the same row
            // unchecks it.
            if (menu.checkboxApps.contains(entry.packageName)) {
                menu.checkboxApps.remove(entry.packageName);
            } else {
                menu.checkboxApps.add(entry.packageName);
            }
            menu.adapter.notifyItemChanged(index);

        } else if (menu.mode == 5) {
            // Mode 5 keys checkboxApps by "package:versionName". An unchecked app opens the
            // shortcut dialog under request code 2, and a checked app is removed from the autorun
            // preference.
            if (!menu.checkboxApps.contains(entry.packageName + ":" + entry.versionName)) {
                Intent dialog = new Intent(menu, dialog_shortcut.class);
                dialog.putExtra("packageapp", entry.packageName);
                dialog.putExtra("classapp", entry.versionName);
                dialog.putExtra("position", index);
                dialog.putExtra("add_menu", menu.mode);
                menu.startActivityForResult(dialog, 2);
                menu.overridePendingTransition(0, R.anim.dialog_exit);
            } else {
                SharedPreferences prefs = menu.getSharedPreferences("widget_pref", 0);
                String stored = prefs.getString("autorun_app_new1", "");
                StringBuilder builder = new StringBuilder();
                // With an empty stored preference nothing is written, and the app stays in
                // checkboxApps.
                if (!stored.isEmpty()) {
                    ArrayList<String> items = new ArrayList<>(Arrays.asList(stored.split(",")));
                    for (int i = 0; i < items.size(); i++) {
                        ArrayList<String> parts = new ArrayList<>(Arrays.asList(items.get(i).split(":")));
                        // keep every stored entry except the one for this app
                        if (parts.size() > 1
                                && (parts.get(0) == null
                                || !parts.get(0).equals(entry.packageName)
                                || parts.get(1) == null
                                || !parts.get(1).equals(entry.versionName))) {
                            // Kept entries are rebuilt from their first four parts and need at
                            // least four of them; any parts after the fourth are lost. For
                            // example, "a:A:1:2,b:B:3:4" with app a/A becomes "b:B:3:4".
                            String entryString = parts.get(0) + ":" + parts.get(1) + ":" + parts.get(2) + ":" + parts.get(3);
                            if (builder.length() != 0) {
                                builder.append(",");
                            }
                            builder.append(entryString);
                        }
                    }
                    prefs.edit().putString("autorun_app_new1", builder.toString()).apply();
                    menu.checkboxApps.remove(entry.packageName + ":" + entry.versionName);
                    menu.adapter.notifyItemChanged(index);
                }
            }

        } else if (menu.mode == 6) {
            // Mode 6 works like mode 3, but it uses request code 6 and returns the package and
            // versionName as RESULT_OK instead of writing a preference.
            if (Build.VERSION.SDK_INT >= 25) {
                LauncherApps launcher = (LauncherApps) menu.getSystemService("launcherapps");
                if (launcher != null) {
                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                    ShortcutHelper.setQueryFlags(query);
                    ShortcutHelper.setActivity(query, new ComponentName(entry.packageName, entry.versionName));
                    try {
                        List<ShortcutInfo> shortcuts = launcher.getShortcuts(query, Process.myUserHandle());
                        if (shortcuts != null && !shortcuts.isEmpty()) {
                            Intent dialog = new Intent(menu, dialog_shortcut.class);
                            dialog.putExtra("packageapp", entry.packageName);
                            dialog.putExtra("classapp", entry.versionName);
                            dialog.putExtra("add_menu", menu.mode);
                            dialog.putExtra("position", index);
                            menu.startActivityForResult(dialog, 6);
                            menu.overridePendingTransition(0, R.anim.dialog_exit);
                        } else {
                            Intent result = new Intent();
                            result.putExtra("app", entry.packageName);
                            result.putExtra("class", entry.versionName);
                            menu.setResult(-1, result);
                            menu.finish();
                        }
                    } catch (Exception e) {
                        Intent result = new Intent();
                        result.putExtra("app", entry.packageName);
                        result.putExtra("class", entry.versionName);
                        menu.setResult(-1, result);
                        menu.finish();
                    }
                } else {
                    // Unlike mode 3, a null LauncherApps service also falls back to returning the
                    // app directly.
                    Intent result = new Intent();
                    result.putExtra("app", entry.packageName);
                    result.putExtra("class", entry.versionName);
                    menu.setResult(-1, result);
                    menu.finish();
                }
            } else {
                Intent result = new Intent();
                result.putExtra("app", entry.packageName);
                result.putExtra("class", entry.versionName);
                menu.setResult(-1, result);
                menu.finish();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        applications_menu menu = adapter.menu;
        AppEntry2 entry = (AppEntry2) adapter.items.get(getPosition());
        if (menu.mode == 1) {
            Uri pkg = Uri.fromParts("package", entry.packageName, null);
            // In mode 1, a long press starts ACTION_DELETE on the app's package URI, asking the
            // system to uninstall it. Returning true consumes the long press in every mode.
            menu.startActivity(new Intent("android.intent.action.DELETE", pkg));
        }
        return true;
    }
}
