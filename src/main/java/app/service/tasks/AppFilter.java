/*
 * Filters the app list shared through the static applications_menu.appList for the menu's adapter,
 * matching on the label text, with the menu's filterVisible flag deciding whether hidden entries
 * take part.
 */
package app.service.tasks;

import android.widget.Filter;

import com.talvotro.motorcar.applications_menu;

import java.util.ArrayList;

/**
 * Filtering builds the list and returns it in the results; publishResults installs it as
 * adapter.items and refreshes the adapter.
 */
public final class AppFilter extends Filter {
    public final AppListAdapter adapter;

    public AppFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        String query = constraint.toString();
        Filter.FilterResults results = new Filter.FilterResults();
        // An empty query restores the unfiltered list: the whole appList while filterVisible is
        // set, otherwise visibleEntries(). In the first case the adapter's items end up as the
        // very same list object as appList.
        if (query.isEmpty()) {
            if (adapter.menu.filterVisible) {
                results.values = applications_menu.appList;
            } else {
                results.values = AppListAdapter.visibleEntries();
            }
        } else {
            ArrayList<AppEntry2> filtered = new ArrayList<>();
            for (AppEntry2 entry : (ArrayList<AppEntry2>) applications_menu.appList) {
                if (adapter.menu.filterVisible) {
                    // Labels pass through String.valueOf, so a null label is matched as the text
                    // "null". For example, query "MAP" is lowercased to "map" and matches the
                    // label "Street Maps".
                    if (String.valueOf(entry.label).toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(entry);
                    }
                } else if (String.valueOf(entry.label).toLowerCase().contains(query.toLowerCase())
                        && entry.visible) {
                    filtered.add(entry);
                }
            }
            results.values = filtered;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        adapter.items = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
