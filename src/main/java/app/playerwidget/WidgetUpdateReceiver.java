/*
 * Redraws one PlayerWidgetFragment's views when its broadcasts arrive, with the kind choosing the
 * job. Kind 0 applies color changes sent while editing. Kind 1 copies the shared position and
 * duration into the time text, seek bar and seek arc. Any other kind refreshes the title,
 * album-art filter, artist and play/stop state, or the player app's icon. It reads the static
 * fields that ActionReceiver writes and compares them with the fragment's last* fields, so a view
 * is touched only when its value changed.
 */
package app.playerwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

public final class WidgetUpdateReceiver extends BroadcastReceiver {
    public final int kind;
    public final PlayerWidgetFragment owner;

    public WidgetUpdateReceiver(PlayerWidgetFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        PlayerWidgetFragment f = this.owner;
        switch (this.kind) {
            case 0:
                if (intent != null) {
                    // The action extra exit_edit_mode unregisters colorReceiver from the
                    // broadcaster and stops. Otherwise the tip extra names which color key
                    // changed.
                    String action = intent.getStringExtra("action");
                    String color = intent.getStringExtra("tip");
                    if (action != null && action.equals("exit_edit_mode")) {
                        f.broadcaster.unregisterReceiver(f.colorReceiver);
                        return;
                    } else if ((color != null && color.equals("color_name")) || ((color != null && color.equals("color_title")) || (color != null && color.equals("color_widget")))) {
                        // Colors are applied only while the fragment is resumed; otherwise
                        // pendingColorUpdate records that a change arrived.
                        if (f.resumed) {
                            if (color.equals("color_title") && f.seekBar != null) {
                                // Each color comes from the color extra, falls back to the value
                                // stored in widget_pref, and then to 0. When a seek bar exists the
                                // arc is not recolored here.
                                f.seekBar.getProgressDrawable().setColorFilter(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0)), PorterDuff.Mode.SRC_IN);
                                f.seekBar.getThumb().setColorFilter(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0)), PorterDuff.Mode.SRC_IN);
                            } else if (color.equals("color_title") && f.seekArc != null) {
                                f.seekArc.setProgressColor(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0)));
                            }
                            if (color.equals("color_name") && f.titleView != null) {
                                f.titleView.setTextColor(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_name", 0)));
                            }
                            if (color.equals("color_title") && f.artistView != null) {
                                f.artistView.setTextColor(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0)));
                            }
                            // Only color_title reaches the time text, and both outcomes return.
                            if (color.equals("color_title") && f.timeView != null) {
                                f.timeView.setTextColor(intent.getIntExtra("color", f.activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0)));
                                return;
                            }
                            return;
                        }
                        f.pendingColorUpdate = true;
                        return;
                    } else {
                        return;
                    }
                }
                break;
            case 1:
                // Nothing is updated when either value is zero, which also avoids dividing by zero
                // below; at position 0 the views keep their previous state.
                if (PlayerWidgetFragment.durationMs != 0 && PlayerWidgetFragment.positionMs != 0) {
                    // lastUpdate skips reformatting the time text when the position has not moved
                    // since the last broadcast.
                    if (f.timeView != null && f.lastUpdate != PlayerWidgetFragment.positionMs) {
                        f.lastUpdate = PlayerWidgetFragment.positionMs;
                        f.timeView.setText(PlayerWidgetFragment.formatTime());
                    }
                    if (f.seekBar != null) {
                        if (((long) f.seekBar.getMax()) != PlayerWidgetFragment.durationMs) {
                            f.seekBar.setMax((int) PlayerWidgetFragment.durationMs);
                        }
                        // Example: a position of 30000 and a duration of 60000 give 0.5 × 60000 =
                        // 30000, so the progress equals the position within float precision, on a
                        // scale whose maximum is the duration.
                        f.seekBar.setProgress((int) ((((float) PlayerWidgetFragment.positionMs) / ((float) PlayerWidgetFragment.durationMs)) * ((float) PlayerWidgetFragment.durationMs)));
                    }
                    if (f.seekArc != null) {
                        if (((long) f.seekArc.getMax()) != PlayerWidgetFragment.durationMs) {
                            f.seekArc.setMax((int) PlayerWidgetFragment.durationMs);
                        }
                        f.seekArc.setProgress((int) ((((float) PlayerWidgetFragment.positionMs) / ((float) PlayerWidgetFragment.durationMs)) * ((float) PlayerWidgetFragment.durationMs)));
                        return;
                    }
                    return;
                }
                return;
            default:
                // update defaults to 0 when absent; 0 refreshes the track info, and any other
                // value refreshes the player app icon.
                int update = intent.getIntExtra("update", 0);
                if (update == 0) {
                    Log.i("onListenerConnectedbd", "onReceive action==" + update);
                    if (PlayerWidgetFragment.trackTitle != null && !PlayerWidgetFragment.trackTitle.equals(f.lastTitle)) {
                        f.lastTitle = PlayerWidgetFragment.trackTitle;
                        if (f.titleView != null) {
                            f.titleView.setText(f.lastTitle);
                        }
                    }
                    // This is a reference comparison against the shared albumArt. The grayscale
                    // filter follows album_grey. Clearing every pending message before posting
                    // callback 500 ms later merges rapid changes into one run.
                    if (f.albumArtView != null && f.albumArtView.getDrawable() != PlayerWidgetFragment.albumArt) {
                        if (f.prefs.getBoolean("album_grey", false)) {
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0.0f);
                            f.albumArtView.setColorFilter(new ColorMatrixColorFilter(matrix));
                        } else {
                            f.albumArtView.setColorFilter(null);
                        }
                        f.handler.removeCallbacksAndMessages(null);
                        f.handler.postDelayed(f.callback, 500);
                    }
                    // equals is called on trackArtist directly, so this relies on its writers
                    // storing text rather than null, as ActionReceiver does.
                    if (f.artistView != null && !PlayerWidgetFragment.trackArtist.equals(f.lastArtist)) {
                        f.lastArtist = PlayerWidgetFragment.trackArtist;
                        f.artistView.setText(f.lastArtist);
                    }
                    if (f.playButtonLayout != null) {
                        // The views tagged play and stop always get opposite visibility values,
                        // chosen by the shared playing flag.
                        if (PlayerWidgetFragment.playing) {
                            f.playButtonLayout.findViewWithTag("stop").setVisibility(0);
                            f.playButtonLayout.findViewWithTag("play").setVisibility(4);
                            return;
                        }
                        f.playButtonLayout.findViewWithTag("play").setVisibility(0);
                        f.playButtonLayout.findViewWithTag("stop").setVisibility(4);
                        return;
                    }
                    return;
                } else if (f.coverView == null || PlayerWidgetFragment.playApp.isEmpty() || PlayerWidgetFragment.playApp.equals(f.lastPlayApp)) {
                    return;
                } else {
                    // lastPlayApp is recorded before the lookup, so a package that is not found is
                    // not looked up again until playApp changes.
                    f.lastPlayApp = PlayerWidgetFragment.playApp;
                    Drawable icon = null;
                    try {
                        icon = f.activity.getPackageManager().getApplicationIcon(PlayerWidgetFragment.playApp);
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    if (icon != null) {
                        f.coverView.setImageDrawable(icon);
                        return;
                    }
                    return;
                }
        }
    }
}
