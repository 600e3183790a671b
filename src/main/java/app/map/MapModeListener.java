/*
 * Writes the mode chosen in MapModeFragment's radio group to selected_maps_mode and tells the
 * parent map fragment to refresh. Each checked button id maps to a fixed mode from 0 to 3; unknown
 * ids change nothing.
 */
package app.map;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

public final class MapModeListener implements RadioGroup.OnCheckedChangeListener {

	public final SharedPreferences.Editor editor;
	public final MapModeFragment fragment;

	public MapModeListener(final MapModeFragment fragment, final SharedPreferences.Editor editor) {
		this.fragment = fragment;
		this.editor = editor;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, final int radioButton) {

		final MapModeFragment mapModeFragment = fragment;
		// One Editor from the dialog is reused for every change; apply updates the in-memory
		// preferences at once and writes to disk in the background.
		final SharedPreferences.Editor editor = this.editor;
		switch (radioButton) {
			// Cases for modes 0 to 2 differ only in the stored value; each picks the refresh
			// method by the parent's type.
			case 2131296433:
				// The value is stored before updateMapMode runs, so a read of selected_maps_mode
				// from these preferences during the refresh sees the new mode.
				editor.putInt("selected_maps_mode", 0).apply();
				final Fragment fragment1 = mapModeFragment.mapFragment;
				if (fragment1 instanceof GoogleMapFragment) {
					((GoogleMapFragment) fragment1).updateMapMode();
				} else {
					// A parent that is not a GoogleMapFragment must be a YandexMapFragment or this
					// cast throws; a null parent is skipped.
					final YandexMapFragment fragmentBase = (YandexMapFragment) fragment1;
					if (fragmentBase != null) {
						fragmentBase.updateMapMode();
					}
				}
				break;
			case 2131296649:
				editor.putInt("selected_maps_mode", 1).apply();
				final Fragment fragment2 = mapModeFragment.mapFragment;
				if (fragment2 instanceof GoogleMapFragment) {
					((GoogleMapFragment) fragment2).updateMapMode();
				} else {
					final YandexMapFragment fragmentBase = (YandexMapFragment) fragment2;
					if (fragmentBase != null) {
						fragmentBase.updateMapMode();
					}
				}
				break;
			case 2131297173:
				editor.putInt("selected_maps_mode", 2).apply();
				final Fragment fragment3 = mapModeFragment.mapFragment;
				if (fragment3 instanceof GoogleMapFragment) {
					((GoogleMapFragment) fragment3).updateMapMode();
				} else {
					final YandexMapFragment fragmentBase = (YandexMapFragment) fragment3;
					if (fragmentBase != null) {
						fragmentBase.updateMapMode();
					}
				}
				break;
			// Mode 3 is stored for any parent but applied only by a GoogleMapFragment;
			// MapModeFragment hides this button otherwise.
			case 2131297326:
				editor.putInt("selected_maps_mode", 3).apply();
				final Fragment fragment4 = mapModeFragment.mapFragment;
				if (fragment4 instanceof GoogleMapFragment) {
					((GoogleMapFragment) fragment4).updateMapMode();
					break;
				}
		}
	}
}
