/*
 * Shows a list of favourite apps, each held as a HashMap with "name" and "app" keys, as buttons
 * with icons taken from the PackageManager. The static flag MyMethods.red_Favorites chooses
 * between normal and edit view types, and the theme index chooses which layout from the MyMethods
 * layout arrays is inflated. Clicks and long clicks play an animation and then pass the holder's
 * position to the ClickListener given to the constructor. moveItem reorders the backing list in
 * place and tells the RecyclerView about the move.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>  {

    HashMap<String, String> map;
    ArrayList<HashMap<String, String>> collection;
    /**
     * Static, so the static animation helpers can reach it; the constructor overwrites it with the
     * application context each time an adapter is built.
     */
    private static Context context;
    private ViewHolder.ClickListener clickListener;
    private PackageManager packageManager;
    private int theme;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public ImageView mImageView;
        public Button mButtonRec;
        private RelativeLayout cont;
        private ClickListener listener;

        public ViewHolder(View v,ClickListener listener) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.imageViewRec);
            mButtonRec = (Button) v.findViewById(R.id.buttonRec);
            cont = (RelativeLayout) v.findViewById(R.id.RelativeLayout_cont);
            this.listener = listener;
            mButtonRec.setOnClickListener(this);
            mButtonRec.setOnLongClickListener(this);
                      }
        public interface ClickListener {
            public void onItemClicked(int position);
            public boolean onItemLongClicked(int position);
        }
        @Override
        public void onClick(View v) {
            setAnimation_onclick(cont);
            if (listener != null) {
                listener.onItemClicked(getPosition());
            }
        }
        @Override
        public boolean onLongClick(View v) {
            setAnimation_onlongclick(cont);
            return listener != null ? listener.onItemLongClicked(getPosition()) : false;
        }
   }

    			    
    public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset,ViewHolder.ClickListener clickListener,Context c,int theme_int) {
        collection = dataset;
        this.clickListener = clickListener;
        // Stores the application context rather than c, so the static field does not hold on to an
        // Activity.
        context = c.getApplicationContext();
        packageManager = c.getPackageManager();
        theme = theme_int;
    }    

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = null;
        // viewType comes from getItemViewType: 0 inflates the normal themed item and 1 the
        // edit-mode item, both taken from arrays indexed by theme.
        switch (viewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(MyMethods.recycler_item_theme[theme], parent, false);
                break;
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(MyMethods.recycler_item_theme_red[theme], parent, false);
                break;
            }
        }
        ViewHolder vh = new ViewHolder(view,clickListener);
        return vh;
     }
    @Override
    public int getItemViewType(int position) {
        int view = 0;
        // Every position gets the same type, so all rows switch together when red_Favorites
        // changes and the adapter is refreshed.
        if (MyMethods.red_Favorites) {
            view = 1;
        }
        if (!MyMethods.red_Favorites) {
            view = 0;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        HashMap<String, String> mappos = collection.get(position);
        String targetPackage = mappos.get("app");
        if (!MyMethods.red_Favorites){
            // the last item is the "add application" button
            if (position == collection.size()-1){
                holder.mButtonRec.setText(mappos.get("name"));
                holder.mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.dock_add_app));
            }
        if (position != collection.size()-1) {

            Drawable icon = null;
            // If the package is no longer installed, NameNotFoundException leaves icon null and
            // the image is cleared, while the name is still shown.
            try {
                icon = packageManager.getApplicationIcon(targetPackage);
            } catch (PackageManager.NameNotFoundException e) {
            }
            holder.mButtonRec.setText(mappos.get("name"));
            holder.mImageView.setImageDrawable(icon);

            }
        }
        // In edit mode every row, the last one included, is treated as an app and gets its icon
        // from the package manager.
        if (MyMethods.red_Favorites){
            Drawable icon = null;
            try {
                icon = packageManager.getApplicationIcon(targetPackage);
            } catch (PackageManager.NameNotFoundException e) {
            }
            holder.mButtonRec.setText(mappos.get("name"));
            holder.mImageView.setImageDrawable(icon);
        }

    }
 
    @Override
    public int getItemCount() {
        return collection.size();
    }
	
    private static void setAnimation_onclick(View viewToAnimate)
    {
        // Both click and long click play the same open_app animation on the item's container
        // before the listener is called.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.open_app);
        viewToAnimate.startAnimation(animation);

    }
    private static void setAnimation_onlongclick(View viewToAnimate)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.open_app);
        viewToAnimate.startAnimation(animation);

    }

    /**
     * The item at oldPos is removed and reinserted at newPos. For example, moveItem(5, 2) moves
     * item 5 to index 2, and moveItem(2, 5) moves item 2 to index 5.
     */
    public void moveItem(int oldPos, int newPos) {
        // Checks both indices against the list bounds through their max and min. For example, with
        // 6 items, moveItem(6, 2) gives first = 6 >= 6 and returns without changing anything.
        int first = Math.max(oldPos,newPos);
        int second = Math.min(oldPos,newPos);
        if (second < 0 || first >= collection.size())
            return;

        // Removing first and then inserting at newPos leaves the item exactly at newPos. With A B
        // C D E F, moving 2 to 5 gives A B D E F and then A B D E F C. map keeps the last moved
        // entry.
        map = collection.remove(oldPos);
        collection.add(newPos, map);
        notifyItemMoved(oldPos, newPos);
    }
}
