/*
 * Holds one row's icon, select button and favorite icon for a MultiViewAdapter. It attaches
 * ItemClickListener type 0 to the favorite icon and type 1 to the button, and those listeners
 * reach the adapter back through this holder.
 */
package app.service.tasks;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final Button selectButton;
    public final ImageView favoriteView;
    public final MultiViewAdapter adapter;

    public AppViewHolder2(MultiViewAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.iconView = (ImageView) view.findViewById(2131296971);
        this.selectButton = (Button) view.findViewById(2131296522);
        this.favoriteView = (ImageView) view.findViewById(2131297234);
        this.favoriteView.setOnClickListener(new ItemClickListener(this, 0));
        this.selectButton.setOnClickListener(new ItemClickListener(this, 1));
    }
}
