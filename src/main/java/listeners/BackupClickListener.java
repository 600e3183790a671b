/*
 * A click listener whose onClick only reads Setting_Backup.NO_RESULT into a local and changes
 * nothing.
 */
package listeners;

import android.view.View;

import com.talvotro.motorcar.settings.Setting_Backup;

public final class BackupClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int result = Setting_Backup.NO_RESULT;
    }
}
