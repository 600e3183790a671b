/*
 * Handles clicks from three controls on the statistics screen, chosen by the action code given at
 * construction. Code 0 toggles the value passed to mm.setMapType, and code 1 shows a dialog with
 * Ok, not-now and Site buttons. Any other code toggles the screen lock. Locking goes through a
 * password dialog whose fields are stored on the activity so PasswordConfirmListener can compare
 * them; unlocking clears the saved password.
 */
package app.service.tasks;

import androidx.appcompat.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.statistics_day;

public final class LockActionClickListener implements View.OnClickListener {
    public final int action;
    public final statistics_day activity;

    public LockActionClickListener(statistics_day activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        statistics_day activity = this.activity;
        switch (action) {
            case 0:
                // scrollOffset records which value was last sent: 0 leads to 2 and sets it to 1,
                // while 1 leads back to 1 and sets it to 0.
                if (activity.scrollOffset == 0) {
                    activity.mm.setMapType(2);
                    activity.scrollOffset = 1;
                } else {
                    activity.mm.setMapType(1);
                    activity.scrollOffset = 0;
                }
                return;
            case 1:
                int defaultInt = statistics_day.DEFAULT_INT;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Ok and Site both use StoreLinkClickListener2, where code 1 opens a store page
                // and code 0 opens the web page.
                builder.setPositiveButton("Ok", new StoreLinkClickListener2(activity, 1));
                builder.setNegativeButton((int) R.string.not_now, new DialogDismissListener(8));
                builder.setNeutralButton("Site", new StoreLinkClickListener2(activity, 0));
                AlertDialog dialog = builder.create();
                // The message depends on whether the installed package matches basePackage or
                // freePackage. StoreLinkClickListener2 uses the same test to pick the store.
                if (activity.installedPackage.equals(activity.basePackage) || activity.installedPackage.equals(activity.freePackage)) {
                    dialog.setMessage(activity.getString(R.string.password_plus_message));
                } else {
                    dialog.setMessage(activity.getString(R.string.pro_huawei_message));
                }
                dialog.show();
                return;
            default:
                int defaultInt2 = statistics_day.DEFAULT_INT;
                SharedPreferences prefs = activity.getSharedPreferences("lock_static", 0);
                // Unlocking asks for no password: the flag is cleared and the stored Password is
                // overwritten, and both are saved by one apply call.
                if (activity.isLocked) {
                    activity.isLocked = false;
                    activity.lockButton.setImageResource(R.drawable.ic_unlock);
                    Toast.makeText(activity, (int) R.string.pass_removed_message, 0).show();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("IsLocked", activity.isLocked);
                    editor.putString("Password", "");
                    editor.apply();
                    return;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                LinearLayout layout = new LinearLayout(activity);
                // 1 is LinearLayout.VERTICAL, which stacks the title, the two fields and the
                // button.
                layout.setOrientation(1);
                layout.setBackgroundResource(2131099698);
                layout.setPadding(10, 10, 10, 10);
                TextView titleText = new TextView(activity);
                titleText.setGravity(17);
                titleText.setPadding(0, 0, 0, 10);
                titleText.setText(activity.getString(R.string.create_password));
                layout.addView(titleText);
                // Fresh EditTexts replace any left from an earlier dialog. PasswordConfirmListener
                // reads these activity fields rather than local views.
                activity.editStartDate = new EditText(activity);
                activity.editStartDate.setHint(R.string.initial_password);
                // Input type 2 is TYPE_CLASS_NUMBER, so the keyboard offers digits.
                activity.editStartDate.setInputType(2);
                layout.addView(activity.editStartDate);
                activity.editEndDate = new EditText(activity);
                activity.editEndDate.setHint(R.string.confirm_password);
                activity.editEndDate.setInputType(2);
                layout.addView(activity.editEndDate);
                Button confirmButton = new Button(activity);
                confirmButton.setText(R.string.confirm);
                layout.addView(confirmButton);
                // The dialog has no built-in buttons. On success, PasswordConfirmListener closes
                // it through the dialog reference passed to it.
                AlertDialog dialog2 = builder2.create();
                dialog2.setView(layout);
                dialog2.show();
                confirmButton.setOnClickListener(new PasswordConfirmListener(activity, prefs, dialog2));
                return;
        }
    }
}
