/*
 * Runs the same picker flow as the data colour screen, but reads and writes the "fav" key in the
 * "Setting" preferences.
 */
package com.talvotro.motorcar.color;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.talvotro.motorcar.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class ColorFavDialog extends AppCompatActivity {

	ColorPicker colorPicker;
	SharedPreferences prefs;

	public void Ok(View view) {

		prefs.edit().putInt("fav", colorPicker.getColor()).apply();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_color_picker);

		prefs = getSharedPreferences("Setting", 0);

		colorPicker = (ColorPicker) findViewById(R.id.picker);
		SVBar svBar = (SVBar) findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		// Linking the SV and opacity bars lets their changes feed into the picker's colour.
		colorPicker.addSVBar(svBar);
		colorPicker.addOpacityBar(opacityBar);

		// The same default is used in all three reads, so an empty key starts the picker, its old
		// centre and its new centre on one colour.
		colorPicker.setColor(prefs.getInt("fav", 0xffffffff));
		colorPicker.setOldCenterColor(prefs.getInt("fav", 0xffffffff));
		colorPicker.setNewCenterColor(prefs.getInt("fav", 0xffffffff));
	}
}
