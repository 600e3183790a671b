/*
 * Handles a click in a dialog belonging to a ShortcutFragment. Depending on kind, it launches
 * either an app menu or an icon-pack chooser through one of the fragment's result launchers. It
 * first records the expected result type in MyMethods.resultType, then cancels the dialog held in
 * target.
 */
package app.widget3;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.applications_menu;
import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * 1 opens the app menu, and 0 opens the icon-pack chooser. Any other value makes a click do
     * nothing.
     */
    public final int kind;

    public final Object owner;

    public final Object target;

    /**
     * For kinds 0 and 1, owner must be a ShortcutFragment and target an AlertDialog, or the casts
     * in onClick throw ClassCastException.
     */
    public MenuClickListener(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ShortcutFragment listFragment;
        switch (this.kind){
            case 1:
                listFragment = (ShortcutFragment) owner;
                Intent intent = new Intent(((ShortcutFragment) owner).activity, applications_menu.class);

                intent.putExtra("add_menu", 2);
                intent.putExtra("fragment", listFragment.fragmentId);

                MyMethods.resultType = 0;
                listFragment.pickResultLauncher.launch(intent);
                ((AlertDialog) target).cancel();
                break;
            case 0:
                listFragment = (ShortcutFragment) owner;

                Intent intent2 = new Intent(listFragment.activity, Choes_icon_for_iconPack.class);
                // The extra is the string form of a ComponentName built from the shortcut item's
                // packageName and versionName fields.
                intent2.putExtra("app", new ComponentName(listFragment.shortcutItem.packageName, listFragment.shortcutItem.versionName).toString());

                MyMethods.resultType = 2;
                listFragment.iconResultLauncher.launch(intent2);

                ((AlertDialog) target).cancel();
                break;
        }
    }
}
