/*
 * Handles the negative button of the theme alerts by opening the market details page for a stored
 * package id. The theme download activity serves as context for both the intent and the error
 * toast.
 */
package app.themes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;

public final class MarketOpenListener implements DialogInterface.OnClickListener {
    /**
     * ApplyThemeDialog passes 0 for the free theme pack link and 1 for a theme's own page; both
     * values take the same path in onClick.
     */
    public final int Mode;
    public final MainActivity_Theme_Download download;
    public final String appPackage;

    public MarketOpenListener(MainActivity_Theme_Download download, String appPackage, int mode) {
        Mode = mode;
        this.download = download;
        this.appPackage = appPackage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String appPackage;
        Context context;
        switch (Mode){
            case 0:
                context = this.download;
                appPackage = this.appPackage;
                try {
                    String url = "market://details?id=" + appPackage;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.theme_no_have), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                context = this.download;
                appPackage = this.appPackage;

                try {
                    String url = "market://details?id=" + appPackage;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.theme_no_have), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
