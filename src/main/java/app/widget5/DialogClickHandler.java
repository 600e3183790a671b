/*
 * Dialog button listener bound to a WidgetFragment host and to a kind fixed at construction.
 * onClick launches an ACTION_VIEW intent from the host, and picks the target URI from the kind and
 * from the host's package fields.
 */
package app.widget5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.R;

// kind 0 — открыть страницу приложения в магазине, иначе — открыть сайт.
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final WidgetFragment host;

    public DialogClickHandler(WidgetFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                try {
                    if (host.currentPackage.equals(host.mainPackage) || host.currentPackage.equals(host.freePackage)) {
                        host.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.app")));
                    } else {
                        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.example.app.huawei")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (host.currentPackage.equals(host.mainPackage) || host.currentPackage.equals(host.freePackage)) {
                        Toast.makeText(host.requireContext(), host.getString(R.string.market_error), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(host.requireContext(), "App Gallery application not found", Toast.LENGTH_LONG).show();
                    }
                }
                return;
            // Any kind other than 0 opens the web page without a catch, so a failed launch
            // propagates to the caller.
            default:
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-home.example/en")));
        }
    }
}
