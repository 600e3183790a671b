/*
 * Broadcast receiver for Speed_Activity whose action code selects one of two jobs. Code 0 reacts
 * only to the closeSpeedActivity intent action by stopping all services. Every other code reads
 * the "action" extra: a missing extra or another_theme reloads the panel fragment and sizes the
 * desktop panel for edit mode or normal mode. another_theme also shows a dialog, and any other
 * value returns to the normal display.
 */
package app.service.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.appcompat.app.AlertDialog;

public final class SpeedActivityReceiver extends BroadcastReceiver {
    private final Speed_Activity activity;
    private final int action;

    public SpeedActivityReceiver(Speed_Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // Although written first, the default arm handles every code except 0; arrow cases do not
        // fall through.
        switch (action) {
            default -> {
                String panelAction = intent.getStringExtra("action");

                if (panelAction == null){
                    // Edit mode is forced on only when SaveLoad_Service has no pending items;
                    // otherwise the current editMode value decides the layout below.
                    if (SaveLoad_Service.pendingItems== null || SaveLoad_Service.pendingItems.isEmpty()){
                        MyMethods.editMode = true;
                        activity.applyPanelActions(null, "top_edit_mode", null, null, null, null, null);
                    }
                    activity.loadPanelFragment();
                    if (MyMethods.editMode){
                        // A zero width or height means the layout is not measured yet; returning
                        // here avoids a ratio such as 0:0, and the branch returns below anyway.
                        if (activity.baseLayout.getWidth()==0 || activity.baseLayout.getHeight() == 0) return;
                        ConstraintSet cs = new ConstraintSet();
                        cs.clone(activity.baseLayout);
                        // The ratio string is width:height, so a 1920 by 1080 base layout gives
                        // "1920:1080" and the panel keeps the screen's proportions while editing.
                        cs.setDimensionRatio(activity.desktopPanel.getId(), activity.baseLayout.getWidth()+ ":" + activity.baseLayout.getHeight());
                        cs.applyTo(activity.baseLayout);
                    }else {
                        ConstraintSet cs = new ConstraintSet();
                        cs.clone(activity.baseLayout);
                        // A null ratio removes the constraint, letting the panel size from its
                        // other constraints.
                        cs.setDimensionRatio(activity.desktopPanel.getId(), null);
                        cs.applyTo(activity.baseLayout);
                    }

                    return;
                }
                if (panelAction.equals("another_theme")) {
                    if (SaveLoad_Service.pendingItems== null || SaveLoad_Service.pendingItems.isEmpty()){
                        MyMethods.editMode = true;
                        activity.applyPanelActions(null, "top_edit_mode", null, null, null, null, null);
                    }

                    activity.loadPanelFragment();
                    if (MyMethods.editMode){
                        // Here an unmeasured layout only skips the ratio; the dialog below still
                        // shows.
                        if (activity.baseLayout.getWidth()!=0 && activity.baseLayout.getHeight() != 0) {
                            ConstraintSet cs = new ConstraintSet();
                            cs.clone(activity.baseLayout);
                            cs.setDimensionRatio(activity.desktopPanel.getId(), activity.baseLayout.getWidth()+ ":" + activity.baseLayout.getHeight());
                            cs.applyTo(activity.baseLayout);
                        }
                    }else {
                        ConstraintSet cs = new ConstraintSet();
                        cs.clone(activity.baseLayout);
                        cs.setDimensionRatio(activity.desktopPanel.getId(), null);
                        cs.applyTo(activity.baseLayout);
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                    alert.setTitle(2131886826);
                    alert.setMessage(2131886310);
                    // Handler code 0 matches no case in DialogDismissListener, so the click relies
                    // on the dialog's default dismissal.
                    alert.setNegativeButton(activity.getString(2131886238),
                            new DialogDismissListener(0));
                    alert.create().show();
                }else {

                    // Any other extra value restores normal display: fragment shown,
                    // permissionRunnable posted one second later, ratio cleared.
                    activity.fragmentHelper.showFragment();

                    activity.handler.postDelayed(activity.permissionRunnable, 1000);

                    ConstraintSet cs = new ConstraintSet();
                    cs.clone(activity.baseLayout);
                    cs.setDimensionRatio(activity.desktopPanel.getId(), null);
                    cs.applyTo(activity.baseLayout);
                    if (activity.slidingMenu != null) {
                        // checked_slide defaults to true, so the slide button shows unless the
                        // preference holds false.
                        if (activity.prefs.getBoolean("checked_slide", true)) {
                            activity.slideButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.slideButton.setVisibility(View.GONE);
                        }
                        activity.slidingMenu.setTouchModeAbove(0);
                    }
                }
            }
            case 0 -> {
                String intentAction = intent.getAction();
                // Code 0 ignores extras and skips intents without an action string.
                if (intentAction == null) return;
                if (intentAction.equals("closeSpeedActivity")) {
                    activity.stopAllServices();
                }
            }
        }
    }
}
