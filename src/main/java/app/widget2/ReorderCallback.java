/*
 * Drives drag-to-reorder for four different lists through one ItemTouchHelper callback; mode picks
 * the owner type, and each override branches on it. A drag swaps two entries in the owner's
 * backing list and moves the adapter rows. After that, the widget editors (modes 0 and 1) persist
 * new positions by starting SaveLoad_Service once per affected module, favorites save their order,
 * and the stats list only sets TripFragment.hasChanges. Shared static flags tie it to other
 * screens: Custom_Pager.r0 is raised while favorites may be dragged and lowered in clearView, and
 * TripFragment.editMode gates dragging in the stats list.
 */
package app.widget2;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.FavoritesFragment;
import app.menu.StatsAdapter;
import app.menu.TripFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.widget3.ModuleElement;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.ViewPager.Custom_Pager;

import java.util.ArrayList;
import java.util.Collections;

public final class ReorderCallback extends ItemTouchHelper.Callback {
    // 0: WidgetEditFragment2, 1: WidgetEditFragment, 2: FavoritesFragment, otherwise StatsAdapter
    public final int mode;
    /**
     * Typed as Object because it holds either a Fragment or a StatsAdapter. Every use casts it
     * according to mode, so a mismatched mode and owner fails with ClassCastException.
     */
    public final Object owner;

