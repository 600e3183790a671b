/*
 * Gathers several callbacks for Speed_Activity in one object: sliding-menu open and close
 * handlers, activity-result handling whose behaviour depends on the variant given at construction,
 * and a completion handler for a Firestore query. The menu handlers switch the slide menu fragment
 * between resumed and started and swap the slide button background. The result handler updates
 * slide button images, opens a dialog or resets the light mode. The query handler shows a sale
 * dialog for each returned document with a non-zero discount.
 */
package app.service.tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import androidx.appcompat.widget.AppCompatImageButton;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;

import java.util.Iterator;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import text.StringUtils;

public final class SpeedActivityCallbacks implements ActivityResultCallback<ActivityResult>, SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener, OnCompleteListener<QuerySnapshot> {
    public final int variant;
    public final Speed_Activity activity;

    /**
     * The second argument is stored as the variant; only onActivityResult reads it, treating 0, 4
     * and any other value as separate cases.
     */
    public SpeedActivityCallbacks(Speed_Activity activity, int settings) {
        this.variant = settings;
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        Speed_Activity activity = this.activity;
        activity.fragmentHelper.showFragment();
        // The max-lifecycle change is applied only once the activity's lifecycle is at least
        // STARTED. commitAllowingStateLoss lets it commit even after state has been saved, where a
        // plain commit would throw.
        if (activity.fragmentHelper.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            FragmentManager fm = activity.fragmentHelper.fragmentManager;
            Fragment slideMenuFragment = fm.findFragmentByTag("slide_menu_fragment");
            if (slideMenuFragment != null) {
                // Lets the slide menu fragment reach RESUMED while the menu is open; onClosed caps
                // it back at STARTED.
                fm.beginTransaction().setMaxLifecycle(slideMenuFragment, Lifecycle.State.RESUMED).commitAllowingStateLoss();
            }
        }
        activity.slideButton.setBackgroundResource(2131231284);
    }

