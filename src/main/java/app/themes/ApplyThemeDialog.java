/*
 * Confirms and applies a theme chosen from the catalog, showing its name with apply and cancel
 * buttons. On apply, the built-in ids are mapped to a fragment name, and any other id is treated
 * as an installed package whose resources are checked first. A choice that passes is stored in the
 * "widget_pref" preferences and in the static MyMethods fields, and the hosting activity finishes
 * with a success result. A choice that fails shows an alert explaining why.
 */
package app.themes;

import app.service.tasks.DialogDismissListener;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;

public class ApplyThemeDialog extends DialogFragment implements View.OnClickListener {

    public String name;
    public String appPack;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is shown, since they are read without a null
        // check; onClick calls equals on appPack, so "AppPack" must be present.
        Bundle bundle = getArguments();
        this.name = bundle.getString("name");
        this.appPack = bundle.getString("AppPack");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.talvotro.motorcar.R.layout.activity_apply_theme, container, false);
        getDialog().setTitle(getString(com.talvotro.motorcar.R.string.selected_heme));
        ((TextView) inflate.findViewById(com.talvotro.motorcar.R.id.text_name_theme)).setText(this.name);
        inflate.findViewById(com.talvotro.motorcar.R.id.button_apply).setOnClickListener(this);
        inflate.findViewById(com.talvotro.motorcar.R.id.button_cancel).setOnClickListener(this);
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        String str;
        int i = view.getId();
        if (i == com.talvotro.motorcar.R.id.button_apply) {

            // The host must be MainActivity_Theme_Download; MarketOpenListener later uses it to
            // open store pages.
            MainActivity_Theme_Download activity = (MainActivity_Theme_Download) getActivity();
            String themeName = appPack;

            SharedPreferences.Editor edit = activity.getSharedPreferences("widget_pref", 0).edit();
            // Empty means the installed theme passed every check; "No_APP", "OldTheme" and
            // "OldApp" each pick one of the alerts below.
            String themeState = "";
            // Built-in themes of the app itself
            if (themeName.equals("one") || themeName.equals("two") || themeName.equals("free")) {
                // All three built-in ids share the free_theme_pack package string and differ only
                // in the fragment name, e.g. "free" stores theme3.
                MyMethods.themePackage = activity.getResources().getString(com.talvotro.motorcar.R.string.free_theme_pack);
                switch (themeName) {
                    case "two":
                        MyMethods.themeFragmentName = "theme2";
                        break;
                    case "free":
                        MyMethods.themeFragmentName = "theme3";
                        break;
                    case "one":
                        MyMethods.themeFragmentName = "theme1";
                        break;
                }
                edit.putString("ThemeChoes", MyMethods.themePackage);
                edit.putString("FragmentName", MyMethods.themeFragmentName);
                edit.apply();
                // -1 is Activity.RESULT_OK, telling the caller a theme was saved.
                activity.setResult(-1, null);
                activity.finish();
            } else {
                Resources mResources = null;
                try {
                    // A package that is not installed throws NameNotFoundException, which is
                    // caught so mResources stays null and the state becomes No_APP.
                    mResources = activity.getPackageManager().getResourcesForApplication(themeName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (mResources == null) {
                    themeState = "No_APP";
                } else {
                    // Check the installed theme's revision and the app version it requires
                    int RevID = mResources.getIdentifier("Revision", "integer", themeName);
                    int min_apkID = mResources.getIdentifier("min_APP_Version", "integer", themeName);
                    if (RevID != 0 && mResources.getInteger(RevID) >= activity.getResources().getInteger(com.talvotro.motorcar.R.integer.Revision_SUPER)) {
                        if (min_apkID != 0 && mResources.getInteger(min_apkID) > 47007) {
                            themeState = "OldApp";
                        }
                    } else themeState = "OldTheme";
                }
                switch (themeState) {
                    case "":
                        MyMethods.themePackage = themeName;
                        // Installed themes store an empty fragment name, which sets them apart
                        // from the built-in theme1 to theme3 entries.
                        MyMethods.themeFragmentName = "";
                        edit.putString("ThemeChoes", MyMethods.themePackage);
                        edit.putString("FragmentName", MyMethods.themeFragmentName);
                        edit.apply();
                        activity.setResult(-1, null);
                        activity.finish();
                        break;
                    case "OldApp":
                        // The OldApp store link points at the free_theme_pack package, not at the
                        // selected theme.
                        str = activity.getResources().getString(com.talvotro.motorcar.R.string.free_theme_pack);
                        new AlertDialog.Builder(activity).setTitle(activity.getString(com.talvotro.motorcar.R.string.old_app)).setIconAttribute(android.R.attr.alertDialogIcon).setMessage(activity.getString(com.talvotro.motorcar.R.string.no_updates)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogDismissListener(21)).setNegativeButton(com.talvotro.motorcar.R.string.getapp, new MarketOpenListener(activity, str, 0)).create().show();
                        break;
                    case "OldTheme":
                        // Mode 1 is passed with the theme's own package, so the negative button
                        // leads to that theme's store page.
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(com.talvotro.motorcar.R.string.old_theme)).setIconAttribute(android.R.attr.alertDialogIcon).setMessage(activity.getString(com.talvotro.motorcar.R.string.old_theme_msg)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogDismissListener(21)).setNegativeButton(com.talvotro.motorcar.R.string.gettheme, new MarketOpenListener(activity, themeName, 1)).create().show();
                        break;
                    case "No_APP":
                        // This alert has no store button; its message names the missing package
                        // between two localized strings.
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(com.talvotro.motorcar.R.string.not_app_title)).setIconAttribute(android.R.attr.alertDialogIcon).setMessage(activity.getString(com.talvotro.motorcar.R.string.still_not_app) + " " + themeName + " " + activity.getString(com.talvotro.motorcar.R.string.not_appinfor)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogDismissListener(21)).create().show();
                        break;
                }
            }
            // The alerts above are built on the activity, so dismissing this dialog leaves them on
            // screen.
            getDialog().dismiss();
        } else if (i == com.talvotro.motorcar.R.id.button_cancel) {
            getDialog().dismiss();
        }
    }
}
