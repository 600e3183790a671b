package app.themes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;

import java.util.ArrayList;
import java.util.List;

import app.filebrowser.FileListAdapter;

/**
 * "Applied" tab of MainActivity_Theme_Download: the built-in themes ("one", "two", "free") and
 * every installed theme package, i.e. a package with a "name_preview" string (with its "preview"
 * drawable it is what the card shows). A tap on a card opens ApplyThemeDialog
 * (ThemeItemViewHolder). The installed packages also become the activity's themeList, so the
 * downloads tab leaves them out.
 */
public class ThemeCatalogFragment extends Fragment {
    /**
     * Theme ids in adapter order: built-in names first, then package names.
     */
    public final ArrayList themePackages = new ArrayList<>();
    public MainActivity_Theme_Download activity;
    public FileListAdapter adapter;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity_Theme_Download) {
            activity = (MainActivity_Theme_Download) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_apps_catalog, container, false);
        LinearLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        RecyclerView recyclerView = root.findViewById(com.talvotro.motorcar.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        themePackages.clear();
        themePackages.add("one");
        themePackages.add("two");
        themePackages.add("free");
        ArrayList installed = findInstalledThemes(inflater.getContext());
        themePackages.addAll(installed);
        if (activity != null) {
            activity.themeList = installed;
        }

        adapter = new FileListAdapter(themePackages, activity, this, 2);
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Installed packages other than this app that carry a "name_preview" string resource.
     */
    public static ArrayList findInstalledThemes(Context context) {
        ArrayList themes = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo info : packages) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                Resources resources = pm.getResourcesForApplication(info);
                if (resources.getIdentifier("name_preview", "string", info.packageName) != 0) {
                    themes.add(info.packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return themes;
    }
}
