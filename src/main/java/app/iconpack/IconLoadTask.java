/*
 * Loads the icon list for the icon chooser screen in one of two modes. Mode 0 rebuilds
 * activity.icons from IconCache's key-to-drawable map, with an empty IconEntry first. Each
 * drawable name that resolves in the icon pack's resources is added once, and each addition posts
 * a mode 1 task to the activity's handler. Any other mode attaches a new adapter to the recycler
 * and shows the current icon count in the title. Mode 0 stops early once the activity's stopped
 * flag is set.
 */
package app.iconpack;

import icons.IconCache;
import app.service.tasks.MultiViewAdapter;

import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class IconLoadTask implements Runnable {
    public final int mode;
    public final Choes_icon_for_iconPack activity;

    public IconLoadTask(Choes_icon_for_iconPack activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.icons = new ArrayList();
                // The blank first entry takes position 0, which IconSelectViewHolder treats as
                // removing the stored icon for the package.
                this.activity.icons.add(new IconEntry());
                HashSet<String> hashSet2 = new HashSet<String>();
                HashMap<String, String> hashMap;
                // An empty cache map is treated like no map, so the loop is skipped and the list
                // holds only the blank entry.
                if (!IconCache.instance.iconMap.isEmpty()) {
                    hashMap = IconCache.instance.iconMap;
                } else {
                    hashMap = null;
                }
                if (hashMap != null && !hashMap.isEmpty()) {
                    for (Map.Entry<String, String> stringEntry : hashMap.entrySet()) {
                        if (this.activity.stopped) {
                            return;
                        }

                        String resName = stringEntry.getKey();
                        String drawableName = stringEntry.getValue();
                        if (resName != null && drawableName != null) {
                            // getIdentifier returns 0 when the pack has no drawable by that name,
                            // and such names are skipped below.
                            int resId = this.activity.iconPackResources.getIdentifier(drawableName, "drawable", this.activity.iconPackPackage);
                            // Several keys can point at one drawable; e.g. two keys both naming
                            // the same drawable yield a single entry.
                            if (!hashSet2.contains(drawableName) && resId != 0) {
                                hashSet2.add(drawableName);
                                final IconEntry iconEntry = new IconEntry();
                                iconEntry.resId = String.valueOf(resId);
                                iconEntry.drawableName = drawableName;
                                this.activity.icons.add(iconEntry);
                                // Every added icon posts another mode 1 run, so the adapter and
                                // title are rebuilt repeatedly while icons arrive.
                                this.activity.handler.post(new IconLoadTask(this.activity, 1));
                            }
                        }
                    }
                }

                return;
            default:
                // A fresh adapter is built on each run instead of notifying an existing one.
                MultiViewAdapter adapter = new MultiViewAdapter(10, this.activity);
                this.activity.iconRecycler.setAdapter(adapter);
                this.activity.setTitle("total icons " + this.activity.icons.size());
        }
    }
}
