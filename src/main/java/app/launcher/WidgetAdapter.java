/*
 * Supplies the item views for a scrolling list of favorite app shortcuts, reading all its data and
 * flags from the host fragment. The count and binding depend on the host's favoriteItems and its
 * pendingSave flag. With pendingSave off, the list has one extra trailing slot that shows an add
 * entry or a locked entry. With it on, the favorites repeat without end. View creation picks a
 * theme layout when the theme has one, and otherwise a bundled layout. It then styles the name
 * text and sizes each view along the scrolling axis.
 */
package app.launcher;

import ui.FontLoader;

import androidx.core.content.ContextCompat;

import app.service.tasks.AppEntry2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

import app.widget3.ModuleElement;

import androidx.recyclerview.widget.RecyclerView;

public final class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared state read by every callback: favoriteItems, pendingSave, layoutLocked, activity,
     * listener, widgetColor and layoutManager.
     */
    final FavoritesFragment host;
    /**
     * A value of 0 makes each item's height the item size; any other value sets its width instead.
     */
    private final int orientation;

    public WidgetAdapter(FavoritesFragment host, int orientation) {
        this.host = host;
        this.orientation = orientation;
    }

    @Override
    public int getItemCount() {
        FavoritesFragment host = this.host;
        // While pendingSave is set and favorites exist the list reports Integer.MAX_VALUE items so
        // it scrolls without end; binding maps each position back onto the favorites with modulo.
        if (host.pendingSave && !host.favoriteItems.isEmpty()) return Integer.MAX_VALUE;
        // The extra item is the trailing slot; with 3 favorites the count is 4 and position 3 is
        // that slot.
        return host.favoriteItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder vh = (AppViewHolder) holder;
        FavoritesFragment host = this.host;
        // Clearing the flag when there are no favorites keeps the modulo below from dividing by
        // zero.
        if (host.favoriteItems.isEmpty()) host.pendingSave = false;

        if (host.pendingSave) {
            // For example, with 3 favorites position 7 shows index 7 % 3 = 1.
            AppEntry2 item = host.favoriteItems.get(position % host.favoriteItems.size());
            if (vh.nameView != null) vh.nameView.setText(item.label);
            if (vh.iconView != null) vh.iconView.setImageDrawable(item.icon);
            return;
        }

        // The slot after the last item shows either the add entry or the locked entry
        if (position == host.favoriteItems.size()) {
            if (!host.layoutLocked) {
                if (vh.iconView != null) {
                    Drawable add = host.activity.getDrawable(R.drawable.ic_add);
                    vh.iconView.setImageDrawable(add);
                }
                if (vh.nameView != null) vh.nameView.setText(R.string.add_shortcuts);
            } else {
                if (vh.iconView != null) {
                    Drawable lock = host.activity.getDrawable(R.drawable.ic_lock);
                    vh.iconView.setImageDrawable(lock);
                }
                if (vh.nameView != null) vh.nameView.setText(R.string.text_widget_locked);
            }
        } else {
            // Positions below the list size map straight onto favorites.
            AppEntry2 item = host.favoriteItems.get(position);
            if (vh.nameView != null) vh.nameView.setText(item.label);
            if (vh.iconView != null) vh.iconView.setImageDrawable(item.icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavoritesFragment host = this.host;
        LayoutInflater inflater = LayoutInflater.from(host.activity);
        View itemView;

        // The theme layout name is iconName when present, otherwise themeFragmentName + title +
        // "0". getIdentifier returns 0 when the theme has no such layout, which selects the
        // bundled fallbacks below.
        ModuleElement element = host.getElement();
        if (element != null) {
            int layoutId = 0;
            if (element.iconName != null) {
                // This cast requires host.listener to be a Speed_Activity whenever an element
                // exists.
                layoutId = ((Speed_Activity) host.listener).getThemeResources()
                        .getIdentifier(element.iconName, "layout", MyMethods.themePackage);
            } else {
                layoutId = ((Speed_Activity) host.listener).getThemeResources()
                        .getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout",
                                MyMethods.themePackage);
            }

            if (layoutId != 0) {
                itemView = ((Speed_Activity) host.listener).getThemeInflater()
                        .inflate(layoutId, parent, false);
            } else if (element.title.equals("o_favorite")) {
                itemView = inflater.inflate(R.layout.widget_adapter, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.widget_item_layout, parent, false);
            }
        } else {
            itemView = inflater.inflate(R.layout.widget_adapter, parent, false);
        }

        itemView.setFocusable(true);

        int focusColor = ContextCompat.getColor(host.activity, R.color.widget_border_color_focus);
        // Only the focused state has a drawable, so unfocused items show no background and focused
        // ones show the focus color.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(focusColor));
        itemView.setBackground(background);

        // Inflating with the parent but without attaching gives the view layout params, which are
        // changed in place below.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        // Only layouts that tag a text view "name" get the widget color, the chosen font and
        // single-line ellipsizing.
        AppCompatTextView tv1 = itemView.findViewWithTag("name");
        if (tv1 != null) {
            tv1.setTextColor(host.widgetColor);
            SharedPreferences sharedPreferences =
                    host.activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);

            // The font index comes from the "Setting" preferences and defaults to 0 when unset.
            int index = sharedPreferences.getInt("font_widget", 0);
            tv1.setTypeface(FontLoader.getTypeface(host.activity, index));
            tv1.setEllipsize(TextUtils.TruncateAt.END);
            tv1.setSingleLine(true);
        }

        if (orientation == 0) {
            // The item size is truncated to whole pixels by the int cast.
            params.height = (int) host.layoutManager.getItemSize();
        } else {
            params.width = (int) host.layoutManager.getItemSize();
        }

        // The holder's name and icon views can be null, which is why binding checks each before
        // use.
        return new AppViewHolder(this, itemView);
    }
}
