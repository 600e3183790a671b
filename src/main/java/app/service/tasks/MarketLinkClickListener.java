/*
 * Dialog button handler that carries an action code and an untyped target, and casts the target to
 * the type that code expects before acting. Codes 1, 3, 4 and the default open a store page or
 * store search from a fragment or activity, and show a toast when no app can handle it. Code 0
 * turns off a preference through an editor. Code 2 saves the current tilt as the calibration zero.
 */
package app.service.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.color.Choes_Walpaper_Gallery;
import com.talvotro.motorcar.settings.Setting_Logo;

import inclinometer.CalibrationState;
import app.menu.TripFragment;
import app.widget2.WidgetDesignFragment;

public final class MarketLinkClickListener implements DialogInterface.OnClickListener {
    /**
     * Its real type follows the action: an Editor for 0, a CalibrationState for 2, a fragment or
     * activity otherwise; a wrong pairing throws ClassCastException on click.
     */
    private final Object target;
    private final int action;

    public MarketLinkClickListener(int action, Object view) {
        this.action = action;
        this.target = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0 -> {
                // SpeedActivityStartupTask passes its prefs editor here; writing false makes its
                // location check skip the prompt on later runs.
                SharedPreferences.Editor edit = (SharedPreferences.Editor) target;
                edit.putBoolean("wChecked_gps", false);
                edit.apply();
            }
            case 1 -> {
                WidgetDesignFragment fragment = (WidgetDesignFragment) target;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps"));
                // startActivity throws when no installed app handles the market: scheme, and the
                // catch turns that into a long toast.
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext().getApplicationContext(), fragment.getString(2131886354),
                            Toast.LENGTH_LONG).show();
                }
            }
            case 2 -> {
                CalibrationState state = (CalibrationState) target;
                state.calibratedPitch  = (float)state.pitch; // события датчика
                state.calibratedRoll = (float)state.roll;
                // The same readings are persisted to widget_pref, cast to float for putFloat.
                SharedPreferences prefs = state.context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putFloat("calibrated_pitch", (float)state.pitch );
                edit.putFloat("calibrated_roll", (float)state.roll);
                edit.apply();
                // dismiss
                dialog.dismiss();
            }
            case 3 -> {
                Choes_Walpaper_Gallery gallery = (Choes_Walpaper_Gallery) target;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps"));
                try {
                    gallery.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(gallery.getApplicationContext(), gallery.getString(2131886354),
                            Toast.LENGTH_LONG).show();
                }
            }
            case 4 -> {
                Setting_Logo settingLogo = (Setting_Logo) target;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=gallery&c=apps"));
                try {
                    settingLogo.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(settingLogo.getApplicationContext(), settingLogo.getString(2131886354),
                            Toast.LENGTH_LONG).show();
                }
            }
            // Every code other than 0 to 4 lands here and requires a TripFragment target.
            default -> {
                TripFragment fragment = (TripFragment) target;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.talvotro.motorcar.clservice"));
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "Store is not installed", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
