/*
 * Handles a button on a WallpaperFragment's dialog, with the action chosen by the mode given at
 * construction rather than by which button was pressed. Mode 0 reads the owner's ownPackage,
 * mainPackage and freePackage fields to pick a store link scheme. If that view intent can't be
 * started, it shows a toast naming the missing store app.
 */
package app.widget2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.R;

/**
 * Dialog button handler. Mode 0 opens the app's store page; other modes open the homepage link.
 */
public final class WallpaperDialogListener implements DialogInterface.OnClickListener {

    /**
     * Only 0 is tested, so any other value, negatives included, takes the homepage branch.
     */
    public final int mode;
    public final WallpaperFragment owner;

    public WallpaperDialogListener(WallpaperFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }


    /**
     * clickId is never read, so every button using this listener does the same thing.
     */
    public final void onClick(DialogInterface dialogInterface, int clickId) {
        switch (mode) {
            case 0:
                WallpaperFragment wallpaperFragment = (WallpaperFragment) owner;
                try {
                    // mainPackage and freePackage builds use the market scheme, and any other
                    // package uses the appmarket scheme.
                    if (wallpaperFragment.ownPackage.equals(wallpaperFragment.mainPackage) || wallpaperFragment.ownPackage.equals(wallpaperFragment.freePackage)) {
                        Fragment fragment = ((WallpaperFragment) owner);
                        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar")));
                    } else {
                        Fragment fragment2 = ((WallpaperFragment) owner);
                        fragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                    }
                    return;
                } catch (Exception e) {
                    // The package test is repeated so the toast names the store whose scheme was
                    // just tried.
                    if (wallpaperFragment.ownPackage.equals(wallpaperFragment.mainPackage) || wallpaperFragment.ownPackage.equals(wallpaperFragment.freePackage)) {
                        Toast.makeText(((WallpaperFragment) owner).getActivity(), ((WallpaperFragment) owner).getString(R.string.play_market_application_not_found), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(((WallpaperFragment) owner).getActivity(), "App Gallery application not found", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            default:
                Fragment fragment_ = (Fragment) owner;
                // An ACTION_VIEW intent on an http link lets the system choose the app that opens
                // it.
                fragment_.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://app-homepage.example/en")));
                return;
        }
    }
}
