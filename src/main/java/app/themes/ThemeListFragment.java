/*
 * Shows a two-column grid of downloadable themes and requests the Firestore "Theme" collection
 * when its view is built. Three parallel static arrays hold each theme's name, package id and
 * preview image URL, matched by index. onCreateView turns them into ThemeItem rows, leaving out
 * packages the host reports through contains. The host must be both a MainActivity_Theme_Download
 * and a ThemeSelectionListener, and AppItemViewHolder reads the rows back through the adapter's
 * owner to open store pages.
 */
package app.themes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import app.callbacks.CallbackDispatcher;
import app.filebrowser.FileListAdapter;

public class ThemeListFragment extends Fragment {
    /**
     * The adapter receives this same list object, so rows are changed in place, and
     * AppItemViewHolder indexes it by layout position.
     */
    public final ArrayList themeItems = new ArrayList<>();
    /**
     * Stays null when the host is another type; AppItemViewHolder uses it as the toast context.
     */
    public MainActivity_Theme_Download activity;
    public ThemeSelectionListener listener;
    public FileListAdapter adapter;


    /**
     * Index i of themeNames, themePackages and themeImageUrls describes one theme, and
     * onCreateView reads exactly 16 entries, so all three arrays must keep that length and order
     * together.
     */
    public final static String[] themeNames = new String[]{
            "N5_Theme",
            "CL theme 3D Glass",
            "CL Theme Circle",
            "N6_Theme",
            "CL theme Classic",
            "N3_Theme",
            "N2_Theme",
            "N7_Theme",
            "N4_Theme",
            "CL Theme S2",
            "Theme Flexure",
            "Theme S1",
            "Theme 3D Style",
            "CL Theme Big Icon",
            "Theme Leather",
            "Theme Gray",
    };

    public final static String[] themePackages = new String[]{
            "com.carlauncher.theme.N5.one",
            "com.carlauncher.theme.dd_glass",
            "com.carlauncher.theme.style_circle",
            "com.carlauncher.theme.N6.one",
            "com.carlauncher.theme.style_classic",
            "com.carlauncher.theme.N3.one",
            "com.carlauncher.theme.N2.one",
            "com.carlauncher.theme.N7.one",
            "com.carlauncher.theme.N4.one",
            "com.carlauncher.theme.style_s2",
            "com.carlauncher.theme.style_flexure",
            "com.carlauncher.theme.style_s1",
            "com.carlauncher.theme.volume_style",
            "com.carlauncher.theme.bigicon",
            "com.carlauncher.theme.leather.three",
            "com.carlauncher.theme.grey"
    };

