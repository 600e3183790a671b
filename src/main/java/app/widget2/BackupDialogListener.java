/*
 * Runs one backup or restore action when a dialog button is pressed. The action is fixed by the
 * code given at construction, and the pressed-button argument is ignored. Depending on the code,
 * it starts SaveLoad_Service with extras, opens a system document picker whose result returns to
 * the fragment by request code, opens an external page, shows BackupListFragment, or opens the
 * Dropbox file browser. Each Dropbox action first asks fragment.isDropboxLinked(); if the account
 * is not linked, it starts Dropbox sign-in for file read and write scopes instead. The fragment's
 * activity and package name fields are read on every click that uses them.
 */
package app.widget2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.Drop_Box.FilesActivity;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public final class BackupDialogListener implements DialogInterface.OnClickListener {
    /**
     * Codes 0 to 9 each select a branch in onClick, and any other value runs the same Dropbox save
     * as 2.
     */
    public final int action;
    public final DropboxSettingsFragment fragment;

    public BackupDialogListener(DropboxSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (action) {
            case 0:
                try {
                    // Builds whose package is neither the main nor the free package open the
                    // alternate store listing; the main and free builds open the market listing.
                    if (!fragment.currentPackageName.equals(fragment.mainPackageName) && !fragment.currentPackageName.equals(fragment.freePackageName)) {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                    } else {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talvotro.motorcar")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // startActivity throws when no installed app handles the store link, so the
                    // toast names the missing store using the same package test as above.
                    if (!fragment.currentPackageName.equals(fragment.mainPackageName) && !fragment.currentPackageName.equals(fragment.freePackageName)) {
                        Toast.makeText(fragment.getActivity(), "App Gallery application not found", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), fragment.getString(2131886354), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            case 1:
                // Uses the same actionBD code 11 as the Dropbox save but without the drop_save and
                // name_out extras.
                intent = new Intent(fragment.activity, SaveLoad_Service.class);
                intent.putExtra("actionBD", 11);
                fragment.activity.startService(intent);
                return;
            case 2:
                // When linked, saves to Dropbox under the current theme name; otherwise this press
                // only starts sign-in and saves nothing.
                if (fragment.isDropboxLinked()) {
                    intent = new Intent(fragment.activity, SaveLoad_Service.class);
                    intent.putExtra("actionBD", 11);
                    intent.putExtra("drop_save", "yes");
                    intent.putExtra("name_out", fragment.getThemeName());
                    fragment.activity.startService(intent);
                } else {
                    DropboxSettingsFragment.startDropboxAuth(fragment.activity, Arrays.asList(new String[]{"files.content.write", "files.content.read"}));
                }
                return;
            case 3:
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://project-site.example/en")));
                return;
            case 4:
                // Cases 4 and 7 behave the same, showing the backup list under the tag
                // LoadThemeBD_Dialog in the parent fragment manager.
                new BackupListFragment().show(fragment.getParentFragmentManager(), "LoadThemeBD_Dialog");
                return;
            case 5:
                // The panel is cleared with the "clear" action before the picker opens; any
                // exception here, including a failed cast or no picker app, shows the permission
                // toast.
                try {
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, null, null, "clear", null, null);
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/*");
                    // The picked file comes back through the fragment's onActivityResult with
                    // request code 321.
                    fragment.startActivityForResult(intent, 321);
                } catch (Exception e2) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.text_not_permission), Toast.LENGTH_LONG).show();
                }
                return;
            case 6:
                // Cases 6 and 8 behave the same: they clear the panel, then open the Dropbox file
                // browser with the theme name as the theme_filter extra.
                if (fragment.isDropboxLinked()) {
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, null, null, "clear", null, null);
                    intent = FilesActivity.createIntent(fragment.activity, "");
                    Intent putExtra = intent.putExtra("theme_filter", fragment.getThemeName());
                    fragment.startActivity(putExtra);
                } else {
                    DropboxSettingsFragment.startDropboxAuth(fragment.activity, Arrays.asList(new String[]{"files.content.write", "files.content.read"}));
                }
                return;
            case 7:
                new BackupListFragment().show(fragment.getParentFragmentManager(), "LoadThemeBD_Dialog");
                return;
            case 8:
                if (fragment.isDropboxLinked()) {
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, null, null, "clear", null, null);
                    intent = FilesActivity.createIntent(fragment.activity, "");
                    Intent putExtra = intent.putExtra("theme_filter", fragment.getThemeName());
                    fragment.startActivity(putExtra);
                } else {
                    DropboxSettingsFragment.startDropboxAuth(fragment.activity, Arrays.asList(new String[]{"files.content.write", "files.content.read"}));
                }
                return;
            case 9:
                try {
                    intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/*");
                    // The suggested name is the theme name, "_", the time as yy_MM_dd(HH_mm), then
                    // "." and "vertical" when MyMethods.screenOrientation is 1, otherwise "horizontal".
                    // A theme named Night gives Night_yy_MM_dd(HH_mm).horizontal with the digits
                    // filled in.
                    intent.putExtra(Intent.EXTRA_TITLE, fragment.getThemeName() + "_" + new SimpleDateFormat("yy_MM_dd(HH_mm)").format(Calendar.getInstance().getTime()) + "." + (MyMethods.screenOrientation == 1 ? "vertical" : "horizontal"));
                    // The created document's location comes back through the fragment's
                    // onActivityResult with request code 123.
                    fragment.startActivityForResult(intent, 123);
                } catch (Exception e3) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.text_not_permission), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // Same Dropbox save as case 2, reached for any action code outside 0 to 9.
                if (fragment.isDropboxLinked()) {
                    intent = new Intent(fragment.activity, SaveLoad_Service.class);
                    intent.putExtra("actionBD", 11);
                    intent.putExtra("drop_save", "yes");
                    intent.putExtra("name_out", fragment.getThemeName());
                    fragment.activity.startService(intent);
                } else {
                    DropboxSettingsFragment.startDropboxAuth(fragment.activity, Arrays.asList(new String[]{"files.content.write", "files.content.read"}));
                }
                return;
        }
    }
}
