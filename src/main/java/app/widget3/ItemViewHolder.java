/*
 * Binds one list row whose icon, when clicked, deletes that row from the owning SettingsFragment's
 * list and saves the remaining entries to the widget_pref preferences.
 */
package app.widget3;

import app.service.tasks.MultiViewAdapter;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Iterator;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiViewAdapter invokeTarget;
    public final AppCompatTextView titleView;

    public ItemViewHolder(MultiViewAdapter adapter, View view) {
        super(view);
        this.invokeTarget = adapter;
        // The title view is only stored here; the icon alone receives clicks.
        AppCompatImageView icon = (AppCompatImageView) view.findViewById(2131296989);
        this.titleView = (AppCompatTextView) view.findViewById(2131296988);
        icon.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Removes this row's entry, notifies the adapter, then rewrites the full list under
        // "error", where the 5 s refresh reads it.
        MultiViewAdapter multiViewAdapter = this.invokeTarget;
        ((SettingsFragment) multiViewAdapter.data).items.remove(getPosition());
        // The adapter's data must be the SettingsFragment, or the cast throws.
        SettingsFragment fragment = (SettingsFragment) multiViewAdapter.data;
        fragment.adapter.notifyItemRemoved(getPosition());
        // Each entry is followed by a comma, so entries a and b are saved as "a,b," and an empty
        // list is saved as an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator it = fragment.items.iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            sb.append(next);
            sb.append(",");
        }
        SharedPreferences.Editor edit = fragment.activity.getSharedPreferences("widget_pref", 0).edit();
        edit.putString("error", sb.toString());
        edit.apply();
    }
}