    public final static String[] themeImageUrls = new String[]{
            "https://play-lh.googleusercontent.com/3RL-iLvncXhIDdbf_zUBU4lzVeg6niwJ96rWkBPZvDLvHhlyDnjuJnmOTGOzqqc3ObM=w512-h530-rw",
            "https://play-lh.googleusercontent.com/61v8TjtIrCXcQbl1Zniowkdcqzll8MIy6W3hsmaQww-JZoFf3FPxsE3oU4iFlgRYZoM=w512-h530-rw",
            "https://play-lh.googleusercontent.com/7cO8dEKJJw33VMwGdq5d8aT5OQNls6dHL6029bHo6YkeyDtMT-Sedf76E0_q9WbYubI-=w512-h530-rw",
            "https://play-lh.googleusercontent.com/9dlr9RSEy8k7vE3F3g6CnfF1GwoS88TrKTFQBadDd6QOgtNbFPZ6rMMvj4PkYUx7yByV=w512-h530-rw",
            "https://play-lh.googleusercontent.com/OnrE5HqdCStoEbe9PK0qeB1W5QcIm-MID3C2Hf3gPNZtbClmgmjJ5oaPKFlq17d-4Rg=w512-h530-rw",
            "https://play-lh.googleusercontent.com/M4E2oWGd47WG2LBYBBZqKHbCK_ZpsjV9D4sRn_71QVM2WKyxf2vE6JucK2oD1abhixDc=w512-h530-rw",
            "https://play-lh.googleusercontent.com/MvyH0Q6f7vIl_aqB7jddcX_73N3vDkBWNsv8JMxB88aKfXinE3DckIDBtAd_CrATFUs=w512-h530-rw",
            "https://play-lh.googleusercontent.com/DWDnrh7AR0-n1fRoarHDLbQYfu-LPY9ipXuq0HqysSaNMYG_XVo25BE3tLw8LECeIkc=w512-h530-rw",
            "https://play-lh.googleusercontent.com/a_ASF6dC7-lgfoU4TXh89cwL05w7PC_QIqKZU5C-9qZaq7YrL-87ShlGPkf0QQT4ZKw=w512-h530-rw",
            "https://play-lh.googleusercontent.com/FkU2vrGTeYBMmDtSZdDW1X1hk1hFdJDsESnrTozqRsTCFjmpBqj_h_zPy_fQVPFdYWc=w512-h530-rw",
            "https://play-lh.googleusercontent.com/K2oY6sTrJFC5sP8IEwFR-sKj2gYFLc1lGc1TL4lKnAcJSDB_EKlc81jF_u3-CDFrFLk=w512-h530-rw",
            "https://play-lh.googleusercontent.com/OrJbGAeNSfdGpaW_r__FnVmj6usLIEaZ84BwTibHB5OyFX9fjHt0b450tiIL3PY2u_mq=w512-h530-rw",
            "https://play-lh.googleusercontent.com/J_2btGrvMnh1njjAUiM23lIaoO8bIaT74DoMxuPJAkaJ287iRWPzbTtYlbildBybSQ=w512-h530-rw",
            "https://play-lh.googleusercontent.com/LgxyYaFTVV_26jBry5iX9bI_uBePFD4gdQUDF37_eYni5R-gzq0Hm-OYcMd1e-o_fIgo=w512-h530-rw",
            "https://play-lh.googleusercontent.com/3xTu8QN7zw6_Gup983Cq-LF0vXkvFO7K6YS9Hf72XT3P86P7g8W1rVZYv7XG3Fd-Y2U=w512-h530-rw",
            "https://play-lh.googleusercontent.com/zRW9XDOrsGGDgDXWllVqHm6BCYhz6slbnuwhWtWrVX7CxNnARCljWaZPuCxLz-xAyg=w512-h530-rw",
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // This check is separate from the listener check, so a host that only implements
        // ThemeSelectionListener attaches but leaves activity null.
        if (context instanceof MainActivity_Theme_Download) {
            activity = (MainActivity_Theme_Download) context;
        }

        if (context instanceof ThemeSelectionListener) {
            listener = (ThemeSelectionListener) context;
        } else throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_apps_catalog, container, false);
        // A span of 2 gives two columns; vertical is already the grid's default orientation.
        LinearLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        RecyclerView recyclerView = root.findViewById(com.talvotro.motorcar.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this fragment as owner is what lets AppItemViewHolder cast adapter.owner back to
        // ThemeListFragment.
        adapter = new FileListAdapter(themeItems, activity, this, 1);
        recyclerView.setAdapter(adapter);
        // onCreateView can run again on the same fragment instance after its view is destroyed,
        // and the final list survives that, so clearing first keeps rows from doubling.
        themeItems.clear();
        // Only list themes the activity does not report for the package
        for (int i = 0; i < 16; i++) {
            ThemeItem themeItem = new ThemeItem();
            themeItem.imageUrl = themeImageUrls[i];
            themeItem.packageName = themePackages[i];
            themeItem.name = themeNames[i];
            // The listener is cast to the activity type here, so contains is reached through
            // MainActivity_Theme_Download whatever interface the host declares.
            if (!((MainActivity_Theme_Download)listener).contains(themePackages[i]))
            themeItems.add(themeItem);

        }
        // The adapter was attached before the rows were added, so it must be told the data
        // changed.
        adapter.notifyDataSetChanged();


        // The query is asynchronous: the view is returned with only the static rows, and the
        // result is handled later by CallbackDispatcher with code 8 and this fragment.
        FirebaseFirestore.getInstance().collection("Theme").get()
                .addOnCompleteListener(new CallbackDispatcher(8,this));



        return root;
    }

    /**
     * These lifecycle overrides only call through to Fragment and add no behavior.
     */
    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
