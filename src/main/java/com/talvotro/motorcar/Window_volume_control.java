/*
 * Shows a volume panel for the music stream: a vertical seek bar plus Up and Down buttons that
 * keep the bar in step with AudioManager, and an Exit button that closes the panel. onCreate reads
 * the stream's range and current level, applies the widget_pref display flags for fullscreen,
 * hidden navigation and keep-screen-on, and then starts the ticker.
 */
package com.talvotro.motorcar;

import app.tasks.TaskRunnable;

import app.service.tasks.SeekBarHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

public class Window_volume_control extends Activity {

    public VerticalSeekBar volumeSeekBar;
    public AnimatorSet animatorSet;
    public TaskRunnable ticker;
    public AudioManager audioManager;
    public Handler handler;
    /**
     * Reset to 0 on construction and on every Up or Down press.
     */
    public int tickCount;
    public Window_volume_control() {
        SystemClock.uptimeMillis();
        tickCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_window_volume_control);

        SharedPreferences widget_pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
        volumeSeekBar = findViewById(R.id.vertical_volume);
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            // The bar's range matches the music stream exactly, so one bar step equals one volume
            // step; setKeyProgressIncrement(1) keeps key presses at that granularity.
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setKeyProgressIncrement(1);

            volumeSeekBar.getMax();
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBarHandler(0, this));

        } catch (Exception IllegalArgumentException) {
            IllegalArgumentException.printStackTrace();
        }

        if(widget_pref.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if(widget_pref.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }

        // Keep-screen-on defaults to true, unlike the other two flags, so the screen stays on
        // unless the user turned it off.
        if(widget_pref.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        handler = new Handler();
        // The ticker is run once directly here; the handler above is created before it.
        ticker = new TaskRunnable(22, this);
ticker.run();
    }




    public void NO(View v){
    }

    public void Up(View v){
        tickCount = 0;
        // Raises the stream by one step with no sound or vibration, then reads the real level back
        // into the bar, so at the maximum the bar simply stays put.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

    }

    public void Down(View v){
        tickCount = 0;
        // Same as Up but one step down; at zero the bar stays at zero.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public void Exit(View v) {
        ConstraintLayout relativeView = findViewById(R.id.relative_touch);
        animatorSet = new AnimatorSet();
        // Slides the panel left for 300 ms; with a width of 400 px it ends at x = -399.
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeView, "x", 0, -(relativeView.getWidth() - 1));
        animatorSet.play(animator);
        // The panel closes once it has slid out.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.setDuration(300).start();

    }
}
