package app.map;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.fragment.app.u_2;

/**
 * Saves the chosen map mode 0 to 3 under "selected_maps_mode" and asks the parent fragment to
 * apply it.
 */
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
		final SharedPreferences.Editor editor = this.editor;
		switch (radioButton) {
			case 2131296433:
				// apply() updates the in-memory preferences at once, so the parent reads the new
				// mode right away.
				editor.putInt("selected_maps_mode", 0).apply();
				final u_2 fragment1 = mapModeFragment.J;
				if (fragment1 instanceof RefreshableFragment) {
					((RefreshableFragment) fragment1).applyMapType();
				} else {
					// A parent that is not a RefreshableFragment must be a MapFragmentBase or this
					// cast throws; a null parent is skipped.
					final MapFragmentBase fragmentBase = (MapFragmentBase) fragment1;
					if (fragmentBase != null) {
						fragmentBase.applyMapMode();
					}
				}
				break;
			case 2131296649:
				editor.putInt("selected_maps_mode", 1).apply();
				final u_2 fragment2 = mapModeFragment.J;
				if (fragment2 instanceof RefreshableFragment) {
					((RefreshableFragment) fragment2).applyMapType();
				} else {
					final MapFragmentBase fragmentBase = (MapFragmentBase) fragment2;
					if (fragmentBase != null) {
						fragmentBase.applyMapMode();
					}
				}
				break;
			case 2131297173:
				editor.putInt("selected_maps_mode", 2).apply();
				final u_2 fragment3 = mapModeFragment.J;
				if (fragment3 instanceof RefreshableFragment) {
					((RefreshableFragment) fragment3).applyMapType();
				} else {
					final MapFragmentBase fragmentBase = (MapFragmentBase) fragment3;
					if (fragmentBase != null) {
						fragmentBase.applyMapMode();
					}
				}
				break;
			// Mode 3 is stored for any parent but applied only by a RefreshableFragment;
			// MapModeFragment hides this button otherwise.
			case 2131297326:
				editor.putInt("selected_maps_mode", 3).apply();
				final u_2 fragment4 = mapModeFragment.J;
				if (fragment4 instanceof RefreshableFragment) {
					((RefreshableFragment) fragment4).applyMapType();
					break;
				}
		}
	}
}
