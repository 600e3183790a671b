/*
 * Lets the user pick a colour stored under the "data" key of the "Setting" preferences. onCreate
 * loads the saved value into the picker and its bars, and Ok saves the current choice and closes
 * the screen.
 */
package com.talvotro.motorcar.color;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.talvotro.motorcar.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class ColorDataDialog extends AppCompatActivity {

	ColorPicker colorPicker;
	SharedPreferences prefs;

	public void Ok(View view) {

		// Relies on onCreate having set prefs and colorPicker. apply writes in the background, so
		// finish can follow at once.
		prefs.edit().putInt("data", colorPicker.getColor()).apply();
		Log.e("color", String.valueOf(colorPicker.getColor()));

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
		colorPicker.addSVBar(svBar);
		colorPicker.addOpacityBar(opacityBar);

		colorPicker.setColor(prefs.getInt("data", -1006632961));
		// Old and new centre both start at the saved colour, so no change shows until the user
		// picks one.
		colorPicker.setOldCenterColor(prefs.getInt("data", -1006632961));
		colorPicker.setNewCenterColor(prefs.getInt("data", -1006632961));
	}
}
