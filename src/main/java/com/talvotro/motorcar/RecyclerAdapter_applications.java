/*
 * Shows a list of installed apps, as Icon_info entries, with a title and an icon in one of four
 * item layouts. The constructor's layout value selects the plain or list layout, and the static
 * flag MyMethods.red_app moves the choice to the matching red variant. Clicks and long clicks on
 * the item's LinearLayout pass the holder's position to the ClickListener passed in. The adapter
 * reads the given list directly, so whoever owns it must notify the adapter after changing it.
 */
package com.talvotro.motorcar;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RecyclerAdapter_applications extends RecyclerView.Adapter<RecyclerAdapter_applications.ViewHolder>  {

    private ArrayList<Icon_info> mApplications;
    /**
     * Expected to be 0 or 1; getItemViewType adds 2 in red mode, so view types stay in the 0 to 3
     * range that onCreateViewHolder handles.
     */
    private int layout;
    private ViewHolder.ClickListener clickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public ImageView mImageView;
        public TextView mButtonRec;
        public LinearLayout button;
        private ClickListener listener;

        public ViewHolder(View v,ClickListener listener) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.imageViewRec_application);
            mButtonRec = (TextView) v.findViewById(R.id.button_application);
            button = (LinearLayout) v.findViewById(R.id.application_button);
            this.listener = listener;
            // Listeners are set on the whole LinearLayout rather than on the text, so a tap
            // anywhere on the item counts.
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);

        }

        public interface ClickListener {
            public void onItemClicked(int position);

            public boolean onItemLongClicked(int position);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition() is read when the click happens, so the index passed on matches the
                // item's current place in the list.
                listener.onItemClicked(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return listener != null ? listener.onItemLongClicked(getPosition()) : false;
        }
    }

    public RecyclerAdapter_applications(ArrayList<Icon_info> dataset,ViewHolder.ClickListener clickListener,int layout) {
        mApplications = dataset;
        this.clickListener = clickListener;
        this.layout = layout;
    }

    @Override
    public RecyclerAdapter_applications.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = null;
        // Case 0 and 1 are the plain and list layouts, and cases 2 and 3 are their red
        // counterparts.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.applications_item, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.applications_item_list, parent, false);
                break;


            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.applications_item_red, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.applications_item_list_red, parent, false);
                break;
        }
        ViewHolder vh = new ViewHolder(view,clickListener);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        int view = 0;
        if (MyMethods.red_app) {
            // Example: with layout 1 and red_app set, the type is 3 and applications_item_list_red
            // is inflated; with red_app clear it stays 1.
            view = layout + 2;
        }
        if (!MyMethods.red_app) {
            view = layout;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter_applications.ViewHolder holder, int position) {
        // The title and icon come straight from the Icon_info entry with no lookup, so they show
        // whatever was stored when the list was built.
        Icon_info info = mApplications.get(position);
        holder.mButtonRec.setText(info.title);
        holder.mImageView.setImageDrawable(info.icon);
    }

    @Override
    public int getItemCount() {
        return mApplications.size();
    }
}
