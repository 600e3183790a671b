/*
 * Supplies a RecyclerView with app entries taken from the menu activity's static appList, and
 * colors each row's badge and action icon from the menu's mode, its checkboxApps set and its
 * filterVisible flag. The constructor picks the item list once: the shared list itself when
 * filterVisible is set, otherwise a new list holding only the visible entries. onCreateViewHolder
 * inflates a row and applies the grid margin. onBindViewHolder reads the menu state on every bind,
 * so changes to mode or checkboxApps show on the next bind. getFilter builds a new AppFilter on
 * each call.
 */
package app.service.tasks;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.talvotro.motorcar.applications_menu;
import androidx.recyclerview.widget.RecyclerView;
import helpers.IntentFactory;

import java.util.ArrayList;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public ArrayList items;
    public final applications_menu menu;

    public AppListAdapter(applications_menu menu) {
        this.menu = menu;
        if (menu.filterVisible) {
            // This is the same reference as the static list, so entries added to appList later
            // show up here without building a new list.
            this.items = applications_menu.appList;
        } else {
            // The list is built once here, so entries added to appList later, or visibility
            // changes made afterwards, do not change which entries it holds.
            this.items = AppListAdapter.visibleEntries();
        }
    }

    // Entries of the full app list that are marked visible.
    public static ArrayList visibleEntries() {
        ArrayList list = new ArrayList();
        if (!applications_menu.appList.isEmpty()) {
            for (AppEntry2 entry : (ArrayList<AppEntry2>) applications_menu.appList) {
                if (entry.visible) {
                    list.add(entry);
                }
            }
        }

        return list;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder holder1 = (AppViewHolder) holder;
        AppEntry2 entry = (AppEntry2) this.items.get(position);
        holder1.labelView.setText(entry.label);
        // Mode 4 looks up checkboxApps by package name alone. Mode 5 looks up package and version
        // joined by a colon, so package p with version v gives "p:v". A match shows a red badge
        // and anything else shows a gray one.
        if (this.menu.mode == 4) {
            holder1.badgeView.setVisibility(View.VISIBLE);
            if (this.menu.checkboxApps.contains(entry.packageName)) {
                holder1.badgeView.setColorFilter(Color.RED);
            } else {
                holder1.badgeView.setColorFilter(Color.GRAY);
            }
        } else if (this.menu.mode == 5) {
            holder1.badgeView.setVisibility(View.VISIBLE);
            if (this.menu.checkboxApps.contains(entry.packageName + ":" + entry.versionName)) {
                holder1.badgeView.setColorFilter(Color.RED);
            } else {
                holder1.badgeView.setColorFilter(Color.GRAY);
            }
        } else {
            holder1.badgeView.setVisibility(View.INVISIBLE);
        }

        holder1.iconView.setImageDrawable(entry.icon);
        // The action icon appears only in filter mode. It is gray for visible entries and blue for
        // hidden ones.
        if (this.menu.filterVisible) {
            holder1.actionView.setVisibility(View.VISIBLE);
            if (((AppEntry2) this.items.get(position)).visible) {
                holder1.actionView.setColorFilter(Color.GRAY);
            } else {
                holder1.actionView.setColorFilter(Color.BLUE);
            }
        } else {
            holder1.actionView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = IntentFactory.inflate(parent, 2131492902, parent, false);
        // The cast assumes this child uses RecyclerView.LayoutParams. The menu's gridMargin is applied to
        // all four sides.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.findViewById(2131296426).getLayoutParams();
        int margin = this.menu.gridMargin;
        layoutParams.setMargins(margin, margin, margin, margin);
        return new AppViewHolder(this, inflate);
    }

    @Override
    public final Filter getFilter() {
        return new AppFilter(this);
    }
}
