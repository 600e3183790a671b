/*
 * Runs a new AppFilter over the menu's adapter on every query change or submit, and returns false
 * so that SearchView keeps its default handling.
 */
package app.service.tasks;

import android.widget.SearchView;

import com.talvotro.motorcar.applications_menu;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final applications_menu menu;

    public SearchQueryListener(applications_menu menu) {
        this.menu = menu;
    }

    @Override public boolean onQueryTextChange(String s) {
        new AppFilter(menu.adapter).filter(s);
        return false;
    }
    @Override public boolean onQueryTextSubmit(String s) {
        new AppFilter(menu.adapter).filter(s);
        return false;
    }
}
