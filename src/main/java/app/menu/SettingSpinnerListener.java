/*
 * Stores a spinner's selected position in one of ten int fields on a selection_setting instance.
 * The field is chosen by the index fixed at construction, so each instance serves a single
 * spinner.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;

import com.talvotro.motorcar.slide_menu.selection_setting;

public final class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * Selects the field that onItemSelected writes. Values 0 to 8 map to fixed fields, and any
     * other value, including a negative one, falls to valueFiveCoarse.
     */
    public final int settingIndex;
    public final selection_setting settings;

    public SettingSpinnerListener(selection_setting settingActivity, int index) {
        this.settingIndex = index;
        this.settings = settingActivity;
    }

    private void ignoredOneFine(AdapterView adapterView) {
    }

    private void ignoredFiveCoarse(AdapterView adapterView) {
    }

    private void ignoredOneCoarse(AdapterView adapterView) {
    }

    private void ignoredFiveFine(AdapterView adapterView) {
    }

    private void ignoredFourCoarse(AdapterView adapterView) {
    }

    private void ignoredThreeFine(AdapterView adapterView) {
    }

    private void ignoredThreeCoarse(AdapterView adapterView) {
    }

    private void ignoredTwoFine(AdapterView adapterView) {
    }

    private void ignoredTwoCoarse(AdapterView adapterView) {
    }

    private void ignoredFourFine(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.settingIndex) {
            case 0:
                this.settings.valueFiveFine = position;
                return;
            case 1:
                this.settings.valueOneCoarse = position;
                return;
            case 2:
                this.settings.valueOneFine = position;
                return;
            case 3:
                this.settings.valueTwoCoarse = position;
                return;
            case 4:
                this.settings.valueTwoFine = position;
                return;
            case 5:
                this.settings.valueThreeCoarse = position;
                return;
            case 6:
                this.settings.valueThreeFine = position;
                return;
            case 7:
                this.settings.valueFourCoarse = position;
                return;
            case 8:
                this.settings.valueFourFine = position;
                return;
            default:
                this.settings.valueFiveCoarse = position;
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Nothing is written here, so the field keeps the last position stored for this spinner.
        int i = this.settingIndex;
    }
}