    /**
     * Stats-list variant: mode 3 falls through to the default branches.
     */
    public ReorderCallback(StatsAdapter statsAdapter) {
        this.mode = 3;
        owner = statsAdapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        switch (mode) {
            case 0: {
                // Items of different view types are not swapped; returning false leaves both in
                // place.
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int sourceIndex = source.getAdapterPosition();
                int targetIndex = target.getAdapterPosition();
                WidgetEditFragment2 fragment2 = (WidgetEditFragment2) owner;
                // Target 0 is the placeholder container. Reporting true without a swap keeps the
                // placeholder first while letting the drag continue.
                if (targetIndex == 0) {
                    return true;
                }
                ArrayList<View> views = fragment2.items;
                Collections.swap(views, sourceIndex, targetIndex);
                fragment2.adapter.notifyItemMoved(sourceIndex, targetIndex);
                // Every module row from index 1 upward is re-sent after any swap, not just the two
                // moved rows, because each row's spanRow depends on its index. With 4 items, index
                // 1 gets spanRow 2 and index 3 gets 0. rotation takes the edited widget id from
                // sharedCount.
                for (int i = 1; i < views.size(); i++) {
                    Intent intent = new Intent(fragment2.activity, SaveLoad_Service.class);
                    intent.putExtra("actionBD", 2);
                    ModuleElement newModuleElement = new ModuleElement();
                    newModuleElement.cellRow = (Integer) ((View) views.get(i)).getTag(R.id.tag_cell_row);
                    newModuleElement.spanRow = views.size() - 1 - i;
                    newModuleElement.rotation = SaveLoad_Service.sharedCount;
                    intent.putExtra("SaveLoadModuleElement", newModuleElement);
                    fragment2.activity.startService(intent);
                }
                return true;
            }

            case 1: {
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int sourceIndex = source.getAdapterPosition();
                int targetIndex = target.getAdapterPosition();
                WidgetEditFragment fragment = (WidgetEditFragment) owner;
                Collections.swap(fragment.widgetViews, sourceIndex, targetIndex);
                fragment.widgetAdapter.notifyItemMoved(sourceIndex, targetIndex);

                // Modules that sortModules returns for sourceIndex get cellColumn = targetIndex,
                // and those returned for targetIndex get sourceIndex. Each change is made on a
                // copy() result and sent as its own action-2 request.
                ArrayList<ModuleElement> moduleElements1 = ((Speed_Activity) fragment.listener).sortModules(fragment.widgetConfig.cellRow, sourceIndex);
                if (moduleElements1.size() != 0) {
                    for (int i = 0; i < moduleElements1.size(); i++) {
                        ModuleElement moduleElement = (moduleElements1.get(i)).copy();
                        moduleElement.cellColumn = targetIndex;
                        Intent updateModuleIntent2 = new Intent(fragment.activity, SaveLoad_Service.class);
                        updateModuleIntent2.putExtra("actionBD", 2);
                        updateModuleIntent2.putExtra("SaveLoadModuleElement", moduleElement);
                        fragment.activity.startService(updateModuleIntent2);
                    }
                }
                ArrayList<ModuleElement> moduleElements2 = ((Speed_Activity) fragment.listener).sortModules(fragment.widgetConfig.cellRow, targetIndex);
                if (moduleElements2.size() != 0) {
                    for (int i2 = 0; i2 < moduleElements2.size(); i2++) {
                        Intent intent;
                        ModuleElement moduleElement2 = (moduleElements2.get(i2)).copy();
                        moduleElement2.cellColumn = sourceIndex;
                        intent = new Intent(fragment.activity, SaveLoad_Service.class);
                        intent.putExtra("actionBD", 2);
                        intent.putExtra("SaveLoadModuleElement", moduleElement2);
                        fragment.activity.startService(intent);
                    }
                }
                return true;
            }

            case 2: {
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int toPosition = target.getAdapterPosition();
                FavoritesFragment fragment = (FavoritesFragment) this.owner;
                // A target at index favoriteItems.size(), one past the last favorite, is refused.
                if (toPosition != fragment.favoriteItems.size()) {
                    int fromPosition = source.getAdapterPosition();
                    int targetIndex = target.getAdapterPosition();
                    // Without an adapter, the drag still reports success but nothing is swapped or
                    // saved. Otherwise the new order is saved after every swap, so a long drag
                    // saves several times.
                    if (fragment.recyclerView.getAdapter() != null) {
                        Collections.swap(fragment.favoriteItems, fromPosition, targetIndex);
                        fragment.recyclerView.getAdapter().notifyItemMoved(fromPosition, targetIndex);
                        fragment.saveFavoritesOrder();
                    }
                    return true;
                }
                return false;
            }

            default: {
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int sourceIndex = source.getAdapterPosition();
                int targetIndex = target.getAdapterPosition();
                StatsAdapter adapter = (StatsAdapter) this.owner;
                // Flags to TripFragment that the stats list was edited; the swap itself happens
                // only in memory.
                TripFragment.hasChanges = true;
                ArrayList<Object> items = adapter.items;
                Collections.swap(items, sourceIndex, targetIndex);
                adapter.notifyItemMoved(sourceIndex, targetIndex);
                return true;
            }
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Only the stats list removes a swiped row; modes 0 to 2 ignore swipes.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                break;
            default: {
                int adapterPosition = holder.getAdapterPosition();
                StatsAdapter adapter = (StatsAdapter) owner;
                // Removal also sets hasChanges. The position is read before removal so the adapter
                // can be told which row left.
                TripFragment.hasChanges = true;
                adapter.items.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                break;
            }
        }
    }

    /**
     * Used by the fragment screens with mode 0, 1 or 2; the fragment's concrete type must match
     * the mode.
     */
    public ReorderCallback(int i, Fragment fragment) {
        this.mode = i;
        owner = fragment;
    }

