/*
 * Reacts to spinner selections for two screens, with the mode fixed at construction. In mode 0 the
 * target is applications_menu, and the choice re-sorts the shared app list and saves the sort
 * index. In mode 1 the target is DropboxSettingsFragment, and the spinner works as an action menu:
 * index 0 clears the panel and restarts SaveLoad_Service with actionBD 10, index 1 opens the
 * backup or restore choices, and index 2 opens the upload choices. Afterwards it snaps back to
 * index 3.
 */
package app.service.tasks;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import app.widget2.BackupDialogListener;
import app.widget2.DropboxSettingsFragment;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;

import java.util.Collections;

import ui.FontLoader;
import sorting.AppSortComparator;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    /**
     * target is cast to applications_menu in mode 0 and to DropboxSettingsFragment in mode 1, so
     * it must match the mode.
     */
    public final Object target;

    public SpinnerSelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (mode) {
            case 0: {
                applications_menu menu = (applications_menu) target;
                SharedPreferences sharedPreferences = menu.getSharedPreferences("widget_pref", 0);
                // The stored index "layout_sort_app" (default 0) is compared with the new
                // position, so a selection equal to the saved order, such as the spinner restoring
                // it, changes nothing.
                menu.sortMode = sharedPreferences.getInt("layout_sort_app", 0);
                if (menu.sortMode != pos) {
                    menu.sortMode = pos;
                    // Positions 0, 1 and 2 map to comparator codes 7, 8 and 9. After sorting,
                    // filtering with an empty query republishes the full list in the new order. A
                    // position of 3 or more is saved without re-sorting.
                    if (pos == 0) {
                        Collections.sort(applications_menu.appList, new AppSortComparator(7));
                        new AppFilter(menu.adapter).filter("");
                    } else if (pos == 1) {
                        Collections.sort(applications_menu.appList, new AppSortComparator(8));
                        new AppFilter(menu.adapter).filter("");
                    } else if (pos == 2) {
                        Collections.sort(applications_menu.appList, new AppSortComparator(9));
                        new AppFilter(menu.adapter).filter("");
                    }
                    sharedPreferences.edit().putInt("layout_sort_app", pos).apply();
                }
                return;
            }
            case 1: {
                DropboxSettingsFragment fragment = (DropboxSettingsFragment) target;
                if (pos == 0) {
                    ((Speed_Activity) fragment.listener).applyPanelActions(null, null, null, null, "clear", null, null);
                    Intent sl = new Intent(fragment.activity, SaveLoad_Service.class);
                    sl.putExtra("actionBD", 10);
                    fragment.activity.startService(sl);
                } else if (pos == 1) {
                    // Because && binds tighter than ||, the test reads as (main package and
                    // unlocked) or (the other listed package and unlocked). Any other case shows
                    // the confirm dialog instead.
                    if (fragment.currentPackageName.equals(fragment.mainPackageName)
                            && FontLoader.unlocked
                            || fragment.currentPackageName.equals(fragment.huaweiPackageName)
                            && FontLoader.unlocked) {

                        boolean needsPermission = false;
                        Speed_Activity act = fragment.activity;
                        // Storage permissions are checked only on API 23 to 28 with a non-null
                        // activity. The whole permission array is requested under request code 1
                        // as soon as one of them is not granted (result other than 0).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && act != null) {
                            String[] permissions = fragment.storagePermissions;
                            if (permissions != null) {
                                for (String permission : permissions) {
                                    if (ContextCompat.checkSelfPermission(act, permission) != 0) {
                                        ActivityCompat.requestPermissions(fragment.activity, permissions, 1);
                                        needsPermission = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // dialogs are shown only when no storage permission had to be requested
                        if (!needsPermission) {
                            int sdk = Build.VERSION.SDK_INT;
                            // The API 29+ branch and the API 28-or-lower branch exclude each
                            // other, so exactly one backup dialog appears. It uses
                            // BackupDialogListener codes 9 and 10 on newer systems and 1 and 2 on
                            // older ones.
                            if (sdk >= Build.VERSION_CODES.Q) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                                builder.setTitle(R.string.action_settings);
                                String message = fragment.getString(R.string.hint_162)
                                        + "\n\n"
                                        + fragment.getString(R.string.hint_189)
                                        + "\n\n"
                                        + fragment.getString(R.string.hint_217);
                                builder.setMessage(message);
                                String negativeText = fragment.getString(R.string.backup_button);
                                BackupDialogListener negativeListener = new BackupDialogListener(fragment, 9);
                                builder.setNeutralButton(negativeText, negativeListener);
                                builder.setNegativeButton(fragment.getString(R.string.restore) + " Dropbox", new BackupDialogListener(fragment, 10));
                                builder.create().show();
                            }

                            if (sdk <= Build.VERSION_CODES.P) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                                builder.setTitle(R.string.backup_button);
                                String message = fragment.getString(R.string.hint_217);
                                builder.setMessage(message);
                                builder.setPositiveButton(fragment.getString(R.string.backup_button), new BackupDialogListener(fragment, 1));
                                builder.setNegativeButton(fragment.getString(R.string.restore) + " Dropbox", new BackupDialogListener(fragment, 2));
                                builder.create().show();
                            }
                        }
                    } else {
                        fragment.showConfirmDialog();
                    }
                } else if (pos == 2) {
                    if (fragment.currentPackageName.equals(fragment.mainPackageName)
                            && FontLoader.unlocked
                            || fragment.currentPackageName.equals(fragment.huaweiPackageName)
                            && FontLoader.unlocked) {
                        // Position 2 skips the permission check and shows one upload dialog: codes
                        // 4, 5 and 6 on API 29 and above, or codes 7 and 8 on API 28 and below.
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.Q) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                            builder.setTitle(R.string.action_settings);
                            String message = fragment.getString(R.string.hint_162)
                                    + "\n\n"
                                    + fragment.getString(R.string.hint_217);
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.hint_164, new BackupDialogListener(fragment, 4));
                            String negativeText = fragment.getString(R.string.launcher_theme);
                            BackupDialogListener negativeListener = new BackupDialogListener(fragment, 5);
                            builder.setNeutralButton(negativeText, negativeListener);
                            builder.setNegativeButton(fragment.getString(R.string.upload) + " Dropbox", new BackupDialogListener(fragment, 6));
                            builder.create().show();
                        }
                        if (sdk <= Build.VERSION_CODES.P) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                            builder.setTitle(R.string.action_settings);
                            builder.setMessage(R.string.hint_217);
                            builder.setPositiveButton(R.string.hint_164, new BackupDialogListener(fragment, 7));
                            builder.setNegativeButton(fragment.getString(R.string.upload) + " Dropbox", new BackupDialogListener(fragment, 8));
                            builder.create().show();
                        }
                    } else {
                        fragment.showConfirmDialog();
                    }
                }
                if (pos != 3) {
                    // Resetting to index 3 makes the spinner act as a menu. The reset fires this
                    // method again with pos 3, which matches no action and does not reset again,
                    // so no loop follows.
                    fragment.themeSpinner.setSelection(3);
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            default:
                // -1 is AdapterView's invalid position; only a real selection passes false to
                // setListSelectionHidden.
                if (pos != -1) {
                    n0_2 listView = ((x0_2) target).q;
                    if (listView != null) {
                        listView.setListSelectionHidden(false);
                    }
                }
*/
        }
    }
    /**
     * Clearing the selection needs no action in any mode.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) { }

    private void onNothingSelectedSort(AdapterView<?> parent) {
    }
    private void onNothingSelectedBackup(AdapterView<?> parent) {
    }
    private void onNothingSelectedList(AdapterView<?> parent) {
    }
}
