/*
 * Runs a menu button's action only after the button's theme animation has ended.
 * MenuFragment.onClick builds one of these for each animated click, with an index that selects the
 * same action the fragment would otherwise run at once. Only onAnimationEnd acts on that index;
 * the start and repeat callbacks do nothing with it.
 */
package app.widget3;

import android.content.Intent;
import android.view.animation.Animation;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.Window_volume_control;
import com.talvotro.motorcar.settings.Setting_Activity;

// Runs the fragment's click action once its click animation has finished
public final class AnimationEndListener implements Animation.AnimationListener {
    /**
     * 0 opens settings, 1 runs the voice assistant and 2 toggles the sliding menu; 3 and any other
     * value open the volume window.
     */
    public final int index;
    /**
     * Fragment whose activity, listener and assistant method the end callback uses. It must still
     * be attached when the animation ends, because Fragment.startActivity throws otherwise.
     */
    public final MenuFragment owner;

    public AnimationEndListener(MenuFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    private void onSettingsStart(Animation animation) {

    }

    private void onSettingsRepeat(Animation animation) {

    }

    private void onAssistantStart(Animation animation) {

    }

    private void onAssistantRepeat(Animation animation) {

    }

    private void onSlideStart(Animation animation) {

    }

    private void onSlideRepeat(Animation animation) {

    }

    private void onVolumeStart(Animation animation) {

    }

    private void onVolumeRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        int current = this.index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (index) {
            case 0: // Setting_Activity
                Intent mainMenu = new Intent(
                        owner.activity,
                        Setting_Activity.class
                );
                owner.startActivity(mainMenu);
                owner.activity.overridePendingTransition(
                        R.anim.push_left_in_fast,
                        R.anim.push_left_out_fast
                );
                return;
            case 1: // voice_assistant
                owner.playVoiceAssistant();
                return;
            case 2: // slidingMenu
                // Relies on the fragment's listener being the Speed_Activity, as the casts in
                // MenuFragment do.
                Speed_Activity activity = (Speed_Activity) (owner.itemListener);
                activity.slidingMenu.toggle();
                return;
            default: // vol
                Intent volume = new Intent(
                        owner.activity,
                        Window_volume_control.class
                );
                owner.startActivity(volume);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        int current = this.index;
    }
}
