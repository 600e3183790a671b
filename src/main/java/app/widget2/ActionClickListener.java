/*
 * Runs one of three actions on the design fragment reached through holder.source, chosen by mode.
 * Mode 0 opens a system chooser to pick an image and falls back to a dialog if launching throws.
 * Mode 1 deletes the selected files, drops their preference entries and matching items, then
 * leaves selection mode. Any other mode starts selection mode with an empty list. Modes 1 and
 * default share the fragment's selectedNames, selectionMode and adapter, so the default branch is
 * what gives mode 1 a list to walk.
 */
package app.widget2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.MarketLinkClickListener;

import java.io.File;
import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Supplies the fragment through its source field, which every branch casts to
     * WidgetDesignFragment.
     */
    public final DesignAdapter holder;
    /**
     * Fixed at construction; 0 and 1 pick their own branch and any other value falls to default.
     */
    public final int mode;

    public ActionClickListener(DesignAdapter holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:

                final WidgetDesignFragment fragment = (WidgetDesignFragment) holder.source;
                try {
                    // Создаем интент для выбора изображения
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    // Wrapping the intent in a chooser lets the user pick which app supplies the
                    // image; the chooser title is a string resource.
                    Intent chooser = Intent.createChooser(
                            intent,
                            fragment.getString(2131886226) // Текст для диалогового окна выбора
                    );
                    // If launching throws for any reason, for example when no app can handle the
                    // intent, the catch block shows a dialog instead.
                    fragment.pickLauncher.launch(chooser);
                } catch (Exception e) {
                    // The dialog is built on the fragment's activity; the market-link listener
                    // receives the fragment, and the dismiss listener gets its own fixed code.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.activity);
                    alertDialog.setPositiveButton(2131886299, new MarketLinkClickListener(1, fragment));
                    alertDialog.setNegativeButton(2131886238, new DialogDismissListener(9));
                    final AlertDialog d = alertDialog.create();
                    d.setTitle(fragment.getString(2131886346));
                    d.setMessage(fragment.getString(2131886345));
                    d.show();
                }
                break;
            case 1:

                final WidgetDesignFragment fragment1 = (WidgetDesignFragment) holder.source;
                // Each selected name is treated as a file path.
                for (String name : fragment1.selectedNames) {
                    File file = new File(name);
                    // Only existing regular files are handled; directories and missing paths leave
                    // both preferences and items untouched.
                    if (file.exists() && file.isFile()) {
                        boolean res = file.delete();
                        // The preference entry keyed by the path is removed only when the delete
                        // succeeded, but the matching item below is removed whenever the file
                        // existed.
                        if (res) {
                            SharedPreferences.Editor ed1 = fragment1.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
                            ed1.remove(name);
                            ed1.apply();
                        }
                        for (ItemKey key: fragment1.items) {
                            if (key.label != null && key.label.equals(name)) {
                                // Breaking right after removal is needed, because continuing a
                                // for-each after changing the list would throw
                                // ConcurrentModificationException; only the first item whose label
                                // matches is removed.
                                fragment1.items.remove(key);
                                break;
                            }
                        }
                    }
                }
                fragment1.selectedNames.clear();
                // Ends selection mode; the full notify redraws every row so selection marks
                // disappear.
                fragment1.selectedNames = null;
                fragment1.selectionMode = false;
                fragment1.adapter.notifyDataSetChanged();

                break;
            default:
                DesignAdapter holder2 = holder;

                ArrayList<String> list = new ArrayList<>();
                final WidgetDesignFragment fragment2 = (WidgetDesignFragment) holder2.source;
                // A fresh empty list replaces any earlier selection each time selection mode
                // starts.
                fragment2.selectedNames = list;
                fragment2.selectionMode = true;
                fragment2.adapter.notifyDataSetChanged();

                break;
        }
    }
}
