/*
 * Shows a dialog for picking the map display mode, stored as selected_maps_mode in the widget_pref
 * preferences. onAttach collects the parent map fragment, the host activity and the item id;
 * onCreateView then restores the saved choice into the radio buttons and hands later changes to
 * MapModeListener, which writes the preference and asks the parent to refresh.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.Speed_Activity;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.RadioCheckListener;

public class MapModeFragment extends DialogFragment {

	public Speed_Activity activity;
	public ItemSelectedListener listener;
	public int itemId;
	// The map fragment whose child dialog this is: GoogleMapFragment or YandexMapFragment.
	public Fragment mapFragment;

	@Override
	public final void onAttach(final Context context) {

		super.onAttach(context);
		// The parent fragment decides later which map type is refreshed and whether the mode 3
		// button is shown.
		mapFragment = getParentFragment();
		if (context instanceof Speed_Activity) {
			activity = (Speed_Activity) context;
		}
		// The host must implement ItemSelectedListener or attach fails with ClassCastException;
		// without arguments itemId stays 0.
		if (context instanceof ItemSelectedListener) {
			listener = (ItemSelectedListener) context;
			final BaseBundle bundle = getArguments();
			if (bundle != null) {
				itemId = bundle.getInt("id");
				return;
			}
			return;
		}
		throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(2131492960, container, false);
		// activity is used here without a check, so the host must be a Speed_Activity for the view
		// to build.
		final SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", 0);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		final RadioGroup radioGroup = view.findViewById(2131297275);
		final RadioButton radioButton3 = view.findViewById(2131296433);
		final RadioButton radioButton4 = view.findViewById(2131296649);
		final RadioButton radioButton5 = view.findViewById(2131297173);
		final RadioButton radioButton6 = view.findViewById(2131297326);
		// Saved modes outside 0 to 3 leave all four buttons unchecked, and a missing key counts as
		// mode 0.
		if (sharedPreferences.getInt("selected_maps_mode", 0) == 0) {
			radioButton3.setChecked(true);
		}
		if (sharedPreferences.getInt("selected_maps_mode", 0) == 1) {
			radioButton4.setChecked(true);
		}
		if (sharedPreferences.getInt("selected_maps_mode", 0) == 2) {
			radioButton5.setChecked(true);
		}
		if (sharedPreferences.getInt("selected_maps_mode", 0) == 3) {
			radioButton6.setChecked(true);
		}
		// The buttons are checked before this listener is attached, so restoring the saved mode
		// does not write it back or refresh the map.
		radioGroup.setOnCheckedChangeListener(new MapModeListener(this, editor));
		final RadioButton radioButton7 = view.findViewById(2131296792);
		// The mode 3 button is visible (0) only under a GoogleMapFragment and gone (8)
		// otherwise, matching MapModeListener, which applies mode 3 only there.
		if (mapFragment instanceof GoogleMapFragment) {
			if (radioButton7 != null) {
				radioButton7.setChecked(true);
				radioButton6.setVisibility(0);
			}
		} else {
			final RadioButton radioButton8 = view.findViewById(2131297703);
			if (radioButton8 != null) {
				radioButton8.setChecked(true);
				radioButton6.setVisibility(8);
			}
		}
		boolean isGMSEnabled = false;
		try {
			// If the package is not installed, getApplicationInfo throws and isGMSEnabled stays
			// false, which disables radioButton7 below.
			isGMSEnabled = activity.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
		} catch (PackageManager.NameNotFoundException ignored) {}
		if (!isGMSEnabled && radioButton7 != null) {
			radioButton7.setEnabled(false);
		}
		((RadioGroup) view.findViewById(2131297276)).setOnCheckedChangeListener(new RadioCheckListener(2, this));
		return view;
	}
}
