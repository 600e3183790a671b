/*
 * Binds a logo image row and, when it is tapped, makes that logo the widget logo. The click finds
 * the LogoItem at the row's adapter position in Setting_Logo_Logo.items and saves its url as
 * logo_name in widget_pref. It then deletes any earlier CL_LOGO.png in the app's external Download
 * folder, cancels the download the activity still tracks, and enqueues a new one to the same file
 * name. The activity's downloadManager and downloadId carry that state between clicks, with -1
 * meaning no download.
 */
package listeners;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.widget2.DesignAdapter;

import com.talvotro.motorcar.settings.Setting_Logo_Logo;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

public final class LogoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final DesignAdapter adapter;
    public final ImageView logoView;

    public LogoViewHolder(DesignAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.logoView = (ImageView) itemView.findViewById(2131296396);
        this.logoView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Setting_Logo_Logo settings = (Setting_Logo_Logo) this.adapter.source;
        int position = this.getAdapterPosition();
        String url = ((LogoItem) settings.items.get(position)).url;
        settings.getSharedPreferences("widget_pref", 0).edit().putString("logo_name", url).apply();
        Uri uri = Uri.parse(url);
        Environment.getExternalStoragePublicDirectory("Download").mkdirs();
        if (new File(settings.getExternalFilesDir("Download"), "CL_LOGO.png").exists() && new File(settings.getExternalFilesDir("Download"), "CL_LOGO.png").delete()) {
            Toast.makeText(settings, settings.getString(2131886774), 0).show();
        }

        // Cancel a download that is still running before starting a new one.
        if (settings.downloadId != -1L && settings.downloadManager != null) {
            settings.downloadManager.remove(settings.downloadId);
        }

        Environment.getExternalStorageState().equals("mounted");
        // Network types 3 is NETWORK_MOBILE plus NETWORK_WIFI; without a manager or mounted
        // storage nothing is enqueued and downloadId keeps its old value.
        if (settings.downloadManager != null && Environment.getExternalStorageState().equals("mounted"))
            settings.downloadId = settings.downloadManager.enqueue((new DownloadManager.Request(uri)).setAllowedNetworkTypes(3).setDestinationInExternalFilesDir(settings, "Download", "CL_LOGO.png"));
    }
}
