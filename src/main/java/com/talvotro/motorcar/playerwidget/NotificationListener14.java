/*
 * Runs as a started service that follows music playback and sends media-button commands to a
 * player. On creation it registers playbackReceiver for the player broadcasts listed in
 * buildMediaActionFilter, creates a Handler on the creating thread and schedules a PlaybackPoller
 * on a Timer. onDestroy unregisters the receiver, cancels the timer and clears
 * PlayerWidgetFragment.activeService if it names this service. onStartCommand maps the "run" extra
 * to play/pause, next or previous, which sendMediaKey delivers as paired ACTION_MEDIA_BUTTON
 * broadcasts aimed at PlayerWidgetFragment.playApp and playClass. showOverlay puts a temporary
 * title-and-artist banner at the top of the screen, and hideOverlayTask takes it down.
 */
package com.talvotro.motorcar.playerwidget;

import app.playerwidget.ActionReceiver;
import app.playerwidget.PlayerWidgetFragment;
import app.service.tasks.PlaybackPoller;




import com.talvotro.motorcar.R;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;

public class NotificationListener14 extends Service{
    public LocalBroadcastManager dispatcher;
	/**
	 * Created in onCreate; showOverlay posts and cancels hideOverlayTask on it, so showOverlay
	 * must not run before onCreate.
	 */
	public Handler handler;
    /**
     * Runs PlaybackPoller on the timer's own background thread, starting at once and then every
     * 1000 ms.
     */
    public Timer timer = null;
    public AudioManager audioManager;
	/**
	 * Holds the banner while it is shown; showOverlay updates it in place instead of inflating
	 * another, and hideOverlayTask sets it back to null.
	 */
	public View overlayView = null;
	public String currentTitle = "", currentArtist = "";
	
	/**
	 * Returning null means clients cannot bind; the service only works when started.
	 */
	public IBinder onBind(Intent paramIntent){
		return null;
	}
	
	/** Removes the overlay view from the window. */
	public final Runnable hideOverlayTask = new Runnable() {
		@Override
		public void run() {
			// Does nothing when no banner exists, so it can be run by either the timeout or a tap.
			// Resetting the field makes the next showOverlay inflate a fresh view.
			if (overlayView != null) {
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				if (windowManager != null) {
					windowManager.removeView(overlayView);
				}
				overlayView = null;
			}
		}
	};
	
    /**
     * Registered in onCreate with the filter from buildMediaActionFilter and unregistered in
     * onDestroy.
     */
    public final ActionReceiver playbackReceiver = new ActionReceiver(this, 0);
	
