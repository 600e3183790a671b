/*
 * Shows the wallpaper choices in a horizontal RecyclerView. onCreate fills items in a fixed order:
 * a gallery entry, the current theme's numbered background drawables, a saved color and a none
 * entry. WallpaperViewHolder reads that list by adapter position, and reads the package name
 * fields set in onCreateView, to decide what a tap does. The host must implement
 * ItemSelectedListener and be a Speed_Activity for onCreate and the animations to work.
 */
package app.widget2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    public RecyclerView recyclerView;
    public String mainPackage;
    public String huaweiPackage;
    public String freePackage;
    public String ownPackage;

    public ArrayList<WallpaperItem> items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only for a Speed_Activity host, while a host without
        // ItemSelectedListener fails here with ClassCastException.
        if (context instanceof Speed_Activity)
            this.activity = ((Speed_Activity) context);
        if (context instanceof ItemSelectedListener) {
            this.listener = ((ItemSelectedListener) context);
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();

        WallpaperItem str = new WallpaperItem();
        str.type = "gallery";
        str.value = "gallery";
        items.add(str);
        // Looks up drawables named themeFragmentName + "backgraund" + i in the theme package and
        // stops at the first missing one, so at most 10 are added. With backgraund0 to backgraund2
        // present and backgraund3 missing, items ends with 6 entries: gallery, three drawables,
        // color and none.
        for (int i = 0; i < 10; i++) {
            String d = MyMethods.themeFragmentName + "backgraund" + i;
            int resId = ((Speed_Activity) listener).getThemeResources().getIdentifier(d, "drawable", MyMethods.themePackage);
            // getIdentifier returns 0 when no resource has that name.
            if (resId == 0)
                break;
            else {
                WallpaperItem item = new WallpaperItem();
                item.value = d;
                item.resId = resId;
                item.type = "drawable";
                items.add(item);
            }
        }
        SharedPreferences sp = activity.getSharedPreferences("widget_pref", Activity.MODE_PRIVATE);
        WallpaperItem item = new WallpaperItem();

        item.value = "color";
        item.type = "color";
        // For this entry resId holds the saved color_wallpaper value, 0 if none was saved, not a
        // resource id.
        item.resId = sp.getInt("color_wallpaper", 0);
        items.add(item);

        item = new WallpaperItem();
        item.value = "none";
        item.type = "color";
        // The none entry carries color 0.
        item.resId = 0;
        items.add(item);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean anim, int nextAnim) {
        // anim is true when entering, which picks the show animation; leaving uses hide.
        if (anim) {
            return AnimationUtils.loadAnimation(activity, com.talvotro.motorcar.R.anim.show);
        } else {
            return AnimationUtils.loadAnimation(activity, com.talvotro.motorcar.R.anim.hide);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.design_widget_fr, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(com.talvotro.motorcar.R.id.recyclerview);
        this.mainPackage = "com.talvotro.motorcar";
        this.huaweiPackage = "com.talvotro.motorcar.huawei";
        this.freePackage = "com.talvotro.motorcar.free";
        // ownPackage is the running build's package and is compared with the three fixed names
        // when the gallery entry is tapped.
        this.ownPackage = this.activity.getApplicationContext().getPackageName();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager l = new LinearLayoutManager(getContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        l.setOrientation(0);
        this.recyclerView.setLayoutManager(l);
        this.recyclerView.setHasFixedSize(true);
        DesignAdapter itemAdapter = new DesignAdapter(this, 1, this);
        this.recyclerView.setAdapter(itemAdapter);
    }
}
