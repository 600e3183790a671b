/*
 * Turns broadcast intents into updates of one widget fragment's views. Each receiver is bound to
 * one fragment and one fixed mode at construction, and onReceive switches on that mode. Mode 0
 * handles leaving edit mode and title color tips. Mode 1 mirrors notifications from a watched set
 * of packages, mode 2 shows a camera alert with a speed limit, and any other mode shows a camera
 * alert that falls back to a road speed limit and animates layout changes. All shared state lives
 * on the fragment, which the receiver reads and writes directly: its views, the watched package
 * set, the last shown package, the pending color flag and the active alert flag.
 */
package alert;

import helpers.IntentFactory;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.talvotro.motorcar.R;

// class for receiving intents about tips and info to show a user
public final class AlertReceiver extends BroadcastReceiver {
    /**
     * Fragment whose public views and flags every branch reads and writes; the receiver keeps no
     * state of its own beyond this reference and the mode.
     */
    public final NaviRadarWidgetFragment screen;
    /**
     * Picks the branch in onReceive: 0, 1 and 2 have their own cases, and any other value,
     * negative ones included, falls to the animated camera alert branch.
     */
    public final int mode;

    /**
     * Both fields are final, so an instance stays tied to one fragment and one kind of broadcast;
     * handling a second kind needs a second instance.
     */
    public AlertReceiver(NaviRadarWidgetFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    /**
     * Runs once per matching broadcast. Every branch checks the intent for null first and does
     * nothing when it is missing.
     */
    @Override
    public final void onReceive(Context context, Intent i) {
        switch (mode) {
            // tips: leaving edit mode or title color change
            case 0: {
                if (i != null) {
                    String action = i.getStringExtra("action");
                    String tip = i.getStringExtra("tip");
                    // The tip is only read when the action is not exit_edit_mode, so an intent
                    // carrying both only ends edit mode and its color tip is ignored.
                    if (action != null && action.equals("exit_edit_mode")) {
                        // Asks the fragment's receiverManager to unregister the fragment's
                        // colorReceiver, so later color tips no longer reach that receiver.
                        screen.receiverManager.unregisterReceiver(screen.colorReceiver);
                    } else if (tip != null && tip.equals("color_title")) {
                        // While the fragment is not resumed the color carried by this intent is
                        // neither applied nor stored; only colorPending records that a change was
                        // missed.
                        if (screen.resumed) {
                            if (screen.infoText != null) {
                                // A missing color extra gives 0, which as an Android color int is
                                // fully transparent, so the title text would vanish.
                                screen.infoText.setTextColor(i.getIntExtra("color", 0));
                            }
                        } else {
                            screen.colorPending = true;
                        }
                    }
                }
                break;
            }
            // notifications of other apps
            case 1: {
                if (i != null) {
                    String packageName = i.getStringExtra("PackageName");
                    // Only packages listed in the fragment's packageNames pass; other packages,
                    // and intents without PackageName, change nothing.
                    if (packageName != null && screen.packageNames.contains(packageName)) {
                        Notification notification = i.getParcelableExtra("StatusBarNotification");
                        String action = i.getStringExtra("action");
                        // One fixed package name is skipped even when it is in the watched set,
                        // and both the notification and an action must be present to go on.
                        if (notification != null && action != null && !packageName.equals("com.smartdriver.antiradar")) {
                            String text = "---";
                            // Actions other than posted, update and removed fall out of the switch
                            // without touching any view.
                            switch (action) {
                                case "posted":
                                case "update": {
                                    // Recorded before the view checks, so a later removed
                                    // broadcast for this package still matches even when infoText
                                    // or infoImage is null.
                                    screen.selectedPackage = packageName;
                                    if (screen.infoText != null) {
                                        // Text is chosen in order: tickerText, then the
                                        // android.title extra, else the placeholder ---. For
                                        // example, a notification with no ticker but title Hello
                                        // shows Hello.
                                        if (notification.tickerText != null) {
                                            text = notification.tickerText.toString();
                                        } else if (notification.extras == null || notification.extras.get("android.title") == null) {
                                            text = "---";
                                        } else {
                                            text = String.valueOf(notification.extras.get("android.title"));
                                        }
                                        screen.infoText.setText(text);
                                    }
                                    if (screen.infoImage != null) {
                                        // From API 23 the Icon objects on Notification can be
                                        // loaded as drawables with the fragment's activity as
                                        // context; the large icon is preferred, and a null
                                        // drawable clears the image when neither icon exists.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            Drawable drawable = null;
                                            if (notification.getLargeIcon() != null) {
                                                drawable = notification.getLargeIcon().loadDrawable(screen.activity);
                                            } else if (notification.getSmallIcon() != null) {
                                                drawable = notification.getSmallIcon().loadDrawable(screen.activity);
                                            }
                                            screen.infoImage.setImageDrawable(drawable);
                                        } else if (notification.extras != null) {
                                            Bitmap bitmap = (Bitmap) notification.extras.get("android.largeIcon");
                                            if (bitmap == null && notification.extras.get("android.icon") instanceof Bitmap) {
                                                bitmap = (Bitmap) notification.extras.get("android.icon");
                                            }
                                            // A null bitmap clears the image, so a notification
                                            // without icons leaves the image empty.
                                            screen.infoImage.setImageBitmap(bitmap);
                                        }
                                    }
                                    break;
                                }
                                case "removed":
                                    // Views are only cleared when the removed notification belongs
                                    // to the package last shown; removals from other watched
                                    // packages keep the display. selectedPackage itself is not
                                    // reset here.
                                    if (screen.selectedPackage != null && screen.selectedPackage.equals(packageName)) {
                                        if (screen.infoImage != null) {
                                            screen.infoImage.setImageDrawable(null);
                                        }
                                        if (screen.infoText != null) {
                                            screen.infoText.setText("---");
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            }
            // camera alert with speed limit
            case 2: {
                // The whole broadcast is dropped unless cameraType, limitText and infoImage all
                // exist.
                if (i != null && screen.cameraType != null && screen.limitText != null && screen.infoImage != null) {
                    boolean active_alert = i.getBooleanExtra("active_alert", false);
                    // Missing distance or speed_limit extras come back as -1, which would be shown
                    // as the texts -1 m and -1.
                    int distance = i.getIntExtra("distance", -1);
                    int limit = i.getIntExtra("speed_limit", -1);
                    i.getIntExtra("color", -1);
                    if (active_alert) {
                        screen.cameraType.setVisibility(View.VISIBLE);
                        screen.limitText.setVisibility(View.VISIBLE);
                        // For example, limit 60 and distance 350 give the texts 60 and 350 m,
                        // shown over the red speed limit sign.
                        String limitTxt = "" + limit;
                        screen.limitText.setText(limitTxt);
                        screen.infoImage.setImageResource(R.drawable.speed_limit_red);
                        String distanceTxt = distance + " m";
                        screen.infoText.setText(distanceTxt);

                        // Maps the camera_type code to a drawable. Several codes share one: 5 and
                        // 105 use camera_type_5, 2, 18 and 103 use camera_type_2, and 107 uses
                        // camera_type_1a. An unlisted code or a missing extra (-1) leaves the
                        // previous image while the view is still made visible.
                        int icon = i.getIntExtra("camera_type", -1);
                        if (icon == 1) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_1);
                        } else if (icon == 2) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_2);
                        } else if (icon == 3) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_3);
                        } else if (icon == 4) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_4);
                        } else if (icon == 5) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_5);
                        } else if (icon == 105) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_5);
                        } else if (icon == 6) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_6);
                        } else if (icon == 61) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_61);
                        } else if (icon == 62) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_62);
                        } else if (icon == 63) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_63);
                        } else if (icon == 7) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_7);
                        } else if (icon == 107) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_1a);
                        } else if (icon == 10) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_10);
                        } else if (icon == 11) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_11);
                        } else if (icon == 12) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_12);
                        } else if (icon == 13) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_13);
                        } else if (icon == 14) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_14);
                        } else if (icon == 15) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_15);
                        } else if (icon == 16) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_16);
                        } else if (icon == 17) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_17);
                        } else if (icon == 18) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_2);
                        } else if (icon == 103) {
                            screen.cameraType.setImageResource(R.drawable.camera_type_2);
                        }
                    } else {
                        // Ending the alert restores the fragment's default infoDrawable, hides the
                        // camera and limit views and sets the info text to a single space.
                        screen.infoImage.setImageDrawable(screen.infoDrawable);
                        screen.cameraType.setVisibility(View.GONE);
                        screen.limitText.setVisibility(View.GONE);
                        screen.infoText.setText(" ");
                    }
                }
                break;
            }
            // camera alert with speed limit and road speed limit, animated on state change
            default: {
                if (i != null && screen.cameraType != null && screen.limitText != null && screen.infoImage != null) {
                    boolean active = i.getBooleanExtra("active_alert", false);
                    int type = i.getIntExtra("camera_type", -1);
                    // speed_limit is read here as a double and rounded, so 59.6 becomes 60; a
                    // missing extra gives -1, which the later limit <= 0 test treats as no camera
                    // limit.
                    int limit = (int) Math.round(i.getDoubleExtra("speed_limit", -1));
                    int distance = i.getIntExtra("distance", -1);
                    // A missing road_speed_limit defaults to 0, and every later check treats 0 or
                    // less as no road limit.
                    int roadLimit = i.getIntExtra("road_speed_limit", 0);

                    // Compares against the state stored by the previous broadcast. A switch
                    // between active and inactive animates view bounds along an arc; otherwise
                    // beginDelayedTransition gets null, which makes TransitionManager use its
                    // default transition.
                    if (screen.active != active) {
                        ChangeBounds tr = new ChangeBounds();
                        tr.setPathMotion(new ArcMotion());
                        // The transition has to start before the view changes below so that they
                        // are captured and animated. requireView throws when the fragment has no
                        // view, so this branch needs the fragment's view to exist.
                        TransitionManager.beginDelayedTransition((ViewGroup) screen.requireView(), tr);
                    } else {
                        TransitionManager.beginDelayedTransition((ViewGroup) screen.requireView(), null);
                    }
                    if (active) {
                        // Stored so the next broadcast can tell whether the alert state changed
                        // and pick the arc transition.
                        screen.active = true;
                        screen.infoText.setVisibility(View.VISIBLE);
                        String distanceTxt = distance + " m";
                        screen.infoText.setText(distanceTxt);
                        // Limit choice: a positive camera limit wins, then a positive road limit,
                        // else the default image with no limit text. For example, limit -1 and
                        // roadLimit 50 show 50 on the red sign; limit 40 and roadLimit 50 show 40.
                        if (limit <= 0) {
                            if (roadLimit > 0) {
                                screen.infoImage.setImageResource(R.drawable.speed_limit_red);
                                String limitTxt = "" + roadLimit;
                                screen.limitText.setVisibility(View.VISIBLE);
                                screen.limitText.setText(limitTxt);
                            } else {
                                screen.infoImage.setImageDrawable(screen.infoDrawable);
                                screen.limitText.setVisibility(View.GONE);
                            }
                        } else {
                            // infoImage is made visible again here because other code may hide it;
                            // this branch does not rely on its earlier state.
                            screen.infoImage.setVisibility(View.VISIBLE);
                            screen.limitText.setVisibility(View.VISIBLE);
                            screen.infoImage.setImageResource(R.drawable.speed_limit_red);
                            String limitTxt = "" + limit;
                            screen.limitText.setText(limitTxt);
                        }
                        // Codes 1 to 21 each have their own icon. -1 hides the camera view, and
                        // any other code leaves it visible with the previous icon.
                        if (type != -1) {
                            screen.cameraType.setVisibility(View.VISIBLE);
                            if (type == 1) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_1);
                            } else if (type == 2) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_2);
                            } else if (type == 3) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_3);
                            } else if (type == 4) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_4);
                            } else if (type == 5) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_5);
                            } else if (type == 6) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_6);
                            } else if (type == 7) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_7);
                            } else if (type == 8) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_8);
                            } else if (type == 9) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_9);
                            } else if (type == 10) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_10);
                            } else if (type == 11) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_11);
                            } else if (type == 12) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_12);
                            } else if (type == 13) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_13);
                            } else if (type == 14) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_14);
                            } else if (type == 15) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_15);
                            } else if (type == 16) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_16);
                            } else if (type == 17) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_17);
                            } else if (type == 18) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_18);
                            } else if (type == 19) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_19);
                            } else if (type == 20) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_20);
                            } else if (type == 21) {
                                screen.cameraType.setImageResource(R.drawable.camera_icon_21);
                            }
                        } else {
                            screen.cameraType.setVisibility(View.GONE);
                        }
                    } else {
                        // In the inactive state the camera view is hidden, while the red sign and
                        // limit view stay up so a road limit can still be shown.
                        screen.active = false;
                        screen.infoImage.setVisibility(View.VISIBLE);
                        screen.cameraType.setVisibility(View.GONE);
                        screen.limitText.setVisibility(View.VISIBLE);
                        screen.infoImage.setImageResource(R.drawable.speed_limit_red);
                        // A positive road limit is formatted by IntentFactory.format with an empty
                        // second argument; otherwise the limit text is emptied and the default
                        // drawable replaces the red sign.
                        if (roadLimit > 0) {
                            String limitTxt = IntentFactory.format(roadLimit, "");
                            screen.limitText.setText(limitTxt);
                        } else {
                            screen.limitText.setText("");
                            screen.infoImage.setImageDrawable(screen.infoDrawable);
                        }
                        // Distance is only hidden here; the next active broadcast makes it visible
                        // again and overwrites its text.
                        screen.infoText.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