    /**
     * Runs when a drag or swipe ends. Alpha is reset because onChildDraw fades the row during
     * swipes.
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        switch (mode) {
            case 0: {
                super.clearView(recyclerView, holder);
                holder.itemView.setAlpha(1.0f);
                // Only the widget editor also announces the finished drag, through a local
                // 'Widget_Update' broadcast with action 'update_layout'. This happens once per
                // drag rather than once per swap.
                Intent intent = new Intent("Widget_Update");
                intent.putExtra("action", "update_layout");
                ((WidgetEditFragment2) this.owner).broadcastManager.sendBroadcast(intent);
                return;
            }

            case 1: {
                super.clearView(recyclerView, holder);
                holder.itemView.setAlpha(1.0f);
                return;
            }

            case 2: {
                super.clearView(recyclerView, holder);
                // Lowers the pager flag that getMovementFlags raised when the favorites drag
                // began.
                Custom_Pager.r0 = false;
                holder.itemView.setAlpha(1.0f);
                return;
            }

            default: {
                super.clearView(recyclerView, holder);
                holder.itemView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Drag directions use ItemTouchHelper's bits UP 1, DOWN 2, LEFT 4 and RIGHT 8. So 3 allows up
     * and down, 12 allows left and right, and 15 allows all four. Swipe flags are 0 in every mode.
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;

        switch (mode) {
            case 0: {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A vertical list drags up and down. Anything else, including a missing layout
                // manager, drags left and right. WidgetEditFragment2 uses vertical in landscape
                // and horizontal in portrait.
                dragFlags = (layoutManager != null && layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) ? 3 : 12;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);

            }
            case 1: {
                // Mode 1 always drags sideways, whatever the layout manager.
                dragFlags = 12;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }
            case 2: {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                dragFlags = (layoutManager != null && layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) ? 3 : 12;
                // Whenever dragging is allowed (layoutLocked), this raises Custom_Pager.r0 each
                // time ItemTouchHelper asks for flags; clearView lowers it again.
                if (((FavoritesFragment) owner).layoutLocked) {
                    Custom_Pager.r0 = true;
                }
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }
            default: {
                // GridLayoutManager extends LinearLayoutManager, so it is tested first to give
                // grids all four directions. For a plain linear list, orientation 0 (horizontal)
                // gives 12, orientation 1 (vertical) gives 3, and any other value gives 0.
                if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    dragFlags = (((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == 0) ? 12 : (((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == 1) ? 3 : 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                } else {
                    dragFlags = 15;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                }
            }
        }
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Modes 0 and 1 always allow dragging on long press; favorites allow it only when
        // layoutLocked is set.
        switch (mode) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            case 2: {
                return ((FavoritesFragment) owner).layoutLocked;
            }
            default: {
                // ItemTouchHelper asks this on a long press. In the stats list, the first long
                // press only switches TripFragment.editMode on, redraws all rows and returns
                // false. Drags start from the next long press, while editMode stays true.
                if (!TripFragment.editMode) {
                    TripFragment.editMode = true;
                    ((StatsAdapter) owner).notifyDataSetChanged();
                    return false;
                }
                return true;
            }
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // All four modes share the same drawing logic.
        switch (mode) {
            case 0: {
                // actionState 1 is ItemTouchHelper.ACTION_STATE_SWIPE: the row follows the finger
                // and fades with distance. For example, dX -150 on a 300-pixel-wide row gives
                // alpha 0.5. Drags go to the default drawing.
                if (actionState == 1) {
                    float alpha = 1.0f - Math.abs(dX) / (float) holder.itemView.getWidth();
                    holder.itemView.setAlpha(alpha);
                    holder.itemView.setTranslationX(dX);
                    return;
                }
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                return;
            }

            case 1: {
                if (actionState == 1) {
                    float alpha = 1.0f - Math.abs(dX) / (float) holder.itemView.getWidth();
                    holder.itemView.setAlpha(alpha);
                    holder.itemView.setTranslationX(dX);
                    return;
                }
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                return;
            }

            case 2: {
                if (actionState == 1) {
                    float alpha = 1.0f - Math.abs(dX) / (float) holder.itemView.getWidth();
                    holder.itemView.setAlpha(alpha);
                    holder.itemView.setTranslationX(dX);
                    return;
                }
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            default: {
                if (actionState == 1) {
                    float alpha = 1.0f - Math.abs(dX) / (float) holder.itemView.getWidth();
                    holder.itemView.setAlpha(alpha);
                    holder.itemView.setTranslationX(dX);
                    return;
                }
                super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

    private void onItemReleased(RecyclerView.ViewHolder baseViewHolder) {
    }

    private void onItemDragged(RecyclerView.ViewHolder holder) {

    }

    private void onItemIdle(RecyclerView.ViewHolder baseViewHolder) {

    }
}
