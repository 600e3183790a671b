/*
 * Holds one item of the layout picker. A tap on its container asks SaveLoad_Service to update the
 * edited widget (SaveLoad_Service.sharedCount) with the layout name stored on the matching preview
 * container. The adapter's data must be the WidgetLayoutsFragment, whose layouts list is indexed
 * by this holder's adapter position.
 */
package app.widget2;

import app.service.tasks.MultiViewAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.widget3.ElementSettings;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;

import androidx.recyclerview.widget.RecyclerView;

public final class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FrameLayout frame;
    public final MultiViewAdapter adapter;

    public WidgetViewHolder(MultiViewAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.frame = (FrameLayout) view.findViewById(R.id.frame);
        ((FrameLayout) view.findViewById(R.id.container)).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MultiViewAdapter multiViewAdapter = this.adapter;
        // Item n maps to container n, because containers were added in probing order.
        View v = (View) ((WidgetLayoutsFragment) multiViewAdapter.data).layouts.get(getAdapterPosition());
        ElementSettings settings = new ElementSettings();
        settings.cellRow = SaveLoad_Service.sharedCount;
        // valueOf turns the tag into text: for a theme page "city", the second layout gives
        // "citymaket1".
        settings.iconName = String.valueOf(v.getTag(R.id.maket_name));
        Intent intent = new Intent(((WidgetLayoutsFragment) multiViewAdapter.data).activity, SaveLoad_Service.class);
        intent.putExtra("actionBD", 8);
        intent.putExtra("action", "update");
        intent.putExtra("SaveLoadConteiner", settings);
        ((WidgetLayoutsFragment) multiViewAdapter.data).activity.startService(intent);
    }
}
