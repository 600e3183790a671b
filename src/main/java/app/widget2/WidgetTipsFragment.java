/*
 * Shows a page of tip buttons and turns each press into a call to the host Speed_Activity's
 * applyPanelActions. Eight buttons pass "cl_widget" with a tip number in the intent's "tip" extra,
 * while the panel and status bar buttons pass "design_panel" and "sistem_widget" with no extra.
 * The host must implement ItemSelectedListener, checked in onAttach, and be a Speed_Activity for
 * the casts in onClick and for the animations.
 */
package app.widget2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class WidgetTipsFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the host context; onClick casts it to Speed_Activity for every button.
     */
    public ItemSelectedListener listener;
    public Speed_Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only for a Speed_Activity host, while a host without
        // ItemSelectedListener fails here with ClassCastException.
        if (context instanceof Speed_Activity)
            this.activity = ((Speed_Activity) context);
        if (context instanceof ItemSelectedListener) {
            this.listener = ((ItemSelectedListener) context);
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean anim, int nextAnim) {
        // Entering uses show_for_left and leaving uses hide_for_left.
        if (anim) {
            return AnimationUtils.loadAnimation(activity, com.talvotro.motorcar.R.anim.show_for_left);
        } else {
            return AnimationUtils.loadAnimation(activity, com.talvotro.motorcar.R.anim.hide_for_left);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ten buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.design_widget_tips_fr, container, false);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.statusbar_tips_button)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.clockwidget_size)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.shortCuts_tips_button)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.button_drawable_woodstock)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.dropbox_tips_button)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.clockwidget_advice)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.button_panel)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.button_setup)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.passImage_tips_button)).setOnClickListener(this);
        ((Button) view.findViewById(com.talvotro.motorcar.R.id.Choice_file_tips_button)).setOnClickListener(this);
        return view;
    }

    /**
     * These lifecycle overrides only call through to Fragment and add no behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent per press only carries the tip extra to applyPanelActions; it is never
        // started here.
        Intent intent = new Intent();
        // Tip numbers are Choice_file 0, clockwidget_size 1, clockwidget_advice 2,
        // button_drawable_woodstock 3, dropbox 4, shortCuts 5, passImage 6 and button_setup 7. For
        // example, pressing dropbox_tips_button passes "cl_widget" as the fourth argument with tip
        // 4. A view id that matches none of these does nothing.
        if (view.getId() == com.talvotro.motorcar.R.id.clockwidget_size) {
            intent.putExtra("tip", 1);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.clockwidget_advice) {
            intent.putExtra("tip", 2);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.button_drawable_woodstock) {
            intent.putExtra("tip", 3);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.dropbox_tips_button) {
            intent.putExtra("tip", 4);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.shortCuts_tips_button) {
            intent.putExtra("tip", 5);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.passImage_tips_button) {
            intent.putExtra("tip", 6);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.button_setup) {
            intent.putExtra("tip", 7);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.button_panel) {
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "design_panel", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.Choice_file_tips_button) {
            // Checked after the panel button but numbered 0, the lowest tip.
            intent.putExtra("tip", 0);
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "cl_widget", null, null, intent);
        } else if (view.getId() == com.talvotro.motorcar.R.id.statusbar_tips_button) {
            ((Speed_Activity) listener).applyPanelActions(null, null, null, "sistem_widget", null, null, intent);
        }
    }
}
