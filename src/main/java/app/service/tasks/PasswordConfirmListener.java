/*
 * Checks the two password fields of the lock dialog. When they match, it saves the password,
 * closes the dialog, switches the statistics screen to locked and persists the lock flag.
 */
package app.service.tasks;

import android.content.SharedPreferences;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.statistics_day;

public final class PasswordConfirmListener implements View.OnClickListener {
    public final statistics_day activity;
    public final SharedPreferences prefs;
    public final AlertDialog dialog;

    public PasswordConfirmListener(statistics_day activity, SharedPreferences prefs, AlertDialog dialog) {
        this.activity = activity;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        statistics_day activity = this.activity;
        // The text is compared exactly and case-sensitively. A mismatch only shows an error toast
        // and leaves the dialog open for another try.
        if (activity.editStartDate.getText().toString().equals(activity.editEndDate.getText().toString())) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("Password", activity.editStartDate.getText().toString());
            editor.apply();
            Toast.makeText(activity, (int) R.string.password_created_message, 0).show();
            this.dialog.dismiss();
            activity.lockButton.setImageResource(R.drawable.ic_lock);
            activity.isLocked = true;
            // The same editor is reused, so this second apply writes IsLocked alongside the
            // password saved above.
            editor.putBoolean("IsLocked", true);
            editor.apply();
            return;
        }
        Toast.makeText(activity, (int) R.string.password_error_message, 0).show();
    }
}