	/**
	 * Shows trackTitle and artist in a banner at the top of the screen, or refreshes the banner
	 * already shown, and keeps it up for 3000 ms after the latest call. A null argument leaves
	 * that text view unchanged. Example: a call at 0 ms and another at 2000 ms give one banner,
	 * removed at about 5000 ms, because each call cancels and reposts hideOverlayTask.
	 */
	public static void showOverlay(final NotificationListener14 instance, String trackTitle, String artist)
  {
    // The window type is picked by API level, with 26 as the cutoff.
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(-1, -2, 
      Build.VERSION.SDK_INT >= 26 ? 2038 : 2003, 


      262184, -3);
	  localLayoutParams.gravity = Gravity.TOP;
	WindowManager	windowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
    // An existing banner is updated in place and its removal pushed back; it does not fade in
    // again.
    if (instance.overlayView != null)
    {
		TextView title = (TextView) instance.overlayView.findViewById(R.id.title);
		TextView artistView = (TextView) instance.overlayView.findViewById(R.id.artist);
		if (trackTitle != null) {
			title.setText(trackTitle);
		}
		if (artist != null) {
			artistView.setText(artist);
		}
      instance.handler.removeCallbacks(instance.hideOverlayTask);
      instance.handler.postDelayed(instance.hideOverlayTask, 3000L);
    }
    else
    {
      LayoutInflater inflater = (LayoutInflater)instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater != null)
      {
		instance.overlayView = inflater.inflate(R.layout.overlay_track_info, null);
		TextView title = (TextView) instance.overlayView.findViewById(R.id.title);
		TextView artistView = (TextView) instance.overlayView.findViewById(R.id.artist);
		if (trackTitle != null) {
			title.setText(trackTitle);
		}
		if (artist != null) {
			artistView.setText(artist);
		}
        // Starts fully transparent so the fade-in after layout is visible.
        instance.overlayView.setAlpha(0.0F);

        // A tap closes the overlay at once.
        instance.overlayView.setOnClickListener(v -> {
          instance.handler.removeCallbacks(instance.hideOverlayTask);
          instance.hideOverlayTask.run();
        });

        if (windowManager != null) {
          windowManager.addView(instance.overlayView, localLayoutParams);
		}
        final View shownView = instance.overlayView;
        // Once laid out the overlay fades in; it is removed 3000 ms later.
        shownView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Unregistered first so the fade and the hide are set up once, not on every later
            // layout pass.
            shownView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            shownView.animate().alpha(1).setDuration(500).start();
            instance.handler.removeCallbacks(instance.hideOverlayTask);
            // The timeout counts from first layout, so the 3000 ms include the 500 ms fade-in.
            instance.handler.postDelayed(instance.hideOverlayTask, 3000L);
          }
        });
      }
	}
  }

  
  /**
   * Collects the broadcast actions that various music players send on track-metadata or play-state
   * changes, for playbackReceiver to listen to. It holds no state and builds a new filter on each
   * call.
   */
  public static IntentFilter buildMediaActionFilter() {
		IntentFilter iF = new IntentFilter();
		iF.addAction("com.android.music.playstatechanged");
		iF.addAction("com.android.music.playbackcomplete");
		iF.addAction("com.android.music.queuechanged");
		iF.addAction("com.htc.music.metachanged");
		iF.addAction("fm.last.android.metachanged");
		iF.addAction("fm.last.android.playbackpaused");
		iF.addAction("com.sec.android.app.music.metachanged");
		iF.addAction("com.nullsoft.winamp.metachanged");
		iF.addAction("com.nullsoft.winamp.playstatechanged");
		iF.addAction("com.amazon.mp3.metachanged");
		iF.addAction("com.amazon.mp3.playstatechanged");
		iF.addAction("com.miui.player.metachanged");
		iF.addAction("com.miui.player.playstatechanged");
		iF.addAction("com.real.IMP.metachanged");
		iF.addAction("com.real.IMP.playstatechanged");
		iF.addAction("com.rdio.android.metachanged");
		iF.addAction("com.rdio.android.playstatechanged");
		iF.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
		iF.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
		iF.addAction("com.andrew.apollo.metachanged");
		iF.addAction("com.andrew.apollo.playstatechanged");
		iF.addAction("com.htc.music.metachanged");
		iF.addAction("com.htc.music.playstatechanged");
		iF.addAction("com.lge.music.metachanged");
		iF.addAction("com.meizu.media.music.metachanged");
		iF.addAction("com.meizu.media.music.playstatechanged");
		iF.addAction("com.tw.music.metachanged");
		iF.addAction("com.tbig.playerprotrial.metachanged");
		iF.addAction("com.tbig.playerpro.metachanged");
		iF.addAction("com.tbig.playerprotrial.playstatechanged");
		iF.addAction("com.tbig.playerpro.playstatechanged");
		iF.addAction("com.musicplayer.music.metachanged");
		iF.addAction("com.musicplayer.music.playstatechanged");
		iF.addAction("com.jetappfactory.jetaudio.metachanged");
		iF.addAction("com.jetappfactory.jetaudio.playstatechanged");
		iF.addAction("com.music.player.mp3player.white.metachanged");
		iF.addAction("com.music.player.mp3player.white.playstatechanged");
		
		iF.addAction("com.amapps.media.music.metachanged");
		iF.addAction("com.amapps.media.music.playstatechanged");
		iF.addAction("music.search.player.mp3player.cut.music.metachanged");
		iF.addAction("music.search.player.mp3player.cut.music.playstatechanged");
		
		iF.addAction("com.jrtstudio.music.metachanged");
		iF.addAction("com.jrtstudio.music.playstatechanged");
		iF.addAction("com.musixmatch.android.lyrify.metachanged");
		iF.addAction("com.musixmatch.android.lyrify.playstatechanged");
		iF.addAction("soundbar.music.metachanged");
		iF.addAction("soundbar.music.playstatechanged");

		iF.addAction("com.soundcloud.android.metachanged");
		iF.addAction("com.soundcloud.android.playback.playcurrent");

		iF.addAction("com.pantech.app.music.metachanged");
		iF.addAction("com.pantech.app.music.playstatechanged");
		
		iF.addAction("com.neowiz.android.bugs.metachanged");
		iF.addAction("com.neowiz.android.bugs.playstatechanged");
		
		iF.addAction("com.vkontakte.android.metachanged");
		iF.addAction("com.vkontakte.android.playstatechanged");
		
		iF.addAction("com.apple.android.music.metachanged");
		iF.addAction("com.apple.android.music.playstatechanged");
		
		iF.addAction("com.rhapsody.playstatechanged");
		iF.addAction("tunein.player.playbackstatechanged");
		iF.addAction("tunein.player.metadatachanged");
		iF.addAction("com.spotify.music.playbackstatechanged");
		iF.addAction("com.spotify.music.metadatachanged");
		iF.addAction("com.Project100Pi.themusicplayer.playstatechanged");
		iF.addAction("com.Project100Pi.themusicplayer.metadatachanged");
		iF.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
		iF.addAction("com.jetappfactory.jetaudioplus.metadatachanged");
		iF.addAction("com.sonyericsson.music.metachanged");
		iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
		iF.addAction("com.sonyericsson.music.TRACK_COMPLETED");
		iF.addAction("com.sonyericsson.music.playbackcomplete");
		iF.addAction("com.sonyericsson.music.playstatechanged");
		iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
		iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
		iF.addAction("soundbar.music.metachanged");
		iF.addAction("com.dogsbark.noozy.metadatachanged");
		iF.addAction("com.dogsbark.noozy.playstatechanged");

		return iF;
	}
	
