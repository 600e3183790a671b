/*
 * Shows a list of slide maps in a RecyclerView, picking one of six row layouts for each item and
 * reporting taps on a row's open area and its two buttons to a caller-supplied listener.
 * getItemViewType uses the item's "open" flag and value2 to value5 to decide how many value rows
 * to show, or returns the edit layout while Methods.editing is set. onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills exactly that many name/value pairs. Each
 * stored value indexes a label array loaded once and is also passed to Methods.formatValue.
 * moveItem reorders the caller's list in place and notifies the view.
 */
package com.talvotro.motorcar;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerAdapter_slide extends RecyclerView.Adapter<RecyclerAdapter_slide.ViewHolder> {

    /**
     * Set in the constructor to the application context; being static, each new adapter overwrites
     * it for all instances.
     */
    private static Context context;
    MyMethods Methods;
    private int theme;
    /**
     * Scratch field reused by onBindViewHolder, getItemViewType and moveItem; it holds whichever
     * map was read last and carries nothing between calls.
     */
    HashMap<String, Integer> map_slide;
    /**
     * The caller's list itself, not a copy; outside editing mode each map must hold Integer values
     * under "open" and "value1" to "value5", since reading a missing key unboxes null and throws
     * NullPointerException.
     */
    ArrayList<HashMap<String, Integer>> collection_slide;
    /**
     * Labels indexed by the stored values; every value that is bound on screen must be a valid
     * index here, or ArrayIndexOutOfBoundsException is thrown.
     */
    String[] name_slide;
    private ViewHolder.ClickListener clickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Ten label fields for up to five name/value pairs; a layout that lacks one of these ids
         * leaves its field null, which onBindViewHolder tolerates because for view type N it
         * touches only the first N pairs.
         */
        public TextView item_slide_name1, item_slide_name2, item_slide_name3, item_slide_name4, item_slide_name5, item_slide_value1, item_slide_value2, item_slide_value3, item_slide_value4, item_slide_value5;
        public ImageButton Slide_edit, Slide_remove;
        LinearLayout open_slide;
        private RelativeLayout line_color;
        private ClickListener listener;


        /**
         * Looks up every view by id whatever the layout. open_slide and both image buttons get
         * this holder as click listener, so each of the six layouts must contain open_slide,
         * imageButton2 and imageButton, or this throws NullPointerException.
         */
        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            item_slide_name1 = (TextView) itemView.findViewById(R.id.item_slide_name1);
            item_slide_name2 = (TextView) itemView.findViewById(R.id.item_slide_name2);
            item_slide_name3 = (TextView) itemView.findViewById(R.id.item_slide_name3);
            item_slide_name4 = (TextView) itemView.findViewById(R.id.item_slide_name4);
            item_slide_name5 = (TextView) itemView.findViewById(R.id.item_slide_name5);
            item_slide_value1 = (TextView) itemView.findViewById(R.id.item_slide_value1);
            item_slide_value2 = (TextView) itemView.findViewById(R.id.item_slide_value2);
            item_slide_value3 = (TextView) itemView.findViewById(R.id.item_slide_value3);
            item_slide_value4 = (TextView) itemView.findViewById(R.id.item_slide_value4);
            item_slide_value5 = (TextView) itemView.findViewById(R.id.item_slide_value5);
            Slide_edit = (ImageButton) itemView.findViewById(R.id.imageButton2);
            Slide_remove = (ImageButton) itemView.findViewById(R.id.imageButton);
            line_color = (RelativeLayout) itemView.findViewById(R.id.line_color);
            open_slide = (LinearLayout) itemView.findViewById(R.id.open_slide);
            this.listener = listener;
            open_slide.setOnClickListener(this);
            Slide_edit.setOnClickListener(this);
            Slide_remove.setOnClickListener(this);
        }

        /**
         * Turns the tapped view into a code for the listener: 1 for the open area, 2 for the edit
         * button, 3 for the remove button, each sent with the holder's current position. With a
         * null listener, taps do nothing.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.equals(open_slide))
                    listener.onItemClicked_slide(getPosition(), 1);
                if (v.equals(Slide_edit))
                    listener.onItemClicked_slide(getPosition(), 2);
                if (v.equals(Slide_remove))
                    listener.onItemClicked_slide(getPosition(), 3);
            }
        }

        /**
         * Implemented by the caller; ID_btn is one of the codes 1 to 3 sent by onClick.
         */
        public interface ClickListener {
            void onItemClicked_slide(int position, int ID_btn);
        }
    }

    /**
     * Keeps the list by reference and reads the label array once, so this adapter does not see
     * later changes to that array. The passed context is used only here and is then replaced by
     * its application context.
     */
    public RecyclerAdapter_slide(ArrayList<HashMap<String, Integer>> sliding, int theme_user, Context context, ViewHolder.ClickListener clickListener, MyMethods app) {
        this.clickListener = clickListener;
        this.collection_slide = sliding;
        this.theme = theme_user;
        RecyclerAdapter_slide.context = context.getApplicationContext();
        this.Methods = app;
        name_slide = context.getResources().getStringArray(R.array.array);
    }

    /**
     * Inflates item_slide1 to item_slide5 for types 1 to 5 and item_slide_edit for type 6.
     * getItemViewType returns only these six values, so vh is not left null, and every holder
     * shares the same clickListener.
     */
    @Override
    public RecyclerAdapter_slide.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerAdapter_slide.ViewHolder vh = null;
        View v;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide1, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide2, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide3, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide4, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide5, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_edit, parent, false);
                vh = new RecyclerAdapter_slide.ViewHolder(v, clickListener);
                break;
        }
        return vh;
    }

    /**
     * Fills as many pairs as the view type says, so slots marked 100 beyond that count are never
     * used as indexes. For example, type 3 reads value1 to value3 and ignores value4 and value5.
     * When MyMethods.color is non-zero it tints every value shown and the row's line_color bar;
     * when it is zero, no colour is set here.
     */
    @Override
    public void onBindViewHolder(RecyclerAdapter_slide.ViewHolder holder, int position) {
        int value1;
        int value2;
        int value3;
        int value4;
        int value5;
        // Throws IndexOutOfBoundsException for a position outside the list, so the list must not
        // shrink without a matching notify call.
        map_slide = collection_slide.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                value1 = map_slide.get("value1");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                break;
            case 2:
                value1 = map_slide.get("value1");
                value2 = map_slide.get("value2");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                holder.item_slide_name2.setText(name_slide[value2]);
                holder.item_slide_value2.setText(Methods.formatValue(value2));
                if (MyMethods.color != 0)
                    holder.item_slide_value2.setTextColor(MyMethods.color);
                break;
            case 3:
                value1 = map_slide.get("value1");
                value2 = map_slide.get("value2");
                value3 = map_slide.get("value3");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                holder.item_slide_name2.setText(name_slide[value2]);
                holder.item_slide_value2.setText(Methods.formatValue(value2));
                if (MyMethods.color != 0)
                    holder.item_slide_value2.setTextColor(MyMethods.color);
                holder.item_slide_name3.setText(name_slide[value3]);
                holder.item_slide_value3.setText(Methods.formatValue(value3));
                if (MyMethods.color != 0)
                    holder.item_slide_value3.setTextColor(MyMethods.color);
                break;
            case 4:
                value1 = map_slide.get("value1");
                value2 = map_slide.get("value2");
                value3 = map_slide.get("value3");
                value4 = map_slide.get("value4");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                holder.item_slide_name2.setText(name_slide[value2]);
                holder.item_slide_value2.setText(Methods.formatValue(value2));
                if (MyMethods.color != 0)
                    holder.item_slide_value2.setTextColor(MyMethods.color);
                holder.item_slide_name3.setText(name_slide[value3]);
                holder.item_slide_value3.setText(Methods.formatValue(value3));
                if (MyMethods.color != 0)
                    holder.item_slide_value3.setTextColor(MyMethods.color);
                holder.item_slide_name4.setText(name_slide[value4]);
                holder.item_slide_value4.setText(Methods.formatValue(value4));
                if (MyMethods.color != 0)
                    holder.item_slide_value4.setTextColor(MyMethods.color);
                break;
            case 5:
                value1 = map_slide.get("value1");
                value2 = map_slide.get("value2");
                value3 = map_slide.get("value3");
                value4 = map_slide.get("value4");
                value5 = map_slide.get("value5");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                holder.item_slide_name2.setText(name_slide[value2]);
                holder.item_slide_value2.setText(Methods.formatValue(value2));
                if (MyMethods.color != 0)
                    holder.item_slide_value2.setTextColor(MyMethods.color);
                holder.item_slide_name3.setText(name_slide[value3]);
                holder.item_slide_value3.setText(Methods.formatValue(value3));
                if (MyMethods.color != 0)
                    holder.item_slide_value3.setTextColor(MyMethods.color);
                holder.item_slide_name4.setText(name_slide[value4]);
                holder.item_slide_value4.setText(Methods.formatValue(value4));
                if (MyMethods.color != 0)
                    holder.item_slide_value4.setTextColor(MyMethods.color);
                holder.item_slide_name5.setText(name_slide[value5]);
                holder.item_slide_value5.setText(Methods.formatValue(value5));
                if (MyMethods.color != 0)
                    holder.item_slide_value5.setTextColor(MyMethods.color);
                break;
            // The edit layout shows only the first pair, whatever the item's open flag or its
            // other values.
            case 6: {
                value1 = map_slide.get("value1");
                holder.item_slide_name1.setText(name_slide[value1]);
                holder.item_slide_value1.setText(Methods.formatValue(value1));
                if (MyMethods.color != 0) {
                    holder.item_slide_value1.setTextColor(MyMethods.color);
                    holder.line_color.setBackgroundColor(MyMethods.color);
                }
                break;
            }
        }
    }

    // View type 1..5 is the number of used values (100 marks an empty slot), 6 is the edit layout
    @Override
    public int getItemViewType(int position) {
        int switcher;
        // Editing mode forces type 6 for every item; otherwise the count below decides the type.
        switch (!Methods.editing ? 1 : 6) {
            case 1:
                map_slide = collection_slide.get(position);
                // Only an open slide (open == 1) counts extra values. For example, open 1 with
                // value2 3, value3 7 and value4 and value5 at 100 gives type 3. Open 0 gives type
                // 1 whatever the values are. The count stops at the first entry that is 100.
                int open = map_slide.get("open");
                // Order matters: the loop walks value2 to value5 and stops at the first 100, so no
                // value after an empty slot is counted. With open 1, value2 at 100 and value3 at 5
                // still give type 1.
                int[] value = {map_slide.get("value2"), map_slide.get("value3"), map_slide.get("value4"), map_slide.get("value5")};
                switcher = 1;
                if (open == 1) {
                    for (int i = 0; i < value.length && value[i] != 100; i++) {
                        switcher = switcher + 1;
                    }
                }
                break;
            case 6:
                switcher = 6;
                break;
            default:
                switcher = 1;
                break;
        }
        return switcher;
    }


    /**
     * Counts the shared list directly, so any change the caller makes to it must be followed by a
     * notify call before the next layout.
     */
    @Override
    public int getItemCount() {
        return collection_slide.size();
    }

    /**
     * Always takes the item at the smaller index and reinserts it at the larger one, whatever the
     * direction of from and to. For example, with [A, B, C, D], moveItem(3, 1) removes B at 1 and
     * inserts it at 3, giving [A, C, D, B]. For neighbouring positions this is a plain swap.
     * Out-of-range indexes leave both the list and the view untouched.
     */
    public void moveItem(int from, int to) {
        final int max = Math.max(from, to);
        final int min = Math.min(from, to);
        if (min >= 0 && max < collection_slide.size()) {
            map_slide = collection_slide.remove(min);
            collection_slide.add(max, map_slide);
            // Reports the same smaller-to-larger move, so the RecyclerView animates the row that
            // actually moved.
            notifyItemMoved(min, max);
        }
    }


}
