/*
 * A fragment for picking a color for one of four preference groups, chosen by the tip argument,
 * that sends previews out over a local broadcast. onAttach keeps the host Speed_Activity, and
 * onCreate reads tip and gets the broadcaster. onCreateView loads the stored color and bar
 * positions for that tip into a ColorSeekBar wired to ColorChangeHandler. Each onResume starts a
 * five-segment color animation, and every frame is broadcast as an IntentFactory intent carrying
 * tip and color. onPause cancels the animation, and the end and cancel callbacks broadcast the
 * stored color so the preview settles on it.
 */
package app.widget2;

import helpers.IntentFactory;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.ColorSeekBar;

/**
 * The fragment is its own listener for every segment of the preview animation, so each animation
 * callback below fires once per segment.
 */
public class ColorPickerFragment extends Fragment implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Set in onAttach only when the host is a Speed_Activity; later lifecycle methods read it.
     */
    public Speed_Activity activity;
    public LocalBroadcastManager broadcaster;
    /**
     * The stored color for tip, loaded in onCreateView; the preview cycle starts and ends on it,
     * and it is the value sent when a segment ends or is canceled.
     */
    public int color;
    /**
     * Selects which preference keys are read and is sent with every broadcast; it stays
     * color_wallpaper when no argument is given.
     */
    public String tip = "color_wallpaper";
    public SharedPreferences.Editor prefEditor;
    /**
     * Rebuilt on each onResume, so onPause cancels the set started by the latest resume.
     */
    public AnimatorSet animatorSet;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) this.activity = (Speed_Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The default also applies when a Bundle is given but lacks the key.
            this.tip = args.getString("tip", "color_wallpaper");
        }
        // onAttach runs before onCreate, so this relies on activity having been stored there.
        this.broadcaster = LocalBroadcastManager.getInstance(this.activity);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Fades in on entry and out on exit, whatever transit and nextAnim are.
        if (enter) {
            return AnimationUtils.loadAnimation(this.activity, R.anim.fadein);
        } else {
            return AnimationUtils.loadAnimation(this.activity, R.anim.fadeout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker, container, false);
        final ColorSeekBar colorSeekBar = view.findViewById(R.id.colorSeekBar);
        SharedPreferences pref = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Kept as a field; onCreateView itself writes nothing through it.
        this.prefEditor = pref.edit();
        colorSeekBar.setBarMargin(2);
        colorSeekBar.setShowAlphaBar(true);
        Log.i("choes_color_picker43245","onCreateView " );
        // Each case reads the base key for the color and the _Color, _Alpha and _Bright keys for
        // bar positions, with brightness defaulting to 100 and the rest to 0. A tip matching no
        // case leaves color at 0 and the bars unset.
        switch (tip) {
            case "color_wallpaper":
                color = pref.getInt("color_wallpaper", 0);
                colorSeekBar.setColorBarPosition(pref.getInt("color_wallpaper_Color", 0));
                colorSeekBar.setAlphaBarPosition(pref.getInt("color_wallpaper_Alpha", 0));
                colorSeekBar.setBrightBarPosition(pref.getInt("color_wallpaper_Bright", 100));
                break;
            case "color_title":
                color = pref.getInt("color_title", 0);
                colorSeekBar.setColorBarPosition(pref.getInt("color_title_Color", 0));
                colorSeekBar.setAlphaBarPosition(pref.getInt("color_title_Alpha", 0));
                colorSeekBar.setBrightBarPosition(pref.getInt("color_title_Bright", 100));
                break;
            case "color_name":
                color = pref.getInt("color_name", 0);
                colorSeekBar.setColorBarPosition(pref.getInt("color_name_Color", 0));
                colorSeekBar.setAlphaBarPosition(pref.getInt("color_name_Alpha", 0));
                colorSeekBar.setBrightBarPosition(pref.getInt("color_name_Bright", 100));
                break;
            case "color_widget":
                color = pref.getInt("color_widget", 0);
                colorSeekBar.setColorBarPosition(pref.getInt("color_widget_Color", 0));
                colorSeekBar.setAlphaBarPosition(pref.getInt("color_widget_Alpha", 0));
                colorSeekBar.setBrightBarPosition(pref.getInt("color_widget_Bright", 100));
                break;
        }
        // Change events and save events get separate ColorChangeHandler instances, both holding
        // this fragment.
        colorSeekBar.setOnColorChangeListener(new ColorChangeHandler(this));
        colorSeekBar.setOnColorSaveListener(new ColorChangeHandler(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the set mid-cycle triggers onAnimationCancel, which broadcasts the stored color
        // so the preview does not stay on an intermediate shade.
        animatorSet.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        animatorSet = new AnimatorSet();
        // Each segment lasts 300 ms divided by the scale; for example, a scale of 2.0 gives 150 ms
        // per segment and 750 ms for the whole cycle.
        long duration = (long) (300.0F / MyMethods.animatorScale);
        // Preview: cycle from the current color through red, green, blue and white back to it
        ValueAnimator anim1 = ValueAnimator.ofObject(new ArgbEvaluator(), color, Color.RED);
        anim1.setDuration(duration);
        anim1.addListener(this);
        anim1.addUpdateListener(this);
        ValueAnimator anim2 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.RED, Color.GREEN);
        anim2.setDuration(duration);
        anim2.addListener(this);
        anim2.addUpdateListener(this);
        ValueAnimator anim3 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.GREEN, Color.BLUE);
        anim3.setDuration(duration);
        anim3.addListener(this);
        anim3.addUpdateListener(this);
        ValueAnimator anim4 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.BLUE, Color.WHITE);
        anim4.setDuration(duration);
        anim4.addListener(this);
        anim4.addUpdateListener(this);
        ValueAnimator anim5 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, color);
        anim5.setDuration(duration);
        anim5.addListener(this);
        anim5.addUpdateListener(this);
        // The before links chain the five segments so they run one after another. color is read
        // when the animators are built, so a later change to it does not alter this cycle.
        animatorSet.play(anim1).before(anim2);
        animatorSet.play(anim2).before(anim3);
        animatorSet.play(anim3).before(anim4);
        animatorSet.play(anim4).before(anim5);
        animatorSet.play(anim5);
        animatorSet.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This fires as each segment finishes, so the stored color is broadcast at every segment
        // boundary, not only after the last one.
        Intent intent = IntentFactory.create("Color_Update","action","color_filter");
        intent.putExtra("tip", this.tip);
        intent.putExtra("color", this.color);
        this.broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Sends the same broadcast as onAnimationEnd, restoring the stored color when onPause
        // cancels the cycle.
        Intent intent = IntentFactory.create("Color_Update","action","color_filter");
        intent.putExtra("tip", this.tip);
        intent.putExtra("color", this.color);
        this.broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Intent intent = IntentFactory.create("Color_Update","action","color_filter");
        intent.putExtra("tip", this.tip);
        // ArgbEvaluator yields an Integer ARGB value, so the cast unboxes it; one broadcast goes
        // out per animation frame.
        intent.putExtra("color", (int)animator.getAnimatedValue());
        this.broadcaster.sendBroadcast(intent);
    }

}
