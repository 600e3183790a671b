/*
 * Dialog that lists installed icon pack apps and saves the user's choice. onCreate reads the saved
 * package from the "iconPack" preferences. onCreateView queries four launcher theme intents and
 * builds items with a default row first and one AppItem per distinct package, marking the saved
 * one selected. It then shows them through a MultiViewAdapter whose row taps set selectedIndex via
 * AppPickerViewHolder. The search_online_btn handler writes the chosen package back, starts the
 * app service with a "Reset" request and closes the dialog; if no row was tapped it only closes.
 */
package app.iconpack;

import app.service.tasks.MultiViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.R;

import java.util.ArrayList;
import java.util.List;

public class IconPackDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Indexes here match adapter positions, which selectedIndex relies on; index 0 is the default
     * row.
     */
    public final ArrayList items = new ArrayList();
    public MultiViewAdapter adapter;
    /**
     * Null when nothing was saved, which makes the default row start selected.
     */
    public String selectedPackage;
    /**
     * -1 means no row was tapped in this dialog; only a tap changes it, so a dialog reopened with
     * a saved pack still starts at -1.
     */
    public int selectedIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            // This key and file name must match the save in onClick.
            String s = context.getSharedPreferences("iconPack", Context.MODE_PRIVATE).getString("iconPack_app", null);
            if (s != null) {
                selectedPackage = s;
            }
        }

    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.icon_pack_dialog, container, false);
        Context context = getActivity();
        if (context != null) {

            PackageManager pm = context.getPackageManager();
            Context context1 = getActivity();
            // Collect the icon pack apps announced through the supported launcher theme intents.
            List<ResolveInfo> packages = new ArrayList<ResolveInfo>();
            {
                PackageManager pm1 = context1.getPackageManager();
                // Each action is one launcher's theme intent; an app answering several of them
                // shows up more than once and is deduplicated below.
                Intent i = new Intent("org.adw.launcher.THEMES");
                List<ResolveInfo> rinfo = pm1.queryIntentActivities(i, PackageManager.GET_META_DATA);
                i = new Intent("com.gau.go.launcherex.theme");
                List<ResolveInfo> goPackageList = pm1.queryIntentActivities(i, PackageManager.GET_META_DATA);
                i = new Intent("com.novalauncher.THEME");
                List<ResolveInfo> novaImageList = pm1.queryIntentActivities(i, PackageManager.GET_META_DATA);
                i = new Intent("ginlemon.smartlauncher.BUBBLEICONS");
                List<ResolveInfo> s2ImageList = pm1.queryIntentActivities(i, PackageManager.GET_META_DATA);
                packages.addAll(rinfo);
                packages.addAll(goPackageList);
                packages.addAll(novaImageList);
                packages.addAll(s2ImageList);
            }


            // With no packs found, only the not-installed message is shown, but the buttons below
            // are still wired.
            if (packages.size() != 0) {
                // Initialize the list of icon packs available.
                // The first entry is the default option, selected when no icon pack is saved.
                AppItem defaultItem = new AppItem();
                defaultItem.icon = null;
                defaultItem.label = getResources().getString(R.string.icon_picker_default);
                defaultItem.packageName = null;
                // If the saved package is no longer installed, neither this row nor any pack row
                // matches, so nothing starts selected.
                if (selectedPackage == null) {
                    defaultItem.selected = true;
                }
                items.add(defaultItem);
                {
                    // Then add each icon pack app once.
                    for (int i = 0; i < packages.size(); i++) {
                        String aPackageToInstance = packages.get(i).activityInfo.packageName;
                        boolean skip = false;
                        // Skips a package already added; e.g. a pack answering both the ADW and
                        // Nova intents yields one row, and the default row's null package never
                        // matches.
                        for (int is = 0; is < items.size(); is++) {
                            String varChack = ((AppItem) items.get(is)).packageName;
                            if (varChack != null && varChack.equals(aPackageToInstance)) {
                                skip = true;
                                break;
                            }
                        }
                        if (skip) {
                            continue;
                        }

                        AppItem item = new AppItem();
                        item.packageName = (packages.get(i).activityInfo.packageName);
                        item.selected = (packages.get(i).activityInfo.packageName.equals(selectedPackage));
                        // When a lookup fails the item is still added, with its label and icon, or
                        // just its icon, left null.
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo(packages.get(i).activityInfo.packageName, 0);
                            item.label = (String.valueOf(pm.getApplicationLabel(appInfo)));
                            item.icon = pm.getApplicationIcon(packages.get(i).activityInfo.packageName);
                        } catch (final PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        items.add(item);
                    }
                }
                // load recyclerView
                RecyclerView rv = view.findViewById(R.id.rv_icon_pack);
                rv.setHasFixedSize(true);
                LinearLayoutManager lm = new LinearLayoutManager(getContext());
                lm.setOrientation(RecyclerView.VERTICAL);
                rv.setLayoutManager(lm);
                // The adapter gets this fragment as its data, which AppPickerViewHolder casts back
                // to reach items and selectedIndex.
                adapter = new MultiViewAdapter(11, this);
                rv.setAdapter(this.adapter);
            } else {
                LinearLayout linearLayout = view.findViewById(R.id.no_icon_pack_installed_container);
                linearLayout.setVisibility(View.VISIBLE);
            }
            //setup buttons
            ((Button) view.findViewById(R.id.search_online_btn)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.back_btn)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.ongoing_search_online_btn)).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            case R.id.ongoing_search_online_btn: {
                try {
                    // startActivity throws when no app handles the market scheme, which the catch
                    // turns into a toast; the dialog closes in both cases.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon%20pack%20nova&c=apps")));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.no_playstore), Toast.LENGTH_LONG).show();
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            }
            case R.id.search_online_btn: {
                if (selectedIndex == -1) {
                    // user didn't select anything, so no updates.
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    break;
                }
                final Context c = getContext();
                if (c != null) {
                    // save the chosen icon pack.
                    final SharedPreferences sp = c.getSharedPreferences("iconPack", Context.MODE_PRIVATE);
                    // Choosing the default row saves a null package, which onCreate later reads
                    // back as no saved pack.
                    sp.edit().putString("iconPack_app", ((AppItem) this.items.get(this.selectedIndex)).packageName).apply();
                }

                Context c1 = getActivity();
                if (c1 != null) {
                    // ask the app service to reset.
                    c1.startService(new Intent(getActivity(), Load_App_Service.class).putExtra("run", "Reset"));
                }

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            }

        }
    }
}