    @Override
    public void onClosed() {
        Speed_Activity activity = this.activity;
        activity.fragmentHelper.resumeFragment();
        if (activity.fragmentHelper.lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            FragmentManager fm = activity.fragmentHelper.fragmentManager;
            Fragment slideMenuFragment = fm.findFragmentByTag("slide_menu_fragment");
            if (slideMenuFragment != null) {
                fm.beginTransaction().setMaxLifecycle(slideMenuFragment, Lifecycle.State.STARTED).commitAllowingStateLoss();
            }
        }
        activity.slideButton.setBackgroundResource(2131231012);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        int i = 1;
        Speed_Activity activity = this.activity;
        switch (this.variant) {
            case 0: {
                boolean z = Speed_Activity.isResumed;
                activity.getClass();
                ActivityResult val = result;
                if (val.getData() != null) {
                    // An action_red of 1 selects one image pair, and any other value or a missing
                    // extra selects the other. Nothing changes when the result has no data or
                    // either button is missing.
                    if (val.getData().getIntExtra("action_red", 0) != 1) {
                        i = 0;
                    }
                    AppCompatImageButton btn_slide = (AppCompatImageButton) activity.findViewById(2131297411);
                    AppCompatImageButton btn_slide_router = (AppCompatImageButton) activity.findViewById(2131296597);
                    if (btn_slide != null) {
                        if (btn_slide_router != null) {
                            if (i != 0) {
                                btn_slide_router.setImageResource(2131231294);
                                btn_slide.setBackgroundResource(2131231286);
                            } else {
                                btn_slide_router.setImageResource(2131231293);
                                btn_slide.setBackgroundResource(2131231283);
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                boolean z = Speed_Activity.isResumed;
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 on, the app needs permission to write system settings. Without
                    // it, the light mode falls back to 10 in both the static MyMethods.lightMode
                    // and the Light_SP preference selected_mode.
                    if (!Settings.System.canWrite(activity.getApplicationContext())) {
                        MyMethods.lightMode = 10;
                        activity.getSharedPreferences("Light_SP", 0).edit().putInt("selected_mode", 10).apply();
                    }
                }
                break;
            }
            default: {
                boolean z = Speed_Activity.isResumed;
                activity.getClass();
                ActivityResult val = result;
                if (val.getData() != null) {
                    // Both extras are read independently, so one result can open the maintenance
                    // dialog and also update the slide button.
                    int velMow = val.getData().getIntExtra("action_to", 0);
                    if (velMow == 1) {
                        activity.showMaintenanceDialog();
                    }
                    int heightMow = val.getData().getIntExtra("action_red", 0);
                    if (heightMow == 1) {
                        AppCompatImageButton btn_slide_router2 = (AppCompatImageButton) activity.findViewById(2131296597);
                        // A missing button causes an early return; by then the maintenance dialog
                        // may already be showing.
                        if (btn_slide_router2 == null) {
                            return;
                        }
                        if (activity.slideButton == null) {
                            return;
                        }
                        btn_slide_router2.setImageResource(2131231294);
                        activity.slideButton.setBackgroundResource(2131231286);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onComplete(Task<QuerySnapshot> dataEventListener) {
        boolean started = Speed_Activity.isResumed;
        Speed_Activity activity = this.activity;
        // A failed query does nothing; on success each document is checked in order.
        if (dataEventListener.isSuccessful()) {
            Iterator<QueryDocumentSnapshot> iterator = dataEventListener.getResult().iterator();
            while (true) {
                // The loop ends when the query result has no more rows.
                if (!iterator.hasNext()) {
                    return;
                }
                QueryDocumentSnapshot row = iterator.next();
                Object discount = row.get("discount_percent");
                Long salePercent = null;
                Object number;
                if (discount == null) {
                    number = null;
                } else {
                    // A discount_percent that is present but not a Number throws a
                    // RuntimeException, which ends the loop and leaves later documents unchecked.
                    if (!Number.class.isInstance(discount)) {
                        throw new RuntimeException("Field 'discount_percent' is not a ".concat(Number.class.getName()));
                    }
                    number = Number.class.cast(discount);
                }
                if (number != null) {
                    salePercent = ((Number) number).longValue();
                }
                int salePercentInt;
                // A missing field gives 0, and 0 means no dialog is shown.
                if (salePercent != null) {
                    salePercentInt = salePercent.intValue();
                } else {
                    salePercentInt = 0;
                }
                if (salePercentInt != 0) {
                    // Example: a discount of 25 gives the title "Sale 25% OFF", drawn at twice the
                    // normal size, and puts "25%. " between the two string resources of the
                    // message.
                    String title = StringUtils.concat("Sale ", String.valueOf(salePercentInt), "% OFF");
                    String percentage = salePercentInt + "%. ";
                    SpannableString boldTitle = new SpannableString(title);
                    boldTitle.setSpan(new RelativeSizeSpan(2.0F), 0, title.length(), 33);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(boldTitle);
                    // The dialog cannot be cancelled, so one of its two buttons has to close it.
                    builder.setMessage(activity.getString(2131886676) + " " + percentage + activity.getString(2131886677)).setCancelable(false).setPositiveButton("Google Play", new SpeedDialogClickListener(activity, 10));
                    builder.setNegativeButton(2131886360, new DialogDismissListener(5));
                    AlertDialog dialog = builder.create();
                    // Each qualifying document opens its own dialog, so several discounted
                    // documents stack several dialogs.
                    dialog.show();
                    // Button colours are set after show because the buttons are not available
                    // before then; -1 and -2 are the positive and negative buttons.
                    dialog.getButton(-1).setTextColor(ContextCompat.getColor(activity, 2131099814));
                    dialog.getButton(-2).setTextColor(ContextCompat.getColor(activity, 2131099735));
                }
            }
        }
    }
}
