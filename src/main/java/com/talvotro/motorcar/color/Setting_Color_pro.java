/*
 * Previews the three stored colors as text colors of the clock, data and favorite views, and opens
 * a separate dialog screen for each. Colors are read from the static MyMethods fields in onCreate
 * and again in onResume, so a change made in a dialog shows when this screen returns to the front.
 * Leaving by the back key or the menu item sets RESULT_OK, which the calling screen reads as a
 * signal to close itself.
 */
package com.talvotro.motorcar.color;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;

public class Setting_Color_pro extends AppCompatActivity{
	TextView clockView;
	TextView dataView;
	TextView favView;

	SharedPreferences settingPrefs;

	private void applyOrientation(boolean orientation) {
		final boolean isSet = orientation;
		if (isSet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void setFullScreen(boolean fullScreen) {
		final boolean isSet = fullScreen;
		if (isSet) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The clock uses color1, the data view color2 and the favorite view color3.
	 */
	private void applyClockColor() {
		clockView.setTextColor(MyMethods.color1);
	}

	private void applyDataColor() {
		dataView.setTextColor(MyMethods.color2);
	}

	private void applyFavColor() {
		favView.setTextColor(MyMethods.color3);
	}

	/**
	 * Each takes a View so it can act as a click handler; ColorData opens ColorSpeedDialog,
	 * ColorFav opens ColorUnitDialog and ColorTime opens ColorNameDialog.
	 */
	public void ColorData(View view) {
		startActivity(new Intent(this, ColorSpeedDialog.class));
	}
	public void ColorFav(View view) {
		startActivity(new Intent(this, ColorUnitDialog.class));
	}
	public void ColorTime(View view) {
		startActivity(new Intent(this, ColorNameDialog.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_color_pro);
		// Same window flags and orientation as Setting_Color, read from the same widget_pref keys.
		SharedPreferences widgetPrefs = getSharedPreferences("widget_pref", 0);
		settingPrefs = getSharedPreferences("Setting", 0);
		boolean fullScreen = widgetPrefs.getBoolean("wChecked", false);
		setFullScreen(fullScreen);
		boolean oriental = widgetPrefs.getBoolean("wChecked_orient", false);
		applyOrientation(oriental);
		clockView = (TextView) findViewById(R.id.clock);
		dataView = (TextView) findViewById(R.id.data);
		favView = (TextView) findViewById(R.id.fav);
		applyClockColor();
		applyDataColor();
		applyFavColor();
	}

	@Override
	protected void onResume(){
		super.onResume();
		applyClockColor();
		applyDataColor();
		applyFavColor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
			// The result is set before finish so it reaches Setting_Color, which finishes itself
			// on request code 1.
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		final int id = item.getItemId();
		if (id != R.id.back){
			return super.onOptionsItemSelected(item);
		}
		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
		return true;
	}
}