@Override
	public int onStartCommand(Intent intent, int flags, int startId){
	Log.i("Loa55hemeBackupg","onStartCommand "+PlayerWidgetFragment.activeService);
		// A null intent, or a "run" extra that is absent or 0, means set up monitoring; any other
		// value is a playback command.
		if (intent == null  || intent.getIntExtra("run",0) == 0 ) {
        // audioManager acts as a set-up marker: onCreate sets it and onDestroy clears it, so this
        // block repeats the set-up only when it is null.
        if (audioManager == null) {
		    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(playbackReceiver, buildMediaActionFilter(), Context.RECEIVER_EXPORTED);
			else 
			registerReceiver(playbackReceiver, buildMediaActionFilter());
			handler = new Handler();		     
			if (timer != null) {
				timer.cancel();
			} else {
				timer = new Timer();
			}
			timer.schedule(new PlaybackPoller(this, 1), 0, 1000);
		}
		}
		else {
			// 2 and 5 both send play/pause, 3 sends next and 4 sends previous; any other value
			// does nothing.
			switch(intent.getIntExtra("run",0)) {	
				case 2:
					sendMediaKey(0);
				break;
				case 3:
					sendMediaKey(1);
				break;
				case 4:
					sendMediaKey(2);
				break;
				case 5:
					sendMediaKey(0);
				break;
			}
		}
		// START_STICKY has the system recreate the service after it is killed and call
		// onStartCommand with a null intent, which takes the set-up branch above.
		return START_STICKY;
	}
	
	// 0 = play/pause, 1 = next, 2 = previous
	public void sendMediaKey(int keyCode) {
		Log.i("Loa55hemeBackupg","onStartCommand Play_app "+PlayerWidgetFragment.playApp+" Play_class "+PlayerWidgetFragment.playClass);
		 // Both events use this as their down time. Only play/pause gives its up event an event
		 // time 50 ms later; next and previous use the same instant.
		 long eventtime = SystemClock.uptimeMillis();
		
		if(keyCode == 0) {

		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		// If playApp and playClass are both non-empty, the broadcast goes to that exact class. If
		// only playApp is non-empty, it goes to any receiver in that package. If playApp is empty,
		// it is left untargeted.
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		downIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		downIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		downIntent	.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
		// Ordered delivery hands the event to matching receivers one at a time by priority, so one
		// of them can stop it from going further.
		sendOrderedBroadcast(downIntent, null);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		upIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		upIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime + 50, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
		sendOrderedBroadcast(upIntent, null);
		}
		else if( keyCode == 1) {

		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		downIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		downIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		downIntent	.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
		sendOrderedBroadcast(downIntent, null);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		upIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		upIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
		sendOrderedBroadcast(upIntent, null);
		}
		else if( keyCode == 2) {

		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		downIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		downIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
		downIntent	.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
		sendOrderedBroadcast(downIntent, null);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		if(!PlayerWidgetFragment.playApp.isEmpty() && !PlayerWidgetFragment.playClass.isEmpty())
		upIntent.setClassName(PlayerWidgetFragment.playApp, PlayerWidgetFragment.playClass);
		else if(!PlayerWidgetFragment.playApp.isEmpty())
		upIntent.setPackage(PlayerWidgetFragment.playApp);
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
		sendOrderedBroadcast(upIntent, null);
		}
	}
  
  /**
   * Registers the playback receiver, creates the handler and starts the poller. On API 33 and
   * above, registration passes RECEIVER_EXPORTED.
   */
  public void onCreate(){
	    dispatcher = LocalBroadcastManager.getInstance(this);
	audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(playbackReceiver, buildMediaActionFilter(), Context.RECEIVER_EXPORTED);
	}
	else{
		registerReceiver(playbackReceiver, buildMediaActionFilter());
		}
    handler = new Handler();		     
    if (timer != null) {
      timer.cancel();
    } else {
				timer = new Timer();
}
    timer.schedule(new PlaybackPoller(this, 1), 0, 1000);
  }
  
  /**
   * Undoes the registration and the timer from onCreate. The shared activeService marker is
   * cleared only while it still names this service, so a marker set by another service is kept.
   */
  public void onDestroy(){
    super.onDestroy();
    audioManager = null;
		unregisterReceiver(playbackReceiver);
		if (timer != null) timer.cancel();
		if (PlayerWidgetFragment.activeService != null && PlayerWidgetFragment.activeService.equals("NotificationListener14"))
		PlayerWidgetFragment.activeService = null;
  }
  
  
}
